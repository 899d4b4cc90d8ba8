package it.cise.db.database;

import it.cise.db.Database;
import it.cise.db.dbms.Eracle1;

/** E' la rappresentazione del database dbportal
 */
public class DBPortal extends Database{

    /** Nome del database di default*/
    private static final String DB_NAME = "dbportal";

    /** Crea una classe che rappresenta il database oggetto di studio
     */
    public DBPortal(){
        // Eracle1 reads its server address from properties, falling back to localhost.
        super(new Eracle1(),DB_NAME);
    }
}
