package it.cise.db.dbms;

import cise.utils.Logger;

import it.cise.db.Initalizer;
import it.cise.db.dbms.type.Postgres;

import java.util.Properties;

/** E' la classe che rappresenta l'istanza del DBMS relativo al
 *  database ai dati dei censiti del DW di SIMET.<br>
 *  L'host viene letto dalle properties fornite da <code>Initalizer</code>, con la chiave
 *  indicata dalla proprieta' di sistema CONN_DYNAMIC_PROPERTY_NAME (o, se assente,
 *  dbms.dw_simet.ip); se non presente viene utilizzato 'localhost'.
 */
public class DWSimet extends Postgres{

    /** Host in cui il database dbms e' presente*/
    private static final String HOST;

    /** Porta di default per il DBMS Postgres*/
    private static final String PORT = "5432";

    //Attribuisce alla costante il valore specificato nel file di properties
    static{
        /*Recupera le Properties definite*/
        Properties properties = Initalizer.getProperties();
        // A system property can name a different properties key for the host; without it the fixed
        // key dbms.dw_simet.ip is used.
        String property_name = System.getProperty("CONN_DYNAMIC_PROPERTY_NAME");
        if (property_name==null)
        	property_name ="dbms.dw_simet.ip";
        //Se non definito prende 'localhost' come valore di default
        if (properties.getProperty(property_name)==null) Logger.write("DWSimet.class - "+property_name+" non presente nel file properties: uso il default");
        // HOST is fixed at class load, so the system property and the file must be set before the
        // first DWSimet use. A missing key falls back to localhost.
        HOST = (properties.getProperty(property_name)!=null)?properties.getProperty(property_name):"localhost";
    }

    /** Costruisce la classe utilizzando l'host e la porta di default
     */
    public DWSimet(){
        // The port is always 5432; every subclass shares this host.
        super(HOST,PORT);
    }
}
