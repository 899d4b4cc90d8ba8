/*
 * Percentage indicator: shows 2 decimals and the "%" unit and ignores the parent's stored decimali
 * and udm.
 */
package it.cise.dw1.dfm_mondrian;

public class IndicatorePercentuale extends IndicatoreDerivato {

	protected static final int DEFAULT_DECIMALI = 2;
	protected static final String DEFAULT_UDM = "%";
	
	public IndicatorePercentuale(Indicatore i) {
		super(i);
	}
	
	public Long getDecimali() {
		return new Long(DEFAULT_DECIMALI);
	}

	public String getUdm() {
		return DEFAULT_UDM;
	}
}
