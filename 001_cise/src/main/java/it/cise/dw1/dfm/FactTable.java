/*
 * Maps a row of md.fatti and reads from the metadata schema which hierarchies attach to the fact
 * and which of them block aggregating given measures. getHierarchies queries md.fattogerarchie
 * once and caches a HierarchyType-to-Hierarchy map in gerarchie. getHierarchy reads that map and
 * loads it first when it is null. getNotAggregableHierarchies queries md.non_aggregabilita for the
 * chosen measures and operators, using addQuery for the measure id list. It wraps each row in a
 * HierarchyTypeConstraint locked to one hierarchy id. All queries use the record's pool and
 * primary key.
 */
package it.cise.dw1.dfm;

import cise.utils.Logger;
import cise.utils.StringUtils;

import it.cise.db.CounterRecord;
import it.cise.db.jdbc.NoAssignedPoolException;
import it.cise.sql.PreviewQuery;
import it.cise.structures.field.NullValueException;

import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;

/**
 *  TABELLA fatti
 */
public class FactTable extends CounterRecord {
	private static final String NAME_TABLE = "md.fatti";
	public Long id_fatto;
	public String nome;
	public String tabella;
	/**
	 * Maps HierarchyType to Hierarchy for this fact; null until getHierarchies succeeds, and set
	 * back to null when a row fails to load.
	 */
	private Hashtable gerarchie=null;
	
	public FactTable() {
		super(NAME_TABLE);
	}
	
	public void setNome(String i) { nome=i; }
	public void setTabella(String i) { tabella=i;  }	
	
	public String getNome() { return nome; }
	public String getTabella() { return tabella; }
	
