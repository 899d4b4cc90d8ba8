package it.cise.db.database;

import it.cise.db.Database;
import it.cise.db.dbms.DbmsCatalog;

/** PostgreSQLDatabase
 *
*/
public class PostgreSQLDatabase extends Database
{

    /** Crea una classe che rappresenta  database
     * @param name of the database
     */
    public PostgreSQLDatabase (String name)
    {
        // The name is both the database name and the catalog added when parsing table names.
        super(new DbmsCatalog(name),name);
    }

}
