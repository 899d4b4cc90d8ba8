package it.cise.db;

import cise.utils.Logger;

import it.cise.db.jdbc.DBConnect;
import it.cise.db.jdbc.DBConnectPool;
import it.cise.db.jdbc.NoAssignedPoolException;
import it.cise.structures.field.ClassValue;
import it.cise.structures.field.Field;
import it.cise.structures.field.FieldFactory;
import it.cise.structures.field.Value;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * <b>Scopo:</b> Rappresenta una tabella in un database.
 * <b>Spiegazione :</b> Rappresenta una tabella in un database.
 */
@SuppressWarnings("unchecked")
public class Table implements Comparable<Table>
{
	public static final String PREFIX_IMPORTED_KEY = "*i_";
	public static final String PREFIX_EXPORTED_KEY = "*e_";
	/**
	 * Colleziona tutte le tabelle caricate
	 */
	private static Map<TableKey, Table> tabelleCaricate;
	
	private DBConnectPool dbConn;	
	private String catalog;
	private String schema;
	private String table;
	private Vector<FieldInfo> fields;
	private Map<Class<? extends Record>, Vector<FieldInfo>> fieldsForRecordClass;
	/**
	 * Contiene i nomi dei campi della chiave primaria
	 */
	private Vector<String> primaryKeyFieldsName;
	/**
	 * Contiene i nomi dei campi che fanno parte di una chiave esterna
	 */
	private Hashtable<String, ForeignKeyInfo> foreignKeyInformation;
	
	private int countAccessi;
	
	private Table(String tabella, DBConnectPool conn)
	{
		if (conn == null) {throw new IllegalArgumentException("Impossibile inizializzare un Table con pool null");}
		dbConn = conn;
		parseTableName(tabella);
		loadMetadata();
		this.countAccessi = 0;
	}
	
	/**
	 * Ritorna la Table relativa al nome specificato, se il Table
	 * viene gia' utilizzato viene recuperato dalla cache,
	 * altrimenti viene costruito nuovamente.
	 */
	public synchronized final static Table get(String table, DBConnectPool conn)
	{
		TableKey key = new TableKey(table, conn);
		Table tabella = null;
		if (tabelleCaricate == null) {tabelleCaricate = new Hashtable<TableKey, Table>();}
		tabella = tabelleCaricate.get(key);
		if (tabella == null)
		{
			tabella = new Table(table, conn);
			tabelleCaricate.put(key, tabella);
		}
		return tabella;
	}
	
	private void loadMetadata() throws NoAssignedPoolException
	{
		SQLTransactionManager sqlManager = new SQLTransactionManager(this, getPool());
		ResultSet rst = null;
		try
		{
			DBConnect connTmp = sqlManager.getDBConnect();
			DatabaseMetaData dmd = connTmp.getConnection().getMetaData();
			rst = dmd.getColumns(orNull(getCatalog()), orNull(getSchema()), getTableName(), "%");
			fields = new Vector<FieldInfo>();
			fieldsForRecordClass = new Hashtable<Class<? extends Record>, Vector<FieldInfo>>();

			FieldInfo fi;
			while (rst.next())
			{
				try
				{
					fi = new FieldInfo();
					fi.name = rst.getString("COLUMN_NAME");
					fi.type = rst.getShort("DATA_TYPE");
					fi.digits = (rst.getString("DECIMAL_DIGITS") == null? -1 : rst.getInt("DECIMAL_DIGITS"));
					fi.nullable = (rst.getInt("NULLABLE")==0? false : true);
					fi.defaultValue = rst.getString("COLUMN_DEF");
					fields.add(fi);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					Logger.write(this, "Campo " + rst.getString("COLUMN_NAME") + " NON gestibile con la configurazione attuale della classe");
				}
			}
			rst.close();

			primaryKeyFieldsName = new Vector<String>();
			rst = dmd.getPrimaryKeys(orNull(getCatalog()), orNull(getSchema()), getTableName());
			while (rst.next())
			{
				primaryKeyFieldsName.add(rst.getString("COLUMN_NAME"));
			}
			rst.close();

			Hashtable<String, ForeignKeyInfo> ikInfo = new Hashtable<String, ForeignKeyInfo>();
			//Get Imported Key (chiavi esterne)
			rst = dmd.getImportedKeys(orNull(getCatalog()), orNull(getSchema()), getTableName());
			ForeignKeyInfo fki;
			while (rst.next())
			{
				String refName = PREFIX_IMPORTED_KEY + rst.getString("FK_NAME");
				fki = null;
				if ((fki=ikInfo.get(refName)) == null)
				{
					fki = new ForeignKeyInfo();
					fki.constraint_name = refName;
					fki.table_ext_catalog = rst.getString("PKTABLE_CAT");
					fki.table_ext_schema = rst.getString("PKTABLE_SCHEM");
					fki.table_ext_name = rst.getString("PKTABLE_NAME");
					fki.references = new Hashtable<String, String>();
					ikInfo.put(refName, fki);
				}
				fki.references.put(rst.getString("FKCOLUMN_NAME"), rst.getString("PKCOLUMN_NAME"));
			}
			rst.close();

			//Get Exported Key (chiavi interne referenziate da altre tabelle)
			rst = dmd.getExportedKeys(orNull(getCatalog()), orNull(getSchema()), getTableName());
			while (rst.next())
			{
				String refName = PREFIX_EXPORTED_KEY + rst.getString("FK_NAME");
				fki = null;
				if ((fki=ikInfo.get(refName)) == null)
				{
					fki = new ForeignKeyInfo();
					fki.constraint_name = refName;
					fki.table_ext_catalog = rst.getString("FKTABLE_CAT");
					fki.table_ext_schema = rst.getString("FKTABLE_SCHEM");
					fki.table_ext_name = rst.getString("FKTABLE_NAME");
					fki.references = new Hashtable<String, String>();
					ikInfo.put(refName, fki);

				}
				fki.references.put(rst.getString("PKCOLUMN_NAME"), rst.getString("FKCOLUMN_NAME"));
			}
			rst.close();
			
			this.foreignKeyInformation = ikInfo;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Logger.write("Errore nel reperire i metadati della tabella: " + this);
			// Una tabella senza metadati non viene messa in cache
			throw new IllegalStateException("Errore nel reperire i metadati della tabella " + getTable(), e);
		}
		finally
		{
			try {if (rst != null) rst.close();} catch(Exception e) {}
			sqlManager.clearExecution();
		}
	}
	
