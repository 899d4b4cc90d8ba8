/*
 * Covers record mapping on Postgres inside the cise_test schema, which is rebuilt before each
 * test. It tests records with a given key and records whose key comes from a sequence. It also
 * tests generic table records addressed by column name, lists loaded from queries, foreign keys
 * followed in both directions, and text templates filled from field values. The schema holds
 * categories 1 and 2 and an articles table linked to them through fk_categoria. It also holds a
 * sequence starting at 10 and a notes table with no foreign keys, used for the failure case.
 */
package it.cise.db;

import static org.junit.jupiter.api.Assertions.*;

import it.cise.db.jdbc.DBConnectPool;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PostgresRecordTest
{
    public static class Categoria extends Record
    {
        public Long id;
        public String nome;

        public Categoria(DBConnectPool pool) { super("cise_test.categorie", pool); }

        /**
         * The key must be set before load, because load looks the row up by it; load's result is
         * ignored, so a missing id just leaves nome unset.
         */
        public Categoria(Long id, DBConnectPool pool)
        {
            this(pool);
            this.id = id;
            load();
        }
    }

    public static class Articolo extends CounterRecord
    {
        public Long id;
        public String nome;
        public Double prezzo;
        public Date data;
        public Long id_categoria;

        /**
         * Articolo takes its id from cise_test.id on insert, so in each test the first insert gets
         * 10.
         */
        public Articolo(DBConnectPool pool) { super("cise_test.articoli", pool); }
    }

    /**
     * Each test shares the manager's single Postgres pool.
     */
    private final DBConnectPool pool = TestDb.postgres();

    @BeforeEach
    void schema()
    {
        // cascade drops the tables and the sequence together with the schema, so every test starts
        // with the sequence at 10 and only categories 1 and 2.
        TestDb.run(pool, "drop schema if exists cise_test cascade", "create schema cise_test",
                "create table cise_test.categorie(id integer primary key, nome varchar(30))",
                "create table cise_test.articoli(id integer primary key, nome varchar(30), prezzo double precision,"
                        + " data date, id_categoria integer constraint fk_categoria references cise_test.categorie(id))",
                "create sequence cise_test.id start 10",
                "create table cise_test.note(testo varchar(30) primary key)",
                "insert into cise_test.categorie values (1, 'libri'), (2, 'dischi')");
    }

    /**
     * Leaves id null so that insert draws it from the sequence.
     */
    private Articolo articolo(String nome, Long categoria)
    {
        Articolo a = new Articolo(pool);
        a.nome = nome;
        a.prezzo = 9.5;
        a.data = new Date(0);
        a.id_categoria = categoria;
        return a;
    }

    @Test
    void recordLifecycleWithSequenceKey()
    {
        Articolo a = articolo("l'arte", 1L);
        assertTrue(a.insert());
        assertEquals(10L, a.id);

        Articolo b = new Articolo(pool);
        b.id = 10L;
        assertTrue(b.load());
        assertEquals("l'arte", b.nome);
        assertEquals(9.5, b.prezzo);

        b.nome = "nuovo";
        // insertOrUpdate finds row 10 already stored and updates it; reset then drops the unsaved
        // change and brings nome back to the stored value, nuovo.
        assertTrue(b.insertOrUpdate());
        b.nome = "scartato";
        b.reset();
        assertEquals("nuovo", b.nome);

        // A fresh record confirms that the update reached the table; after delete, load of the
        // same id returns false.
        Articolo c = new Articolo(pool);
        c.id = 10L;
        assertTrue(c.load());
        assertEquals("nuovo", c.nome);
        assertTrue(c.delete());
        Articolo d = new Articolo(pool);
        d.id = 10L;
        assertFalse(d.load());
    }

    @Test
    void plainTableRecordByName() throws Exception
    {
        // TableRecord has no Java fields and reaches columns by name through setField and
        // getField.
        TableRecord t = new TableRecord("cise_test.categorie", pool);
        t.setField("id", 3L);
        t.setField("nome", "film");
        assertTrue(t.insert(null));
        TableRecord u = new TableRecord("cise_test.categorie", pool);
        u.setField("id", 3L);
        assertTrue(u.load());
        assertEquals("film", u.getField("nome").getValue());
    }

    @Test
    void entitiesFromQueryAndFromId()
    {
        articolo("a", 1L).insert();
        articolo("b", 2L).insert();
        // The trailing pool goes to the Articolo constructor; ordering by nome puts b second, and
        // records read from a query count as already inserted.
        List<Articolo> l = Record.loadEntitiesFromQuery("select * from cise_test.articoli order by nome", pool,
                Articolo.class, pool);
        assertEquals(2, l.size());
        assertEquals("b", l.get(1).nome);
        assertTrue(l.get(1).isInserted());

        // loadRecordFromId builds a Categoria and loads key 2 into it.
        Categoria c = l.get(1).loadRecordFromId(Categoria.class, 2L);
        assertEquals("dischi", c.nome);

        var conCategoria = new Articolo(pool)
        {
            private Long categoria = 1L;

            // loadFieldFromId reads the private field categoria of this anonymous subclass, which
            // is 1, and loads the Categoria with that key.
            Categoria categoria() { return loadFieldFromId("categoria", Categoria.class); }
        };
        assertEquals("libri", conCategoria.categoria().nome);
    }

    @Test
    void relationsByForeignKey() throws Exception
    {
        // Category 1 gets three articles, two of them with the same name, and category 2 gets one;
        // the relation must list only the three, sorted by nome and keeping both duplicates.
        articolo("zeta", 1L).insert();
        articolo("alfa", 1L).insert();
        articolo("alfa", 1L).insert();
        articolo("altro", 2L).insert();

        Categoria libri = new Categoria(1L, pool);
        Relation<Articolo> articoli = libri.getRelation("fk_categoria",
                new RecordComparator<Articolo>("nome"), Articolo.class, pool);
        List<String> nomi = new ArrayList<>();
        for (Articolo a : articoli)
            nomi.add(a.nome);
        assertEquals(List.of("alfa", "alfa", "zeta"), nomi);

        for (Articolo a : articoli)
            a.prezzo = 1.0;
        // Calling update on the relation writes every record changed in the loop; reading zeta
        // back by query confirms it.
        assertTrue(articoli.update());
        assertEquals(1.0, Record.loadEntitiesFromQuery("select * from cise_test.articoli where nome = 'zeta'",
                pool, Articolo.class, pool).get(0).prezzo);

        // Given only the constraint name, getRelation goes the other way, from an article to its
        // category; fill replaces [nome] with that value.
        Relation<Record> categoria = articoli.getRecords().get(0).getRelation("fk_categoria");
        assertEquals("libri", categoria.getRecords().get(0).fill("[nome]"));
    }

    @Test
    void relationOnTableWithoutForeignKeysIsReported()
    {
        TableRecord nota = new TableRecord("cise_test.note", pool);
        // The notes table has no foreign keys, so any relation name is rejected.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> nota.getRelation("fk"));
        assertTrue(e.getMessage().startsWith("Relazione non esistente"));
    }

    @Test
    void fillPutsFieldValues()
    {
        Categoria c = new Categoria(2L, pool);
        // Bracketed names become field values, unknown names such as [assente], [a] and [b] become
        // empty, and the text around them is kept.
        assertEquals("categoria 2: dischi ", c.fill("categoria [id]: [nome] [assente]"));
        assertEquals("dischi e ", c.fill("[nome][a] e [b]"));
    }

    @Test
    void aTableWhoseMetadataCannotBeReadIsNotKept() throws Exception
    {
        Database manca = new Database(new it.cise.db.dbms.DWSimet(), "cise_manca") {};
        DBConnectPool unreachable = new DBConnectPool(manca, new it.cise.db.user.Postgres(), 1, 1, 1);
        // The second call must fail too, so a table whose metadata could not be read is not
        // cached; the single connection of this pool must be back afterwards.
        assertThrows(IllegalStateException.class, () -> Table.get("cise_test.categorie", unreachable));
        assertThrows(IllegalStateException.class, () -> Table.get("cise_test.categorie", unreachable));
        assertNotNull(unreachable.get(), "the connection went back to the pool");
    }
}
