package it.cise.db.database;

import it.cise.db.Database;
import it.cise.db.dbms.DWSimet;

/** DATABASE DATAWAREHOUSE_IMPORT
 *
 */
public class Dwh_import extends Database
{

	 /** Nome del database di default*/
    private static final String DB_NAME = "dwh_import";

    /** Crea una classe che rappresenta il database oggetto di studio
     */
    public Dwh_import(){
        // Shares the DWSimet server; only the database name differs.
        super(new DWSimet(), DB_NAME);
    }

}
