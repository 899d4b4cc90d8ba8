package it.cise.db.dbms;

import cise.utils.Logger;

import it.cise.db.Initalizer;
import it.cise.db.dbms.type.Oracle;

import java.util.Properties;

/** E' la classe che rappresenta il server su cui risiede il database ERACLE_1.<br>
 *  L'indirizzo del server viene letto dalle properties fornite da <code>Initalizer</code>;
 *  se non presente viene utilizzato 'localhost'.
 */
public class Eracle1 extends Oracle{

    /** Indirizzo IP del server del database*/
    private static final String HOST;

    /** Porta di default per il DBMS Oracle*/
    public static final String PORT = "1521";

    //Attribuisce alla costante il valore specificato nel file di properties
    static{
        /*Recupera le Properties definite*/
        Properties properties = Initalizer.getProperties();

        //Se non definito prende 'localhost' come valore di default
        if (properties.getProperty("dbms.eracle1.ip")==null) Logger.write("Eracle1.class - dbms.eracle1.ip non presente nel file properties: uso il default");

        // Resolved once when the class loads; a missing key is logged above and localhost is used
        // instead.
        HOST = (properties.getProperty("dbms.eracle1.ip")!=null)?properties.getProperty("dbms.eracle1.ip"):"localhost";
    }

    /** Costruisce la classe utilizzando l'host e la porta di default
     */
    public Eracle1(){
        // The port is always 1521; only the address comes from properties.
        super(HOST,PORT);
    }

}
