package it.cise.dw1.chart;

import cise.utils.Logger;
import it.cise.util.format.NumberUtils;

public class ScaleChart {

	/**
	 * Numero di tic "pari" defaul
	 */
	public static final int NTICS = 9;

	/**
	 * Numero di cifre decimali di default da considerare per
	 * il confronto di discriminazione dei valori
	 */
	public static final int NDECIMALI = 2;

	/**
	 * Numero massimo di iterazioni
	 */
	private static final int MAX_ITERAZIONI = 100;

	// Estremi di default della scala
	private double min, max;
	private double step;

	// Numero di tic della scala
	private int nTics = NTICS;

	// NUmero di cifre decimali da considerare
	private int precisione = NDECIMALI;

	/**
	 * Valori nominali imposti come estremi massimi
	 * in corrispondenza dei quali non deve mai perdersi
	 * la lettura del dato
	 */
	private double upperBound, lowerBound;

	/**
	 * Valore in corrispondeza del quale viene
	 * simmetrizzata la visualizzazione, indicando
	 * lo zero rispetto al quale avere l'equilibrio
	 */
	private double symmetryPoint;

	/**
	 * Booleani che indicano se l'estremo superiore ed
	 * inferiore sono posizioni locked
	 */
	private boolean lockUpperBound, lockLowerBound;

	/**
	 * Booleano che imposta la scale come simmetrica rispetto al punto
	 * indicato con symmetryPoint
	 */
	private boolean intervalSymmetric;

	/**
	 * Vettore delle divisioni della scala
	 */
	private double[] fTics;

	public ScaleChart(double min, double max) {
		this.min = min;
		this.max = max;
		// Uses the default nTics; a later setTics takes effect only at the next adjustScale.
		step = Math.abs(max - min) / (nTics - 1);
		
		lockLowerBound = false;
		lockUpperBound = false;
		intervalSymmetric = false;
		
		lowerBound = 0.0;
		upperBound = 0.0;
		symmetryPoint = 0.0;
		
		evaluateTics();
	}

	/**
	 * Fissa il numero di cifre decimali effettivo della scala. I tic
	 * vengono generati forzando al numero di cifre decimali indicate.
	 * Il valore di default è 2.
	 * @param numDecimali
	 */
	public void setPrecisione(int numDecimali) {
		this.precisione = numDecimali;
	}

	/**
	 * Fissa il numero di tic della scala. Il valore di default è 9.
	 * @param numTics
	 */
	public void setTics(int numTics) {
		this.nTics = numTics;
	}

	/**
	 * Fissa il punto di simmetria rispetto al quale costruire
	 * la scala.
	 * @param symPoint
	 */
	public void setSymmetry(double symPoint) {
		this.symmetryPoint = symPoint;
		this.intervalSymmetric = true;
	}

	/**
	 * Imposta un vincolo sulla posizione del valore massimo. Se il valore massimo
	 * supera questo limite si verifica un errore.
	 * @param value
	 */
	public void setUpperBound(double value) {
		this.upperBound = value;
		this.lockUpperBound = true;
	}

	/**
	 * Imposta un vincolo sulla posizione del valore minimo. Se il valore minimo
	 * supera questo limite si verifica un errore.
	 * @param value
	 */
	public void setLowerBound(double value) {
		this.lowerBound = value;
		this.lockLowerBound = true;
	}

	/**
	 * Determina la potenza intera per rendere x un numero intero
	 * @param x
	 * @param potPartenza
	 * @return
	 */
	private int potenza10Intera(double x, int potPartenza) {
		// Multiplies by 10 until the value has no fractional part, and the result is never below
		// potPartenza. For example, 0.25 from 0 returns 2. The loop ends for any finite x, because
		// doubles of magnitude 2^52 or more are integral.
		int potFinale = potPartenza;
		x = x * Math.pow(10, potPartenza);
		while (x - Math.floor(x) != (double) 0) {
			x = x * 10;
			potFinale++;
		}
		return potFinale;
	}

