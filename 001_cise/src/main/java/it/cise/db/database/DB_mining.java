package it.cise.db.database;

import it.cise.db.Database;
import it.cise.db.dbms.DWSimet;

/** E' la rappresentazione del database db_mining presente sul server dw_simet
 */
public class DB_mining extends Database{

    /** Nome del database di default*/
    private static final String DB_NAME = "db_mining";

    /** Crea una classe che rappresenta il database oggetto di studio
     */
    public DB_mining(){
        // DWSimet supplies the Postgres host from properties, or localhost, on port 5432.
        super(new DWSimet(),DB_NAME);
    }
}
