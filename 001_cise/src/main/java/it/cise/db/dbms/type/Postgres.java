package it.cise.db.dbms.type;

import it.cise.db.CounterException;
import it.cise.db.Database;
import it.cise.db.Dbms;
import it.cise.db.MalformedElementException;
import it.cise.db.field.DBFormatter;
import it.cise.db.field.PostgresFormatter;
import it.cise.db.jdbc.NoAssignedPoolException;
import it.cise.sql.PreviewQuery;
import it.cise.structures.field.CounterField;

/** E' la classe che rappresenta un generico DBMS POSTGRES
 */
public class Postgres  extends Dbms
{

    /** Costante che rappresenta la stringa di classe del driver jdbc di POSTGRES*/
    private final static String JDBC_DRIVER = "org.postgresql.Driver";

    /** Formattatore di default per database postgresql*/
    private static DBFormatter formatter;

    /** Costruisce la classe utilizzando il formatter di default e considerando il driver di default
     *@param host server in cui e' inserito il database
     *@param port porta con cui il database risponde alle richieste
     */
    public Postgres (String host, String port){
        super(host, port, JDBC_DRIVER);
        // The formatter is static and shared by all Postgres instances; it is built only on the
        // first construction.
        if(formatter==null) formatter = new PostgresFormatter();
    }

    /** Restituisce la url per la connessione al database
     *@param d il database di cui  si vuole la stringa di connessione
     *@return stringa di connessione
     */
    public String getConnectionString (Database d)
    {
        StringBuilder buffer = new StringBuilder();
        buffer.append("jdbc:postgresql://").append(getHost()).append(":").append(getPort()).append("/").append(d.getName());
        return buffer.toString();
    }

    /** Fornisce il formattatore utilizzato per l'abbinamento campi-valori
     *@return formattatore di tipi
     */
    public DBFormatter getFormatter ()
    {
      return formatter;
    }

    /** Analizza la stringa della tabella completa e ritorna il nome dello schema e della tabella
     *@param completeTableName nome completo della tabella ed eventuale schema di appartenenza
     *@param catalog buffer che puo' contenere il nome del database
     *@param schema buffer che puo' contenere il nome dello schema
     *@param table buffer che contiene il nome della tabella
     *@exception MalformedElementException nel caso la tabella sia espressa in forma scorretta
     */
    public void parseTableName(String completeTableName,StringBuffer catalog,StringBuffer schema,StringBuffer table) throws MalformedElementException
    {
      // The split is at the first dot; "a.b.c" gives schema "a", table "b.c".
      int posPoint = completeTableName.indexOf('.');

      // A name without a dot throws, and the buffers are left unchanged. The catalog is never
      // written here.
      if (posPoint!=-1)
      {
        // Case is kept as given; lower-casing happens only in getSQLTableName.
        schema.append(completeTableName.substring(0,posPoint));
        table.append(completeTableName.substring(posPoint+1));
      }
      else
        throw new MalformedElementException("Tabella non espressa nella forma <nome schema>.<nome tabella>");
    }

    /** Restituisce l'identificativo della tabella utilizzata all'interno di script-sql
     *@param catalog nome del database
     *@param schema nome dello schema cui appartiene la tabella
     *@param table nome della tabella
     */
    public String getSQLTableName(String catalog, String schema, String table)
    {
      String completeName = table;

      //Aggiunge il nome dello schema (se stringa non nulla)
      if (schema!=null) completeName = schema + "." + completeName;

      // The catalog is ignored: schema "Public", table "Clienti" gives "public.clienti", and a
      // null schema gives the table alone.
      return getStringInCaseMode(completeName);
    }

    /** Formatta in minuscolo o maiuscolo la stringe a seconda del dbms selezionato.
     *@param name stringa da trasferire in maiuscolo o minuscolo
     *@return stringa formattata
     */
    public String getStringInCaseMode (String name)
    {
       // Lower-cases with the default locale; DWSimet and its subclasses inherit this.
       return name.toLowerCase();
    }

    /** Integra la classe Dbms
     */
    public Long valueForCounter(CounterField f) throws NoAssignedPoolException,CounterException
    {
        //Recupera il nome del contatore
        String nameCounter = f.getName();

        //Compone la query per conoscere il prossimo valore della sequenza
        String query = "select nextval('" + f.getTabella().getSchema() + "."+nameCounter+"') as valore";

        //Istanzia la classe per l'esecuzione della query
        PreviewQuery prev = new PreviewQuery(f.getPool());
        // Example: schema "s", counter "seq" gives "select nextval('s.seq') as valore". Exactly
        // one row is expected; otherwise a CounterException reports the count.
        prev.setPreview(query);

        //Se la query ha avuto un risultato positivo
        if (prev.getNumberRecords()==1)
          return new Long(prev.getField("valore"));
        else
          throw new CounterException("Generati "+prev.getNumberRecords()+" valori per "+nameCounter);
    }

}
