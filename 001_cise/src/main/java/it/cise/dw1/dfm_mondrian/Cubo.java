/*
 * Maps a row of the md_new.cubi table onto a Record.
 */
package it.cise.dw1.dfm_mondrian;

import it.cise.db.Record;

public class Cubo extends Record {

	public Long id_cubo;
	public String nome;
	public Long principale;
	
	public Cubo(){
		super("md_new.cubi");
	}
	
}
