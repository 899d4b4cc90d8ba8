/*
 * Builds the text of a dial chart definition in a CDL format for one indicator. Each public
 * builder turns string inputs into a DialArea for the overall range, DialValore hands and optional
 * coloured DialArea sectors chosen by a mode string, then dialChartCDL scales the range with
 * ScaleChart and concatenates sectors, hands and dial settings into one string. TYPE_DIAL gives
 * the full dial with title, tick labels and extra hands; TYPE_MINIDIAL gives a small dial with
 * only the value hand.
 */
package it.cise.dw1;

import cise.utils.StringUtils;

/**
 * Da migliorare
 *
 */

public class VisualIndicatore {
	
	public static final int TYPE_DIAL = 0;
	public static final int TYPE_MINIDIAL = 1;
		
	public static final int MODE_STDDEV = 2;	
	public static final int MODE_VALORI_FISSI = 4;
	
	public static final int MODE_AVG = 5;
	
	/**
	 * Splits the dial at the average into two sectors; each character of the two-letter cmode
	 * picks the sector type, 'P' for progress, 'R' for regress and any other character for normal.
	 */
	public static String avgDialChart(int tipo, int ctipo, String cmode, String titolo, String min, String max, String avg, String value, int decimali) {
		DialArea estremi;		
		DialValore[] valori;
		DialArea[] areas;
				
		int MODE_LENGTH = 2;
				
		// min and max must parse as floats, otherwise the Float constructor throws.
		estremi = new DialArea(DialArea.TIPO_TOTALE, new Float(min), new Float(max));
		
		// The mini dial carries only the value hand; the full dial adds the average hand.
		valori = new DialValore[(tipo == TYPE_DIAL) ? 2 : 1];
		valori[0] = new DialValore("Valore",DialValore.TIPO_PRINCIPALE,value);
		if (tipo == TYPE_DIAL) {		        
			valori[1] = new DialValore("AVG",DialValore.TIPO_SECONDARIO,avg);
		}

		areas = null;
		// With a null cmode or one of another length no sectors are built and the dial shows only
		// the neutral background sector.
		if (cmode != null && cmode.length() == MODE_LENGTH ) {
			float avgF;
			
			avgF = Float.parseFloat(avg);		
						
			areas = new DialArea[2];
			// Below the average the sector is open at the bottom and above it open at the top;
			// e.g. cmode "PR" colours values under avg as progress and over avg as regress.
			areas[0] = new DialArea((cmode.charAt(0) == DialArea.TIPO_EVOLUZIONE_CHR) ? 
					DialArea.TIPO_EVOLUZIONE : ((cmode.charAt(0) == DialArea.TIPO_REGRESSO_CHR) ? 
							DialArea.TIPO_REGRESSO : DialArea.TIPO_NORMALITA), null, new Float(avgF));
			areas[1] = new DialArea((cmode.charAt(1) == DialArea.TIPO_EVOLUZIONE_CHR) ? 
					DialArea.TIPO_EVOLUZIONE : ((cmode.charAt(1) == DialArea.TIPO_REGRESSO_CHR) ? 
							DialArea.TIPO_REGRESSO : DialArea.TIPO_NORMALITA), new Float(avgF), null);		
		} 

		return dialChartCDL(tipo, titolo, decimali, estremi, valori, areas, false);
	}
	
