/*
 * Row of md_new.indicatori; Indicatore.afterLoading copies its nome and schema.
 */
package it.cise.dw1.dfm_mondrian;

import it.cise.db.Record;

public class _Indicatore extends Record {
	
	public Long id_indicatore;
	public String nome;
	public String schema;
	
	_Indicatore() {super("md_new.indicatori");}
	
}
