package it.cise.db.dbms.type;

import it.cise.db.CounterException;
import it.cise.db.Database;
import it.cise.db.Dbms;
import it.cise.db.MalformedElementException;
import it.cise.db.field.DBFormatter;
import it.cise.db.field.OracleFormatter;
import it.cise.db.jdbc.NoAssignedPoolException;
import it.cise.sql.PreviewQuery;
import it.cise.structures.field.CounterField;

/** E' la classe che rappresenta un generico DBMS ORACLE
 */
public class Oracle  extends Dbms{

    /** Costante che rappresenta la stringa di classe del driver jdbc di ORACLE*/
    private final static String JDBC_DRIVER = "oracle.jdbc.driver.OracleDriver";

    /** Formattatore di default per database oracle*/
    private static DBFormatter formatter;

    /** Costruisce la classe utilizzando il formatter di default e considerando il driver di default
     *@param host server in cui e' inserito il database
     *@param port porta con cui il database risponde alle richieste
     */
    public Oracle(String host,String port){
        super(host,port,JDBC_DRIVER);
        // The formatter is static and shared by all Oracle instances; it is built only on the
        // first construction.
        if(formatter==null) formatter = new OracleFormatter();
    }

    /** Restituisce la url per la connessione al database
     *@param d il database di cui  si vuole la stringa di connessione
     *@return stringa di connessione
     */
    public String getConnectionString(Database d){
        StringBuilder buffer = new StringBuilder();
        // The thin URL puts a colon before the database name: host "h", port 1521, name "dbportal"
        // gives jdbc:oracle:thin:@h:1521:dbportal.
        buffer.append("jdbc:oracle:thin:@").append(getHost()).append(":").append(getPort()).append(":").append(d.getName());
        return buffer.toString();
    }

    /** Fornisce il formattatore utilizzato per l'abbinamento campi-valori
     *@return formattatore di tipi
     */
    public DBFormatter getFormatter(){
        return formatter;
    }

    /** Analizza la stringa della tabella completa e ritorna il nome dello schema e della tabella
     *@param completeTableName nome completo della tabella ed eventuale schema di appartenenza
     *@param catalog buffer che puo' contenere il nome del database
     *@param schema buffer che puo' contenere il nome dello schema
     *@param table buffer che contiene il nome della tabella
     *@exception MalformedElementException nel caso la tabella sia espressa in forma scorretta
     */
    public void parseTableName(String completeTableName,StringBuffer catalog,StringBuffer schema,StringBuffer table) throws MalformedElementException{
        // The split is at the first dot; a name without a dot throws with the buffers unchanged.
        int posPoint = completeTableName.indexOf('.');

        if (posPoint!=-1){

            // Both parts are upper-cased: "crm.Clienti" gives schema "CRM", table "CLIENTI". The
            // catalog is never written.
            schema.append(completeTableName.substring(0,posPoint).toUpperCase());
            table.append(completeTableName.substring(posPoint+1).toUpperCase());
        }else throw new MalformedElementException("Tabella non espressa nella forma <nome schema>.<nome tabella>");
    }

    /** Restituisce l'identificativo della tabella utilizzata all'interno di script-sql
     *@param catalog nome del database
     *@param schema nome dello schema cui appartiene la tabella
     *@param table nome della tabella
     */
    public String getSQLTableName(String catalog, String schema, String table){
        String completeName = table;

        //Aggiunge il nome dello schema (se stringa non nulla)
        if (schema!=null) completeName = schema + "." + completeName;
        // The catalog is ignored; a null schema leaves just the table name.
        return getStringInCaseMode(completeName);
    }


    /** Integra la classe Dbms
     */
    public Long valueForCounter(CounterField f) throws NoAssignedPoolException,CounterException{

        //Recupera il nome del contatore
        String nameCounter = f.getName();

        //Compone la query per conoscere il prossimo valore della sequenza
        String query = "select "+f.getTabella().getSchema()+"."+nameCounter+".nextval as valore from dual";

        //Istanzia la classe per l'esecuzione della query
        PreviewQuery prev = new PreviewQuery(f.getPool());
        // Example: schema "S", counter "SEQ" gives "select S.SEQ.nextval as valore from dual".
        prev.setPreview(query);

        //Se la query ha avuto un risultato positivo
        if (prev.getNumberRecords()==1){
            // Exactly one row is expected; any other count, zero included, throws with that count.
            // Non-numeric text makes new Long throw NumberFormatException.
            return new Long(prev.getField("valore"));
        }else throw new CounterException("Generati "+prev.getNumberRecords()+" valori per "+nameCounter);
    }
}
