/*
 * Loads the themes of a project from md_new.temi and reaches their Argomento children through a
 * foreign-key relation. List runs one SQL query to find the theme ids tied to the project's
 * indicators, then builds each Tema, which loads its own row with the project's pool. A theme
 * counts as visible if at least one of its Argomento records is visible.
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

public class Tema extends CounterRecord {

	public Long id_tema;
	public String nome;
	public String descrizione;
	public Long posizione;
	
	private Progetto progetto;
	
	private static final String NAME_TABLE="md_new.temi";
	private static final String REF_ARGOMENTI="argomenti_id_tema_fkey";
	
	/**
	 * The row is loaded before the project is stored, so progetto is still null while load runs; p
	 * must already be initialized with a pool.
	 */
	public Tema(Progetto p,Long id_tema) {
		super(NAME_TABLE);
		this.initialize(p.getPool());		
		this.id_tema = id_tema;
		this.load();
		progetto=p;

	}
	
	/**
	 * @return the progetto
	 */
	public Progetto getProgetto() {
		return progetto;
	}
	
	public boolean isVisible() {
		List<Argomento> argomenti=getArgomenti();
		for (Argomento a:argomenti) {
			if (a.isVisible()) return true;
		}
		return false;
	}
	
	public List<Argomento> getArgomenti() {
		String compField[] = {"posizione"};
		// The child records are sorted by their posizione field.
		Relation<Argomento> relArg= this.getRelation(REF_ARGOMENTI, new RecordComparator(compField), Argomento.class, this);
		return relArg.getRecords();
	}
	
	public static Vector<Tema> List(Progetto p,DBConnectPool pool) {
		Vector<Tema> la=null;
		// The join keeps only themes that an indicator of project p reaches through argomenti,
		// fenomeni and rel_fenomeni_indicatori; distinct drops a theme found along several paths.
		String q="SELECT distinct t.id_tema, t.posizione FROM " +
				 "md_new.temi t, md_new.argomenti a, md_new.fenomeni f, " +
				 "md_new.rel_fenomeni_indicatori if, md_new.indicatori_progetti ip " +
				 "WHERE t.id_tema = a.id_tema AND a.id_argomento = f.id_argomento AND f.id_fenomeno = if.id_fenomeno AND " +
				 "if.id_indicatore = ip.id_indicatore and ip.id_progetto="+p.id_progetto+" order by t.posizione";
		
		QueryPager qp = new QueryPager(pool);
		try {qp.set(q);} 
		catch (SQLException e) {throw new IllegalStateException("Impossibile eseguire la query: "+q);}

		// When the query finds no rows the method returns null, not an empty Vector, so callers
		// must check for null.
		if (qp.getNumberRecords()>0) {
			la = new Vector<Tema>();
			for (Row<String> r: qp) {
				Long id_tema;
				try {id_tema = new Long(r.getField("id_tema"));}
				catch (NoSuchFieldException nsf) {throw new IllegalStateException(nsf.getMessage());}
				catch (NoSuchElementException nse) {throw new IllegalStateException(nse.getMessage());}
				Tema a = new Tema(p,id_tema);
				la.add(a);
			}
			
			return la;
		}
		else return la;
	}
	
	public static void main(String args[]) throws Exception {
		DBConnectPool pool = new DBConnectPool("it.cise.db.database.Dwh",
												"it.cise.db.user.Postgres", 1, 5, 1);

		Progetto p = new Progetto();
		p.initialize(pool);
		p.id_progetto = new Long(2);
		p.load();
		
		Logger.write(Tema.List(p, pool));
		for (Tema t:Tema.List(p, pool)) Logger.write(Boolean.valueOf(t.isVisible()));
		
	}
	
	
}
