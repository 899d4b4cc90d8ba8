package it.cise.db.jdbc;

import cise.utils.Logger;

import it.cise.db.Database;
import it.cise.db.User;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Date;

/**
 * Permette l'accesso alle connessioni e ai PreparedSatement. Il tipo di DB è
 * contenuto in un oggetto di tipo Database, l'utente in un oggetto di tipo
 * User Permette di ottenere le connessioni richieste, di controllare se sono
 * valide e di chiuderle quando vengono distrutte.
 */
public class DBConnect
{

	private Database dbInfo;
	private User user;
	private DBConnectPool pool;
	private Connection dbConn;
	private Date lastUsed;

	/**
	 * Instanzia un oggetto <code>DBConnect</code> con l'utente
	 * <code>PortalOwner</code> e il database <code>DBPortalEracle1</code>
	 */
	public DBConnect()
	{
		// Both classes are loaded by name. If either cannot be loaded, the object is still built,
		// with that field left null.
		this("it.cise.db.database.DBPortal","it.cise.db.user.Portalowner");
	}

	/**
	 * Instanzia un oggetto <code>DBConnect</code> con le classi specificate
	 * 
	 * @param infoClass
	 *            Nome completo della classe contenente le informazioni DBMS
	 * @param userClass
	 *            Nome completo della classe contenente le informazioni utente
	 */
	public DBConnect(String infoClass, String userClass)
	{
		this.dbInfo = null;
		this.user = null;
		this.dbConn = null;
		this.lastUsed = new Date();
		if (infoClass != null)
		{
			try
			{
				// The class needs a public no-argument constructor and must implement Database.
				// Any failure, including a wrong type, is only logged and leaves dbInfo null.
				dbInfo = (Database)Class.forName(infoClass).newInstance();
			} catch (Exception e)
			{
				Logger.write(this,"DBConnect: " + infoClass + " :info DB non trovate");
			}
		}
		if (userClass != null)
		{
			try
			{
				user = (User)Class.forName(userClass).newInstance();
			} catch (Exception e)
			{
				Logger.write(this,"DBConnect: " + userClass + " :info utente non trovate");
			}
		}
	}

	/**
	 * Instanzia un oggetto <code>DBConnect</code> con le informazioni dati dei
	 * parametri
	 * 
	 * @param dbInfo
	 *            Info del Database
	 * @param userInfo
	 *            informazioni dell'utente
	 */
	public DBConnect(Database dbInfo, User userInfo)
	{
		this.dbInfo = dbInfo;
		this.user = userInfo;
		this.dbConn = null;
		this.lastUsed = new Date();
	}

	/**
	 * Assegna un pool, se compatibile con il database e l'utente della
	 * connessione.
	 * 
	 * @param pool
	 *            poll chi assegna la connessione
	 * @return vero se il pool è compatibile con la connessione e quindi
	 *         pu&ograve; assegnarla
	 */
	public boolean setPool(DBConnectPool pool)
	{
		// An incompatible pool is refused, and any pool already set is kept. validPool reads
		// newPool without a null check, so a null pool throws.
		boolean assegnato = true;
		if (validPool(pool))
		{
			this.pool = pool;

		} else
		{
			assegnato = false;
		}
		return assegnato;
	}

	/**
	 * Restituisce il pool di assegnamento.
	 * 
	 * @return poll chi assegna la connessione
	 */
	public DBConnectPool getPool()
	{
		return this.pool;
	}

