package it.cise.db.database;

import it.cise.db.Database;
import it.cise.db.dbms.DWSimet;

/** E' la rappresentazione del database filiera_corta_test presente sul server dw_simet
 */
public class FilieraCortaTest extends Database{

    /** Nome del database di default*/
    private static final String DB_NAME = "filiera_corta_test";

    /** Crea una classe che rappresenta il database oggetto di studio
     */
    public FilieraCortaTest(){
        // Same server as FilieraCorta; only the database name differs.
        super(new DWSimet(),DB_NAME);
    }
}
