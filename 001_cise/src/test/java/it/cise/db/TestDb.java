package it.cise.db;

import static org.junit.jupiter.api.Assertions.assertTrue;

import it.cise.db.jdbc.DBConnectPool;
import it.cise.db.jdbc.DBPoolManager;

/** Pools on the test servers named in the test cise.properties, and a way to run set-up SQL. */
public final class TestDb
{
    private TestDb() {}

    public static DBConnectPool postgres()
    {
        return DBPoolManager.getInstance().getPool("it.cise.db.database.Dwh", "it.cise.db.user.Postgres");
    }

    public static DBConnectPool mysql()
    {
        return DBPoolManager.getInstance().getPool("it.cise.db.database.SugarCRM", "it.cise.db.user.RootSugarCRM");
    }

    /** The default pool (DBPortal on Oracle), served by the H2 stand-in that this starts. */
    public static DBConnectPool oracle()
    {
        startOracle();
        return DBPoolManager.getInstance().getPool();
    }

    public static void startOracle()
    {
        try
        {
            org.h2.tools.Server.createTcpServer("-tcpPort", "1521", "-ifNotExists").start();
        }
        catch (java.sql.SQLException alreadyRunning)
        {
        }
    }

    public static void run(DBConnectPool pool, String... sql)
    {
        SQLTransactionManager m = new SQLTransactionManager(TestDb.class, pool);
        for (String s : sql)
            assertTrue(m.executeCommandQuery(s), s);
    }
}
