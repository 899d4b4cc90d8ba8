/*
 * Runs commands, stored procedure calls and selects through the transaction manager on the shared
 * Postgres pool. Failures are reported as false or null instead of exceptions. A select returns an
 * SQLResult, which lists column labels in order and lets rows be read by label.
 */
package it.cise.db;

import static org.junit.jupiter.api.Assertions.*;

import it.cise.db.jdbc.DBConnectPool;
import java.util.List;
import org.junit.jupiter.api.Test;

class SQLTransactionManagerTest
{
    private final DBConnectPool pool = TestDb.postgres();

    @Test
    void selectCommandAndStoredProcedure()
    {
        SQLTransactionManager m = new SQLTransactionManager(this, pool);
        assertTrue(m.executeCommandQuery("drop schema if exists cise_sql cascade"));
        assertTrue(m.executeCommandQuery("create schema cise_sql"));
        assertTrue(m.executeCommandQuery("create table cise_sql.t(a integer, b varchar(5))"));
        // The function inserts (2, null), so after it is called the table holds two rows.
        assertTrue(m.executeCommandQuery("create function cise_sql.aggiungi() returns void language sql as"
                + " 'insert into cise_sql.t values (2, null)'"));
        assertTrue(m.executeCommandQuery("insert into cise_sql.t values (1, 'x')"));
        assertTrue(m.executeStoredProcedure("{call cise_sql.aggiungi()}"));

        SQLResult r = m.executeSelectQuery("select a, b as bi from cise_sql.t order by a");
        // Columns are named by their labels, so the alias bi stands in for b, and SQL null comes
        // back as Java null.
        assertEquals(List.of("a", "bi"), r.getColumns());
        assertEquals(2, r.size());
        assertEquals("x", r.get(0).get("bi"));
        assertNull(r.get(1).get("bi"));
    }

    @Test
    void failuresAreReportedNotThrown()
    {
        SQLTransactionManager m = new SQLTransactionManager(this, pool);
        assertFalse(m.executeCommandQuery("insert into nessuna.tabella values (1)"));
        assertFalse(m.executeStoredProcedure("{call nessuna.procedura()}"));
        assertNull(m.executeSelectQuery("select * from nessuna.tabella"));
        // After three failures the same manager still runs a select.
        assertEquals(1, m.executeSelectQuery("select 1 as uno").size());
    }
}
