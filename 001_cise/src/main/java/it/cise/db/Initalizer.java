package it.cise.db;

import java.io.InputStream;
import java.util.Properties;

/**
 * Impostazioni della libreria, lette una sola volta dal file cise.properties nel classpath.
 */
public final class Initalizer
{
    private static Properties properties;

    private Initalizer() {}

    /** Le impostazioni; vuote, senza eccezioni, quando il file manca. */
    public static synchronized Properties getProperties()
    {
        if (properties == null)
        {
            properties = new Properties();
            try (InputStream in = Initalizer.class.getClassLoader().getResourceAsStream("cise.properties"))
            {
                if (in != null) properties.load(in);
            }
            catch (Exception e)
            {
                cise.utils.Logger.write(Initalizer.class, "cise.properties non leggibile: " + e);
            }
        }
        return properties;
    }
}
