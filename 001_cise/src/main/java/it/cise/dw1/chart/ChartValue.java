package it.cise.dw1.chart;

/**
 * A named value drawn on the dial.
 */
public class ChartValue {

	/**
	 * Tipo di valore
	 */
	public TypeValue tipo;
	
	/**
	 * Colore dell'elemento
	 */
	public String  color;
	
	/**
	 * Nome del valore da visualizzare
	 */
	public String nome;
	
	 /**
	  * Valore da rappresentare
	  */
	public Double valore;
	 
	/**
	 * Costruttore di un valore numerico nel cruscotto
	 * @param nome nome del valore
	 * @param t tipo di valore rappresentato
	 * @param value valore
	 */
	public ChartValue(String nome,TypeValue t, Double value) {
		super();
		tipo = t;
		this.nome = nome;
		this.valore = value;
		// The colour comes from the type, so t must not be null.
		setDefaultColor();
	}

	public void setDefaultColor() {
		color = tipo.color();
	}

	public String getColor() {
		return color;
	}

	public void setColor(String c) {
		color = c;
	}
}
