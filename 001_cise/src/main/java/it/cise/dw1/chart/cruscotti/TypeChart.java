package it.cise.dw1.chart.cruscotti;

/**
 * Enum contenente i tipi di grafici possibili
 */
enum TypeChart {

	/**
	 * Grafico di tipo Cruscotto
	 */
	DIAL
}