	public DBConnectPool getPool() {return dbConn;}
	
	public Database getDatabase() {return dbConn.getDatabase();}
	
	public String getCatalog() {return getDatabase().getDbms().getStringInCaseMode(catalog);}
	
	public String getSchema() {return getDatabase().getDbms().getStringInCaseMode(schema);}
	
	/**
	 * For JDBC metadata "" means "no catalog/schema", so an empty part is passed as null (any).
	 */
	private static String orNull(String part) {return (part == null || part.equals("")) ? null : part;}
	
	public String getTableName() {return getDatabase().getDbms().getStringInCaseMode(table);}

	/**
	 * @return Una stringa che definisce la tabella completamente (accountsched.accounts)
	 * preceduta dal catalog se necessario (Es: dbName.accountsched.accounts).
	 */
	public String getTable() {return getDatabase().getDbms().getSQLTableName(catalog, schema, table);}
	
	/**
	 * Scompone un nome di tabella ed assegna solo il nome della tabella
	 * all'attibuto "table".
	 * Es:
	 * Combinazioni possibili
	 * - accounts
	 * - accountsched.accounts
	 * - dbName.accountsched.accounts
	 * 
	 * @param tabella
	 */
	private void parseTableName(String tabella)
	{
		String nomeCompletoTabella = new String(tabella);
		try
		{
			StringBuffer catalog=new StringBuffer(), schema=new StringBuffer(), table=new StringBuffer();
			getDatabase().getDbms().parseTableName(nomeCompletoTabella, catalog, schema, table);
			this.catalog = catalog.toString();
			this.schema = schema.toString();
			this.table = table.toString();
		}
		catch(MalformedElementException e)
		{
			Logger.write("Nome completo: " + nomeCompletoTabella);
			e.printStackTrace();
			throw new IllegalArgumentException("Nome di tabella non valido: " + nomeCompletoTabella, e);
		}
	}
	
	/**
	 * Ritorna la lista di tutti i campi della tabella identificata.
	 */
	public Vector<FieldInfo> getFields() {return fields;}
	
	public Vector<String> getPrimaryKeyFieldsName() {return primaryKeyFieldsName;}
	
	public static String status() {return tabelleCaricate == null ? "[]" : tabelleCaricate.keySet().toString();}
	
