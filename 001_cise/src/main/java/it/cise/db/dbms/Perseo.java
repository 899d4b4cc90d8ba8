package it.cise.db.dbms;

import it.cise.db.dbms.type.Oracle;

/** E' la classe che rappresenta il server su cui risiede il database di PERSEO
 */
public class Perseo extends Oracle{

    /** Indirizzo IP del server del database*/
    public static final String HOST = "localhost";

    /** Porta di default per il DBMS Oracle*/
    public static final String PORT = "1521";

    /** Costruisce la classe utilizzando l'host e la porta di default
     */
    public Perseo(){
        // The host is hard-coded and not read from properties, unlike Eracle1.
        super(HOST,PORT);
    }

}
