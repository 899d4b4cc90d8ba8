/*
 * Wraps an existing pool through the copy constructor, sharing its free and busy lists, limits,
 * and database and user info, so connections taken or freed here change the original pool's state
 * too. Every pool operation delegates unchanged to the parent. It adds two in-memory maps, one of
 * table records keyed by primary key per table and one of query results keyed by string, each with
 * an on/off flag; turning a flag off empties its map.
 */
package it.cise.db.jdbc;

import it.cise.db.PrimaryKey;
import it.cise.db.SQLResult;
import it.cise.db.Table;
import it.cise.db.TableRecord;

import java.util.Hashtable;
import java.util.Map;

public class TransactionalDBConnectPool extends DBConnectPool 
{
	
	/**
	 * Abilita la memoria dei record delle tabelle
	 */
	private boolean hasTableRecordMemory=true; 
	/**
	 * Abilita la memoria dei risultati delle query
	 */
	private boolean hasQueriesMemory=true; 

	private Map<Table,Map<PrimaryKey,TableRecord>> tableRecordMemory=new Hashtable<>();
	private Map<String, SQLResult> queryMemory=new Hashtable<>();

	/**
	 * Costruttore
	 */
	public TransactionalDBConnectPool(DBConnectPool pool) {
		// Copies references, not contents, so both pools work on the same connection lists.
		super(pool);
	}

	@Override
	public synchronized DBConnect get() {
		return super.get();
	}

	@Override
	public synchronized void free(DBConnect conn) throws FreeDBConnectException {
		super.free(conn);
	}

	@Override
	protected synchronized void expandPool(int numConn) {
		super.expandPool(numConn);
	}
	
	@Override
	public synchronized int contractPool() {
		return super.contractPool();
	}
	
	@Override
	public synchronized boolean checkStatus() {
		return super.checkStatus();
	}

	public Map<Table,Map<PrimaryKey,TableRecord>> getTableRecords() {
		return tableRecordMemory;
	}

	public Map<String, SQLResult> getQueries() {
		return queryMemory;
	}

	public boolean hasTableRecordMemory() {
		return hasTableRecordMemory;
	}

	public void setTableRecordMemory(boolean hasTableRecordMemory) {
		this.hasTableRecordMemory = hasTableRecordMemory;
		// Disabling discards everything stored so far.
		if(!this.hasTableRecordMemory) tableRecordMemory.clear();
	}

	public boolean hasQueryMemory() {
		return hasQueriesMemory;
	}

	public void setQueryMemory(boolean hasQueriesMemory) {
		this.hasQueriesMemory = hasQueriesMemory;
		if(!this.hasQueriesMemory) queryMemory.clear();
	}

}
