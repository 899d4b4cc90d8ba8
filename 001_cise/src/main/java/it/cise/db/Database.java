package it.cise.db;

/**
 * Database rappresenta un generico database gestito da un dbms.
 * Questa classe realizza le funzionalità generiche per rappresentare
 * un database nei servizi di database connectivity,
 * lascia alle sottoclassi la possibilità di specializzare con
 * funzionalità specifiche che potrebbero essere necessario ad uno
 * specifico DBMS.
 */
public abstract class Database
{
    private Dbms dbms;
    private String name;

    public Database(Dbms dbms, String name)
    {
        this.dbms = dbms;
        this.name = name;
    }
    public Dbms getDbms() { return dbms; }
    public String getName() { return name; }
    /**
     * restituisce la stringa di connessione al database nel formato consigliato dal dbms
     * @return stringa di connessione
     */
    public String getConnectionString()
    {
        return dbms.getConnectionString(this);
    }
    /**
     * Two databases are equal when both the dbms and the name match.
     */
    @Override
    public boolean equals(Object o)
    {
        if(o instanceof Database)
        {
            Database otherDb = (Database)o;
            if( getDbms().equals( otherDb.getDbms() )
                && getName().equals( otherDb.getName() ) )
                return true;
            else
                return false;
        }
        else
            return false;
    }
    @Override
    public int hashCode()
    {
        // Hashes the name only, a subset of what equals compares, so equal databases always hash
        // alike.
        return getName().hashCode();
    }
    @Override
    public String toString()
    {
        // Goes through the dbms, so it needs a non-null dbms.
        return getConnectionString();
    }
}