	/**
	 * Funzione che restituisce le gerarchie associate alla Fact Table. la funzione ha
	 * anche effetto collaterale, e cioè popola il campo gerarchie.
	 * @throws NoHierarchiesException
	 */
	public HierarchyType[] getHierarchies() throws NoHierarchiesException {
	 	HierarchyType[] tipi = null;
	 	
	 	if (gerarchie == null) {
			
			try {
				PreviewQuery p = new PreviewQuery(getPool());
				String q = 	"SELECT id_gerarchia, id_tipogerarchia " + 
										" FROM md.fattogerarchie FG " + 
										"WHERE id_fatto=" + getPrimaryKey().getValueList();
				p.setPreview(q);
				int nrRec = p.getNumberRecords();
				// With zero or a negative count the map stays null, and the check below throws.
				if(nrRec > 0) {
					gerarchie = new Hashtable();
		
					tipi = new HierarchyType[nrRec];
					for(int i=0; i<nrRec; i++) {
						tipi[i] = new HierarchyType();
						tipi[i].initialize(getPool());
						Hierarchy ger = new Hierarchy();
						ger.initialize(getPool());
						try {
							// Each row gives both the type and the hierarchy the fact uses for it;
							// a failure on any row drops the whole map.
							tipi[i].id_tipogerarchia = new Long(p.getField("id_tipogerarchia"));
							tipi[i].load();
							ger.id_gerarchia = Long.parseLong(p.getField("id_gerarchia"));
							ger.load();
							gerarchie.put(tipi[i], ger);
						}
						catch(Exception e) {
							gerarchie = null;
							throw new NoHierarchiesException("Impossibile caricare la gerarchia della fact table: " + e);
						}
						p.nextRecord();
					}
				}
				if (gerarchie==null) {
					throw new NoHierarchiesException("Nessuna gerarchia definita per la fact table");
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
				tipi = null;
			}
		}
		else {
			// Cached path: the types come from the map keys, so their order follows Hashtable
			// iteration rather than query order.
			tipi = new HierarchyType[1];
			tipi = (HierarchyType[]) gerarchie.keySet().toArray(tipi);
		}		
		return tipi;
	}
	
	public Hierarchy getHierarchy(HierarchyType type) throws NoHierarchiesException {
		// Fills the map on first use; the lookup then depends on the key type's equals and
		// hashCode.
		if (gerarchie==null)
			getHierarchies();
		return (Hierarchy) gerarchie.get(type);
	}
	
	/**
	 * Funzione che restituisce gli oggetti di tipo HierarchyTypeConstraint
	 * corrispondenti a tutte quelle gerarchie che definiscono la non aggregabilità
	 * delle misure contenute nell'Hashtable passato con gli operatori associati.
	 * Ogni HierarchyTypeConstraint associa al tipo di gerarchia, la gerarchia corrispondente (che sicuramente c'è).
	 * @param misureOperatori è una Hashtable<Measure:key, Collection[Operator]:value>
	 * @return è un insieme di HierarchyTypeConstraint: un elemento per ogni non-aggregabiltà 
	 * @throws NoHierarchiesException
	 */
	public HierarchyTypeConstraint[] getNotAggregableHierarchies(Hashtable misureOperatori) throws NoHierarchiesException {
		try {
		 	// Keys are measures and values are collections of operators. All operators of all
		 	// measures go into one set, so duplicates collapse. The cast to String[] requires
		 	// every operator to be a String.
		 	Measure[] misure = (Measure[]) misureOperatori.keySet().toArray(new Measure[1]);
			HashSet opFound = new HashSet();
		 	for (int i=0; i<misure.length; i++) {
		 		opFound.addAll((Collection)misureOperatori.get(misure[i]));
		 	}
		 	String[] operatori = (String[])opFound.toArray(new String[1]);

			// The measure ids come from addQuery, e.g. keys 3 and 7 give id_misura in (3,7); the
			// operators sit between single quotes, with "', '" passed as the separator.
			String q = "select distinct id_tipogerarchia, id_gerarchia from md.non_aggregabilita " +
								 								"where id_misura in ("+addQuery(misure)+") " +
								 									"and id_fatto="+getPrimaryKey().getValueList() + " " +
								 									"and operatore in ('"+ StringUtils.stringFromArray(operatori, "', '") +"')";
			PreviewQuery p = new PreviewQuery(getPool());
			p.setPreview(q);
			HierarchyTypeConstraint[] records = null;
			// When no row matches, null is returned rather than an empty array.
			if (p.getNumberRecords()>0) {
				records = new HierarchyTypeConstraint[p.getNumberRecords()];
				for (int i=0; i<p.getNumberRecords(); i++) {
					HierarchyType ht=new HierarchyType();
					ht.initialize(getPool()); 
					try { 
						ht.id_tipogerarchia = new Long(p.getField("id_tipogerarchia"));
						ht.load(); 
					}
					catch(Exception e) {
						throw new NoHierarchiesException("Impossibile caricare il tipo gerarchia: " + e);
					}
		
					// Each constraint pairs the loaded type with the single hierarchy id of its
					// row, through lock.
					records[i] = new HierarchyTypeConstraint(ht);
					records[i].lock(new Long(p.getField("id_gerarchia")));
					p.nextRecord();
				}
			}
			return records;
		}
		catch(NoAssignedPoolException e) {
			throw new NoHierarchiesException("Impossibile reperire le gerarchie: errore nella connessione al DB");
		}
		catch(NullValueException nve) {
			nve.printStackTrace();
			Logger.write(this, "L'errore precedente non dovrebbe succedere se c'è un risultato nella query!");
			Logger.write(this, this);
			throw new NoHierarchiesException("Impossibile reperire le gerarchie: chiave primaria non inizializzata");
		}
	}
	
	/**
	 * Joins the measures' primary key value lists with commas, e.g. keys 3, 7 and 9 give "3,7,9",
	 * and an empty array gives "". A key that cannot be read is logged and rethrown; since no
	 * throws clause is declared, NullValueException must be unchecked.
	 */
	private String addQuery(Measure[] misure) {
		int nrMis = misure.length;
		String q = "";
		for (int i=0; i<nrMis; i++) {
			try {
				if (i==nrMis-1)
					q += misure[i].getPrimaryKey().getValueList();
				else
					q += misure[i].getPrimaryKey().getValueList()+",";
			} 
			catch(NullValueException nve) {
				nve.printStackTrace();
				Logger.write(this, "L'errore precedente non dovrebbe succedere se è inizializzata la chiave primaria!");
				Logger.write(this, misure[i]);
				throw nve;
			}
		}
		return q;
	}
}
