package it.cise.db.database;

import it.cise.db.Database;
import it.cise.db.dbms.DWSimet;

/** E' la rappresentazione del database filiera_corta presente sul server dw_simet
 */
public class FilieraCorta extends Database{

    /** Nome del database di default*/
    private static final String DB_NAME = "filiera_corta";

    /** Crea una classe che rappresenta il database oggetto di studio
     */
    public FilieraCorta(){
        // Host resolved once by DWSimet at class load, or localhost if unset.
        super(new DWSimet(),DB_NAME);
    }
}