	/**
	 * Determina il valore intero di moltiplicazione di min e max
	 * perchè si trasformino in interi
	 * 
	 * @param a
	 * @param b
	 * @param numIntervalli
	 */
	private int moltiplicatore(double a, double b, int numIntervalli) {
		// Returns the smallest power of ten that makes a, b and the per-interval step all
		// integral. For example, 0.5 and 4.5 over 8 intervals give 1. When a equals b, a stands in
		// for the difference.
		int p = 0;
		p = potenza10Intera(a, p);
		p = potenza10Intera(b, p);
		double t = (a == b ? a : b - a) / numIntervalli; // Considero il rapporto tra la differenza min, max e i tic
		// previsti (a meno di 1)
		p = potenza10Intera(t, p);
		return p;
	}

	/**
	 * Aggiustamento scala definitiva posizionando tutti i tic
	 * 
	 * @param lockLower
	 * @param lockUpper
	 */
	public void adjustScale(boolean lockLower, boolean lockUpper) {
		adjustScale(lockLower, lockUpper, true);
	}

	/**
	 * Recomputes min, max and step so that tics fall on round numbers, then rebuilds fTics.
	 * lockMin or lockMax keeps that end where it is. equalize keeps widening until the ends have
	 * moved a combined total of at least one step. Outside the symmetric case, a range already
	 * past a set bound throws IllegalArgumentException.
	 */
	public void adjustScale(boolean lockMin, boolean lockMax, boolean equalize) {

		Logger.write(" * CALCOLO INTERVALLO per [" + min + " ; " + max + "] con nTics=" + nTics);

		// Calcolo un aggiustamento della scala con il medesimo
		// numero di tic ma con estremi spostati attorno all'intervallo
		// selezionato
		if (intervalSymmetric) {
			Logger.write(" * Intervallo simmetrico ");

			// ricalcolo estremi partendo dallo zero per sapere quanto espanderli aggiustando con i tic di
			// simmetria prestabiliti
			// a -5 +3 centro -1
			double absMax = Math.max(Math.abs(min - symmetryPoint), Math.abs(max - symmetryPoint));
			double absUpper = 0.0;
			if (lockUpperBound)
				absUpper = Math.abs(upperBound - symmetryPoint);
			if (lockLowerBound)
				absUpper = Math.max(absUpper, Math.abs(lowerBound - symmetryPoint));

			// An even count leaves the symmetry point inside an interval: the half scale then takes
			// nTics tics, and the whole scale steps over two of its intervals at a time.
			int ticsZero = nTics % 2 == 0 ? nTics : nTics / 2 + 1;
			Logger.write(" * Rilancia analisi per [" + 0 + " ; " + absMax + "] con nTics=" + ticsZero);
			ScaleChart scaleZero = new ScaleChart(0, absMax);
			scaleZero.setTics(ticsZero);
			scaleZero.setPrecisione(precisione);
			// A lower bound becomes a limit on the distance from the symmetry point, since the
			// half scale only grows away from zero.
			if (lockUpperBound || lockLowerBound) {
				// Su un intervallo simmetrico, forzo il valore massimo dedotto dal punto di
				// simmetria e dal lowerBound
				scaleZero.setUpperBound(absUpper);
			}
			// Zero stays locked, so with an odd count the symmetry point is a tic after mirroring.
			scaleZero.adjustScale(true, lockMin || lockMax, false); // Evito di equilibrare nel caso di intervalli simmetrici
			min = symmetryPoint - scaleZero.max;
			max = symmetryPoint + scaleZero.max;
			step = nTics % 2 == 0 ? 2 * scaleZero.step : scaleZero.step;
		} else {
			Logger.write(" * Intervallo NON simmetrico ");

			// Controllo i limiti dello scostamento previsto
			if (lockUpperBound && max > upperBound)
				throw new IllegalArgumentException("Alcuni elementi dell'intervallo escono dai limiti impostati: " + max + " > "
						+ upperBound);
			if (lockLowerBound && min < lowerBound)
				throw new IllegalArgumentException("Alcuni elementi dell'intervallo escono dai limiti impostati: " + min + " < "
						+ lowerBound);

			// Caso di intervallo con estremi coincidenti
			if (min == max) {
				// With equal ends, the range is widened by 4 units of a power of ten read from the
				// text of its absolute value, and both ends are locked. For example, 25.0 gives a
				// power of 0 and [21, 29], and 0.05 gives a power of -1 and [-0.35, 0.45].
				int potenzaScarto = precisione == 0 ? 0 : -1;
				String minStr = String.valueOf(Math.abs(min));
				// Ottengo la potenza di 10 caratteristica in base al formato
				if (Math.floor(Math.abs(min)) != 0.0)
					potenzaScarto = minStr.indexOf("E") != -1 ? Integer.parseInt(minStr.substring(minStr.indexOf("E") + 1)) - 1
							: minStr.substring(0, minStr.indexOf(".")).length() - 2;
				else {
					try {
						potenzaScarto = -(minStr.substring(minStr.indexOf(".") + 1).length() - 1);
					} catch (Exception x) {
					}
				}
				double scarto = 4 * Math.pow(10, potenzaScarto);
				min -= scarto;
				max += scarto;
				lockMin = true;
				lockMax = true;
			}

			// Calcolo la potenza del moltiplicatore da applicare
			int potenza = moltiplicatore(min, max, nTics - 1);

			// Estremi interi
			double intMin = Math.floor(min * Math.pow(10, potenza));
			double intMax = Math.floor(max * Math.pow(10, potenza));
			double intStep = Math.floor((intMax - intMin) / (nTics - 1));
			Logger.write(" 0.interi [" + intMin + " ; " + intMax + "] +" + intStep + "<br>");

			// Valori nominali da trasformare in interi
			double intUpperBound = Math.floor(upperBound * Math.pow(10, potenza));
			double intLowerBound = Math.floor(lowerBound * Math.pow(10, potenza));

			// Memorizzazione valori effettivi di partenza
			double startMin = intMin;
			double startMax = intMax;

			// Aggiustamento min e max in virtu dei tic (Obiettivo: tic con zeri)
			if (!lockMin || !lockMax) {
				boolean scalaEquilibrata = false;
				boolean precisioneRispettata = false;
				int i = 0;
				do {
					i++;
					// Al massimo MAX_ITERAZIONI iterazioni
					Logger.write("<br>Iterazione " + i + "<br>");

					// cifreIntStep is the power of ten of intStep. String.valueOf switches to "E"
					// notation from 1e7, and there the exponent is read directly. For example,
					// 250.0 gives 2 and oStep 100.
					String intStepStr = String.valueOf(intStep);
					int cifreIntStep = intStepStr.indexOf("E") != -1 ? Integer
							.parseInt(intStepStr.substring(intStepStr.indexOf("E") + 1)) : (intStepStr.substring(0, intStepStr.indexOf("."))
							.length() - 1);

					// Step da portare alla scala con zeri
					double oStep = Math.pow(10, cifreIntStep);

					// Estremi allineati agli zeri
					double oMin = intMin - Math.abs(intMin % oStep);
					double oMax = intMax + (oStep - Math.abs(intMax % oStep));
					Logger.write(" 1.zeri [" + oMin + " ; " + oMax + "] +" + oStep + "<br>");

					// Step di scarto sull'intervallo ed equilibra gestione lockUpper/LowerBound
					double modStep = (nTics - 1) * oStep - Math.abs((oMax - oMin) % ((nTics - 1) * oStep));
					double modStepMin = modStep / 2;
					double modStepMax = modStep / 2;
					Logger.write(" modStep [" + modStep + "]");

					// Equilibro la posizione a seconda di come vincolo gli estremi
					if (!lockMin && !lockMax) {
						// Suppongo lo scostamento simmetrico su min/max
						intMin = oMin - modStepMin;
						intMax = oMax + modStepMax;
						Logger.write(" 2.estremi liberi [" + intMin + " ; " + intMax + "] +");
					} else {
						// Scarico tutto il modStep su di uno dei due estremi, cercando di ribilanciare l'altro
						if (lockMax)
							intMin = oMin - modStepMin - (oMax + modStepMax - intMax);
						if (lockMin)
							intMax = oMax + modStepMax + (intMin - (oMin - modStepMin));
						Logger.write(" 2.estremo locked [" + intMin + " ; " + intMax + "] +");
					}
					intStep = (intMax - intMin) / (nTics - 1);
					Logger.write(intStep + "<br>");

					// Equilibro le distanze tra estremi di partenza e finali
					double intGap = Math.abs(startMin - intMin) + Math.abs(intMax - startMax);

					// Se non ho equilibrato la scala a sufficienza, ne faccio un'altra
					// Solo su intervalli non simmetrici
					scalaEquilibrata = !equalize || (i >= MAX_ITERAZIONI || (intGap >= Math.abs(intStep)));
					// The real step must be at least 10^-precisione, so that adjacent labels
					// differ. For example, precisione 2 needs a step of 0.01 or more.
					precisioneRispettata = (i >= MAX_ITERAZIONI || (Math.floor(Math.abs(intStep
							/ Math.pow(10, potenza - precisione)))) > 0);

					if (!scalaEquilibrata) {
						if (!lockMin)
							intMin -= intGap / 2;
						if (!lockMax)
							intMax += intGap / 2;
						intStep = (intMax - intMin) / (nTics - 1);
						Logger.write(" 3.equilibra [" + intMin + " ; " + intMax + "] +" + intStep + "<br>");
					} else if (!precisioneRispettata) {
						if (!lockMin)
							intMin -= intGap / 5;
						if (!lockMax)
							intMax += intGap / 5;
						intStep = (intMax - intMin) / (nTics - 1);
						Logger.write(" 3.precisione [" + intMin + " ; " + intMax + "] +" + intStep + "<br>");
					}
				} while (!scalaEquilibrata || !precisioneRispettata);
			}

			// Forzo il contenimento del max nei limiti definiti (disturba l'allineamento)
			if ((lockLowerBound && intMin < intLowerBound) || (lockUpperBound && intMax > intUpperBound)) {
				boolean lockNewMin = lockLowerBound && intMin < intLowerBound;
				double newMin = lockNewMin ? intLowerBound : startMin;
				boolean lockNewMax = lockUpperBound && intMax > intUpperBound;
				double newMax = lockNewMax ? intUpperBound : startMax;

				// Impostò una nuova scala
				ScaleChart scaleExceed = new ScaleChart(newMin, newMax);
				scaleExceed.setPrecisione(0);
				scaleExceed.setTics(this.nTics);
				if (lockLowerBound)
					scaleExceed.setLowerBound(intLowerBound);
				if (lockUpperBound)
					scaleExceed.setUpperBound(intUpperBound);
				scaleExceed.adjustScale(lockLowerBound, lockUpperBound, false);

				// Recupero i parametri
				intMin = scaleExceed.min;
				intMax = scaleExceed.max;
				intStep = scaleExceed.step;
			}

			// Back from scaled units to real values.
			min = intMin / Math.pow(10, potenza);
			max = intMax / Math.pow(10, potenza);
			step = intStep / Math.pow(10, potenza);
		}

		Logger.write(" * [" + min + " ; " + max + "] +" + step + "<br>");
		evaluateTics();
		Logger.write(" * FINE * CALCOLO INTERVALLO ");
	}

