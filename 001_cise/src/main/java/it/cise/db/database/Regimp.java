package it.cise.db.database;

import it.cise.db.Database;
import it.cise.db.dbms.DWSimet;

/** E' la rappresentazione del database regimp presente sul server dw_simet
 */
public class Regimp extends Database{

    /** Nome del database di default*/
    private static final String DB_NAME = "regimp";

    /** Crea una classe che rappresenta il database oggetto di studio
     */
    public Regimp(){
        // Host comes from the DWSimet properties lookup; the port is always 5432.
        super(new DWSimet(),DB_NAME);
    }
}
