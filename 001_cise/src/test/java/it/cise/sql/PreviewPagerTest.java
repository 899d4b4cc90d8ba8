/*
 * Tests paging and export of query results on the default test pool. Before all tests two schemas
 * are recreated: etica.tipi_audits with five rows, one name holding a less-than sign, and
 * portalowner.eventi with two rows. PreviewQuery is a cursor moved page by page; it returns
 * HTML-escaped text unless web output is turned off, and the marker <*> for fields it cannot give.
 * QueryPager holds the whole result, splits it into zero-based pages, exports a column and writes
 * CSV, and its result also feeds ConfigurationChart series.
 */
package it.cise.sql;

import static org.junit.jupiter.api.Assertions.*;

import it.cise.db.RecordComparator;
import it.cise.db.TestDb;
import it.cise.db.jdbc.DBConnectPool;
import it.cise.structures.ConfigurationChart;
import it.cise.structures.SerieChart;
import it.cise.structures.preview.Pager;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Previews and pagers on the default database (DBPortal on the Oracle stand-in). */
class PreviewPagerTest
{
    private static final String SELECT = "select id_tipo_audit, nome from etica.tipi_audits order by id_tipo_audit";
    private static DBConnectPool pool;

    @BeforeAll
    static void data()
    {
        pool = TestDb.oracle();
        TestDb.run(pool, "drop schema if exists etica cascade", "create schema etica",
                "create table etica.tipi_audits(id_tipo_audit number(5) primary key, nome varchar2(20))",
                "insert into etica.tipi_audits values (1, 'uno'), (2, 'due'), (3, 'tre'), (4, 'a<b'), (5, 'cinque')",
                "drop schema if exists portalowner cascade", "create schema portalowner",
                "create table portalowner.eventi(id_evento number(10) primary key, titolo_ev varchar2(50),"
                        + " esterno number(1), id_proprietario number(10), data_pubblicazione date)",
                "insert into portalowner.eventi(id_evento, titolo_ev) values (2, 'due'), (4, 'quattro')");
    }

    @Test
    void previewCursorOverRows()
    {
        PreviewQuery pq = new PreviewQuery(pool);
        pq.setPreview(SELECT);
        // Two records per page over five rows gives ceil(5/2) = 3 pages.
        pq.setRecordForPage(2);
        assertEquals(5, pq.getNumberRecords());
        assertEquals(3, pq.getNumberPages());
        // Page 2 holds rows 3 and 4; the cursor starts on row 3, so one nextRecord moves to row 4
        // and a second moves past the page end.
        pq.gotoPage(2);
        pq.nextRecord();
        assertEquals("4", pq.getField(0));
        // Field names match in any case; by default the value is escaped, so a<b reads as a&lt;b.
        assertEquals("a&lt;b", pq.getField("nome"));
        pq.setWebField(false);
        assertEquals("a<b", pq.getField("NOME"));
        pq.nextRecord();
        assertEquals("<*>", pq.getField(0), "past the end of the page");

        pq.setPreview("select * from etica.manca");
        // A failing query leaves the count at -1 instead of throwing.
        assertEquals(-1, pq.getNumberRecords());
    }

    @Test
    void pagerPagesExportAndCsv(@TempDir Path dir) throws Exception
    {
        QueryPager pager = new QueryPager(pool);
        pager.set(SELECT);
        pager.setPageSize(2);
        assertEquals(3, pager.getNumberPages());
        // Page indices start at 0, so page 2 is the last and holds the fifth row alone.
        assertEquals(1, pager.pages().get(2).size());
        assertEquals(List.of("uno", "due", "tre", "a<b", "cinque"), pager.export("nome"));

        // Header plus five rows makes six lines, so the file holds the whole result although pages
        // hold two rows.
        assertEquals(6, Files.readAllLines(pager.toCSV(dir.resolve("p.csv").toString()).toPath()).size());
        pager.setPageSize();
        Path csv = pager.toCSV(dir.resolve("t.csv").toString()).toPath();
        // Header names come out in upper case.
        assertEquals(List.of("ID_TIPO_AUDIT,NOME", "1,uno", "2,due", "3,tre", "4,a<b", "5,cinque"),
                Files.readAllLines(csv));

        // Unlike PreviewQuery, the pager propagates the SQL error.
        assertThrows(java.sql.SQLException.class, () -> pager.set("select * from etica.manca"));
    }

    @Test
    void previewUnknownFieldLastPageAndEmptyResult()
    {
        PreviewQuery pq = new PreviewQuery(pool);
        pq.setPreview(SELECT);
        pq.setRecordForPage(2);
        // Page 3 holds only row 5; an unknown field gives the marker from getField and null from
        // exportFieldValue.
        pq.gotoPage(3);
        assertEquals("<*>", pq.getField("manca"));
        assertNull(pq.exportFieldValue("manca"));
        pq.nextRecord();
        assertEquals("<*>", pq.getField(0));

        PreviewQuery empty = new PreviewQuery(pool);
        empty.setPreview("select nome from etica.tipi_audits where id_tipo_audit > 9");
        // An empty result still counts as being on the first page.
        assertTrue(empty.isFirstPage());
    }

    @Test
    void pagerNamesDifferingByCaseAndRowFill()
    {
        // Names a, b and B collapse to upper-case A and B, with B taking the later value 3; fill
        // puts 1 and 3 in place of [A] and [B] and empty text in place of the unknown [X] and [Y].
        Pager<String> p = new Pager<>(new Vector<>(List.of("a", "b", "B")), List.of(new Vector<>(List.of("1", "2", "3"))));
        assertEquals(List.of("A", "B"), p.getNameFields());
        assertEquals("1  e 3 ", p.iterator().next().fill("[A] [X] e [B] [Y]"));
    }

    @Test
    void chartSeriesAreReadOutsideTheirPackage() throws Exception
    {
        QueryPager pager = new QueryPager(pool);
        // The serie column groups rows into series: ids 1 and 2 go to a, ids 3 and 4 to b.
        pager.set("select case when id_tipo_audit < 3 then 'a' else 'b' end serie, nome assex, id_tipo_audit valore"
                + " from etica.tipi_audits where id_tipo_audit < 5 order by id_tipo_audit");
        List<SerieChart<String>> series = new ConfigurationChart(pager).getSeries();
        assertEquals("a", series.get(0).getName());
        assertEquals("b", series.get(1).getName());
        assertEquals("[1, 2]", series.get(0).getData().toString());
        assertEquals(List.of("3"), series.get(1).getData().get(0).coordinate);
        pager.set("select nome serie, nome assex, id_tipo_audit valore from etica.tipi_audits where id_tipo_audit < 0");
        // No rows give an empty series list.
        assertTrue(new ConfigurationChart(pager).getSeries().isEmpty());
    }

    @Test
    void mainsRunOnTheDefaultDatabase() throws Exception
    {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Captures standard output to check what the two main methods print; finally puts the
        // previous stream back even if a main throws.
        System.setOut(new PrintStream(buffer, true));
        try
        {
            QueryPager.main(new String[0]);
            RecordComparator.main(new String[0]);
        }
        finally
        {
            System.setOut(out);
        }
        String printed = buffer.toString();
        assertTrue(printed.contains("export: [1, 2, 3, 4, 5]"), printed);
        assertTrue(printed.contains("Risultato: 1"), printed);
    }
}
