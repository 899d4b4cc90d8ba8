package it.cise.db;

import cise.utils.Logger;

import it.cise.db.field.DBFormatter;
import it.cise.db.jdbc.DBConnectPool;
import it.cise.db.jdbc.TransactionalDBConnectPool;
import it.cise.structures.field.Field;
import it.cise.structures.field.FieldList;
import it.cise.structures.field.FieldWithoutDefaultException;
import it.cise.structures.field.NullValueException;
import it.cise.util.auth.Authenticable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * <b>Scopo:</b> Permette di mappare la struttura di una tabella.
 * <b>Spiegazione :</b> Permette di mappare la struttura di una tabella.
 */
public class TableRecord extends FieldList
{
	private Table tabella;
	private PrimaryKey pKey;
	private DBConnectPool dbConn;
	private DBFormatter fieldFormatter;
	/**
	 * Chiavi esterne: FKeyName, Reference
	 */
	private Hashtable<String, Reference> referenceFields;
	
	private boolean inserito;
	private Record classRecord;
	
	public TableRecord(String table, DBConnectPool conn) {this(table, conn, null);}
	TableRecord(Record classRecord) {this(classRecord.getTable(), classRecord.getPool(), classRecord);}
	protected TableRecord(String table, DBConnectPool conn, Record classRecord)
	{
		super();
		if (conn == null) {throw new IllegalArgumentException("Impossibile inizializzare un TableRecord con pool null");}
		this.dbConn = conn;
		this.tabella = Table.get(table, conn);
		
		/*  Copiamo la struttura di campi dalla classe Record genitrice, 
			ricordandoci di non copiare il tipo qualora
			la classe Record fosse della classe Record o CounterRecord
		*/
		if ((classRecord != null) && !classRecord.getClass().equals(Record.class) && !classRecord.getClass().equals(CounterRecord.class))
		{
			this.classRecord = classRecord;
			inserito = classRecord.inserito;
		}
		
		fieldFormatter = tabella.getDatabase().getDbms().getFormatter();
	}

	
	/**
	 * Se il tipo info rappresenta una classe Record allora
	 * questo metodo ritorna true
	 */
	public boolean isClassRecord()
	{
		if (this.classRecord != null)
			return true;
		else
			return false;
	}
	
	/**
	 * Se la TableRecord invocante appartiene ad una Class Record (e quindi non semplicemente
	 * ad una tabella) e' possibile, tramite questo metodo, ottenere l'oggetto Record relativo
	 */
	public Record getClassRecord() {return this.classRecord;}
	
	public DBConnectPool getPool() {return dbConn;}
	
	private Hashtable<String, Reference> getReferenceFields()
	{
		init();
		return referenceFields;
	}
	
	public Table getTabella() {
		return tabella;
	}
	
	public FieldList getPrimaryKey()
	{
		init();
		return pKey;
	}
	
	/**
	 * Imposta la chiave primaria per il record (utile quando l'oggetto e' richiamato come oggetto generico).
	 * <br/>
	 * I valori inseriti in hashtable sono ordinati secondo l'elenco delle colonne della chiave primaria stessa (ottenibile tramite l'invocazione
	 * di <code>getPrimaryKey().getNameList()</code>).
	 * 
	 * @param values Hashtable<String, Object> contenente le key = <FieldName>, e value = <Valore>
	 * @throws ClassCastException Se il valore del campo specificato non può essere definito come da esso supportato
	 * @throws MoreFieldExpectedException Se i campi della chiave primaria non sono tutti presenti
	 */
	public void setPrimaryKey(Hashtable<String, Object> values)
			throws ClassCastException, MoreFieldExpectedException, NullValueException
	{
		((PrimaryKey)getPrimaryKey()).set(values);
	}
	
	public Relation<Record> getRelation(String referenceName) {return getRelation(referenceName, null, null, new Object[]{});}
	public Relation<Record> getRelation(String referenceName, RecordComparator<Record> orderInfo)
	{
		return getRelation(referenceName, orderInfo, null);
	}
	
	/**
	 * Cerca la relazione con il nome specificato all'interno del TableRecord class relativo.
	 * 
	 * @param referenceName Nome della reference. Il nome viene sempre referenziato come se fosse
	 * una foreign key.
	 * @return Relation
	 */
	public <R extends Record> Relation<R> getRelation(String referenceName, Class<R> type, Object... arguments) {return getRelation(referenceName, null, type, arguments);}
	public <R extends Record> Relation<R>  getRelation(String referenceName, RecordComparator<R> orderInfo, Class<R> type, Object... arguments)
	{
		referenceName = tabella.getDatabase().getDbms().getStringInCaseMode(referenceName);
		List<String> nomiPossibiliReference = new ArrayList<String>();
		if (referenceName.startsWith(Table.PREFIX_IMPORTED_KEY) || referenceName.startsWith(Table.PREFIX_EXPORTED_KEY))
		{
			nomiPossibiliReference.add(referenceName);
		}
		else
		{
			nomiPossibiliReference.add(Table.PREFIX_IMPORTED_KEY + referenceName);
			nomiPossibiliReference.add(Table.PREFIX_EXPORTED_KEY + referenceName);
		}
		
		Reference relReference = null;
		//una tabella senza chiavi esterne non ha riferimenti (null)
		Hashtable<String, Reference> riferimenti = getReferenceFields();
		for (String nome : nomiPossibiliReference)
		{
			if (riferimenti != null) relReference = riferimenti.get(nome);
			if (relReference != null) break;
		}
		
		if (relReference != null)
			return new Relation<R>(relReference, orderInfo, type, arguments);
		else
			throw new IllegalArgumentException("Relazione non esistente :" + referenceName);
	}
	

