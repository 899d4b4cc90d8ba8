package it.cise.dw1.chart.cruscotti;

/**
 * Enum contenente le modalita' attuabili per il grafico del cruscotto
 */
public enum ModeChart {
	/**
	 * Modalita' stampa.
	 */
	PRINT,
	
	/**
	 * Modalita' normale
	 */
	NORMAL,
	
	/**
	 * Modalita' interna di visualizzazione per l'inserimento nel mini-chart.
	 */
	MINI
}
