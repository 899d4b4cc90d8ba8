/*
 * Describes one coloured sector of a dial: a type index plus optional lower and upper bounds,
 * where the index selects the foreground colour, background colour and label from three parallel
 * arrays.
 */
package it.cise.dw1;

/**
 * Insieme di regole per la creazione di un'area sul datawatch.
 *
 */
class DialArea {
	
	//Colori per settori - versione sfumati
	private static final String[] fgColorSettore = {"green","yellow","red","x94ee94","xf2f18a","xee7a7a"};	
	/**
	 * Indexes 3 to 5 repeat the background colours and labels of 0 to 2 but have their own
	 * foreground colours.
	 */
	private static final String[] bgColorSettore = {"green","yellow","red","green","yellow","red"};	
	
	//Nomi per settori
	private static final String[] tipoSettore = { "Progresso", "Normalit\u00e0", "Regresso", "Progresso", "Normalit\u00e0", "Regresso" };	
	
	//costanti di tipo
	
	public static final int TIPO_TOTALE = -1; 
	public static final char TIPO_EVOLUZIONE_CHR = 'P';
	public static final char TIPO_NORMALITA_CHR = 'N';	
	public static final char TIPO_REGRESSO_CHR = 'R';
	
	public static final int TIPO_EVOLUZIONE = 0;
	public static final int TIPO_NORMALITA = 1;	
	public static final int TIPO_REGRESSO = 2;
	
	public static final int TIPO_EVOLUZIONE_FIXED = 3;	
	public static final int TIPO_NORMALITA_FIXED = 4;	
	public static final int TIPO_REGRESSO_FIXED = 5;	

	/**
	 * Must be 0 to 5 before a getter is called; TIPO_TOTALE lies outside the arrays.
	 */
	public int tipo; 
	public Float min;
	public Float max;

	public DialArea(int tipo, Float min, Float max) {
		this.tipo = tipo;
		this.min = min;
		this.max = max;
	}
	
	public String getColor() {
		return fgColorSettore[tipo];		
	}
	
	public String getBackgroundColor() {
		return bgColorSettore[tipo];		
	}
	
	public String getType() {
		return tipoSettore[tipo];		
	}			

}