	protected void init()
	{
		if (isInitialized() == false)
		{
			init(tabella.getFieldsFor(this));
			super.init();
			pKey = detectPrimaryKey();
			referenceFields = detectImportedKey();
		}
	}
	
	/**
	 * Ricerca la chiave primaria all'interno della tabella. Gli oggetti Field
	 * vengono ottenuti dagli oggetti Field delle istanze da inizializzare.
	 */
	protected PrimaryKey detectPrimaryKey()
	{
		try
		{
			return new PrimaryKey(this.getFields(tabella.getPrimaryKeyFieldsName()));
		}
		catch(NoSuchFieldException e)
		{
			e.printStackTrace();
			throw new IllegalStateException("Errore nel caricamento della chiave primaria causato dall'Exception precedente");
		}
	}
	
	/**
	 * Ricava le chiavi esterne della tabella per questo record.
	 * Restituisce un oggetto Hashtable con key = "nome della foreign key", value = Reference.
	 */
	private Hashtable<String, Reference> detectImportedKey() {return tabella.getReferencesFor(this);}
	
	/**
	 * Ritorna la lista di Field che non fanno parte della PrimaryKey
	 */
	private FieldList notPrimaryKeyFields() {return difference(pKey);}
	private FieldList modifiedFields()
	{
		List<Field> fields = getFields(); Vector<Field> modFields = new Vector<Field>();
		for (Field f : fields) {if (f.isModified()) modFields.add(f);}
		FieldList modf = null;
		if (modFields.size()>0) {modf=new FieldList(modFields);}
		return modf;
	}
	
	/**
	 * Metodo invocato dopo il caricamento dei dati del campo.
	 */
	void loaded()
	{
		for (Field f : getFields()) {f.touch();}

		save();
		setInserito(true);
		tabella.newRead();
		if (isClassRecord()) classRecord.afterLoading();
	}
	/**
	 * Riempe i campi dati in base alla PrimaryKey.<br>
	 * Può generare le stesse exception relative al metodo setPrimaryKey.
	 */
	public boolean load()
	{
		boolean eseguito = false;
		init();
		//Gestione database transazionali
		boolean isTransaction = getPool() instanceof TransactionalDBConnectPool
				&& ((TransactionalDBConnectPool)getPool()).hasTableRecordMemory();
		Map<PrimaryKey, TableRecord> records = null;
		TableRecord recordFound = null;
		if (isTransaction)
		{
			TransactionalDBConnectPool poolTrans = (TransactionalDBConnectPool)getPool();
			records = poolTrans.getTableRecords().get(tabella);
			if (records == null)
			{
				records = new Hashtable<PrimaryKey, TableRecord>();
				poolTrans.getTableRecords().put(tabella, records);
			}
			recordFound = records.get(pKey);
		}		

		if (recordFound != null)
		{
			//Il valore e' stato recuperato dal connection pool transazionale
			eseguito = load(new SQLResult(recordFound));
		}
		else
		{
			FieldList notKeyFields = notPrimaryKeyFields();

			String query = "select ";
			//nel caso la tabella contenesse solo campi PrimaryKey si seleziono tutte le colonne
			query += (notKeyFields!=null?notKeyFields.getNameList():"*");
			query += " from " + tabella.getTable();
			try
			{
				query += " where " + fieldFormatter.getFieldsEqualValues(pKey, " and ");
			} catch (NullValueException e)
			{
				throw new NullValueException("Errore sulla chiave primaria - "+e.getMessage());
			}

			SQLTransactionManager sqlManager = new SQLTransactionManager(this, getPool());
			SQLResult rst = sqlManager.executeSelectQuery(query);

			if (rst != null)
				eseguito = load(rst);
			
			//Registriamo nel connectpool il valore recuperato dalla database (solo se trovato)
			if (isTransaction && eseguito)
				records.put(pKey, this);
		}
		return eseguito;
	}
	
	
	protected final boolean load(SQLResult rst)
	{
		boolean eseguito = false;
		String nomeCampo=null;
		if (rst.size()>0) {
			try
			{
				List<String> columns = rst.getColumns();
				int numCampi = columns.size();
				Map<String, Object> valuesQuery = rst.get(0);
				Map<String, Object> valuesDB = new HashMap<String, Object>();
				//Scorriamo tutti i campi della query
				for (int i=0; i<numCampi; i++)
				{
					nomeCampo = columns.get(i);
					//Se abbiamo il campo nella table
					try
					{
						getField(nomeCampo);
						valuesDB.put(nomeCampo, valuesQuery.get(nomeCampo));
					}
					catch(NoSuchFieldException e)
					{
						//non facciamo nulla non impostiamo il valore
					}
				}
				this.setFields(valuesDB);
				eseguito = true;
			} catch(Exception e)
			{
				e.printStackTrace();
				Logger.write(this, "Errore nel caricamento della colonna " + nomeCampo);
			}
			if (eseguito) {
				loaded();
			}
		}
		return eseguito;
	}
	
	
	/**
	 * Inserisce i dati relativi ai campi Field modificati
	 * 
	 * @param utente
	 */
	public boolean insert(Authenticable utente)
	{
		boolean eseguito = false;
		if (!isInserted())
		{
			FieldList campiModificati = modifiedFields();
			if (campiModificati != null)
			{
				String query = "insert into " + tabella.getTable();
				query += "(" + campiModificati.getNameList() + ")";
				query += " values(" +
					fieldFormatter.getValueList(campiModificati, ", ") +
					")";
				SQLTransactionManager sqlManager = new SQLTransactionManager(this, getPool());
				eseguito =  sqlManager.executeCommandQuery(utente, query);
				if (eseguito) {
					List<Field> fields = getFields();
					for (Field f : fields) {
						if (!f.isModified()) {
							try
							{
								f.setDefault();
							} catch(FieldWithoutDefaultException e)
							{
								//Se il campo non ha default non facciamo nulla
								//il suo valore rimane null.
							}
						}
					}
					save();
					setInserito(true);
				}
			}
		}
		return eseguito;
	}
	
