/*
 * Checks how each database description builds its JDBC URL and names a loadable driver class. It
 * also checks how each dialect splits a dotted table name into catalog, schema and table and joins
 * them back. Finally, it checks how each dialect's formatter writes the same field values as SQL
 * literals. Postgres, MySQL, Oracle and Access are tested on the same inputs, so their differences
 * show up side by side.
 */
package it.cise.db;

import static org.junit.jupiter.api.Assertions.*;

import it.cise.db.database.DBPortal;
import it.cise.db.database.Dwh;
import it.cise.db.database.Dwh_import;
import it.cise.db.database.PostgreSQLDatabase;
import it.cise.db.database.SugarCRM;
import it.cise.db.dbms.type.MSAccess;
import it.cise.structures.field.DateField;
import it.cise.structures.field.DoubleField;
import it.cise.structures.field.Field;
import it.cise.structures.field.LongField;
import it.cise.structures.field.SimpleValue;
import it.cise.structures.field.StringField;
import java.util.Date;
import java.util.List;
import org.junit.jupiter.api.Test;

/** Database descriptions (connection strings, drivers, table names) and each dialect's SQL literals. */
class DescriptionAndFormatterTest
{
    /**
     * Database is built through an empty anonymous subclass; this one puts the Access dialect on
     * the /dati folder and the coge.mdb file, which gives the URL checked below.
     */
    private static final Database ACCESS = new Database(new MSAccess("/dati"), "coge.mdb") {};

    @Test
    void connectionStringsDriversAndTableNames() throws Exception
    {
        assertEquals("jdbc:postgresql://localhost:5432/dwh", new Dwh().getConnectionString());
        assertEquals("jdbc:mysql://localhost:3306/sugarcrm?autoReconnect=true", new SugarCRM().getConnectionString());
        assertEquals("jdbc:oracle:thin:@localhost:1521:dbportal", new DBPortal().getConnectionString());
        assertEquals("jdbc:ucanaccess:///dati/coge.mdb", ACCESS.getConnectionString());
        // Class.forName throws when the class is not on the classpath, so every description's
        // driver must be loadable.
        for (Database d : List.of(new Dwh(), new SugarCRM(), new DBPortal(), ACCESS))
            assertNotNull(Class.forName(d.getDbms().getDriverClass()));
        // Equality goes by value: two separate Dwh objects compare equal, yet Dwh_import does not
        // equal Dwh.
        assertEquals(new Dwh(), new Dwh());
        assertNotEquals(new Dwh(), new Dwh_import());

        // parseTableName writes catalog, schema and table into three buffers that the caller
        // supplies; the same buffers are reused below, so each one is emptied before a call whose
        // output is checked.
        StringBuffer c = new StringBuffer(), s = new StringBuffer(), t = new StringBuffer();
        new PostgreSQLDatabase("x").getDbms().parseTableName("Vendite.Clienti", c, s, t);
        // Postgres keeps the case it is given and takes the catalog from the database name x,
        // while getSQLTableName lowers everything and leaves the catalog out, giving
        // vendite.clienti.
        assertEquals("x|Vendite|Clienti", c + "|" + s + "|" + t);
        assertEquals("vendite.clienti", new Dwh().getDbms().getSQLTableName("x", "Vendite", "Clienti"));

        // Only schema and table are cleared because only they are checked; Oracle upper-cases
        // both, so crm.Clienti gives CRM.CLIENTI.
        s.setLength(0);
        t.setLength(0);
        new DBPortal().getDbms().parseTableName("crm.Clienti", c, s, t);
        assertEquals("CRM.CLIENTI", s + "." + t);
        // MySQL keeps the case and, with a null catalog, writes just schema.table.
        assertEquals("Vendite.Clienti", new SugarCRM().getDbms().getSQLTableName(null, "Vendite", "Clienti"));

        t.setLength(0);
        // Access takes a bare table name and writes it in lower case.
        ACCESS.getDbms().parseTableName("Clienti", c, s, t);
        assertEquals("clienti", ACCESS.getDbms().getSQLTableName("", "", t.toString()));
        // Postgres rejects a name without a schema.
        assertThrows(MalformedElementException.class, () -> new Dwh().getDbms().parseTableName("clienti", c, s, t));
    }

    @Test
    void eachDialectWritesItsLiterals()
    {
        // GregorianCalendar counts months from 0, so 2 is March and the instant is 5 March 2020
        // 14:07:09.
        Date d = new java.util.GregorianCalendar(2020, 2, 5, 14, 7, 9).getTime();
        // The last field holds an empty SimpleValue, which every dialect writes as null; the
        // apostrophe in l'uno is doubled.
        List<Field> f = List.of(new StringField(new SimpleValue("l'uno"), "s", true),
                new LongField(new SimpleValue(42L), "l", true), new DoubleField(new SimpleValue(1.5), "d", true),
                new DateField(new SimpleValue(d), "t", true), new StringField(new SimpleValue(), "n", true));
        String common = "'l''uno', 42, 1.5, ";
        assertEquals(common + "to_timestamp('05/03/2020 14:07:09','DD/MM/YYYY HH24:MI:SS'), null",
                new Dwh().getDbms().getFormatter().getValueList(f, ", "));
        assertEquals(common + "'2020-03-05 14:07:09', null", new SugarCRM().getDbms().getFormatter().getValueList(f, ", "));
        assertEquals(common + "TO_DATE('05/03/2020 14:07:09','dd/mm/yyyy hh24:mi:ss'), null",
                new DBPortal().getDbms().getFormatter().getValueList(f, ", "));
        // Access wraps dates in # and puts the month first, 03/05/2020.
        assertEquals(common + "#03/05/2020 14:07:09#, null", ACCESS.getDbms().getFormatter().getValueList(f, ", "));
        assertEquals("s = 'l''uno' and l = 42", new Dwh().getDbms().getFormatter()
                .getFieldsEqualValues(f.subList(0, 2), " and "));
        // Each field becomes name = literal, joined by the separator, but a null value gives "is
        // null" instead.
        assertEquals("l = 42 and n is null", new Dwh().getDbms().getFormatter()
                .getFieldsEqualValues(List.of(f.get(1), f.get(4)), " and "));
    }
}
