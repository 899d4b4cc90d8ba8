/*
 * Derived indicator that wraps an already loaded parent Indicatore: its name and data years come
 * from the parent, and each subclass must supply its own MDX measure.
 */
package it.cise.dw1.dfm_mondrian;

public abstract class IndicatoreDerivato extends Indicatore {

	protected Indicatore indPadre;
	
	IndicatoreDerivato(Indicatore i) {
		super(i);
		if ((i!=null) && (i.isInserted())) {
			indPadre = i;
		} else throw new IllegalArgumentException("Indicatore di base non inizializzato");		
	}		
	
	public String getNome() {
		return indPadre.getNomeCompleto();
	}

	public String getNomeCompleto() {
		// Since getNome returns the parent's full name, a parent named PIL in VARIAZIONE_BREVE
		// gives "Variazione % di breve periodo - PIL".
		return getModalita().descrizione()+" - "+getNome();
	}
	
	public Long tempoDal() {
		return indPadre.tempoDal();
	}
	
	public Long tempoAl() {
		return indPadre.tempoAl();
	}
	
	public String getMDXMeasure() {
		throw new UnsupportedOperationException("Operazione non ridefinita dalla classe "+getClass().getName());
	}
	
	/**
	 * Restutuisce il padre da cui è derivato
	 * @return l'indicatore padre
	 */
	public Indicatore derivaDa() { return indPadre; }


}
