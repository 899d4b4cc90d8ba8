package it.cise.dw1.dfm_mondrian;

/**
 * Modalità che può assumere un indicatore:<br>
 * -- Valore assoluto<br>
 * -- Percentuale breve (annuale rispetto l'anno precedente)<br>
 * -- Percentuale media (annuale rispetto i 5 anni precedenti)<br>
 * -- Percentuale lunga (annuale rispetto i 10 anni preceenti)<br> 
 * -- Incidenza percentuale<br>
 *
 */
public enum Modalita {
	/**
	 * Each code must stay unique, because getModalita(long) returns the first constant whose code
	 * matches.
	 */
	VALORE_ASSOLUTO (1),
	VARIAZIONE_BREVE (2),
	VARIAZIONE_MEDIO (3),
	VARIAZIONE_LUNGO (4), 
	INCIDENZA (5);
	
	private long code;
	
	private Modalita(long code) {
		this.code = code;
	}
	
	public long getCode() {
		return code;
	}
	
	/**
	 * Restitusce fino a quanti anni prima prendere in considerazione per il confronto (se variazione)
	 * @return sfasamento
	 */
	public int sfasamento() {
		// Years back used by Variazione for ParallelPeriod and for shifting the start year.
		// Non-variation modes return 0.
		switch (this) {
			case VALORE_ASSOLUTO: return 0;
			case VARIAZIONE_BREVE: return 1;
			case VARIAZIONE_MEDIO: return 5;
			case VARIAZIONE_LUNGO: return 10;
			case INCIDENZA: return 0;
			// Not reachable with the current constants.
			default: return -1;
		}
	}
	
	/**
	 * Restituisce la descrizione della modalita d'indicatore
	 * @return la descrizione per quella modalita
	 */
	public String descrizione() {
		switch (this) {
			case VALORE_ASSOLUTO:return "Valore assoluto";
			case VARIAZIONE_BREVE:return "Variazione % di breve periodo";
			case VARIAZIONE_MEDIO:return "Variazione % di medio periodo";
			case VARIAZIONE_LUNGO:return "Variazione % di lungo periodo";
			case INCIDENZA:return "Incidenza %";
			default: return null;
		}
	}
	
	/**
	 * Maps a stored numeric code back to its mode. An unknown code throws TypeNotPresentException.
	 */
	public static Modalita getModalita(long c) throws TypeNotPresentException {
		Modalita found = null;
		for (Modalita m:Modalita.values()) {
			if (m.getCode() == c) {found=m;break;}
		}
		if (found == null) throw new TypeNotPresentException("Associazione non trovata nell'enum per: "+c+"in ("+Modalita.values()+")",null);
		return found;
	}
	
}
