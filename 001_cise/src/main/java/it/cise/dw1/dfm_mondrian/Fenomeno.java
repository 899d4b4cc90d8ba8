/*
 * Maps a row of md_new.fenomeni with a parent Argomento and the Progetto that scopes its queries.
 * The static List selects one project's fenomeni through their indicator links and loads each
 * together with its Argomento and Tema. getIndicatori returns this fenomeno's indicators that
 * belong to the project, ordered by the link's posizione. isVisible depends on that call, so
 * visibility means at least one such indicator exists.
 */
package it.cise.dw1.dfm_mondrian;

import cise.utils.Logger;

import it.cise.db.CounterRecord;
import it.cise.db.jdbc.DBConnectPool;
import it.cise.sql.QueryPager;
import it.cise.structures.preview.Row;

import java.sql.SQLException;
import java.util.NoSuchElementException;
import java.util.Vector;

public class Fenomeno extends CounterRecord {

	public Long id_fenomeno;
	public String nome;
	public String descrizione;
	public Long id_argomento;
	public Long posizione;
	
	private Argomento argomento;
	private Progetto progetto;
	
	private static final String  NAME_TABLE   = "md_new.fenomeni";
	
	/**
	 * Loads this row, then builds the parent Argomento, whose own constructor already loads itself
	 * and its Tema before initialize and load run on it here.
	 */
	public Fenomeno(Progetto p, Long id_fenomeno,Long id_argomento, Long id_tema) {
		super(NAME_TABLE);
		initialize(p.getPool());
		this.id_fenomeno = id_fenomeno;
		load();
		this.progetto = p;
		this.argomento = new Argomento(p,id_argomento, id_tema);
		this.argomento.initialize(p.getPool());
		this.argomento.load();
	}
	
	/**
	 * Unloaded record tied to a; progetto comes from a, so a must not be null.
	 */
	public Fenomeno(Argomento a){
		super(NAME_TABLE);
		argomento = a;
		progetto = a.getProgetto();
	}

	public Progetto getProgetto(){
		return progetto;
	}
	
	public Argomento getArgomento(){
		return argomento;
	}


	/**
	 * Works because getIndicatori returns null, never an empty Vector, for zero rows; each call
	 * issues a query.
	 */
	public boolean isVisible(){
		if(getIndicatori() != null)return true;
		return false;
	}

	
	/**
	 * Returns null when no rows match; each row is turned into a fully loaded Fenomeno, so one row
	 * means three record loads.
	 */
	public static Vector<Fenomeno> List(Progetto p, DBConnectPool pool){
		Vector<Fenomeno> lf =null;
		
		String q =  "SELECT distinct f.id_fenomeno, f.posizione, a.id_argomento,t.id_tema " +  
		"FROM md_new.fenomeni f, md_new.rel_fenomeni_indicatori if, md_new.indicatori_progetti ip, md_new.argomenti a, md_new.temi t " + 
		"WHERE f.id_fenomeno = if.id_fenomeno " +  
		"AND if.id_indicatore = ip.id_indicatore " + 
		"and f.id_argomento=a.id_argomento and a.id_tema=t.id_tema " +
		"and ip.id_progetto=" + p.id_progetto + " order by f.posizione";
		
		QueryPager qp = new QueryPager(pool);
		try{
			qp.set(q);
		}catch(SQLException e){
			throw new IllegalStateException("Impossibile eseguire la query: " + q);
		}
		int n = qp.getNumberRecords();
		if(n > 0){
			lf = new Vector<Fenomeno>();
			for(Row<String> r : qp){
				// All three ids are read before construction, so a missing field stops the listing
				// before a partly built object is added.
				Long id_tema, id_argomento, id_fenomeno;
				try{
					id_tema = new Long(r.getField("id_tema"));
					id_argomento = new Long(r.getField("id_argomento"));
					id_fenomeno = new Long(r.getField("id_fenomeno"));
				}catch(NoSuchFieldException nsf){
					throw new IllegalStateException(nsf.getMessage());
				}catch(NoSuchElementException nse){
					throw new IllegalStateException(nse.getMessage());
				}
				Fenomeno f = new Fenomeno(p, id_fenomeno, id_argomento, id_tema);
				lf.add(f);
			}
		}
		return lf;
	}
	
	/**
	 * Needs id_fenomeno, progetto and a pool on this record; returns null for no matches,
	 * otherwise Indicatore objects loaded one by one after their id is set.
	 */
	public Vector<Indicatore> getIndicatori(){
		Vector<Indicatore> li =null;
		String q =  "SELECT distinct i.id_indicatore,i.nome, if.posizione FROM md_new.indicatori i, md_new.rel_fenomeni_indicatori if, md_new.indicatori_progetti ip " +  
		"WHERE i.id_indicatore=if.id_indicatore AND if.id_fenomeno=" + id_fenomeno +
		" and i.id_indicatore=ip.id_indicatore and ip.id_progetto=" + progetto.id_progetto +
		" order by if.posizione";
	
		QueryPager qp = new QueryPager(getPool());
		try{
			qp.set(q);
		}catch(SQLException e){
			throw new IllegalStateException("Impossibile eseguire la query: " + q);
		}
		int n = qp.getNumberRecords();
		if(n > 0){
			li = new Vector<Indicatore>();
			for(Row<String> r : qp){
				Indicatore i = new Indicatore(progetto);
				i.initialize(getPool());
				try{
					i.id_indicatore = new Long(r.getField("id_indicatore"));
				}catch(NoSuchFieldException nsf){
					throw new IllegalStateException(nsf.getMessage());
				}catch(NoSuchElementException nse){
					throw new IllegalStateException(nse.getMessage());
				}
				i.load();
				li.add(i);
			}
		}
		return li;
	}
	
	/**
	 * Demo that lists the fenomeni of project 2.
	 */
	public static void main(String[] args) throws Exception {
		DBConnectPool pool = new DBConnectPool("it.cise.db.database.Dwh", "it.cise.db.user.Postgres" , 1,5,1);
		Progetto p = new Progetto();
		p.initialize(pool);
		p.id_progetto = new Long(2);
		p.load();
		Logger.write(Fenomeno.List(p,pool));
	}

}
