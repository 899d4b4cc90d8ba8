/*
 * Maps a row of md.attributi and answers, through queries run on first use, which hierarchies the
 * attribute sits in, at which level, and which attribute gives its sort order. getHierarchies
 * fills livGerarchie, a map from each loaded Hierarchy to its level, and getLevel reads that map.
 * Later calls reuse the map instead of querying again. getOrderAttribute caches its answer in
 * ordAttribute the same way. Every query needs the record's pool and primary key to be set, as
 * after initialize and load.
 */
package it.cise.dw1.dfm;

import cise.utils.Logger;

import it.cise.db.CounterRecord;
import it.cise.db.jdbc.NoAssignedPoolException;
import it.cise.sql.PreviewQuery;
import it.cise.structures.field.NullValueException;

import java.util.Hashtable;

/**
 *  TABELA attributi
 */
public class Attribute extends CounterRecord {
	private static final String NAME_TABLE = "md.attributi";
	
	public Long id_attributo;
	public String nome;
	public String descrizione;
	public String tipo;
	public String campo;
	/**
	 * Holds the id_attributo of the attribute used to sort this one; null means the attribute
	 * sorts by itself (see getOrderAttribute).
	 */
	public Long ordinamento;
	public String tipo_dato;
	public Long id_attr_descritto;
	/**
	 * Maps Hierarchy to its Integer level and is filled only by getHierarchies; null means not yet
	 * loaded or the last load failed. Lookups use Hierarchy.equals and hashCode, which compare
	 * primary keys, so any Hierarchy with the same key finds its entry.
	 */
	private Hashtable livGerarchie = null;
	private Attribute ordAttribute = null;
	
	public Attribute() {
		super(NAME_TABLE);
	}
	
	public void setNome(String n) { nome = n; }
	public void setDescrizione(String n) { descrizione = n; }
	public void setTipo(String c) { tipo = c; }
	public void setCampo(String n) { campo = n; }
	public void setOrdinamento(Long n) { ordinamento = n; }
	public void setTipoDato(String n) { tipo_dato=n; }
	
	public String getNome() { return nome ; }
	public String getDescrizione() { return descrizione ; }
	public String getTipo() { return tipo ; }
	public String getCampo() { return campo ; }
	/**
	 * Returns the column name campo, not nome.
	 */
	public String getName() { return getCampo(); }
	public Long getOrdinamento() { return ordinamento ; }
	public String getTipoDato() { return tipo_dato ; }
	
	/**
	 * Funzione che restituisce le Gerarchie in cui l'attributo compare.
	 * La funzione popola livGerarchie 
	 */
	public Hierarchy[] getHierarchies() throws NoHierarchiesException {
		Hierarchy[] gerarchie = null;
		if (livGerarchie == null) {
			try {
				PreviewQuery p = new PreviewQuery(getPool());
				// Joins arcs to their paths to find each hierarchy that contains this attribute,
				// together with the level of each path; the key value list is pasted straight into
				// the SQL.
				String q = 	"SELECT distinct " +
								"id_gerarchia as id, livello " +
							"FROM md.archi A, md.percorsi_archi PA, md.percorsi P " + 
							"WHERE id_attributo=" + getPrimaryKey().getValueList()+" " + 
								"AND A.id_arco=PA.id_arco " +
								"AND PA.id_percorso=P.id_percorso";
				p.setPreview(q);
				int nrRec = p.getNumberRecords();
				// Zero rows and a negative count, taken as a failed query, both throw
				// NoHierarchiesException, so a successful call never returns an empty array.
				if (nrRec==0)
					throw new NoHierarchiesException("Nessuna gerarchia definita per la fact table");
				if (nrRec<0)
					throw new NoHierarchiesException("getHierarchies() - Query errata: "+q);
				livGerarchie = new Hashtable();
				gerarchie = new Hierarchy[nrRec];
				for (int i=0; i<nrRec; i++) {
					Hierarchy gerarchia = new Hierarchy();
					gerarchia.initialize(getPool());
					try { 
						gerarchia.id_gerarchia = Long.parseLong(p.getField("id"));
						gerarchia.load(); 
						gerarchie[i] = gerarchia;
						livGerarchie.put(gerarchia, new Integer(p.getField("livello")));						
					}
					catch(Exception e) {
						// Dropping the partial map stops the next call from reading a half-filled
						// map as complete.
						livGerarchie = null;
						throw new NoHierarchiesException("Impossibile caricare la gerarchia: " + e);
					}
					p.nextRecord();
				}
			}				
			catch(NoAssignedPoolException e) {
				throw new NoHierarchiesException("Impossibile reperire le gerarchie: errore nella connessione al DB");
			}
			catch(NullValueException nve) {
				nve.printStackTrace();
				Logger.write(this, "L'errore precedente non dovrebbe succedere se è inizializzata la chiave primaria!");
				Logger.write(this, this);
				gerarchie = null;
				livGerarchie = null;
			}
		}
		else {
			// Cached path: toArray reuses this one-slot array when there is exactly one hierarchy
			// and allocates a right-sized one otherwise.
			gerarchie = new Hierarchy[1];
			gerarchie = (Hierarchy[])livGerarchie.keySet().toArray(gerarchie);
		} 
		return gerarchie;
	}
	
	public int getLevel(Hierarchy h) throws AttributeNotInHierarchyException {
		// -1 is returned only when h is null.
		int livello = -1;
		if (h!=null) {
			if (livGerarchie==null) {
				try {
					// Loads the level map on first use; a NoHierarchiesException becomes
					// AttributeNotInHierarchyException with the same message.
					getHierarchies();
				}
				catch(NoHierarchiesException e) {
					throw new AttributeNotInHierarchyException(e.getMessage());
				}
			}
			Integer intLivello = (Integer) livGerarchie.get(h);
			// h is not a key of the map, so the attribute does not appear in that hierarchy.
			if (intLivello==null)
				throw new AttributeNotInHierarchyException();
			livello = intLivello.intValue();
		}
		else {
			Logger.write(this, "getLevel(Hierarchy): funzione richiamata con Hierarchy null");
		}
		return livello;
	}
	
	public Attribute getOrderAttribute() {
		if (ordAttribute==null) {
			if (this.ordinamento==null) {
				// With no sort attribute the attribute sorts on itself, and returning this needs
				// no query.
				ordAttribute = this;
			}
			else {
				try {
					ordAttribute = new Attribute();
					ordAttribute.initialize(getPool());
					// ordinamento is used as the id of the attribute to load.
					ordAttribute.id_attributo = this.ordinamento;
					ordAttribute.load();
				}
				catch(NoAssignedPoolException e) {
					e.printStackTrace();
					Logger.write(this, "Errore precedente dovuto a : Impossibile trovare l'attributo di ordinamento: non inizializzata connessione al DB");
					// Leaving the cache null lets a later call try the load again.
					ordAttribute = null;
					return null;
				}
				catch(NullValueException nev) {
					nev.printStackTrace();
					Logger.write(this, "L'errore precedente è impossibile perchè il campo ordinamento nullo è stato testato dalla condizione a monte della try!");
					ordAttribute = null;
					return null;	
				}
			}
		}
			
		return ordAttribute;
	}
}
