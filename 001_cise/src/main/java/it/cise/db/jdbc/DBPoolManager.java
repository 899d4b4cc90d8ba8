package it.cise.db.jdbc;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * Gestione del pool di connessioni verso il pool di connessioni del DB del
 * PortalOwner.
 * 
 * 
 */

public class DBPoolManager {

	/**
	 * Numero minimo di connessioni nel pool
	 */
	private final int MIN_CONNECTION_IN_POOL = 5;
	/**
	 * Numero massimo di connessioni nel pool
	 */
	private final int MAX_CONNECTION_IN_POOL = 50;
	/**
	 * Incremento del numero di connessioni nel pool
	 */
	private final int INC_CONNECTION_IN_POOL = 5;

	private Hashtable<String, DBConnectPool> pools;
	
	/**
	 * Created eagerly when the class loads; getInstance only hands out this one instance.
	 */
	private static final DBPoolManager manager = new DBPoolManager();


	private DBPoolManager() {
		cise.utils.Logger.write(this,"STARTING Pool Manager");
		pools = new Hashtable<>();
	}

	@Override
    protected void finalize() {
		cise.utils.Logger.write(this,"STOPPING Pool Manager");
	}

	/**
	 * Ritorna l'istanza del PoolManager
	 * 
	 * @return Istanza del PoolManager
	 */
	public synchronized static DBPoolManager getInstance() {
		return manager;
	}

	/**
	 * Ritorna il pool di default del PortalOwner
	 * 
	 * @return pool di connessioni
	 */
	public synchronized DBConnectPool getPool() {
		return getPool("it.cise.db.database.DBPortal", "it.cise.db.user.Portalowner");
	}
	
	/**
	 * Ritorna il pool richiesto, creandolo se non esiste
	 * 
	 * @return pool di connessioni
	 */
	public synchronized DBConnectPool getPool(String infoClass,String userClass) {
	    // Pools are keyed by both class names joined with an underscore, so each database and user
	    // pair gets one pool.
	    String namePool = getNamePool(infoClass, userClass);
		DBConnectPool currPool = pools.get(namePool);
		// Lookup and creation run under the manager lock, so concurrent callers asking for the
		// same key get a single pool.
		if(currPool == null)currPool = initPool(infoClass, userClass);
		return currPool;
	}

	/** Richiede una connessione per il database di default
	 * 
	 * @return Connessione
	 */
	public synchronized DBConnect getDBConnect() {
       return this.getDBConnect("it.cise.db.database.DBPortal", "it.cise.db.user.Portalowner");
	}

	/** Richiede una connessione ad un database
	 * 
	 * @param infoClass Informazioni sul database
	 * @param userClass Informazioni sull'utente indicato alla connessione
	 * @return Connessione
	 */
	public synchronized DBConnect getDBConnect(String infoClass, String userClass) {
	    DBConnectPool currPool = getPool(infoClass, userClass);
		// May be null when the pool has reached its maximum and has no free connection.
		return currPool.get();
	}
	
	/**
	 * Rilascia una connessione, reintegrandola nei libere del pool
	 * 
	 * @param conn Connessione da liberare
	 * @throws NoSuchPoolException 
	 * @throws FreeDBConnectException 
	 */
	public synchronized void freeDBConnect(DBConnect conn) throws NoSuchPoolException, FreeDBConnectException {
	    // Uses the pool set on the connection when it was created, not a lookup by name.
	    DBConnectPool currPool = conn.getPool();
	    if(currPool!=null)
	        currPool.free(conn);
	    else
	        throw new NoSuchPoolException("Impossibile reperire un pool per questa connessione");
	}
	
	/**
	 * 
	 * @return descrizione della classe
	 */
	public String toString(){
		String descr = "\n\n<DBPoolManager\n - pools{\n";

		Enumeration<String> listPool = pools.keys();
		while(listPool.hasMoreElements()) {
			descr += pools.get(listPool.nextElement())+"\n";
		}
		descr +="}\n";
		descr +="}\n>\n";
		return descr;      
	}
	
	private String getNamePool(String infoDB, String infoUser)
	{
	    return infoDB+"_"+infoUser;
	}

	private synchronized DBConnectPool initPool(String infoDB, String infoUser){
		DBConnectPool newPool = new DBConnectPool(infoDB, infoUser, MIN_CONNECTION_IN_POOL, MAX_CONNECTION_IN_POOL, INC_CONNECTION_IN_POOL);
		pools.put(getNamePool(infoDB, infoUser), newPool);
		cise.utils.Logger.write(this,"init Pool "+getNamePool(infoDB, infoUser)+"\n"+this.toString());
		return newPool;
	}
	
	public synchronized List<DBConnectPool> pools() {
	    // Returns a copy, so callers can iterate it while new pools are added.
	    return new ArrayList<>(pools.values());
	}
}
