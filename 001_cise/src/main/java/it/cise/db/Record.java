package it.cise.db;

import it.cise.db.jdbc.DBConnectPool;
import it.cise.db.jdbc.NoAssignedPoolException;
import it.cise.structures.field.Field;
import it.cise.structures.field.FieldList;
import it.cise.structures.field.NullValueException;
import it.cise.structures.filler.Filler;
import it.cise.util.auth.Authenticable;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Rappresenta l'entity object mapping di una tabella della base dati.
 * Se la struttura rilevata su di un insieme di dati e' uguale a quella
 * de record e' possibile effettuare il salvataggio su tali dati sulla
 * tabella mappata dal record.
 * @see TableRecord
 */
public class Record implements Serializable, Filler {
	private static final long serialVersionUID = 591379978339952811L;

	/**
	 * Keyed by pool name; lets a record whose transient pool was lost after deserialization find
	 * it again through poolName.
	 */
	private static transient Map<String, DBConnectPool> POOLS_LOADED;//cache dei pool di connessione caricati
	private String tabella;
	private String poolName;
	/**
	 * Not serialized: getPool restores dbConn from POOLS_LOADED and getStruttura rebuilds the
	 * structure on demand.
	 */
	private transient TableRecord struttura;
	private transient DBConnectPool dbConn;
	boolean inserito;


	static {
		// Creates the cache at class load, since POOLS_LOADED has no initializer.
		getPoolsLoaded();
	}

	/**
	 * Crea un generico record.
	 *
	 * @param tabella
	 *            nome della tabella che contiene i dati che vogliamo gestire con
	 *            il record.
	 */
	public Record(String tabella) {
		this(tabella, (DBConnectPool) null);
	}

	/**
	 * Crea un generico record.
	 *
	 * Accetta un oggetto di tipo DBConnectionPool opzionale come parametro.
	 *
	 * @param tabella
	 *            nome della tabella che contiene i dati che vogliamo gestire con
	 *            il record.
	 * @param conn
	 *            riferimento ad un DBConnectionPool : gestisce il pool di
	 *            connessioni necessario a contattare la base di dati.
	 */
	@SuppressWarnings("deprecation")
	public Record(String tabella, DBConnectPool conn) {
		// A null or empty name is rejected before any state is set.
		if (tabella == null || tabella.equals("")) {
			throw new IllegalArgumentException("Impossibile inizializzare " + getClass().getName()
					+ " con nome di tabella null");
		}
		this.tabella = tabella;
		// A null pool leaves the record unattached; getPool then throws until initialize gets one.
		initialize(conn);
	}

	/**
	 * Crea un generico record.
	 */
	protected Record(Record recordTemplate) {
		this(recordTemplate.getTable(), recordTemplate);
	}

