package it.cise.db.database;

import it.cise.db.Database;
import it.cise.db.dbms.DWSimet;

/** DATABASE CRM
 *
 */
public class DBcrm extends Database
{

	 /** Nome del database di default*/
    private static final String DB_NAME = "crm";

    /** Crea una classe che rappresenta il database oggetto di studio
     */
    public DBcrm(){
        // Same DWSimet server as the other warehouse databases, port 5432.
        super(new DWSimet(), DB_NAME);
    }

}
