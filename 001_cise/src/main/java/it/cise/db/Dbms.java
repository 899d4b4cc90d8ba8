package it.cise.db;

import it.cise.db.field.DBFormatter;
import it.cise.db.jdbc.NoAssignedPoolException;
import it.cise.structures.field.CounterField;

/**
 * Definisce un generico Database Managment System.
 */
public abstract class Dbms
{
    private String host;
    private String port;
    protected String driverClass;

    public abstract String getConnectionString(Database database);
    /**
     * DBFormatter specifico per il dbms.
     * @return Formatter specifico
     */
    public abstract DBFormatter getFormatter();

    public abstract void parseTableName(String fullName,StringBuffer catalog, StringBuffer 
            schema, StringBuffer tableName)throws MalformedElementException;
    public abstract String getSQLTableName(String catalog, String schema, String tableName);

    /**
     * cerca il prossimo valore valido per il counter
     */
    public abstract Long valueForCounter(CounterField counter) throws NoAssignedPoolException, CounterException;

    protected Dbms(String host, String port, String driverClass)
    {
        this.host = host;
        this.port = port;
        this.driverClass = driverClass;
    }
    /**
     * ottiene l'host del dbms
     * @return host del dbms
     */
    public String getHost()
    {
        return host;
    }
    /**
     * ottiene la porta utilizzata dal dbms
     */
    public String getPort()
    {
        return port;
    }
    /**
     * ottiene in nome della classe del driver jdbc necessario a connettersi al database
     * con un dbms di questo tipo
     */
    public String getDriverClass()
    {
        return driverClass;
    }

    /**
     * The default leaves the string unchanged; a subclass can override it to apply its own case
     * convention.
     */
    public String getStringInCaseMode(String s)
    {
        return s;
    }
    /**
     * Host, port and driver class are all compared; a null one on this side throws
     * NullPointerException.
     */
    @Override
    public boolean equals(Object o)
    {
        if(o instanceof Dbms)
        {
            Dbms otherDbms = (Dbms)o;
            if( getHost().equals( otherDbms.getHost() )
                && getPort().equals( otherDbms.getPort() )
                && getDriverClass().equals( otherDbms.getDriverClass() ) )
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
        // Hashes the host only, which equals also compares, so equal instances hash alike.
        return getHost().hashCode();
    }

    @Override
    public String toString()
    {
        return "DBMS : "+host+":"+port+" - "+driverClass;

    }
}