	/**
	 * Crea un generico record esteso con i dati specificati.
	 *
	 * @deprecated
	 */
	@Deprecated
	protected Record(String tabella, Record recordTemplate) throws IllegalArgumentException {
		// Takes the template's pool, then copies only the fields both structures share.
		this(tabella, recordTemplate.getPool());

		// Table names must match as reported by the structures, otherwise
		// IllegalArgumentException.
		if (recordTemplate.getTable().equals(this.getTable())) {
			try {
				FieldList campiComuni = recordTemplate.getStruttura().intersection(this.getStruttura());
				this.getStruttura().setFields(campiComuni.getFields());
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
			// Carries the template's inserted state over to this copy.
			if (recordTemplate.isInserted()) {
				this.getStruttura().loaded();
			}
		} else {
			throw new IllegalArgumentException("Tentativo di inizializzazione della tabella " + tabella + " con "
					+ recordTemplate);
		}
	}

	/**
	 * Ottiene il nome della tabella a cui e' associato il record.
	 *
	 * @return nome della tabella
	 */
	public String getTable() {
		// Once the structure exists, its table name is used instead of the one given at
		// construction.
		if (struttura != null) {
			return getStruttura().getTabella().getTable();
		} else {
			return tabella;
		}
	}

	private static Map<String, DBConnectPool> getPoolsLoaded() {
		// Hashtable is synchronized, so concurrent records can share the cache.
		if (POOLS_LOADED == null) {
			POOLS_LOADED = new Hashtable<String, DBConnectPool>();
		}
		return POOLS_LOADED;
	}

	/**
	 * Inizializza il tableRecord con un DBConnectPool.
	 */
	@SuppressWarnings("deprecation")
	public void initialize(DBConnectPool conn) {
		//evitiamo doppie inizializzazioni o riferimenti nulli
		if (dbConn == null && conn != null) {
			// The first non-null pool wins; later calls never replace it, and the cache keeps the
			// first pool registered under each name.
			dbConn = conn;
			poolName = conn.getName();
			//facciamo anche il controllo della cache
			if (getPoolsLoaded().get(poolName) == null) {
				getPoolsLoaded().put(poolName, conn );
			}
		}
	}

	/**
	 * Recupera l'oggetto TableRecord associato alla tabella
	 *
	 * @return struttura del record
	 */
	public TableRecord getStruttura() {
		// getPool throws instead of returning null, so without a pool this propagates
		// NoAssignedPoolException.
		if (struttura == null && getPool() != null) {
			struttura = newInstanceStruttura();
		}
		return struttura;
	}

	/**
	 * Factory hook; CounterRecord overrides it to build a CounterTableRecord.
	 */
	protected TableRecord newInstanceStruttura() {
		return new TableRecord(this);
	}

	/**
	 * Recupera l'oggetto DBConnectPool associato
	 *
	 * @return pool di connessione
	 */
	public DBConnectPool getPool() throws NoAssignedPoolException {
		// Restores the transient reference from the cache by name, e.g. after deserialization.
		if (dbConn == null && poolName != null) {
			dbConn = getPoolsLoaded().get(poolName);
		}
		if (dbConn != null) {
			return dbConn;
		} else {
			throw new NoAssignedPoolException();
		}
	}

	/**
	 * /( Metodo chiamato dopo che il caricamento della struttura e' stato
	 * effettuato. <br>
	 * Da definire nelle classi specifiche per particolari riempimenti dei campi
	 * dopo il load e /)
	 */
	public void afterLoading() {
	}

	/**
	 * /( Metodo chiamato appena prima che il salvataggio della struttura venga
	 * effettuato (sia in inserimento che in update) <br>
	 * Da definire nelle classi specifiche per particolari riempimenti dei campi
	 * prima del salvataggio che sono dipendenti da altri campi /)
	 */
	public void calculateAuthomaticField() {
	}

	/**
	 * Verifica che il record sia stato inserito.
	 */
	public boolean isInserted() {
		return getStruttura().isInserted();
	}

	public boolean isModified() {
		return getStruttura().isModified();
	}

	/**
	 * ( Carica la struttura dalla base dati. )
	 *
	 * @see it.cise.db.TableRecord#load()
	 */
	public boolean load() {
		boolean eseguito = getStruttura().load();
		// afterLoading runs only when the load succeeded.
		if (eseguito) {
			afterLoading();
		}
		return eseguito;
	}

	/**
	 * ( Esegue il salvataggio della struttura sulla base dati. )
	 */
	public boolean insertOrUpdate(Authenticable utente) {
		// Chooses update or insert from the structure's inserted state.
		if (isInserted()) {
			return update(utente);
		} else {
			return insert(utente);
		}
	}

	public boolean insert(Authenticable utente) {
		// Derived fields are computed before the structure writes them; delete skips this step.
		this.calculateAuthomaticField();
		return getStruttura().insert(utente);
	}

	public boolean update(Authenticable utente) {
		this.calculateAuthomaticField();
		return getStruttura().update(utente);
	}

	public boolean delete(Authenticable utente) {
		return getStruttura().delete(utente);
	}

	/**
	 * ( Esegue il salvataggio della struttura sulla base dati. )
	 */
	public boolean insertOrUpdate() {
		return insertOrUpdate(null);
	}

	public boolean insert() {
		return insert(null);
	}

	public boolean update() {
		return update(null);
	}

	public boolean delete() {
		return delete(null);
	}

	/**
	 * ( Consente di resettare la struttura dati, la struttura non sara' piu
	 * utilizzabile le query sulla base dati poiche' la struttura presente sulla
	 * memoria e' differente dal punto di vista dei valori rispetto a quella
	 * presente sulla base dati, resettando si ottiene la vuotatura di tutti i
	 * valori senza dover costruire un'altra istanza di classe o richiamare il
	 * setField.
	 */
	public void reset() {
		getStruttura().resetValues();
	}

	/**
	 * Crea una relazione tra l'istanza di questo record e coloro che hanno
	 * associato un determinato valore.<br>
	 * La relazione e' creata sulla base di chiavi esterne sulla base particolare
	 * struttura della tabella.<br>
	 * Un campo link al valore di un'altra tabella.
	 *
	 * @param reference riferimento alla tabella con cui interagire.
	 * @return Il risultato della relazione.
	 * @see Relation
	 * @see RecordComparator
	 */
	public Relation<Record> getRelation(String reference) {
		return getStruttura().getRelation(reference);
	}

	/**
	 * @see #getRelation(String)
	 */
	public Relation<Record> getRelation(String reference, RecordComparator<Record> relationInfo) {
		return getStruttura().getRelation(reference, relationInfo);
	}

	/**
	 * @see TableRecord#getRelation(String, Class, Object[])
	 */
	public <R extends Record> Relation<R> getRelation(String reference, Class<R> target, Object... args) {
		return getStruttura().getRelation(reference, target, args);
	}

	/**
	 * @see TableRecord#getRelation(String, RecordComparator, Class, Object[])
	 */
	public <R extends Record> Relation<R> getRelation(String reference, RecordComparator<R> relationInfo, Class<R> target,
			Object... args) {
		return getStruttura().getRelation(reference, relationInfo, target, args);
	}

	/**
	 * carica il field dal'id e torna il valore
	 */
	protected <Y extends Record> Y loadFieldFromId(String fieldName, Class<Y> targetClass, Object... keysFieldValues) {
		try {
			// getDeclaredField sees only fields declared on the concrete class, not inherited
			// ones.
			java.lang.reflect.Field field = this.getClass().getDeclaredField(fieldName);
			field.setAccessible(true);
			Y value = (Y) field.get(this);
			// Loads only when the field is null and stores the result, so later calls reuse it.
			if (value != null) {
				return value;
			} else {
				value = loadRecordFromId(targetClass, keysFieldValues);
				field.set(this, value);
				return value;
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("Method loadRecordFromId failed! Class:" + targetClass.getName() + " FieldName:"
					+ fieldName + " Keys: " + keysFieldValues);
		}
	}

	/**
	 * carica un Record dal' id
	 *
	 * @throws NoAssignedPoolException
	 */
	public <Y extends Record> Y loadRecordFromId(Class<Y> targetClass, Object... keysFieldValues)
			throws NoAssignedPoolException {
		Y value = null;
		// The pool is appended as the last constructor argument: keys (5L) become (5L, pool), so
		// targetClass needs a constructor taking the keys followed by a DBConnectPool or a
		// supertype.
		keysFieldValues = Arrays.copyOf(keysFieldValues, keysFieldValues.length + 1);
		keysFieldValues[keysFieldValues.length - 1] = this.getPool();
		try {
			value = newEntityInstance(targetClass, keysFieldValues);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("Method loadRecordFromId faild! Class:" + targetClass.getName() + " Keys: "
					+ keysFieldValues);
		}
		return value;
	}

	@SuppressWarnings("unchecked")
	protected <Y extends Record> Y loadFieldFromId(String fieldName, Class<Y> targetClass) {
		try {
			java.lang.reflect.Field field = this.getClass().getDeclaredField(fieldName);
			field.setAccessible(true);
			Object value = field.get(this);
			if (value == null) {
				return null;
			}
			// The field's own value is the key: targetClass is built with (value, pool); a null
			// field gives null without loading.
			return newEntityInstance(targetClass, value, this.getPool());
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("Method loadFieldFromId faild! Class:" + targetClass.getName() + " FieldName: "
					+ fieldName);
		}
	}

	public static <T extends Record> List<T> loadEntitiesFromQuery(String query, DBConnectPool conn, Class<T> targetClass,
			Object... args) {
		List<T> entitiesList = new ArrayList<T>();
		String localQuery = new String(query);
		SQLTransactionManager sqlManager = new SQLTransactionManager(Record.class, conn);
		SQLResult rst = sqlManager.executeSelectQuery(localQuery);
		try {
			T entity = null;
			List<String> columns = rst.getColumns();
			int numCampi = columns.size();
			String nomeCampo = null;
			for (Map<String, Object> riga : rst) {
				entity = newEntityInstance(targetClass, args);
				try {
					// Entities whose constructor set no pool get conn; initialize never replaces
					// an existing one.
					entity.getPool();
				} catch (Exception e) {
					entity.initialize(conn);
				}

				for (int i = 0; i < numCampi; i++) {
					nomeCampo = columns.get(i);
					try {
						// Columns are matched to fields by name; a column without a matching field
						// is skipped.
						entity.getStruttura().getField(nomeCampo).setValue(riga.get(nomeCampo));
					} catch (NoSuchFieldException e) {
						// colonna senza campo corrispondente nel record: ignorata
					}
				}
				// Marks the entity as loaded only after all its values are set.
				entity.getStruttura().loaded();
				entitiesList.add(entity);
			}
		} catch (Exception e) {
			// Any failure discards the whole list and surfaces as a RuntimeException.
			e.printStackTrace();
			throw new RuntimeException("Method loadEntitiesFromQuery faild! Class:" + targetClass.getName() + " Query: "
					+ localQuery + " ContructorParams:" + args + " DBConnectPool:" + conn);
		}
		return entitiesList;
	}

	/**
	 * Searches public constructors only. An exact match on the runtime argument classes wins at
	 * once; otherwise exactly one assignable constructor is accepted, and none or several raise
	 * IllegalArgumentException.
	 */
	public static <R> Constructor<R> findConstructor(Class<R> type, Object... args) throws SecurityException,
	NoSuchMethodException, IllegalArgumentException, InstantiationException, IllegalAccessException,
	InvocationTargetException {
		Constructor<R> constructorFind = null;
		List<Constructor<R>> constructorSomiglianti = new ArrayList<Constructor<R>>();

		Class<?>[] recordArgsType = new Class<?>[args.length];
		for (int i = 0; i < args.length; i++) {
			// A null argument throws NullPointerException here, as its class is needed; boxed
			// arguments never match primitive parameters, e.g. a Long against long.
			recordArgsType[i] = args[i].getClass();
		}

		Constructor<R>[] constructors = (Constructor<R>[]) type.getConstructors();
		Constructor<R> c;
		for (int i = 0; i < constructors.length; i++) {
			c = constructors[i];
			Class<?>[] parsConstructor = c.getParameterTypes();
			if (recordArgsType.length == parsConstructor.length) {
				// controlliamo che i parametri siano uguali o che siano progenitori
				boolean classUguali = true;
				boolean interfaceUguali = true;
				// Both flags are tracked per parameter, so a single mismatch excludes the
				// constructor.
				for (int k = 0; k < parsConstructor.length; k++) {
					classUguali &= parsConstructor[k].equals(recordArgsType[k]);
					interfaceUguali &= parsConstructor[k].isAssignableFrom(recordArgsType[k]);
				}

				if (classUguali) {
					constructorFind = c;
					break;
				} else if (interfaceUguali) {
					constructorSomiglianti.add(c);
				}
			}
		}
		if (constructorFind == null) {
			if (constructorSomiglianti.size() == 1) {
				constructorFind = constructorSomiglianti.get(0);
			} else if (constructorSomiglianti.size() == 0) {
				throw new IllegalArgumentException("Impossibile trovare un costruttore per " + type
						+ " compatibile con questi parametri: " + recordArgsType);
			} else if (constructorSomiglianti.size() > 1) {
				throw new IllegalArgumentException("Trovati più costruttori per " + type
						+ "  compatibili con questi parametri: " + recordArgsType);
			}
		}
		return constructorFind;
	}

	public static <T> T newEntityInstance(Class<T> targetClass, Object... args) throws SecurityException,
	NoSuchMethodException, IllegalArgumentException, InstantiationException, IllegalAccessException,
	InvocationTargetException {

		Constructor<T> c = findConstructor(targetClass, args);
		return c.newInstance(args);

	}

	@Override
	public String fill(String pattern, boolean cancellaNonUsati) {
		String stringaElaborata = pattern;
		// Each [name] placeholder is replaced by the field's value (a null value by "").
		Collection<String> campi = getStruttura().getFieldNames();
		String nomeCampo;
		for (Iterator<String> iterator = campi.iterator(); iterator.hasNext();) {
			nomeCampo = iterator.next();
			try {
				stringaElaborata = stringaElaborata.replace("[" + nomeCampo + "]", Objects.toString(getStruttura().getField(
						nomeCampo).getValueAsString(), ""));
			} catch (NoSuchFieldException nsfe) {
				// impossibile che succeda
			}
		}
		if (cancellaNonUsati) {
			// Each placeholder left is removed on its own: "[a] x [b]" becomes " x ".
			stringaElaborata = stringaElaborata.replaceAll("\\[[^\\]]*\\]", "");
		}
		return stringaElaborata;
	}

	@Override
	public String fill(String pattern) {
		return fill(pattern, true);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Record) {
			Record objRecord = (Record) obj;
			// Equal when tables and primary keys match; both sides need a pool, since the
			// structure is built lazily.
			if (tabella.equals(objRecord.tabella)
					&& getStruttura().getPrimaryKey().equals(objRecord.getStruttura().getPrimaryKey())) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Hashes the primary key only, consistent with equals.
		return getStruttura().getPrimaryKey().hashCode();
	}

	@Override
	public String toString() {
		String str = "{";

		str += "\nRecord(" + tabella + ") - class(" + this.getClass() + ")" + " - \n";

		// Reads the field directly, so toString never builds the structure or needs a pool.
		if (struttura != null) {
			str += struttura.toString();
		} else {
			str += "Campi: " + "(Struttura non caricata" + " -> Informazioni non ancora disponibili)";
		}
		str += "\n" + "}";
		return str;
	}

	public FieldList getPrimaryKey() {
		return getStruttura().getPrimaryKey();
	}

	public String getCatalog() {
		return getStruttura().getTabella().getCatalog();
	}

	public String getSchema() {
		return getStruttura().getTabella().getSchema();
	}

	public String getTableName() {
		return getStruttura().getTabella().getTableName();
	}

	public void setPrimaryKey(Hashtable<String, Object> hashtable)
	throws ClassCastException, MoreFieldExpectedException, NullValueException {
		getStruttura().setPrimaryKey(hashtable);
	}

	public List<Field> getFields() {
		return getStruttura().getFields();
	}

	public List<Field> getFields(Collection<String> names) throws NoSuchFieldException {
		return getStruttura().getFields(names);
	}

	public java.util.List<String> getFieldNames() {
		return getStruttura().getFieldNames();
	}

	public Field getField(String name) throws NoSuchFieldException {
		return getStruttura().getField(name);
	}

	public Field getField(Locale language, String name) throws NoSuchFieldException {
		return getStruttura().getField(language, name);
	}

	public String getNameList() {
		return getStruttura().getNameList();
	}

	public String getValueList() throws NullValueException {
		return getStruttura().getValueList();
	}

	public String getNameAndValues(String sep) throws NullValueException {
		return getStruttura().getNameAndValues(sep);
	}

	public void setFields(Map<String, Object> fields) throws NoSuchFieldException, NullValueException {
		getStruttura().setFields(fields);
	}

	public void setFields(List<Field> cmps) throws NoSuchFieldException, NullValueException {
		getStruttura().setFields(cmps);
	}

	public void setField(String nomeCampo, Object valoreCampo) throws NoSuchFieldException, ClassCastException,
	NullValueException {
		getStruttura().setField(nomeCampo, valoreCampo);
	}

}
