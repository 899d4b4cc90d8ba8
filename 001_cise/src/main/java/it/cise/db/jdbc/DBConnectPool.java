package it.cise.db.jdbc;

import it.cise.db.Database;
import it.cise.db.User;

import java.util.LinkedList;
import java.util.NoSuchElementException;

/**
 * Pool di connessioni
 * 
 *
 */
public class DBConnectPool 
{

	/**
	 * Tempo consentito di latenza senza utilizzo, oltre il quale la connessione
	 * viene rilasciata
	 */
	private final int MAX_TIME_BEFORE_FREEING		= 30*60*1000; 
	
	/**
	 * Connessioni in condizioni minime
	 */
	private int minConn;
	/**
	 * Connessioni in condizioni massime
	 */
	private int maxConn;
	/**
	 * Incremento connessioni
	 */
	private int incConn;
	
	/**
	 * Informazioni sulla base di dati
	 */
	private Database dbInfo;
	/**
	 * Informazioni sull'utente
	 */
	private User userLogged;
	
	/**
	 * Lista connessioni libere
	 */
	private LinkedList<DBConnect> freeConnections;
	
	/**
	 * Lista connessioni occupate
	 */
	private LinkedList<DBConnect> busyConnections;
	
	/**
	 * Costruttore
	 * 
	 * @param infoDatabase Database info object
	 * @param infoUser Utente autorizzato all'accesso
	 * @param minConnection Numero minimo di connessioni
	 * @param maxConnection Numero massimo di connessioni
	 * @param incConnection  Incremento delle connessioni
	 */
	public DBConnectPool(Database infoDatabase, User infoUser, int minConnection, int maxConnection, int incConnection) {
		// Builds the pool and opens minConn connections straight away, never more than maxConn.
		dbInfo 		= infoDatabase;
		userLogged 	= infoUser;
		initPool(minConnection, maxConnection, incConnection);
	}
	
	/**
	 * Takes class names of the Database and User implementations and instantiates them by
	 * reflection, which needs a public no-argument constructor. A null name or a failed load
	 * leaves that field null, and the pool is still built with it.
	 */
	public DBConnectPool(String infoDatabase, String infoUser, int minConnection, int maxConnection, int incConnection) {
        if(infoDatabase!=null)
            try {
                dbInfo = (Database) Class.forName(infoDatabase).newInstance();
            }
            catch (Exception e) {
                this.dbInfo = null;
                e.printStackTrace();
                cise.utils.Logger.write(this,infoDatabase+": info database non trovate");
                
            }
        if(infoUser!=null)
            try {
                userLogged = (User) Class.forName(infoUser).newInstance();
            }
            catch (Exception e) {
                this.userLogged = null;
                cise.utils.Logger.write(this,infoUser+": info utente non trovate");
            }
        
        initPool(minConnection, maxConnection, incConnection);
    }
	
	/**
	 * Shares both connection lists with the given pool rather than copying them, so connections
	 * taken or freed through either pool are seen by both.
	 */
	protected DBConnectPool(DBConnectPool pool)
	{
	    this.minConn=pool.minConn;
	    this.maxConn=pool.maxConn;
	    this.incConn=pool.incConn;
	    this.dbInfo=pool.dbInfo;
	    this.userLogged=pool.userLogged;
	    this.freeConnections=pool.freeConnections;
	    this.busyConnections=pool.busyConnections;
	}
	
	private void initPool(int minConnection, int maxConnection, int incConnection) {

		minConn 		= minConnection;
		maxConn 		= maxConnection;
		incConn 		= incConnection;
		
		freeConnections = new LinkedList<DBConnect>();
		busyConnections = new LinkedList<DBConnect>();
		
		expandPool(minConn);
	}

	@Override
	protected void finalize() {
		freeConnections.clear();
		busyConnections.clear();
	}
	
	/**
	 * The connections stay in both lists after their finalize runs.
	 */
	public void terminate() {
	    for(DBConnect curConn : busyConnections)
	        curConn.finalize();
   		for(DBConnect curConn : freeConnections)
	        curConn.finalize();
	    
	}

	// ritorna una connessione
	public synchronized DBConnect get() {
		DBConnect freeConn = null;
		// When expansion adds nothing because maxConn is reached, removeFirst below throws and get
		// returns null, so callers must handle null.
		if(freeConnections.size() == 0) expandPool();
		
		try {
	        freeConn = freeConnections.removeFirst();  // dalla lista delle connessioni disponibili

	        // inserisco la connessione trovata nella lista delle connessioni occupate 
	        busyConnections.add(freeConn); 	
		} catch (NoSuchElementException e) {}
		return freeConn;
	}    
	
	
	// rilascia una connessione (la sposta dall'insieme
	// delle connessioni occupate a quello delle connessioni libere)
	public synchronized void free(DBConnect conn) throws FreeDBConnectException {
	    // Returning a connection that is not busy, including one freed twice, throws rather than
	    // adding it to the free list again.
	    if(busyConnections.remove(conn))
	        freeConnections.add(conn);
	    else
	        throw new FreeDBConnectException("Impossibile reperire la connessione liberata tra quelle assegnate");
	}

	
	// nome del pool nella forma (database, utente)
	public String getName() {
		StringBuilder name = new StringBuilder("(");
		name.append(getDatabase()).append(", ").append(getUser()).append(")");
		
	    return name.toString();
	}
	
