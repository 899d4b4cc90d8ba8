/*
 * Checks a transactional pool that wraps the Postgres pool and remembers loaded records and select
 * results for its unit of work. Later reads through it therefore miss changes made through the
 * same pool. The test also checks that each of the two memories can be switched off. The table is
 * rebuilt before each test with a single row.
 */
package it.cise.db;

import static org.junit.jupiter.api.Assertions.*;

import it.cise.db.jdbc.TransactionalDBConnectPool;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TransactionalPoolTest
{
    private TransactionalDBConnectPool pool;

    @BeforeEach
    void data()
    {
        // A new wrapper for each test starts with empty memories.
        pool = new TransactionalDBConnectPool(TestDb.postgres());
        TestDb.run(pool, "drop schema if exists cise_tx cascade", "create schema cise_tx",
                "create table cise_tx.voci(id integer primary key, nome varchar(10))",
                "insert into cise_tx.voci values (1, 'uno')");
    }

    private TableRecord voce(long id) throws Exception
    {
        TableRecord t = new TableRecord("cise_tx.voci", pool);
        t.setField("id", id);
        return t;
    }

    @Test
    void keepsLoadedRecordsAndSelectsForTheUnitOfWork() throws Exception
    {
        assertTrue(voce(1).load());
        String select = "select nome from cise_tx.voci";
        assertEquals(1, new SQLTransactionManager(this, pool).executeSelectQuery(select).size());
        // The change and the new row go through this pool, yet the reload below still reads uno
        // and the select one row, both taken from memory.
        TestDb.run(pool, "update cise_tx.voci set nome = 'cambiato'", "insert into cise_tx.voci values (2, 'due')");

        TableRecord again = voce(1);
        assertTrue(again.load());
        assertEquals("uno", again.getField("nome").getValue());
        assertEquals(1, new SQLTransactionManager(this, pool).executeSelectQuery(select).size());
    }

    @Test
    void missingKeyIsNotRemembered() throws Exception
    {
        assertFalse(voce(5).load());
        // The second load of a missing key must also return false rather than give back a
        // remembered empty record.
        assertFalse(voce(5).load());
    }

    @Test
    void switchedOffMemoriesReadTheDatabase() throws Exception
    {
        // With both memories off, reads go to the database and see the updated name and the second
        // row.
        pool.setTableRecordMemory(false);
        pool.setQueryMemory(false);
        assertTrue(voce(1).load());
        String select = "select nome from cise_tx.voci";
        new SQLTransactionManager(this, pool).executeSelectQuery(select);
        TestDb.run(pool, "update cise_tx.voci set nome = 'cambiato'", "insert into cise_tx.voci values (2, 'due')");

        TableRecord again = voce(1);
        assertTrue(again.load());
        assertEquals("cambiato", again.getField("nome").getValue());
        assertEquals(2, new SQLTransactionManager(this, pool).executeSelectQuery(select).size());
    }
}
