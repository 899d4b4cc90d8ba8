/*
 * Runs the same cycle for a keyed record on three systems: insert, load by key, update, reload
 * through a query, and delete. The systems are MySQL, the H2 server that TestDb.startOracle opens
 * on port 1521 under the Oracle description, and an Access file in a temporary folder. Public
 * fields of the Record subclasses are filled from columns of the same name, and each test creates
 * its table first. On MySQL and Access, a counter-key record must fail to insert when no sequence
 * exists.
 */
package it.cise.db;

import static org.junit.jupiter.api.Assertions.*;

import it.cise.db.dbms.type.MSAccess;
import it.cise.db.jdbc.DBConnectPool;
import java.nio.file.Path;
import java.util.Date;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Records and counter keys on MySQL (MariaDB), Oracle (the H2 stand-in) and MS Access. */
class OtherDbmsRecordTest
{
    public static class Prodotto extends Record
    {
        public Long id;
        public String nome;
        public Double prezzo;
        public Date data;

        public Prodotto(String table, DBConnectPool pool) { super(table, pool); }
    }

    /**
     * CounterRecord draws its key on insert; where the database has no sequence for it, insert
     * must return false.
     */
    public static class ProdottoContato extends CounterRecord
    {
        public Long id;
        public String nome;

        public ProdottoContato(String table, DBConnectPool pool) { super(table, pool); }
    }

    private static final Date DATA = new Date(1583413629000L);

    private void lifecycle(String table, DBConnectPool pool)
    {
        Prodotto p = new Prodotto(table, pool);
        p.id = 7L;
        p.nome = "l'uno";
        p.prezzo = 2.5;
        p.data = DATA;
        assertTrue(p.insert());

        // q gets only the key, so load must fill every other field from the stored row.
        Prodotto q = new Prodotto(table, pool);
        q.id = 7L;
        assertTrue(q.load());
        assertEquals("l'uno", q.nome);
        assertEquals(2.5, q.prezzo);
        assertEquals(DATA, q.data);
        q.prezzo = 3.0;
        assertTrue(q.update());
        // The arguments after the class, table and pool, are handed to the Prodotto constructor.
        Prodotto r = Record.loadEntitiesFromQuery("select * from " + table + " where id = 7", pool, Prodotto.class,
                table, pool).get(0);
        assertEquals(3.0, r.prezzo);
        assertEquals(DATA, r.data);
        assertTrue(r.delete());
    }

    @Test
    void mysql() throws Exception
    {
        DBConnectPool pool = TestDb.mysql();
        // In MySQL the schema is the database sugarcrm; the table is rebuilt on every run, so a
        // leftover row with id 7 cannot make the insert fail.
        TestDb.run(pool, "drop table if exists sugarcrm.prodotti",
                "create table sugarcrm.prodotti(id int primary key, nome varchar(30), prezzo decimal(10,2), data datetime)");
        lifecycle("sugarcrm.prodotti", pool);
        ProdottoContato c = new ProdottoContato("sugarcrm.prodotti", pool);
        c.nome = "senza sequenza";
        assertFalse(c.insert());
    }

    @Test
    void oracle()
    {
        DBConnectPool pool = TestDb.oracle();
        // The sequence portalowner.id_evento starts at 3, and the assertion below expects that
        // first value in id_evento after insert.
        TestDb.run(pool, "drop schema if exists portalowner cascade", "create schema portalowner",
                "create table portalowner.eventi(id_evento number(10) primary key, titolo_ev varchar2(50),"
                        + " esterno number(1), id_proprietario number(10), data_pubblicazione date)",
                "create sequence portalowner.id_evento start with 3",
                "create table portalowner.prodotti(id number(10) primary key, nome varchar2(30), prezzo number(10,2), data date)");
        lifecycle("portalowner.prodotti", pool);

        // Evento is built without arguments and gets its pool only through initialize.
        Evento e = new Evento();
        e.initialize(pool);
        e.titolo_ev = "concerto";
        assertTrue(e.insert());
        assertEquals(3L, e.id_evento);
    }

    @Test
    void msAccess(@TempDir Path dir) throws Exception
    {
        // The text after the file name goes into the URL; newdatabaseversion lets UCanAccess
        // create the file when it does not exist.
        Database file = new Database(new MSAccess(dir.toString()), "prova.accdb;newdatabaseversion=V2010") {};
        DBConnectPool pool = new DBConnectPool(file, new User("", ""), 1, 2, 1);
        TestDb.run(pool, "create table prodotti(id long primary key, nome varchar(30), prezzo double, data datetime)");
        lifecycle("prodotti", pool);
        ProdottoContato c = new ProdottoContato("prodotti", pool);
        c.nome = "senza sequenza";
        assertFalse(c.insert());
        // terminate closes the pool's connections before the temporary folder is removed.
        pool.terminate();
    }
}
