/*
 * Maps a row of md.gerarchie and answers metadata questions about it with one query each: the join
 * predicate linking it to a fact table, the attribute at level 1 of its paths, and whether an
 * attribute belongs to it. equals and hashCode both compare the primary key value list, so
 * Hierarchy objects can serve as map keys and list elements in Attribute, FactTable and
 * HierarchyTypeAnalyzer. Failures from a missing pool or key are logged, or turned into null or
 * false, rather than thrown.
 */
package it.cise.dw1.dfm;

import cise.utils.Logger;

import it.cise.db.CounterRecord;
import it.cise.db.jdbc.NoAssignedPoolException;
import it.cise.sql.PreviewQuery;
import it.cise.structures.field.NullValueException;

import java.util.Vector;

/**
 *  TABELLA: gerarchie
 */
public class Hierarchy extends CounterRecord {
	private static final String NAME_TABLE = "md.gerarchie";
	public Long id_gerarchia;
	public String nome;
	public String tabella;
	private Vector attributi = null;
	
	public Hierarchy() {
		super(NAME_TABLE);
	}
	
	public void setTabella(String t) { tabella=t; }
	public void setNome(String n) { nome=n; }
	public String getTabella() { return tabella; }
	public String getNome() { return nome; }
	/**
	 * Builds fact.column=alias.column from md.fattogerarchie, where the alias is the hierarchy
	 * type's nome, the same alias HierarchyTypeAnalyzer.getTable puts after the table. Example:
	 * fact table vendite, key_tab_fatto id_prod, type nome prod and key_tab_gerarchia id give
	 * vendite.id_prod=prod.id. A null ft, or anything other than exactly one matching row, gives
	 * null.
	 */
	public String getJoin(FactTable ft, HierarchyType ht) {
		try {
			String filtro = null;
			if (ft != null) {
				String q = 	"select key_tab_fatto, key_tab_gerarchia " +
										"from md.fattogerarchie "+
										"where id_fatto="+ft.getPrimaryKey().getValueList() +
										" and id_gerarchia="+id_gerarchia+
										" and id_tipogerarchia="+ht.id_tipogerarchia;
		
				PreviewQuery p = new PreviewQuery(getPool());
				p.setPreview(q);
				if (p.getNumberRecords()==1) {
					filtro = ft.getTabella() + "." + p.getField("key_tab_fatto") + "=" + ht.nome + "." + p.getField("key_tab_gerarchia");
				}
			}
			return filtro;
		}
		catch(NoAssignedPoolException e) {
			return null;
		}
		catch(NullValueException nve) {
			nve.printStackTrace();
			Logger.write(this, 
				"L'errore precedente non dovrebbe succedere se è inizializzata la chiave primaria per uno dei 2 oggetti seguenti:");
			Logger.write(this, this);
			Logger.write(this, ft);
			return null;
		}
	}
	
	/**
	 * Due gerarchie sono uguali se hanno la stessa chiave primaria.
	 */
	public boolean equals(Object o) {
		if (o instanceof Hierarchy) {
			Hierarchy obj = (Hierarchy) o;
			try {
				if (!getPrimaryKey().getValueList().equals(obj.getPrimaryKey().getValueList()))
					return false;
				return true;
			}
			catch(NullValueException e) {
				return false;
			}
		}
		else 
			return false;
	}
	
	/**
	 * Kept consistent with equals: the same key value list gives the same hash, and an unreadable
	 * key hashes to -1.
	 */
	public int hashCode() {
		try {
			return getPrimaryKey().getValueList().hashCode();
		}
		catch(NullValueException e) {
			return -1;
		}
	}
	
	/**
	 * Loads the attribute found on level 1 of this hierarchy's paths, but only when exactly one
	 * distinct attribute qualifies. Otherwise an empty, uninitialized Attribute comes back; null
	 * is returned only when the pool or key is missing. A failed load is printed, and the partly
	 * filled Attribute is still returned.
	 */
	public Attribute getDimension() {
		try {
			Attribute dim = new Attribute();
			String q = 
				"select distinct a.id_attributo " +
				"from md.attributi a, md.archi ah, md.percorsi_archi pa, md.percorsi p " +
				"where a.id_attributo=ah.id_attributo and " +
						"ah.id_arco=pa.id_arco and "+
						"pa.id_percorso=p.id_percorso and " +
						"pa.livello=1 and " +
						"p.id_gerarchia="+getPrimaryKey().getValueList();
			PreviewQuery p = new PreviewQuery(getPool());
			p.setPreview(q);
			if (p.getNumberRecords()==1) {
				dim.initialize(getPool());
				try {
					dim.id_attributo = Long.parseLong(p.getField("id_attributo"));
					dim.load();
				}
				catch(Exception e) { e.printStackTrace(); }
			}
			return dim;
		}
		catch(NoAssignedPoolException e) {
			return null;
		}
		catch(NullValueException nve) {
			nve.printStackTrace();
			Logger.write(this, 
				"L'errore precedente non dovrebbe succedere se è inizializzata la chiave primaria!");
			Logger.write(this, this);
			return null;
		}
	}

	
	/**
	 * Funzione che restituisce vero se la gerarchia contiene l'attributo passato come parametro
	 */
	public boolean contains(Attribute attr) {
		try {
			String q = 
				"select distinct a.id_attributo " +
				"from md.attributi a, md.archi ah, md.percorsi_archi pa, md.percorsi p " +
				"where ah.id_attributo=a.id_attributo and " +
					  "pa.id_arco=ah.id_arco and " +
					  "pa.id_percorso=p.id_percorso and " +
					  "p.id_gerarchia="+getPrimaryKey().getValueList()+" and " +
					  "a.id_attributo="+attr.getPrimaryKey().getValueList();
			PreviewQuery p = new PreviewQuery(getPool());
			p.setPreview(q);
			Logger.write(p);
			// The query selects one distinct id, so it yields one row when the attribute lies on
			// any path of this hierarchy and none otherwise.
			if (p.getNumberRecords()==1)
				return true;
			else
				return false;
		}
		catch(NoAssignedPoolException e) {
			return false;
		}
		catch(NullValueException nve) {
			nve.printStackTrace();
			Logger.write(this, 
				"L'errore precedente non dovrebbe succedere se è inizializzata la chiave primaria per gli oggetti seguenti:");
			Logger.write(this, this);
			Logger.write(this, attr);
			return false;
		}
	}
}