	/**
	 * Same as avgDialChart but with three sectors bounded by avg-sdv and avg+sdv from a
	 * three-letter cmode; e.g. avg 10 and sdv 2 give below 8, 8 to 12 and above 12.
	 */
	public static String stddevDialChart(int tipo, int ctipo, String cmode, String titolo, String min, String max, String avg, String sdv, String value, int decimali) {
		DialArea estremi;		
		DialValore[] valori;
		DialArea[] areas;
		
		int MODE_LENGTH = 3;
		
		estremi = new DialArea(DialArea.TIPO_TOTALE, new Float(min), new Float(max));

		valori = new DialValore[(tipo == TYPE_DIAL) ? 2 : 1];
		valori[0] = new DialValore("Valore",DialValore.TIPO_PRINCIPALE,value);
		if (tipo == TYPE_DIAL) {		        
			valori[1] = new DialValore("AVG",DialValore.TIPO_SECONDARIO,avg);
		}

		areas = null;
		if (cmode != null && cmode.length() == MODE_LENGTH ) {
			float avgF;
			float sdvF;
			
			// avg and sdv are parsed only when sectors are needed, so they are not checked as
			// numbers when cmode is absent.
			avgF = Float.parseFloat(avg);
			sdvF = Float.parseFloat(sdv);	
			
			areas = new DialArea[3];
			areas[0] = new DialArea((cmode.charAt(0) == DialArea.TIPO_EVOLUZIONE_CHR) ? 
					DialArea.TIPO_EVOLUZIONE : ((cmode.charAt(0) == DialArea.TIPO_REGRESSO_CHR) ? 
							DialArea.TIPO_REGRESSO : DialArea.TIPO_NORMALITA), null, new Float(avgF-sdvF));
			areas[1] = new DialArea((cmode.charAt(1) == DialArea.TIPO_EVOLUZIONE_CHR) ? 
					DialArea.TIPO_EVOLUZIONE : ((cmode.charAt(1) == DialArea.TIPO_REGRESSO_CHR) ? 
							DialArea.TIPO_REGRESSO : DialArea.TIPO_NORMALITA), new Float(avgF-sdvF), new Float(avgF+sdvF));		
			areas[2] = new DialArea((cmode.charAt(2) == DialArea.TIPO_EVOLUZIONE_CHR) ? 
					DialArea.TIPO_EVOLUZIONE : ((cmode.charAt(2) == DialArea.TIPO_REGRESSO_CHR) ? 
							DialArea.TIPO_REGRESSO : DialArea.TIPO_NORMALITA), new Float(avgF+sdvF), null);		
			
		} 

		return dialChartCDL(tipo, titolo, decimali, estremi, valori, areas, false);
	}

	/**
	 * Uses fixed thresholds minFix and maxFix instead of statistics, picks the FIXED sector types,
	 * adds a reference-average hand on the full dial and asks dialChartCDL to widen the range so
	 * the thresholds stay visible.
	 */
	public static String valorifissiDialChart(int tipo, int ctipo, String cmode, String titolo, String min, String max, String avg, String value, String minFix, String maxFix, String avgFix, int decimali) {		
		DialArea estremi;		
		DialValore[] valori;
		DialArea[] areas;
		
		int MODE_LENGTH = 3;
		
		estremi = new DialArea(DialArea.TIPO_TOTALE, new Float(min), new Float(max));

		valori = new DialValore[(tipo == TYPE_DIAL) ? 3 : 1];
		valori[0] = new DialValore("Valore",DialValore.TIPO_PRINCIPALE,value);
		if (tipo == TYPE_DIAL) {		        
			valori[1] = new DialValore("AVG",DialValore.TIPO_SECONDARIO,avg);
			valori[2] = new DialValore("AVG_RIF",DialValore.TIPO_TERZIARIO,avgFix);
		}

		areas = null;
		if (cmode != null && cmode.length() == MODE_LENGTH) {
			areas = new DialArea[3];
			areas[0] = new DialArea((cmode.charAt(0) == DialArea.TIPO_EVOLUZIONE_CHR) ? 
					DialArea.TIPO_EVOLUZIONE_FIXED : ((cmode.charAt(0) == DialArea.TIPO_REGRESSO_CHR) ? 
							DialArea.TIPO_REGRESSO_FIXED : DialArea.TIPO_NORMALITA_FIXED), null, new Float(minFix));
			areas[1] = new DialArea((cmode.charAt(1) == DialArea.TIPO_EVOLUZIONE_CHR) ? 
					DialArea.TIPO_EVOLUZIONE_FIXED : ((cmode.charAt(1) == DialArea.TIPO_REGRESSO_CHR) ? 
							DialArea.TIPO_REGRESSO_FIXED : DialArea.TIPO_NORMALITA_FIXED), new Float(minFix), new Float(maxFix));		
			areas[2] = new DialArea((cmode.charAt(2) == DialArea.TIPO_EVOLUZIONE_CHR) ? 
					DialArea.TIPO_EVOLUZIONE_FIXED : ((cmode.charAt(2) == DialArea.TIPO_REGRESSO_CHR) ? 
							DialArea.TIPO_REGRESSO_FIXED : DialArea.TIPO_NORMALITA_FIXED), new Float(maxFix), null);	
		} 

		return dialChartCDL(tipo,titolo,decimali,estremi,valori,areas,true);
	}

