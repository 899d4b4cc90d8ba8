package it.cise.db;

import cise.utils.Logger;

import it.cise.db.jdbc.DBConnectPool;
import it.cise.db.jdbc.NoAssignedPoolException;
import it.cise.structures.field.Field;
import it.cise.structures.field.NullValueException;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Una relazione è l'insieme di record di una classe (o di tabella descritta come
 * Record) riferiti da un altro record tramite un riferimento comune.
 * I record vengono caricati dalla tabella riferita usando il constraint
 * generato dal Reference.
 */
public class Relation<R extends Record> implements  Iterable<R> {

	/** il riferimento che punta alla tabella con i dati dipendenti */
	private Reference baseReference;
	/** i record della relazione */
	private Set<R> records;
	/** comparatore per un eventuale ordinamento */
	private Comparator<R> orderInfo;
	/** quello che serve per il createRecord() */
	private Class<R> typeRecord;
	private Class<?>[] recordArgsType;
	private Object[] recordArgs;

	/**
	 * Costruttore di default: una semplice relazione 
	 * @param r
	 *            il riferimento per cui viene creata la relazione
	 * @throws NullValueException
	 * @throws NoAssignedPoolException
	 */
	public Relation(Reference r) throws NoAssignedPoolException,
			NullValueException {
		this(r, null, null, new Object[0]);
	}

	/**
	 * Costruttore che specifica anche un comparatore.
	 * @param r
	 *            il riferimento per cui viene creata la relazione
	 * @param c
	 *            il comparatore per un eventuale ordinamento
	 * @throws NullValueException
	 * @throws NoAssignedPoolException
	 */
	public Relation(Reference r, RecordComparator<R> c)
			throws NoAssignedPoolException, NullValueException {
		this(r, c, null);
	}

	/**
	 * Costruttore che specifica anche la classe dei record da creare. Per i
	 * record che prevedono un costruttore con parametri (il pool non viene
	 * contato)
	 * @param r
	 *            il riferimento per cui viene creata la relazione
	 * @param type
	 *            la classe dei record membri
	 * @param arguments
	 *            i parametri da passare al costruttore dei record
	 * @throws NullValueException
	 * @throws NoAssignedPoolException
	 */
	public Relation(Reference r, Class<R> type, Object... arguments)
			throws NoAssignedPoolException, NullValueException {

		this(r, null, type, arguments);
		
		
	}

	/**
	 * Costruttore che specifica tutti i dati; gli altri costruttori
	 * convergono qui
	 * @param r
	 *            il riferimento per cui viene creata la relazione
	 * @param c
	 *            il comparatore per un eventuale ordinamento
	 * @param type
	 *            la classe dei record membri
	 * @param arguments
	 *            i parametri da passare al costruttore dei record
	 * @throws NullValueException
	 * @throws NoAssignedPoolException
	 */

	public Relation(Reference r, RecordComparator<R> c, Class<R> type,
			Object... arguments) throws NoAssignedPoolException, NullValueException {
		this.baseReference = r;
		this.orderInfo = c;
		this.typeRecord = type;
		this.recordArgs = arguments;

		this.recordArgsType = new Class[arguments.length];
		for (int i = 0; i < arguments.length; i++)
			this.recordArgsType[i] = arguments[i].getClass();

		this.empty();
		this.load();
	}

	/**
	 * Copia di records
	 * 
	 * @return copia della lista di record componenti la relazione
	 */
	public List<R> getRecords() {
		return new ArrayList<R>(records);
	}

	/**
	 * Crea un record con l'aggiunta di un referenza al reference della
	 * relazione (cioè per il load()); NON lo aggiunge alla lista!
	 * 
	 * @return un record con reference aggiunto
	 * @throws NoAssignedPoolException
	 */
	public R createMember() throws NoAssignedPoolException {
		R member = this.createRecord();
		Hashtable<Field, String> references = this.baseReference.getReferences();
		try {
			for (Enumeration<Field> fields = references.keys(); fields.hasMoreElements();) {
				// il field osservato è quello della classe base, il fieldReferred è quello relativo
				// al record che viene
				// creato
				Field fieldReferences = fields.nextElement();
				String nameFieldReferred = references.get(fieldReferences);
				member.getStruttura().setField(nameFieldReferred, fieldReferences.getValue());
			}
		} catch (NullValueException nve) {
			nve.printStackTrace();
			Logger
					.write("L'errore precedente non dovrebbe succedere: se la relazione  stata caricata, i campi non dovrebbero essere null");
			member = null;
		} catch (NoSuchFieldException nfe) {
			nfe.printStackTrace();
			Logger
					.write("L'errore precedente non dovrebbe succedere: se la relazione  stata caricata, i campi della tabella di relazione dovono esistere");
			member = null;
		}
		return member;

	}

