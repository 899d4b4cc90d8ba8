/*
 * Maps a row of md_new.fonti, whose codice selects the source in queries. getIndicatori joins
 * indicators, project assignments and source links to find one project's indicators tied to this
 * source, then loads each Indicatore by id. main shows the call for one source code.
 */
package it.cise.dw1.dfm_mondrian;

import cise.utils.Logger;

import it.cise.db.Record;
import it.cise.db.jdbc.DBConnectPool;
import it.cise.sql.QueryPager;
import it.cise.structures.preview.Row;

import java.sql.SQLException;
import java.util.NoSuchElementException;
import java.util.Vector;

public class Fonte extends Record {
	
	public String codice;
	public String nome;
	public String descrizione;
	
	private static final String  NAME_TABLE   = "md_new.fonti";
	
	public Fonte(){
		super(NAME_TABLE);
	}
	
	public String getCodice(){
		return codice;
	}
	
	public String getNome(){
		return nome;
	}
	
	public String getDescrizione(){
		return descrizione;
	}
	
	/**
	 * The join also requires ip.id_progetto=if.id_progetto, so a source link only counts for the
	 * same project it was made in. Returns null when nothing matches.
	 */
	public Vector<Indicatore> getIndicatori(Progetto p){
		Vector<Indicatore> li =null;
		
		// single quotes in the code are doubled so the literal cannot be closed early
		String q = "SELECT distinct i.id_indicatore,i.nome "
			+ "FROM md_new.indicatori i, md_new.indicatori_progetti ip, md_new.indicatoriprogetti_fonti if "
			+ "WHERE i.id_indicatore=ip.id_indicatore AND ip.id_indicatore=if.id_indicatore AND ip.id_progetto=if.id_progetto "
			+ "AND ip.id_progetto=" + p.id_progetto + " AND if.id_fonte='" + (codice == null ? null : codice.replace("'", "''")) + "'";
	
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
				Indicatore i = new Indicatore(p);
				i.initialize(getPool());
				try{
					i.id_indicatore = new Long(r.getField("id_indicatore"));
				}catch(NoSuchFieldException nsf){
					throw new IllegalStateException(nsf.getMessage());
				}catch(NoSuchElementException nse){
					throw new IllegalStateException(nse.getMessage());
				}
				// Each indicator row costs a separate load after its id is set.
				i.load();
				li.add(i);
			}
		}
		return li;
	}

	/**
	 * Demo that prints the indicator names linked to one source in project 2.
	 */
	public static void main(String[] args) throws Exception {
		DBConnectPool pool = new DBConnectPool("it.cise.db.database.Dwh", "it.cise.db.user.Postgres" , 1,5,1);
		Progetto p = new Progetto();
		p.initialize(pool);
		p.id_progetto = new Long(2);
		p.load();
		Fonte f = new Fonte();
		f.initialize(pool);
		f.codice = "DOL";
		f.load();
		for(Indicatore i: f.getIndicatori(p)) Logger.write(i.nome);
	}

}
