/*
 * Maps a row of md.tipogerarchie and lists, through md.fattogerarchie, the distinct hierarchies
 * that any fact uses for this type, loading each one and caching the array in gerarchie.
 */
package it.cise.dw1.dfm;

import cise.utils.Logger;

import it.cise.db.Record;
import it.cise.sql.PreviewQuery;

/**
 *  TABELLA tipogerarchie (tipi)
 */
public class HierarchyType extends Record {
	private static final String NAME_TABLE="md.tipogerarchie";
	public Long id_tipogerarchia;
	public String nome;
	public String descrizione;
	
	/**
	 * Stays null both before loading and when no hierarchy was found, so an empty result repeats
	 * the query on each call.
	 */
	private Hierarchy[] gerarchie;
	
	public HierarchyType() {
		super(NAME_TABLE);
	}
	
	/** 
	 * Restituisce un'array contenente tutte le gerarchie associate
	 * a quel tipo: se vuoto allora restituisce null
	 */
	public Hierarchy[] getHierarchies() {
		if (gerarchie==null) {
			try {
				PreviewQuery prev = new PreviewQuery(getPool());
				prev.setPreview("select distinct id_gerarchia from md.fattogerarchie where id_tipogerarchia="+id_tipogerarchia);
				if (prev.getNumberRecords()>0) {
					gerarchie = new Hierarchy[prev.getNumberRecords()];
					for (int i=0; i<prev.getNumberRecords(); i++) {
						gerarchie[i]= new Hierarchy();
						gerarchie[i].initialize(getPool());
						gerarchie[i].id_gerarchia=Long.parseLong(prev.getField("id_gerarchia"));
						gerarchie[i].load();
						prev.nextRecord();
					}
				}
			}
			catch(Exception e) {
				gerarchie = null;
				e.printStackTrace();
				Logger.write("L'errore precedente non dovrebe succedere se la tipologia è inizializzata");
			}
		}
		return gerarchie;
	}
}