	/**
	 * Returns null when the range or the hands are missing; otherwise the dial, sectors and hands
	 * are written as semicolon-terminated assignments in one string.
	 */
	private static String dialChartCDL(int tipo, String titolo, int decimali, DialArea estremi, DialValore[] valore, DialArea[] areas, boolean expandIntervall) {
		String cdlOutput;
		float intervalloMin;
		float intervalloMax;
		float minScale;
		float maxScale;
		float step;
		String[] ls;
		String labels;
		int width;
		int height;

		cdlOutput = null;

		if (estremi == null || valore == null) {
			return cdlOutput;
		}
		
		intervalloMin = estremi.min;
		intervalloMax = estremi.max;

		// Only with expandIntervall are sector bounds folded into the range; e.g. range 0..10 with
		// maxFix 12 is scaled from 0..12.
		if (expandIntervall && areas != null) {
			for (int i=0; i<areas.length; i++) {
				if (areas[i].min != null) {
					intervalloMin = Math.min(intervalloMin,areas[i].min);
				}
				if (areas[i].max != null) {
					intervalloMax = Math.max(intervalloMax,areas[i].max);
				}
			}		
		}

		// The scale's rounded bounds and step, not the raw range, decide the sector clipping and
		// the tick labels below.
		ScaleChart s = new ScaleChart(intervalloMin,intervalloMax);
		s.setPrecisione(decimali);
		s.adjustScale();
		minScale = s.min;
		maxScale = s.max;
		step = s.step;
		ls = s.getTicLabels();
		labels = "\"" + StringUtils.stringFromArray(ls,"\",\"") + "\"";

		width = 0;
		height = 0;

		if (tipo == TYPE_DIAL) {
			int maxlen;

			maxlen = 0;

			for (int i=0; i<ls.length; i++) {
				if (ls[i].length() > maxlen) {
					maxlen = ls[i].length();
				}
			}

			// Full dial width grows with the longest tick label, e.g. 5 characters give 200.
			width = 150 + 10 * maxlen;
			height = 120;
		} else if (tipo == TYPE_MINIDIAL) {
			width = 40;
			height = 24;
		}

		String settori = "Sectors = ";
		String settoriLabels = "SectorLabels = ";
		String settoriData = "SectorData = ";
		String settoriBorders = "SectorBorders = ";
		String settoriFill = "SectorFillPatterns = ";

		// The Delta sector marks the raw, unscaled range in light gray and is written first,
		// before the coloured sectors.
		settori += "(\"Delta\",lightgray,\"Dial\"," + ((tipo==TYPE_DIAL) ? "107" : "100") + ",0)";
		settoriLabels +=  "(\"Delta\",\"OFF\",0.5,white,\"SansSerif\",8,0)";
		settoriData += "(\"Delta\"," + estremi.min + "," + estremi.max + ")";
		settoriBorders += "(\"Delta\",NONE,0,null)";
		settoriFill += "(\"Delta\",NONE,null,null)";

		if (areas != null) {
			for (int i=0; i<areas.length; i++) {
				float min;
				float max;

				// Open sector ends are closed at the scale bounds.
				min = (areas[i].min == null) ? minScale : areas[i].min;	
				max = (areas[i].max == null) ? maxScale : areas[i].max;	

				// Sectors lying wholly outside the scale are dropped and the rest are clipped to
				// it; the index is appended to the name so repeated types stay distinct.
				if (max > minScale && min < maxScale) {				
					settori += ",(\"" + areas[i].getType() + i + "\"," + areas[i].getColor() + ",\"Dial\",100,0)";
					settoriLabels +=  ",(\"" + areas[i].getType() + i + "\",\"OFF\",0.5,white,\"SansSerif\",8,0)";
					settoriData += ",(\"" + areas[i].getType() + i + "\"," + Math.max(min,minScale) + "," + Math.min(max,maxScale) + ")";
					settoriBorders += ",(\"" + areas[i].getType() + i + "\",NONE,0,null)";
					settoriFill += ",(\"" + areas[i].getType() + i + "\",GRID," + areas[i].getColor() + "," + areas[i].getBackgroundColor() +")";
				}
			}
		}

		settori += ";";
		settoriLabels += ";";
		settoriData += ";";
		settoriBorders += ";";
		settoriFill += ";";

		String[] tipoValore =  {"Principale","Secondario"};
		String[] coloreValore =  {"black","gray"};
		String valori = "";
		String valoriData = "";
		String valoriStyles = "";

		for (int i=0; i<valore.length; i++) {

			// The first hand writes the assignment prefixes and later ones a leading comma, so
			// entries are separated without a trailing one.
			if (i != 0) {
				valori += ",";
				valoriData += ",";
				valoriStyles += ",";		
			} else {
				valori += "Hands = ";
				valoriData += "HandData = ";
				valoriStyles += "HandStyles = ";			
			}

			// The value hand is drawn on both dial types, with length 85 on the full dial and 120
			// on the mini dial; other hands appear only on the full dial, as thin lines at length
			// 100.
			if (valore[i].tipo == DialValore.TIPO_PRINCIPALE) {

				valori += "(\"" + valore[i].nome + "\"," + valore[i].getColor() + "," + valore[i].getColor() + ",\"Dial\")";							
				valoriData += "(\"" + valore[i].nome + "\"," + valore[i].valore + "," + ((tipo == TYPE_DIAL) ? "85" : "120") + ")";
				valoriStyles += "(\"" + valore[i].nome + "\"," + ((tipo == TYPE_DIAL) ? "BLOCK,5.5, 2" : "LINE,0, 2") + ")";

			} else if (tipo == TYPE_DIAL) {

				valori += "(\"" + valore[i].nome + "\"," + valore[i].getColor() + "," + valore[i].getColor() + ",\"Dial\")";							
				valoriData += "(\"" + valore[i].nome + "\"," + valore[i].valore + ",100)";						
				valoriStyles += "(\"" + valore[i].nome + "\",LINE,0,1)";

			}
		}

		valori += ";";
		valoriData += ";";
		valoriStyles += ";";

		// The full dial adds a Center Point dial whose scale runs one step beyond each end of the
		// main scale.
		cdlOutput = 
				"ChartName             = " + ((tipo == TYPE_DIAL) ? "" : "MINI - ") + "\"Cruscotto\";" +
						"ChartType             = DIALCHART;" +
						"ChartWidth            = " + width + ";" +
						"ChartHeight           = " + height + ";" +
						"Background            = (white,NONE);" +		
						"Dials                 = (\"Dial\",-90,90,100," + ((tipo == TYPE_DIAL) ? "OUTSIDE" : "NONE") + ")" + ((tipo == TYPE_DIAL) ? ",(\"Center Point\",-180,180,6,NONE);" : ";") +
						"DialScale             = (\"Dial\"," + minScale + "," + maxScale + "," + step + ")" + ((tipo == TYPE_DIAL) ? ",(\"Center Point\"," + (minScale-step) + "," + (maxScale+step) + "," + step + ");" : ";") +		
						"DialFills             = (\"Dial\",xececec,CENTER)" + ((tipo == TYPE_DIAL) ? ",(\"Center Point\",black,CENTER);" : ";") +				
						"DialBorders           = (\"Dial\"," + ((tipo == TYPE_DIAL) ? "SOLID" : "NONE") + ",1,black,CENTER)" + ((tipo == TYPE_DIAL) ? ",(\"Center Point\",NONE,1,null,CENTER);" : ";") +
						"DialClip              = TOP;" +
						"DwellLabel            = (\"ON\",black,\"SansSerif\",10,0);" +
						"DwellLabelBox         = (xe3e3e3,SHADOW,3,null,TILE,dimgray);" +				
						settori + settoriLabels + settoriData + settoriBorders + settoriFill +
						valori + valoriData + valoriStyles +				
						"AntiAlias\t      \t\t= ON;";

		// Title, tics and tick labels are added only to the full dial.
		if (tipo == TYPE_DIAL) {	
			cdlOutput +=  "Header                = (\"" + titolo + "\",black,\"SansSerif\",10,0);" +
					"DialTics              = (\"Dial\",black,1,5),(\"Center Point\",white,0,5);" +
					"DialTicLabels         = (\"Dial\"," + labels + "),(\"Center Point\");" +
					"DialTicLabelStyles    = (\"Dial\",\"ON\",1.07,black,\"Courier\",8,0);";				
		}

		return  cdlOutput;	

	}

}
