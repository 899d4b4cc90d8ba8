package it.cise.db;

import cise.utils.Logger;

import it.cise.db.jdbc.DBConnectPool;
import it.cise.structures.field.CompareFieldConfig;
import it.cise.structures.field.FieldListComparator;

import java.util.Comparator;

/**
 * Classe che permette di confrontare i record in base
 * agli attributi specificati 
 *
 */
public class RecordComparator<R extends Record> implements Comparator<R>{
	
	private FieldListComparator<TableRecord> flComparator;
	
	/**
	 * Costruttore 
	 * @param fieldToCompare array di campi da comparare
	 */
	public RecordComparator(CompareFieldConfig[] fieldToCompare) {
		super();
		flComparator = new FieldListComparator<TableRecord>(fieldToCompare);
	}
	
	/**
	 * Costruttore che riceve i campi come un array di stringhe. 
	 * E' utile nel caso in cui si voglia confrontare con un
	 * ordinamento di default
	 * @param fields array con i nomi dei campi.
	 */
	public RecordComparator(String...fields){
		super();
		flComparator = new FieldListComparator<TableRecord>(fields);
	}

	/**
	 * funzione comparatrice
	 * @param o1 il primo record da comparare
	 * @param o2 il secondo record da comparare
	 * @return il risultato del compare (0 = uguali, negativo = o1 prima, positivo = o1 dopo)
	 */
	public int compare(R o1, R o2) {
		return this.flComparator.compare(o1.getStruttura(), o2.getStruttura());
	}
	
	
	/** 
	 * Main a scopo di testing
	 * @throws Exception 
	 */
	public static void main(String[] args) throws Exception {
		
		// Dichiaro il DBConnectPool su Portal
		DBConnectPool pool = new DBConnectPool("it.cise.db.database.DBPortal",
		"it.cise.db.user.Portalowner", 1, 5, 1);
		
		String nomeTabella = "portalowner.eventi";
		

		TableRecord r = new TableRecord(nomeTabella, pool);
		r.setField("ID_EVENTO", 4L);
		r.load();
		Logger.write(""+r);			
		
		
		Evento e = new Evento();
		e.initialize(pool);
		e.id_evento = 2L;
		e.load();
		Logger.write(""+e);
		
		Evento e1 = new Evento();
		e1.initialize(pool);
		e1.id_evento = 4L;
		e1.load();
		Logger.write(""+e1);
		
		String conf[] = {"id_evento"};
		RecordComparator<Evento> c = new RecordComparator<Evento>(conf);
		System.out.println("Risultato: "+c.compare(e1, e));
		
		
	
	}
	
	
	
}