	/**
	 * Ricarica leggendo tutti i record dal database e aggiungendoli
	 * 
	 * @return il numero di record caricati
	 * @throws NoAssignedPoolException
	 *             il pool non è stato ancora inizializzato
	 * @throws NullValueException
	 *             se si cerca di caricare un campo null. Operazione non
	 *             possibile
	 */

	public int load() throws NoAssignedPoolException, NullValueException {
		String query = "select * from " + this.getTable() + " where "
				+ this.baseReference.getSQLConstraint();
		SQLTransactionManager sqlManager = new SQLTransactionManager(this, this.getPool());
		SQLResult rst = sqlManager.executeSelectQuery(query);

		this.empty();
		int trovati = 0;
		int caricati = 0;
		String nomeCampo = null;
		for (Map<String, Object> riga : rst) {
			trovati++;
			try {
				R r = this.createRecord();
				for (Iterator<String> i = r.getStruttura().getFieldNames()
						.iterator(); i.hasNext();) {
					nomeCampo = i.next();
					r.getStruttura().setField(nomeCampo, riga.get(nomeCampo));
				}
				r.getStruttura().loaded();
				this.records.add(r);
				caricati++;
			} catch (Exception e) {
				e.printStackTrace();
				Logger.write(this, "(" + this.getTable()
						+ "): Errore nel caricamento del campo " + nomeCampo
						+ " nel record " + trovati);
			}
		}

		if (caricati < trovati)
			Logger.write(this, "Caricati " + caricati + "/" + trovati
					+ " record di classe "
					+ (this.typeRecord != null ? this.typeRecord : Record.class));
		return caricati;
	}

	/**
	 * Lancia un insert su ogni record
	 * 
	 * @return vero se l'inserimento è andato a buon fine
	 */
	public boolean insert() {
		int inseriti = 0;
		for (Iterator<R> it = records.iterator(); it.hasNext();) {
			R record = it.next();
			try {
				boolean eseguito = record.insert();
				if (eseguito)
					inseriti++;
			} catch (Exception e) {
				e.printStackTrace();
				Logger
						.write(this,
								"L'errore precedente non dovrebbe acadere perch i record sono stati inizializzati nel metodo load() con lo stesso pool");
			}
		}
		boolean completato = inseriti == records.size();
		if (!completato)
			Logger.write(this, "Inserimento eseguito SOLO per " + inseriti
					+ " su " + records.size());
		return completato;
	}

	/**
	 * Lancia un update su ogni record
	 * 
	 * @return vero se l' update è andato a buon fine
	 */
	public boolean update() {
		int modificati = 0;
		for (Iterator<R> it = records.iterator(); it.hasNext();) {
			R record = it.next();
			try {
				boolean eseguito = record.update();
				if (eseguito)
					modificati++;
			} catch (Exception e) {
				e.printStackTrace();
				Logger
						.write(this,
								"L'errore precedente non dovrebbe acadere perch i record sono stati inizializzati nel metodo load() con lo stesso pool");
			}
		}
		boolean completato = modificati == records.size();
		if (!completato)
			Logger.write(this, "Modifica eseguita SOLO per " + modificati
					+ " su " + records.size());
		return completato;
	}

	/**
	 * Lancia un delete su ogni record
	 * 
	 * @return vero se il delete è andato a buon fine
	 */
	public boolean delete() {
		int cancellati = 0;
		for (Iterator<R> it = records.iterator(); it.hasNext();) {
			R record = it.next();
			try {
				boolean eseguito = record.delete();
				if (eseguito)
					cancellati++;
			} catch (Exception e) {
				e.printStackTrace();
				Logger
						.write(this,
								"L'errore precedente non dovrebbe acadere perch i record sono stati inizializzati nel metodo load() con lo stesso pool");
			}
		}
		boolean completato = cancellati == records.size();
		if (!completato)
			Logger.write(this, "Cancellamento eseguito SOLO per "
					+ cancellati + " su " + records.size());
		return completato;
	}

