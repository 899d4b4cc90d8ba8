package it.cise.dw1.chart;

/**
 * A coloured range of the dial. Either bound may be null for an open-ended area.
 */
public class ChartArea {

	/**
	 * Tipo di area
	 */
	public TypeArea tipo;
	
	/**
	 * Modo di visualizzazione del colore dell'area: rispetto
	 * all'arco del cruscotto, disegna l'interno o l'esterno
	 * dell'arco
	 */
	public TypeAreaMode mode;
	
	/**
	 * Colore dell'elemento
	 */
	public String  fgColor;
	public String  bgColor;

	/**
	 * Estremi dell'area
	 */
	public Double min;
	public Double max;

	/**
	 * Costruttore di una generica area da rappresentare
	 * nel cruscotto
	 * @param t tipo di area
	 * @param min valore minimo
	 * @param max valore massimo
	 */
	public ChartArea(TypeArea t,Double min, Double max) {
		super();
		tipo = t;
		this.min = min;
		this.max = max;
		mode = TypeAreaMode.INNER;
		// Colours come from the type, so t must not be null.
		setDefaultColors();
	}

	public void setDefaultColors() {
		fgColor = tipo.foreground();
		bgColor = tipo.background();
	}
	
	public void setMode(TypeAreaMode t) {
		mode = t;
	}
	
	/**
	 * Sets foreground and background to the same colour.
	 */
	public void setColor(String c) {
		setBackgroundColor(c);
		setForegroundColor(c);
	}

	public void setBackgroundColor(String c) {
		bgColor = c;
	}

	public void setForegroundColor(String c) {
		fgColor = c;
	}

	public String getColor() {
		return fgColor;
	}

	public String getBackgroundColor() {
		return bgColor;
	}

	public TypeArea getType() {
		return tipo;
	}

	public TypeAreaMode getMode() {
		return mode;
	}
}
