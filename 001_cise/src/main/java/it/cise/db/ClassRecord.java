/*
 * Abstract Record base whose constructors only pass a table name, and optionally a connection
 * pool, on to Record.
 */
package it.cise.db;

import it.cise.db.jdbc.DBConnectPool;

public abstract class ClassRecord extends Record {

    public ClassRecord(String table) {
        super(table);
    }

    public ClassRecord(String table, DBConnectPool conn) {
        super(table, conn);
    }
}
