package cise.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Conversioni tra date e stringhe.
 */
public final class DateUtils
{
    private static final String TIME_PATTERN = "dd/MM/yyyy HH:mm:ss";
    private static final String DATE_PATTERN = "dd/MM/yyyy";

    private DateUtils() {}

    public static String formatDate(Date d, String pattern)
    {
        return new SimpleDateFormat(pattern).format(d);
    }

    /** La data nella forma dd/MM/yyyy HH:mm:ss. */
    public static String formatTime(Date d)
    {
        return formatDate(d, TIME_PATTERN);
    }

    /** Legge una data nella forma dd/MM/yyyy HH:mm:ss; null se non e' in quella forma. */
    public static Date stringToTime(String s)
    {
        return parse(s, TIME_PATTERN);
    }

    /** La data di oggi nella forma dd/MM/yyyy. */
    public static String today()
    {
        return formatDate(new Date(), DATE_PATTERN);
    }

    /** Legge una data nella forma dd/MM/yyyy; null se non e' in quella forma. */
    public static Date stringToDate(String s)
    {
        return parse(s, DATE_PATTERN);
    }

    private static Date parse(String s, String pattern)
    {
        if (s == null) return null;
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setLenient(false);
        ParsePosition pos = new ParsePosition(0);
        Date d = f.parse(s, pos);
        return pos.getIndex() == s.length() ? d : null;
    }
}
