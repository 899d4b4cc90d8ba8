/*
 * Tests field wrappers: ClassValue writing a public member by reflection, FieldList substitution
 * and all-or-nothing bulk setting, reading a Clob into a StringField, number parsing and defaults,
 * and FieldListComparator on null keys.
 */
package it.cise.structures.field;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.sql.Clob;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class FieldTest
{
    /**
     * Public members so that ClassValue can reach them: a primitive long and a nullable Integer.
     */
    public static class Bean
    {
        public long n;
        public Integer i;
    }

    @Test
    void classValueConvertsOrFails() throws Exception
    {
        Bean b = new Bean();
        new ClassValue<Bean>(b, "n").set(5L);
        assertEquals(5L, b.n);
        assertThrows(IllegalArgumentException.class, () -> new ClassValue<Bean>(b, "i").set("abc"));
        // null cannot be stored in the primitive long.
        assertThrows(IllegalArgumentException.class, () -> new ClassValue<Bean>(b, "n").set(null));
    }

    @Test
    void fieldListSubstitutesAndRestoresItsOwnFields() throws Exception
    {
        LongField a = new LongField(new SimpleValue(), "A", true);
        FieldList fl = new FieldList(new Field[] { new LongField(new SimpleValue(), "A", true) });
        fl.substituteField(fl.getField("A"), a);
        assertSame(a, fl.getField("A"));

        Map<String, Object> m = new LinkedHashMap<>();
        m.put("A", 7L);
        m.put("X", 1L);
        // X is unknown, so setFields fails and A stays unset even though it comes first in the
        // map.
        assertThrows(NoSuchFieldException.class, () -> fl.setFields(m));
        assertNull(a.getValue());

        LongField y = new LongField(new SimpleValue(9L), "Y", true);
        assertThrows(NoSuchFieldException.class,
                () -> fl.setFields(List.<Field>of(new LongField(new SimpleValue(8L), "A", true), y)));
        // The same holds for a field list: A stays null, while the passed field y keeps its own
        // value 9.
        assertNull(a.getValue());
        assertEquals(9L, y.getValue());
    }

    @Test
    void clobReadFailureIsReportedAndClosesTheReader()
    {
        boolean[] closed = { false };
        Reader r = new Reader()
        {
            public int read(char[] c, int o, int l) throws IOException { throw new IOException("lettura"); }
            public void close() { closed[0] = true; }
        };
        // The proxy answers every Clob method with the reader that fails on read.
        Clob clob = (Clob) Proxy.newProxyInstance(Clob.class.getClassLoader(), new Class<?>[] { Clob.class },
                (p, m, a) -> r);
        StringField s = new StringField(new SimpleValue("old"), "S", true);
        // The read failure surfaces as ClassCastException; the old value stays and the reader is
        // closed.
        assertThrows(ClassCastException.class, () -> s.setValue(clob));
        assertEquals("old", s.getValue());
        assertTrue(closed[0]);
    }

    @Test
    void wholeDoubleAndUnusableDefault() throws Exception
    {
        // A whole double 5.0 converts to BigInteger 5.
        assertEquals(BigInteger.valueOf(5), new BigIntegerField(new SimpleValue(), "B", true).parseValue(5.0));
        LongField d = new LongField(new SimpleValue(), "D", false, true, "x");
        d.setValue(4L);
        assertThrows(FieldWithoutDefaultException.class, d::setDefault);
    }

    @Test
    void nullsOnTheLastKeyCompareEqual()
    {
        FieldList a = new FieldList(new Field[] { new LongField(new SimpleValue(), "N", true) });
        FieldList b = new FieldList(new Field[] { new LongField(new SimpleValue(), "N", true) });
        FieldListComparator<FieldList> c = new FieldListComparator<FieldList>(new String[] { "N" });
        // Both values are null on the last key, so the comparison is 0 in both directions.
        assertEquals(0, c.compare(a, b));
        assertEquals(0, c.compare(b, a));
    }
}
