package it.cise.db.dbms;

import cise.utils.Logger;

import it.cise.db.Initalizer;
import it.cise.db.dbms.type.MySQL;

import java.util.Properties;

/** E' la classe che rappresenta istanza del server mysql del CRM.<br>
 *  L'host del server viene letto dalle properties fornite da <code>Initalizer</code>;
 *  se non presente viene utilizzato 'localhost'.
 */
public class CRMServerMySQL extends MySQL{

    /** Host in cui il database dbms e' presente*/
    public static final String HOST;

    /** Porta di default per il DBMS MySQL*/
    public static final String PORT = "3306";

    //Attribuisce alla costante il valore specificato nel file di properties
    static{
        /*Recupera le Properties definite*/
        Properties properties = Initalizer.getProperties();

        //Se non definito prende 'localhost' come valore di default
        if (properties.getProperty("dbms.crm_server_mysql.host")==null) Logger.write("CRMServerMySQL.class - dbms.crm_server_mysql.host non presente nel file properties: uso il default");

        // Resolved once when the class loads; a missing key is logged above and localhost is used.
        // Later changes to the properties do not affect HOST.
        HOST = (properties.getProperty("dbms.crm_server_mysql.host")!=null)?properties.getProperty("dbms.crm_server_mysql.host"):"localhost";
    }

    /** Costruisce la classe utilizzando l'host e la porta di default
     */
    public CRMServerMySQL(){
        // The port is always 3306; only the host is configurable.
        super(HOST,PORT);
    }
}
