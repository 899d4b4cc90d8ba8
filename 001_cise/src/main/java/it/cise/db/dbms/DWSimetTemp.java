package it.cise.db.dbms;

import it.cise.db.dbms.type.Postgres;

/** E' la classe che rappresenta l'istanza del DBMS relativo al
 *  database ai dati dei censiti del DW di SIMET, su 'localhost'.
 */
public class DWSimetTemp extends Postgres{

    /** Host in cui il database dbms e' presente*/
    public static final String HOST = "localhost";

    /** Porta di default per il DBMS Postgres*/
    public static final String PORT = "5432";

    /** Costruisce la classe utilizzando l'host e la porta di default
     */
    public DWSimetTemp(){
        // Unlike DWSimet, the host is fixed to localhost and never read from properties.
        super(HOST,PORT);
    }
}