	/**
	 * Aggiorna i dati relativi ai campi Field modificati e alla
	 * PrimaryKey caricata.
	 * 
	 * @param utente
	 */
	public boolean update(Authenticable utente)
	{
		boolean eseguito=false;;
		if (isInserted())
		{
			FieldList campiModificati = modifiedFields();
			if (campiModificati!=null)
			{
				String query = "update " + tabella.getTable();
				//E' corretto comunque portare sia i valori che i nomi delle colonne in quanto nell'oggetto campo c'è solo
				//il campo che ha subito  variazioni
				query += " set " + fieldFormatter.getFieldsEqualValues(campiModificati, ", ");
				query += " where " + fieldFormatter.getFieldsEqualValues(pKey, " and ");
				SQLTransactionManager sqlManager = new SQLTransactionManager(this, getPool());
				eseguito =  sqlManager.executeCommandQuery(utente, query);
				if (eseguito)
					save();
			}
		}
		return eseguito;
	}
	
	/**
	 * Cancella il record dalla base dati.
	 * 
	 * @param utente
	 */
	public boolean delete(Authenticable utente)
	{
		boolean eseguito=false;;
		if (isInserted())
		{
			String query = "delete from " + tabella.getTable();
			query += " where " + fieldFormatter.getFieldsEqualValues(pKey, " and ");
			SQLTransactionManager sqlManager = new SQLTransactionManager(this, getPool());
			eseguito =  sqlManager.executeCommandQuery(utente, query);
			if (eseguito) {
				List<Field> fields = getFields();
				for (Field f : fields)
					if (!f.isModified()) f.touch();
				setInserito(false);
			}
		}
		return eseguito;	
	}
	
	/**
	 * Memorizza l'attuale valore di tutti i campi come valori
	 * due campi.
	 */ 
	public void save()
	{
		for (Field f : getFields()) {f.save();}
	}

	private void setInserito(boolean stato) {
		inserito=stato;
		//Se l'oggetto è una classe Record aggiorno anche l'evento nella classe Record
		if (isClassRecord()) classRecord.inserito = stato;
	}
	
	public boolean isInserted() {return inserito;}
	public boolean isModified()
	{
		List<Field> fields = getFields();
		int i=0;
		boolean modificato = false;
		//esce appena trova un campo modificato
		//un'alternativa sarebbe quella di interrogare direttamente la collection fields
		while ((modificato == false) && (i<fields.size())) {
			if (fields.get(i).isModified()) modificato = true; else i++;  
		}
		
		return modificato;
	}

	/**
	 * Confronta i nomi della tabella e lo uguaglianza delle chiavi primarie.
	 */
	public boolean equals(Object obj)
	{
		if (obj instanceof TableRecord)
		{
			TableRecord objRecord = (TableRecord)obj;
			if (	(tabella.getTableName().equals(((objRecord.tabella).getTableName())))
			&&	(getPrimaryKey().equals(objRecord.getPrimaryKey())))
				return true;
			else
				return false;
		}
		else
			return false;	
	}
	/**
	 * Ritorna l'hascode basandosi sulla chiave primaria.
	 */
	public int hashCode() {return getPrimaryKey().hashCode();}
	
	
	public String toString() {
		String str = "<";
		str += "\nTableRecord(" + tabella.getTable() + ") - class(" + this.getClass() + ") - ";
		str += "\nCampi: ( " + super.toString() + ")";
		if (pKey != null) {
			str += "\nPrimaryKey : ("+pKey.toString()+")";
		}
		str += "\n>";
		return str;
	}
}