	/* (non Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		String str = "[";
		str += "Relazione(" + this.getTable() + ") - ";
		str += "BaseRecord: " + this.getTable() + " - ";
		int i = 0;
		for (R record : records)
			str += "Record(" + (i++) + "): " + record + " - ";
		str += "]";
		return str;
	}

	
	
	public Iterator<R> iterator() {
		return records.iterator();
	}

	

	// ========================================================
	// Metodi private e DB
	// ========================================================
	/** il pool associato al baseRecord */
	private DBConnectPool getPool() throws NoAssignedPoolException {
		return this.baseReference.getRecordReferences().getPool();
	}

	/** il nome della tabella riferita */
	private String getTable() {
		return this.baseReference.getTableReferred();
	}

	/**
	 * Crea un record (vuoto e NON caricato)
	 * 
	 * @return un record
	 */
	private R createRecord() {
		R record = null;
		if (this.typeRecord == null) {
			record = (R) new Record(this.getTable(), this.getPool());
		} else {
			try {
				Constructor<R> costruttore = this.detectContructor();

				record = costruttore.newInstance(this.recordArgs);

				try {
					record.getPool();
				} catch (NoAssignedPoolException npe) {
					// per comodità aggiungo il pool se per caso non è stato
					// specificato
					record.initialize(this.getPool());
				}
			} catch (Exception e) {
				e.printStackTrace();
				record = null;
			}
		}
		return record;
	}

	/**
	 * Vuota la struttura dati interna (e sceglie se usare un insieme
	 * ordinato o non ordinato)
	 * 
	 */
	private void empty() {
		if (this.orderInfo != null) {
			// A parità di ordinamento i record restano nell'ordine di caricamento (nessuno viene scartato)
			Map<R, Integer> caricamento = new IdentityHashMap<R, Integer>();
			records = new TreeSet<R>(this.orderInfo.thenComparing(r -> caricamento.computeIfAbsent(r, k -> caricamento.size())));
		} else
			try {
				if (typeRecord == null)
					// per finire nel catch
					throw new ClassCastException("per finire nel catch");
				typeRecord.asSubclass(Comparable.class);
				records = new TreeSet<R>();
			} catch (ClassCastException e) {
				records = new HashSet<R>();
			}
	}

	/**
	 * Cerca il costruttore di typeRecord con parametri identici ai tipi degli
	 * argomenti; altrimenti l'unico costruttore con parametri compatibili
	 */
	private Constructor<R> detectContructor() {
		Constructor<R> constructorFind = null;
		List<Constructor<R>> constructorSomiglianti = new ArrayList<Constructor<R>>();
		for (Constructor<R> c: (Constructor<R>[]) this.typeRecord.getConstructors()) {
			Class[] parsConstructor = c.getParameterTypes();
			if (recordArgsType.length == parsConstructor.length) {
				boolean classUguali = true;
				boolean interfaceUguali = true;
				for (int i = 0; i < parsConstructor.length; i++) {
					classUguali = classUguali
							&& (parsConstructor[i].equals(recordArgsType[i]));
					interfaceUguali = interfaceUguali
							&& (parsConstructor[i]
									.isAssignableFrom(recordArgsType[i]));
				}
				if (classUguali) {
					constructorFind = c;
					break;
				} else if (interfaceUguali) {
					constructorSomiglianti.add(c);
				}
			}
		}
		if (constructorFind == null)
			if (constructorSomiglianti.size() == 1)
				constructorFind = constructorSomiglianti.get(0);
			else if (constructorSomiglianti.size() == 0) {
				throw new IllegalArgumentException(
						"Impossibile trovare un costruttore per "
								+ typeRecord
								+ " compatibile con questi parametri: "
								+ recordArgsType);
			} else if (constructorSomiglianti.size() > 1) {
				throw new IllegalArgumentException(
						"Trovati pi\u00f9 costruttori per " + typeRecord
								+ "  compatibili con questi parametri: "
								+ recordArgsType);
			}
		return constructorFind;
	}

}