	/**
	 * restituisce la connessione al DB, Quando la connessione viene distrutta
	 * dall'oggetto viene chiusa non è più disponibile
	 * 
	 * @return Restituisce Connessione al DB
	 */
	public synchronized Connection getConnection()
	{

		// The connection is opened on first use and reopened after it has been closed. Like the
		// statement getters, it counts as a use and updates lastUsed.
		lastUsed = new Date();
		try
		{
			// Crea la connessione se non esiste o se
			// è stata chiusa
			if (dbConn == null || dbConn.isClosed())
			{
				// Loading the driver class runs its static initializer, which is where JDBC
				// drivers register with DriverManager before getConnection looks them up.
				Class.forName(dbInfo.getDbms().getDriverClass()).newInstance();
				dbConn = DriverManager.getConnection(dbInfo.getConnectionString(),
						user.getUsername(),user.getPassword());
				Logger.write(this,"creata connessione " + dbInfo.getConnectionString());
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			Logger.write(this,"DBConnect[getConnection()]: " + (dbInfo == null ? null : dbInfo.getDbms().getDriverClass())
					+ " : genera errore (dbConn=" + dbConn + ")");
			// On failure the caller receives null, and the next call tries to connect again.
			dbConn = null;
		}
		return dbConn;
	}

	/**
	 * restituisce lo statement al DB,
	 * 
	 * @return Restituisce lo statement al DB nullo se avvenuto qualche eccezione
	 */
	public synchronized Statement getStatement()
	{
		lastUsed = new Date();
		Statement stat = null;
		try
		{
			// When getConnection returns null, this line throws NullPointerException. That
			// exception is caught, so the method returns null.
			stat = getConnection().createStatement();
		} catch (Exception e)
		{
			e.printStackTrace();
			Logger.write(this,"DBConnect[getStatement()]: errore nella creazione dello statement (dbConn="
					+ dbConn + ")");
			stat = null;
		}
		return stat;
	}

	/**
	 * restituisce il prepared statement, creato dalla query in <code>query</code>
	 * 
	 * @return Preparedstatement al DB
	 */
	public synchronized PreparedStatement getPreparedStatement(String query)
	{
		lastUsed = new Date();
		PreparedStatement stat = null;
		try
		{
			stat = getConnection().prepareStatement(query);
		} catch (Exception e)
		{
			e.printStackTrace();
			Logger.write(this,
					"DBConnect[getPreparedStatement()]: errore nella creazione dello statement (dbConn="
							+ dbConn + ")");
			stat = null;
		}
		return stat;
	}

	/**
	 * restituisce il Callable statement, creato dalla procedura in
	 * <code>procedure</code>
	 * 
	 * @return CallableStatement al DB
	 */
	public synchronized CallableStatement getCallableStatement(String procedure)
	{
		lastUsed = new Date();
		CallableStatement stat = null;
		try
		{
			stat = getConnection().prepareCall(procedure);
		} catch (Exception e)
		{
			e.printStackTrace();
			Logger.write(this,
					"DBConnect[getCallableStatement()]: errore nella creazione dello statement (dbConn="
							+ dbConn + ")");
			stat = null;
		}
		return stat;
	}

	/**
	 * Restituisce il numero di millisecondi dall'ultima operazione effettyuata
	 * sull'oggetto.
	 * 
	 * @return millisecondi dall'ultima operazione dall'oggetto
	 */
	public long getMillisFromLastUse()
	{
		Date now = new Date();
		// getConnection and the three statement getters refresh lastUsed; checkStatus does not.
		return now.getTime() - lastUsed.getTime();
	}

	/**
	 * Restituisce l'utente che ha effettuato la connessione
	 * 
	 * @return username
	 */
	public String getConnectedUser()
	{
		return user.getUsername();
	}

	/**
	 * controlla la validità della connessione.
	 * 
	 * @return Falso se la connessione è nulla o presenta warning, altrimenti
	 *         vero.
	 */
	public boolean checkStatus()
	{
		boolean hasWarnings = false;
		if (dbConn != null)
		{
			try
			{
				// Creating and closing a statement probes the connection before its warnings are
				// read. The warnings read are then cleared, so each one is reported once.
				Statement testStat = dbConn.createStatement();
				testStat.close();
				SQLWarning warning = dbConn.getWarnings();
				if (warning == null)
					Logger.write(this,dbConn + " : NO WARNING");
				else
				{
					hasWarnings = true;
					do
					{
						Logger.write(this,dbConn + "***** INIT Warning *****");
						Logger.write(this,dbConn + "Warning :" + warning);
						Logger.write(this,dbConn + "Warning(getMessage) :" + warning.getMessage());
						Logger.write(this,dbConn + "Warning(getLocalizedMessage) :"
								+ warning.getLocalizedMessage());
						Logger.write(this,dbConn + "Warning(getSQLState) :" + warning.getSQLState());
						Logger.write(this,dbConn + "Warning(getErrorCode) :"
								+ warning.getErrorCode());
						Logger.write(this,dbConn + "Warning(getCause) :" + warning.getCause());
						warning.printStackTrace();
						Logger.write(this,dbConn + "***** FINE Warning *****");
						// The chain is walked through getNextException with a cast to SQLWarning.
						// A chained exception of another type raises ClassCastException, which is
						// handled by the reset below.
						warning = (SQLWarning)warning.getNextException();
					} while (warning != null);
					dbConn.clearWarnings();
				}
			} catch (Exception e)
			{
				// Any failure discards and reopens the connection; the result is valid only if
				// reopening worked.
				Logger.write(this,
						"checkStatus() : errore nell'accesso al DB [chiamata a isClosed() o "
								+ "a getWarnings() per " + dbConn + "]");
				// tenta di resettare la connessione
				try
				{
					dbConn.close();
				} catch (Exception e1)
				{
					;
				}
				dbConn = null;
				// richiedo la connessione al DB e la
				// conservo
				hasWarnings = getConnection() == null;
			}
		} else
		{
			// A missing connection counts as invalid, and it is not opened here.
			hasWarnings = true;
			Logger.write(this,dbConn + " : connessione NULL");
		}
		return !hasWarnings;
	}

	/**
	 * This runs only if the object is garbage collected, at a time the JVM chooses, so the
	 * connection may stay open long after its last use.
	 */
	protected void finalize()
	{
		try
		{
			if (dbConn != null && !dbConn.isClosed())
			{
				dbConn.close();
			}
		} catch (Exception e)
		{
			Logger.write(this,"Errore nella chiusura della connessione");
		}
	}

	/**
	 * Controlla validità del pool per la connessione.
	 * 
	 * @param newPool
	 *            pool da controllare
	 * @return vero se la connessione è compatibile con il pool
	 */
	private boolean validPool(DBConnectPool newPool)
	{
		Database newDB = newPool.getDatabase();
		User newUser = newPool.getUser();
		// Compatibility relies on equals of Database and User. A null dbInfo or user throws
		// NullPointerException here.
		if (dbInfo.equals(newDB) && user.equals(newUser))
		{
			return true;
		} else
		{
			return false;
		}
	}

}
