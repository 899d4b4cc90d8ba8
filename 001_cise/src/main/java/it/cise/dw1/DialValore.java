package it.cise.dw1;

/**
 * Insieme di regole per la creazione di un valore sul datawatch.
 *
 */
class DialValore {

	//Colori per limiti
	private static final String[] coloreLinea = {"black","gray","blue"};
	
	//valori da usare
	public static final int TIPO_PRINCIPALE = 0;
	/**
	 * Values index coloreLinea, so tipo must stay between 0 and 2.
	 */
	public static final int TIPO_SECONDARIO = 1;	
	public static final int TIPO_TERZIARIO = 2;
	
	public int tipo; 
	public String nome;
	public String valore;

	public DialValore(String nome, int tipo, String valore) {
		this.tipo = tipo;
		this.nome = nome;
		this.valore = valore;
	}
	
	public String getColor() {
		// Throws ArrayIndexOutOfBoundsException if tipo is outside 0 to 2.
		return coloreLinea[tipo];		
	}		

}
