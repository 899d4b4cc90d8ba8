package it.cise.dw1.dfm_mondrian;

public class Variazione extends IndicatorePercentuale {

	private int anni;
	
	/**
	 * Only 1, 5 and 10 years are accepted; other values throw IllegalArgumentException.
	 */
	public Variazione(Indicatore i, int nAnni) {
		this(i,getModalita(nAnni));		
	}

	public Variazione(Indicatore i, Modalita m) {
		super(i);
		// Must follow super, because the copy constructor resets the mode to absolute value.
		this.setModalita(m);
		// For example, VARIAZIONE_MEDIO gives 5. Modes that are not variations give 0.
		this.anni = m.sfasamento();
	}
	
	/**
	 * Restituisce la modalita relativa al numero di anni da sottrarre
	 * @param nAnni anni di distanza (1,5,10 generati da breve, medio e lungo periodo)
	 * @return la modalita relativa all'intervallo di ricerca
	 */
	public static Modalita getModalita(int nAnni) {
		switch (nAnni) {
			case 1: return Modalita.VARIAZIONE_BREVE;
			case 5: return Modalita.VARIAZIONE_MEDIO;
			case 10: return Modalita.VARIAZIONE_LUNGO;
			default: throw new IllegalArgumentException("Variazioni non gestite per "+nAnni+"anni");
		}
	}
	
	@Override
	public String getCrusc_mode() {
		return "graph(type=DIAL);ind(range=Y, value=Y, avg=N);range(lbound=AUTO, ubound=AUTO, symmetry=0);sector1(type=REGRESSO, mode=INNER, min=0, max=AUTO);sector2(type=EVOLUZIONE, mode=INNER, min=AUTO, max=0)";
	}
	public String getMDXMeasure() {
		// Percentage change against anni years earlier. For example, 110 now against 100 five
		// years before gives 10.
		return "(("+indPadre.getMDXMeasure()+") - "+
				   "(("+indPadre.getMDXMeasure()+"), "+ //l'innermost
				   "ParallelPeriod([Tempo].[Anno], "+anni+", [Tempo].CurrentMember))) / "+
				   "(("+indPadre.getMDXMeasure()+"), "+ //l'innermost
				   "ParallelPeriod([Tempo].[Anno], "+anni+", [Tempo].CurrentMember)) * 100";
	}
	
	public Long tempoDal() {
		Long realInit=indPadre.tempoDal();
		// The first anni years have no earlier value to compare with. For example, data 2000–2010
		// in medium mode starts at 2005.
		if (realInit != null) realInit=new Long(realInit.longValue()+anni);
		return realInit;				
	}
}
