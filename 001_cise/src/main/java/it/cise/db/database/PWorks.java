package it.cise.db.database;

import it.cise.db.Database;
import it.cise.db.dbms.Perseo;

/** E' la rappresentazione del database pworks
 */
public class PWorks extends Database{

    /** Nome del database di default*/
    private static final String DB_NAME = "pworks";

    /** Crea una classe che rappresenta il database oggetto di studio
     */
    public PWorks(){
        // Perseo always points to Oracle on localhost, port 1521.
        super(new Perseo(),DB_NAME);
    }
}