	private Hashtable<String, ForeignKeyInfo> getForeignKeyInfo() {return foreignKeyInformation;}

	
	/**
	 * Restituisce una lista di campi per il TableRecord passato (utilizza la classe
	 * per identificare ed istanziare il campo nel modo corretto).
	 * In caso non appartenesse ad una classe Record restituisce la lista di Fields di tutta la tabella (non dalla classe).
	 * 
	 * @param tableRecord
	 */
	public List<Field> getFieldsFor(TableRecord tableRecord)
	{
		Vector<Field> fieldsValid = new Vector<Field>();
		try
		{
			if (tableRecord.isClassRecord() == false)
			{
				for (FieldInfo fi : getFields())
					fieldsValid.add(FieldFactory.createField(fi.type, fi.digits, fi.name, fi.nullable, (fi.defaultValue == null? false : true), fi.defaultValue));
			}
			else
			{
				Record record = tableRecord.getClassRecord();
				Vector<FieldInfo> lFields = fieldsForRecordClass.get(record.getClass());
				boolean classRecordUnknown = lFields == null;
				if (classRecordUnknown) {lFields = getFields();}
				Vector<FieldInfo> fieldsNotFound = new Vector<FieldInfo>();
				for (FieldInfo fi : lFields)
				{
					try
					{
						Value value = new ClassValue(record, fi.name);
						fieldsValid.add(FieldFactory.createField(value, fi.type, fi.digits, fi.name, fi.nullable, (fi.defaultValue == null? false : true), fi.defaultValue));
					}
					catch(NoSuchFieldException e)
					{
						Logger.write(this, "WARNING : Campo del DB non presente nella classe " + record.getClass() + ": " + fi.name);
						fieldsNotFound.add(fi);
					}
				}
				if (classRecordUnknown) {
					if (fieldsNotFound.size() > 0)
					{
						lFields = new Vector<FieldInfo>(getFields());
						lFields.removeAll(fieldsNotFound);
					}
					fieldsForRecordClass.put(record.getClass(), lFields);
				}
			}
		}
		catch(NoAssignedPoolException e)
		{
			//Questa eccezione in effetti non si dovrebbe verificare perche' il metodo viene chiamato proprio durante
			//l'assegnamento di una connessione pool valida ad un TableRecord
			e.printStackTrace();
			Logger.write(this, "L'errore precedente non si dovrebbe verificare perchï¿½ il metodo viene invocato proprio al momento dell'assegnamento della connessione");
		}
		return fieldsValid;
	}
	
	/**
	 * Restituisce una lista di Reference (chiavi esterne) per il TableRecord passato.
	 * In caso nessuna chiave esterna fosse definita restituisce null.
	 * 
	 * @param record
	 * @return Tabella con Key = Constraint (chiave esterna), Value = Reference
	 */
	public Hashtable<String, Reference> getReferencesFor(TableRecord record)
	{
		Hashtable<String, ForeignKeyInfo> fkeys = getForeignKeyInfo();
		Hashtable<String, Reference> finalReferences = null;
		if (fkeys.size() > 0)
		{
			finalReferences = new Hashtable<String, Reference>();
			for (String fkNames : fkeys.keySet())
			{
				ForeignKeyInfo fki = fkeys.get(fkNames);
				Hashtable<Field, String> instanceRef = new Hashtable<Field, String>();
				Field f;
				for (String fieldName : fki.references.keySet())
				{
					try
					{
						f = record.getField(fieldName);
						instanceRef.put(f, fki.references.get(fieldName));
					}
					catch(NoSuchFieldException e)
					{
						/* non fa nulla in quanto il record presenta una struttura parziale relativa
						 * alla tabella per cui i campi possono essere in numero inferiore a quelli
						 * definiti per la tabella */
					}
				}
	
				finalReferences.put(fki.constraint_name, 
									new Reference(	record,
													getDatabase().getDbms().getSQLTableName(fki.table_ext_catalog, fki.table_ext_schema, fki.table_ext_name),
													instanceRef)
									);
			}
			return finalReferences;
		}			
		else {return finalReferences;}
	}
	
	/**
	 * Confronta due tabelle sulla base dell'accessRate.
	 */
	public int compareTo(Table ti) {return accessRate() - ti.accessRate();}
	public void newRead() {countAccessi++;}
	private int accessRate() {return countAccessi;}
	public String toString()
	{
		String testo = "[";
		testo += "\nFields: " + this.fields;
		testo += "\nPrimary key: " + this.primaryKeyFieldsName;
		testo += "\nForeign key: " + this.foreignKeyInformation;
		testo += "\nGestito per classi: " + (this.fieldsForRecordClass == null ? null : this.fieldsForRecordClass.keySet());
		testo += "\n]";
		return testo;
	}
}
