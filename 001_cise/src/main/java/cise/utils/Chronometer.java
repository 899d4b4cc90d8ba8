package cise.utils;

/**
 * Misura i millisecondi trascorsi da start() e li scrive sul Logger.
 */
public class Chronometer
{
    private long start = System.currentTimeMillis();

    public void start()
    {
        start = System.currentTimeMillis();
    }

    /** Scrive l'etichetta con i millisecondi trascorsi e li restituisce. */
    public long getTime(String label)
    {
        long elapsed = System.currentTimeMillis() - start;
        Logger.write(this, label + ": " + elapsed + " ms");
        return elapsed;
    }

    @Override
    public String toString()
    {
        return (System.currentTimeMillis() - start) + " ms";
    }
}