	/**
	 * Recupero delle etichette di graduazione della scala
	 * 
	 * @return
	 */
	public String[] getTicLabels() {

		String[] ticLabels = null;

		// Returns null when step is zero, so callers must handle null.
		if (step != 0) {
			ticLabels = new String[nTics];
			for (int j = 0; j < nTics; j++)
				ticLabels[j] = NumberUtils.defaultFormat(NumberUtils.round(fTics[j], precisione), true, precisione);
		}

		return ticLabels;
	}

	/**
	 * Recupero estremo minimo della scala
	 * 
	 * @return
	 */
	public double getMin() {
		// Always strictly below the first tic.
		return Math.min(fTics[0] - 0.0001, NumberUtils.round(fTics[0], precisione));
	}

	/**
	 * Recupero estremo massimo della scala
	 * 
	 * @return
	 */
	public double getMax() {
		// Never below the last tic.
		return Math.max(fTics[fTics.length - 1] + 0.00000000000001, NumberUtils.round(fTics[fTics.length - 1], precisione));
	}

	/**
	 * Recupero step della scala
	 * 
	 * @return
	 */
	public double getStep() {
		return NumberUtils.round(step, precisione);
	}

	/**
	 * Calcolo posizione di tutti i tic
	 */
	private void evaluateTics() {
		// Tics use the rounded step from getStep, so the last tic can differ from max by that
		// rounding times nTics-1.
		fTics = new double[nTics];
		for (int j = 0; j < nTics; j++)
			fTics[j] = min + j * getStep();
	};
}
