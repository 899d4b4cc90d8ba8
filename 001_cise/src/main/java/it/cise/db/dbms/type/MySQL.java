package it.cise.db.dbms.type;

import it.cise.db.CounterException;
import it.cise.db.Database;
import it.cise.db.Dbms;
import it.cise.db.MalformedElementException;
import it.cise.db.field.DBFormatter;
import it.cise.db.field.MySQLFormatter;
import it.cise.db.jdbc.NoAssignedPoolException;
import it.cise.structures.field.CounterField;

/** E' la classe che rappresenta i db MySQL
 */
public class MySQL  extends Dbms{

    /** Costante che rappresenta la stringa di classe del driver jdbc di MySQL*/
    private final static String JDBC_DRIVER = "com.mysql.jdbc.Driver";

    /** Formattatore di default per database mysql*/
    private static DBFormatter formatter;

    /** Costruisce la classe utilizzando il formatter di default e considerando il driver di default
     *@param host server in cui e' inserito il database
     *@param port porta con cui il database risponde alle richieste
     */
    public MySQL(String host,String port){
        super(host,port,JDBC_DRIVER);
        // The formatter is static and shared by all MySQL instances; it is built only on the first
        // construction.
        if(formatter==null) formatter = new MySQLFormatter();
    }

    /** Restituisce la url per la connessione al database
     *@param d il database di cui  si vuole la stringa di connessione
     *@return stringa di connessione
     */
    public String getConnectionString(Database d){
        StringBuilder buffer = new StringBuilder();
        buffer.append("jdbc:mysql://").append(getHost()).append(":").append(getPort()).append("/").append(d.getName());
        return buffer.toString();
    }

    /** Fornisce il formattatore utilizzato per l'abbinamento campi-valori
     *@return formattatore di tipi
     */
    public DBFormatter getFormatter(){
        return formatter;
    }

    /** Restituisce l'identificativo della tabella utilizzata all'interno di script-sql
     *@param catalog nome del database
     *@param schema nome dello schema cui appartiene la tabella
     *@param table nome della tabella
     */
    public String getSQLTableName(String catalog, String schema, String table){
        // The catalog is ignored and no case change is applied, unlike Oracle and Postgres.
        String completeName = table;
        //Aggiunge il nome dello schema (se stringa non nulla)
        if (schema!=null) completeName = schema + "." + completeName;
        return completeName;
    }

    /** Analizza la stringa della tabella completa e ritorna il nome dello schema e della tabella
     *@param completeTableName nome completo della tabella ed eventuale schema di appartenenza
     *@param catalog buffer che puo' contenere il nome del database
     *@param schema buffer che puo' contenere il nome dello schema
     *@param table buffer che contiene il nome della tabella
     *@exception MalformedElementException nel caso la tabella sia espressa in forma scorretta
     */
    public void parseTableName(String completeTableName,StringBuffer catalog,StringBuffer schema,StringBuffer table) throws MalformedElementException{
        // The split is at the first dot only: "a.b.c" gives schema "a", table "b.c".
        int posPoint = completeTableName.indexOf('.');

        // A name without a dot throws, and the buffers are left unchanged. The catalog is never
        // written.
        if (posPoint!=-1){

            schema.append(completeTableName.substring(0,posPoint));
            table.append(completeTableName.substring(posPoint+1));
        }else throw new MalformedElementException("Tabella non espressa nella forma <nome schema>.<nome tabella>");
    }


    /** Integra la classe Dbms
     */
    public Long valueForCounter(CounterField f) throws NoAssignedPoolException,CounterException{
        // This always throws; MySQL keys must be AUTO_INCREMENT columns.
        throw new CounterException("MySQL non gestisce le sequenze: utilizzare campi di tipo AUTO_INCREMENT");
    }

}
