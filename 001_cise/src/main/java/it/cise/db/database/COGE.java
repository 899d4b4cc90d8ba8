package it.cise.db.database;

import it.cise.db.Database;
import it.cise.db.dbms.type.MSAccess;

/** E' la rappresentazione del database access coge6_dat.mdb
 */
public class COGE extends Database{

    /** Nome del database di default*/
    private static final String DB_NAME = "coge6_dat.mdb";

    /** Crea una classe che rappresenta il database oggetto di studio
     */
    public COGE(){
        // The directory is empty, so only DB_NAME identifies the Access file.
        super(new MSAccess(""),DB_NAME);
    }
}
