/*
 * Maps a row of md_new.argomenti onto a CounterRecord and links it to its Tema and Progetto. The
 * static List runs a join that keeps only argomenti reachable through fenomeni and indicators of
 * one project, then builds each result with the package-private constructor, which loads the row
 * and its Tema. getFenomeni follows the foreign-key relation to Fenomeno records sorted by
 * posizione, and isVisible is true once any of them is visible.
 */
package it.cise.dw1.dfm_mondrian;

import cise.utils.Logger;

import it.cise.db.CounterRecord;
import it.cise.db.RecordComparator;
import it.cise.db.Relation;
import it.cise.db.jdbc.DBConnectPool;
import it.cise.sql.QueryPager;
import it.cise.structures.preview.Row;

import java.sql.SQLException;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Vector;

public class Argomento extends CounterRecord {

	public Long id_argomento;
	public String nome;
	public String descrizione;
	public Long id_tema;
	public Long posizione;

	private Tema tema;
	private Progetto progetto;

	private static final String  NAME_TABLE   = "md_new.argomenti";
	private static final String REF_FENOMENI = "fenomeni_id_argomento_fkey";
	
	/**
	 * Builds an unloaded record: no pool is initialized and no row is read, and progetto is taken
	 * from t, so t must not be null.
	 */
	public Argomento(Tema t) {
		super(NAME_TABLE);
		tema = t;
		progetto = t.getProgetto();
	}
	
	/**
	 * id_argomento is set between initialize and load(), and the Tema gets the same initialize,
	 * set id, load sequence; the Tema comes from the id_tema argument, not the loaded field.
	 */
	Argomento(Progetto p, Long id_argomento, Long id_tema){
		super(NAME_TABLE);
		initialize(p.getPool());
		this.id_argomento = id_argomento;
		load();
		progetto = p;
		tema = new Tema(p, id_tema);
		tema.initialize(p.getPool());
		tema.id_tema  = id_tema;
		tema.load();
	}
	
	public Tema getTema(){
		return tema;
	}
	
	public Progetto getProgetto(){
		return progetto;
	}

	/**
	 * Loads every related Fenomeno and asks each in turn, and each check runs its own indicator
	 * query; it stops at the first hit and is false on an empty list.
	 */
	public boolean isVisible() {
		List<Fenomeno> fenomeni = getFenomeni();
		for(Fenomeno f : fenomeni){
			if(f.isVisible())return true;
		}
		return false;
	}

	/**
	 * Returns null, not an empty Vector, when the query yields no rows; each row costs two further
	 * loads, one for the argomento and one for its tema.
	 */
	public static Vector<Argomento> List(Progetto p, DBConnectPool pool){
		Vector<Argomento> la =null;
		
		String q =  "SELECT distinct a.id_argomento, a.posizione, a.id_tema " +  
		"FROM md_new.argomenti a, md_new.fenomeni f, md_new.rel_fenomeni_indicatori if, md_new.indicatori_progetti ip " + 
		"WHERE a.id_argomento = f.id_argomento " +  
		"AND f.id_fenomeno = if.id_fenomeno " +
		"AND if.id_indicatore = ip.id_indicatore " + 
		"and ip.id_progetto=" + p.id_progetto + " order by a.posizione";
		
		QueryPager qp = new QueryPager(pool);
		try{
			qp.set(q);
		}catch(SQLException e){
			// A query failure becomes an unchecked exception carrying the full SQL text.
			throw new IllegalStateException("Impossibile eseguire la query: " + q);
		}
		int n = qp.getNumberRecords();
		if(n > 0){
			la = new Vector<Argomento>();
			for(Row<String> r : qp){
				Long id_argomento, id_tema;
				try{
					id_argomento = new Long(r.getField("id_argomento"));
					id_tema = new Long(r.getField("id_tema"));
				}catch(NoSuchFieldException nsf){
					throw new IllegalStateException(nsf.getMessage());
				}catch(NoSuchElementException nse){
					throw new IllegalStateException(nse.getMessage());
				}
				Argomento a = new Argomento(p, id_argomento, id_tema);
				la.add(a);
			}
		}
		return la;
	}
	
	public List<Fenomeno> getFenomeni(){
		String[] compField = { "posizione" };
		// The relation is found by the constraint name REF_FENOMENI, with this record as parent.
		Relation<Fenomeno> relFen = getRelation(REF_FENOMENI, new RecordComparator(compField),Fenomeno.class, this);
		return relFen.getRecords();
	}
	
	/**
	 * Demo that lists the argomenti of project 1.
	 */
	public static void main(String[] args) throws Exception {
		DBConnectPool pool = new DBConnectPool("it.cise.db.database.Dwh", "it.cise.db.user.Postgres" , 1,5,1);
		Progetto p = new Progetto();
		p.initialize(pool);
		p.id_progetto = new Long(1);
		p.load();
		Logger.write(Argomento.List(p,pool));
	}

}
