package it.cise.db.dbms.type;

import it.cise.db.CounterException;
import it.cise.db.Database;
import it.cise.db.Dbms;
import it.cise.db.MalformedElementException;
import it.cise.db.field.DBFormatter;
import it.cise.db.field.MSAccessFormatter;
import it.cise.db.jdbc.NoAssignedPoolException;
import it.cise.structures.field.CounterField;

/** E' la classe che rappresenta i db MSAccess
 */
public class MSAccess  extends Dbms{

    /** Costante che rappresenta la stringa di classe del driver jdbc UCanAccess*/
    private final static String JDBC_DRIVER = "net.ucanaccess.jdbc.UcanaccessDriver";

    /** Formattatore di default per database access*/
    private static DBFormatter formatter;

    /** Costruisce la classe utilizzando il formatter di default e considerando il driver di default
     *@param directory cartella in cui si trova il file del database
     */
    public MSAccess(String directory){
        // The directory takes the place of the host, and the port is left empty.
        super(directory,"",JDBC_DRIVER);
        // The formatter is static and shared by every MSAccess instance; it is built only on the
        // first construction.
        if(formatter==null) formatter = new MSAccessFormatter();
    }

    /** Restituisce la url per la connessione al database
     *@param d il database di cui  si vuole la stringa di connessione
     *@return stringa di connessione
     */
    public String getConnectionString(Database d){
        StringBuilder buffer = new StringBuilder();
        buffer.append("jdbc:ucanaccess://").append(getHost()).append("/").append(d.getName());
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
        // No schema or catalog is parsed; the whole name, dots included, goes into table, and this
        // never throws.
        table.append(completeTableName);
    }

    /** Restituisce l'identificativo della tabella utilizzata all'interno di script-sql
     *@param catalog nome del database
     *@param schema nome dello schema cui appartiene la tabella
     *@param table nome della tabella
     */
    public String getSQLTableName(String catalog, String schema, String table){
        // Catalog and schema are ignored; only the table name is used, lower-cased.
        return getStringInCaseMode(table);
    }

    /** Formatta in minuscolo o maiuscolo la stringe a seconda del dbms selezionato.
     *@param name stringa da trasferire in maiuscolo o minuscolo
     *@return stringa formattata
     */
    public String getStringInCaseMode(String name){
        // Lower-cases with the default locale.
        return name.toLowerCase();
    }

    /** Integra la classe Dbms
     */
    public Long valueForCounter(CounterField f) throws NoAssignedPoolException,CounterException{
        // This always throws; callers must not ask MSAccess for a counter value.
        throw new CounterException("In MSAccess le sequenze non hanno bisogno di query di selezione del prossimo valore "+f.getName());
    }

}
