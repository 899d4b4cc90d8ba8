/*
 * Rounds a raw range to axis bounds and a step that split it into nTics ticks. Callers set
 * precision and tick count, call adjustScale, then getTicLabels.
 */
package it.cise.dw1;

import it.cise.util.format.NumberUtils;

class ScaleChart {

	public static final int NTICS = 9;
	public static final int NDECIMALI = 2;

	public float min;
	public float max;
	public float step;

	private int precisione = NDECIMALI;
	private int nTics = NTICS;
	private String[] ticLabels;

	public ScaleChart(float min, float max) {
		this.min = min;
		this.max = max;
		this.step = 0;
		this.ticLabels = null;
	}

	public void setPrecisione(int numDecimali) {
		this.precisione = numDecimali;
	}

	public void setTics(int numTics) {
		this.nTics = numTics;
	}

	/**
	 * Returns a power of ten that makes both bounds whole and the span per interval at least 1, or
	 * 0 if both are already whole; e.g. 0.5 and 2.5 over 8 intervals give 1.
	 */
	private int moltiplicatore(float a, float b, int numIntervalli) {
		int p;
		float t;

		if ((float)Math.floor(a) == a && (float)Math.floor(b) == b) {
			return 0;
		}

		t= (a == b) ? a : (b-a);

		p = 0;
		while (Math.abs(t*Math.pow(10,p)/numIntervalli)<1) {
			p++;
		}

		a = (float)(a*Math.pow(10,p));
		while (a - Math.floor(a)!= 0) {
			a = a*10;
			p++;
		}

		b = (float)(b*Math.pow(10,p));
		while (b - Math.floor(b)!= 0) {
			b = b*10;
			p++;
		}

		return p;
	}

	public void adjustScale() {

		int potenza = moltiplicatore(this.min,this.max,8);

		// Equal bounds are widened by half their value, e.g. 10 becomes 5..15.
		if (this.min == this.max) {
			this.min = this.min - 0.5f*this.min; 
			this.max = this.max + 0.5f*this.max;
		}

		long intMin = (long)(this.min*Math.pow(10,potenza));
		long intMax = (long)(this.max*Math.pow(10,potenza));		

		long startMin = intMin;
		long startMax = intMax;

		// Scaled to integers, bounds snap to the magnitude of the raw step and are padded so the
		// span splits evenly; e.g. 0.5..2.5 with 9 tics: 5..25, step 2, oStep 1, 5..26, padding 3
		// split 1 below and 2 above, giving 0.4..2.8 step 0.3.
		long intStep = ((intMax-intMin)/(nTics-1));
		long oStep = (long)Math.pow(10,(Long.valueOf(intStep).toString().length() -1));
		long oMin = intMin - Math.abs(intMin%oStep);
		long oMax = intMax + (oStep - Math.abs(intMax%oStep));

		long modStep = (((nTics-1)*oStep) - Math.abs((oMax-oMin)%((nTics-1)*oStep)));

		long modStepMin = (modStep / (2*oStep))*oStep;
		long modStepMax = (modStep / (2*oStep))*oStep + modStep % (2*oStep);

		intMin = oMin - modStepMin;
		intMax = oMax + modStepMax; 
		intStep = (intMax - intMin) / (nTics - 1);

		this.min = (float)intMin/(float)Math.pow(10,potenza);
		this.max = (float)intMax/(float)Math.pow(10,potenza);
		this.step = (float)intStep/(float)Math.pow(10,potenza);
	}

	public String[] getTicLabels() {
		if (this.step != 0) {
			this.ticLabels = new String[this.nTics];
			for (int j=0; j<this.nTics; j++) {
				this.ticLabels[j] =  NumberUtils.defaultFormat(this.min+j*this.step,true,this.precisione);
			}			
		}
		return this.ticLabels;
	}
}
