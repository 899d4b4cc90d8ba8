/*
 * STAND-IN, not Oracle's driver: no Oracle server can be had here. This class takes the name that
 * it.cise.db.dbms.type.Oracle holds and accepts its thin URLs (jdbc:oracle:thin:@host:port:sid),
 * handing each one on to an H2 TCP server at host:port in Oracle mode, with the sid as the name of
 * an in-memory database that lives as long as the server. Start that server with
 * org.h2.tools.Server -tcp -tcpPort 1521 -ifNotExists (the README says how).
 */
package oracle.jdbc.driver;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OracleDriver implements Driver
{
    private static final Pattern THIN_URL = Pattern.compile("jdbc:oracle:thin:@([^:/]+):(\\d+):(\\w+)");

    static
    {
        try
        {
            DriverManager.registerDriver(new OracleDriver());
        }
        catch (SQLException e)
        {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** The H2 URL that serves an Oracle thin URL, or null when the URL is not one. */
    static String h2Url(String url)
    {
        Matcher m = url == null ? null : THIN_URL.matcher(url);
        if (m == null || !m.matches()) return null;
        return "jdbc:h2:tcp://" + m.group(1) + ":" + m.group(2) + "/mem:" + m.group(3)
                + ";MODE=Oracle;DB_CLOSE_DELAY=-1";
    }

    public Connection connect(String url, Properties info) throws SQLException
    {
        String h2 = h2Url(url);
        return h2 == null ? null : new org.h2.Driver().connect(h2, info);
    }

    public boolean acceptsURL(String url)
    {
        return h2Url(url) != null;
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
    {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() { return 1; }

    public int getMinorVersion() { return 0; }

    public boolean jdbcCompliant() { return false; }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
        throw new SQLFeatureNotSupportedException();
    }
}
