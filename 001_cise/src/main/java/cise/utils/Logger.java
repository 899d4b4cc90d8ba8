package cise.utils;

/**
 * Scrive i messaggi della libreria su standard output, una riga per messaggio.
 */
public final class Logger
{
    private Logger() {}

    public static void write(Object message)
    {
        System.out.println(message);
    }

    /**
     * La riga e' preceduta dal nome della classe della sorgente (o dalla classe stessa).
     */
    public static void write(Object source, Object message)
    {
        String name = (source instanceof Class) ? ((Class<?>) source).getName()
                : (source == null ? "null" : source.getClass().getName());
        System.out.println("[" + name + "] " + message);
    }
}
