/*
 * Tests how a connection pool hands connections out and takes them back, using the Postgres dwh
 * database. It also tests that the pool manager keeps one cached pool for each database and user,
 * together with its default pool. The last part checks how a connection whose database has
 * disappeared is reported. A pool is built from a database, a user and three sizes, and with these
 * sizes get returns null once two connections are out.
 */
package it.cise.db;

import static org.junit.jupiter.api.Assertions.*;

import it.cise.db.database.Dwh;
import it.cise.db.jdbc.DBConnect;
import it.cise.db.jdbc.DBConnectPool;
import it.cise.db.jdbc.DBPoolManager;
import it.cise.db.jdbc.FreeDBConnectException;
import it.cise.db.jdbc.NoSuchPoolException;
import it.cise.db.user.Postgres;
import java.sql.ResultSet;
import java.sql.Statement;
import org.junit.jupiter.api.Test;

class PoolTest
{
    @Test
    void poolsHandOutWorkingConnections() throws Exception
    {
        // The second size is the upper limit here, so the third get returns null instead of
        // blocking or throwing.
        DBConnectPool pool = new DBConnectPool(new Dwh(), new Postgres(), 1, 2, 1);
        DBConnect c = pool.get();
        try (Statement s = c.getStatement(); ResultSet r = s.executeQuery("select current_database(), current_user"))
        {
            assertTrue(r.next());
            assertEquals("dwh", r.getString(1));
            assertEquals("cise", r.getString(2));
        }
        assertTrue(pool.checkStatus());
        DBConnect second = pool.get();
        assertNull(pool.get(), "maxConn reached");
        pool.free(c);
        // Returning the same connection twice throws, so the pool tracks which connections are
        // out.
        assertThrows(FreeDBConnectException.class, () -> pool.free(c));
        pool.free(second);
        java.sql.Connection dropped = c.getConnection();
        // With both connections idle, contractPool returns 1 and closes the connection it drops,
        // which is c's.
        assertEquals(1, pool.contractPool());
        assertTrue(dropped.isClosed(), "a connection dropped by contractPool is closed");
        java.sql.Connection open = pool.get().getConnection();
        pool.terminate();
        assertTrue(open.isClosed());

        // A pool built from class names gets the same name as one built from instances;
        // User.toString gives only the user name.
        DBConnectPool byName = new DBConnectPool("it.cise.db.database.Dwh", "it.cise.db.user.Postgres", 1, 1, 1);
        assertEquals(pool.getName(), byName.getName());
        assertEquals("cise", byName.get().getConnectedUser());
    }

    @Test
    void aConnectionInUseStaysBusyAndAFailedReopenIsReported() throws Exception
    {
        DBConnectPool pool = new DBConnectPool(new Dwh(), new Postgres(), 1, 2, 1);
        DBConnect held = pool.get();
        java.lang.reflect.Field lastUsed = DBConnect.class.getDeclaredField("lastUsed");
        lastUsed.setAccessible(true);
        // Uses reflection to backdate lastUsed by 31 minutes, so contractPool sees a long-idle
        // connection that is still handed out; free must then still accept it.
        lastUsed.set(held, new java.util.Date(System.currentTimeMillis() - 31 * 60 * 1000));
        held.getConnection();
        pool.contractPool();
        pool.free(held);

        // A scratch database is created and connected to, then dropped with force to end that
        // session; once the JDBC connection is closed, checkStatus must report false because
        // reopening fails.
        TestDb.run(TestDb.postgres(), "drop database if exists cise_temp", "create database cise_temp");
        DBConnect temp = new DBConnect(new Database(new it.cise.db.dbms.DWSimet(), "cise_temp") {}, new Postgres());
        temp.getConnection();
        TestDb.run(TestDb.postgres(), "drop database cise_temp with (force)");
        temp.getConnection().close();
        assertFalse(temp.checkStatus());
    }

    @Test
    void managerKeepsOnePoolPerDatabaseAndUser() throws Exception
    {
        // getInstance returns a shared manager, so the same pair of class names gives back the
        // identical pool.
        DBPoolManager m = DBPoolManager.getInstance();
        DBConnectPool pg = m.getPool("it.cise.db.database.Dwh", "it.cise.db.user.Postgres");
        assertSame(pg, m.getPool("it.cise.db.database.Dwh", "it.cise.db.user.Postgres"));

        // The default pool is the Oracle DBPortal one, so the server on port 1521 must be running
        // before getDBConnect is called with no arguments.
        TestDb.startOracle();
        DBConnect c = m.getDBConnect();
        assertEquals("jdbc:oracle:thin:@localhost:1521:dbportal", m.getPool().getDatabase().getConnectionString());
        assertTrue(c.getStatement().executeQuery("select 1 from dual").next());
        m.freeDBConnect(c);
        // A connection made outside any pool belongs to no pool in the manager, so freeing it
        // throws NoSuchPoolException.
        assertThrows(NoSuchPoolException.class, () -> m.freeDBConnect(new DBConnect(new Dwh(), new Postgres())));
    }
}
