package cise.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Funzioni di utilita' sulle stringhe.
 */
public final class StringUtils
{
    private StringUtils() {}

    /** Unisce gli elementi con il separatore; un array null da' "", un elemento null resta al suo posto. */
    public static String stringFromArray(Object[] array, String sep)
    {
        if (array == null) return "";
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < array.length; i++)
        {
            if (i > 0) s.append(sep);
            s.append(array[i]);
        }
        return s.toString();
    }

    public static String stringFromArray(List<String> list, String sep)
    {
        return stringFromArray(list == null ? null : list.toArray(), sep);
    }

    /** Posizione della stringa nell'array (che puo' contenere null), -1 se assente. */
    public static int stringInArray(String[] array, String s)
    {
        for (int i = 0; array != null && i < array.length; i++)
            if (array[i] == null ? s == null : array[i].equals(s)) return i;
        return -1;
    }

    /** Divide sul delimitatore letterale, senza un ultimo pezzo vuoto. */
    public static String[] arrayFromString(String s, String delimiter)
    {
        List<String> pieces = new ArrayList<String>();
        int from = 0, at;
        while ((at = s.indexOf(delimiter, from)) != -1)
        {
            pieces.add(s.substring(from, at));
            from = at + delimiter.length();
        }
        if (from < s.length()) pieces.add(s.substring(from));
        return pieces.toArray(new String[0]);
    }

    public static String[] arrayToStringArray(Object[] array)
    {
        String[] s = new String[array.length];
        for (int i = 0; i < array.length; i++) s[i] = array[i].toString();
        return s;
    }

    /** Raddoppia gli apici per un letterale SQL; null resta null. */
    public static String doubleQuotes(String s)
    {
        return s == null ? null : s.replace("'", "''");
    }

    /** Sostituzione letterale (non un'espressione regolare). */
    public static String replaceAll(String text, String find, String replacement)
    {
        return text.replace(find, replacement);
    }

    /** Rende la stringa sicura in HTML: & < > " diventano entita'. */
    public static String accessibleHTML(String s)
    {
        if (s == null) return null;
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