	// fornisce una descrizione del pool
	public String toString() {
	    DBConnect[] frees = new DBConnect[1];
	    frees = freeConnections.toArray(frees);
	    DBConnect[] busies = new DBConnect[1];
	    busies = busyConnections.toArray(busies);
	    
	    String descr = "\n\n[DBConnectionPool\n";
        descr += "\n * DB = "+dbInfo;
        descr += "\n * User = "+userLogged;
        descr += "\n - minConn = "+minConn;
        descr += "\n - maxConn = "+maxConn;
        descr += "\n - incConn = "+incConn;
        if (frees != null)
            descr += "\n - free ("+freeConnections.size()+" : "+cise.utils.StringUtils.stringFromArray(frees,", ")+")";
        if (busies != null)
            descr += "\n - busy ("+busyConnections.size()+" : "+cise.utils.StringUtils.stringFromArray(busies,", ")+")";
        descr += "]\n";
	    return descr;
	}
	
	// espande il pool di connessioni dell'incremento configurato
	private void expandPool() {
		expandPool(incConn);
	}

	// espande il pool di connessioni incrementandolo
	// del numero di connessioni passato
	protected synchronized void expandPool(int numConn) {
		// Only the room left under maxConn is filled. With maxConn 50, 48 open and numConn 5, two
		// connections are added.
		int totConn 	= freeConnections.size() + busyConnections.size();
		int maxConnInsertable = maxConn - totConn;
		if(maxConnInsertable > 0){
			for(int i = 0; i < Math.min(maxConnInsertable, numConn); i++){
				DBConnect conn = new DBConnect(dbInfo, userLogged);
	            // Links the connection back to this pool so DBPoolManager.freeDBConnect can find
	            // it.
	            conn.setPool(this);
				freeConnections.add(conn);
			}
		}
		else
		    cise.utils.Logger.write("Impossibile espandere il pool : raggiunto numero massimo di connessioni aperte in uso ("+maxConn+")");
	}

	/**
	 * svuota il pool di connessioni fino a riportarlo alla dimensione minima
	 * 
	 * @return il numero di connessioni rimosse
	 */
	public synchronized int contractPool() {
		if(busyConnections.size()>0)
		{
		    // libera le connessioni occupate inutilizzate da troppo tempo
		    LinkedList<DBConnect> currBusies=new LinkedList<>(busyConnections);
		    // Iterates over a snapshot because free() removes from busyConnections; looping over
		    // the live list would throw ConcurrentModificationException.
		    for(DBConnect bConn:currBusies)
		    {
		        long time=bConn.getMillisFromLastUse();
		        // The limit is 30*60*1000 = 1,800,000 ms, that is 30 minutes since last use.
		        if(time>MAX_TIME_BEFORE_FREEING)
                    try {
                        free(bConn);
                        cise.utils.Logger.write("Contract pool: Liberata una connessione dalle occupate, superati i millisecondi di inutilizzo "+MAX_TIME_BEFORE_FREEING);
                    }
                    catch (FreeDBConnectException fce) {
                        cise.utils.Logger.write(this,"Connessione non pi\u00ef\u00bf\u00bd presente tra le connessioni occupate: "+bConn);
                    }
		    }
		}
		// Counts only free connections above minConn. It is negative when fewer than minConn are
		// free, and that value is returned as is.
		int unused 		= freeConnections.size() - minConn;
		if(unused>0){
			cise.utils.Logger.write(this,"Contract pool...");
			// Drops and closes the head of the list first; free() appends at the tail, so these
			// are the entries that have been in the free list longest.
			for(int i = 0; i < unused; i++)
				freeConnections.removeFirst().finalize();
		    cise.utils.Logger.write(this,"Contract pool...rimosse "+unused+" connessioni)");
		}
        System.gc();
		// a questo punto si spera che il GC faccia il suo dovere :-/
		return unused;
	}
	
	/**
	 * Check dello stato delle connessioni del pool; dopo il primo errore
	 * le connessioni successive non vengono piu' verificate
	 * 
	 * @return true tuta disponibili funzionanti, false se anche una sola è in errore
	 */
	public synchronized boolean checkStatus()
	{
	    boolean status=true;
	    if( freeConnections.size()>0){
	        // The size check above means toArray returns an array holding exactly the list's
	        // elements.
	        DBConnect[] frees = new DBConnect[1];
	        frees = freeConnections.toArray(frees);
	        for(int i=0; i<frees.length; i++)
	        {
	            cise.utils.Logger.write(this,"Checking frees("+i+")...");
	            // Short-circuit: after the first failure no more checkStatus calls run, though
	            // each index is still logged.
	            status = status && frees[i].checkStatus();
	        }
	    }
	    if( busyConnections.size()>0){
            DBConnect[] busies = new DBConnect[1];
            busies = busyConnections.toArray(busies);
            for(int i=0; i<busies.length; i++){
                cise.utils.Logger.write(this,"Checking busies("+i+")...");
                status = status && busies[i].checkStatus();
            }
        }
	    cise.utils.Logger.write(this,"Status report: "+(status?"OK":"Errors"));
	    return status;
	}

	public Database getDatabase() {
	    return dbInfo;
	}

	public User getUser() {
	    return userLogged;
	}
}
