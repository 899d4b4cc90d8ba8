package it.cise.db;

import cise.utils.Logger;

import it.cise.db.jdbc.DBConnect;
import it.cise.db.jdbc.DBConnectPool;
import it.cise.db.jdbc.FreeDBConnectException;
import it.cise.db.jdbc.NoAssignedPoolException;
import it.cise.db.jdbc.TransactionalDBConnectPool;
import it.cise.util.auth.Authenticable;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;
import java.util.Vector;

/**
 * Gestisce l'esecuzione di istruzioni SQL su un pool di connessioni:
 * query di selezione, query di comando e stored procedure
 *  
 */

public class SQLTransactionManager {

	/** oggetto proprietario (e chiamante) */
	private Object owner;
	/** per mantenerne il riferimento e restituirlo al pool */
	private DBConnectPool dbPool;

	/** la connessione attualmente in uso */
	private DBConnect connInUse;
	/** elenco di statement in uso */
	private Vector statementsInUse;

	/**
	 * Costruttore, inizializza i dati e associa il pool
	 * 
	 * @param owner
	 *            proprietario del "manager" ma chiamante (record soprattutto)
	 * @param pool
	 *            il pool di connessioni da utilizzare
	 */
	public SQLTransactionManager(Object owner, DBConnectPool pool) {

		// -----------------------------------------------------------
		// Reperisco il dbpool
		this.owner = owner;

		// Reperisco la connessione al pool
		// IMPORTANTE: setConnectionPool deve stare dopo l'assegnazione
		this.setConnectionPool(pool);
	}

	/**
	 * Distruttore di default
	 * 
	 */
	protected void finalize() {
		if (this.connInUse != null)
			this.clearExecution();
	}

	/**
	 * Reperisce il riferimento ad un pool di connessione
	 * 
	 * @param pool
	 *            il riferimento al nuovo SQLconnectPool
	 */

	public void setConnectionPool(DBConnectPool pool) {
		if (this.dbPool == null && pool != null) {
			this.dbPool = pool;

			this.connInUse = null;
			this.statementsInUse = null;
		}
	}

	/**
	 * @return il pool di connessione al DBMS associato all'oggetto
	 * @throws NoAssignedPoolException
	 *             cerco di usare il pool prima di averlo associato
	 */
	public DBConnectPool getConnectionPool() throws NoAssignedPoolException {
		if (this.dbPool == null)
			throw new NoAssignedPoolException(
					"Si cerca di assegnare il pool ad un altro oggetto, ma non ï¿½ ancora stato inizializzato");
		return this.dbPool;
	}

	public DBConnect getDBConnect() throws NoAssignedPoolException {
		if (this.connInUse != null) {
			Logger.write(this.owner,
					"getDBConnect(): Reperita connessione non restituita al pool");
			this.clearExecution();
		}
		if (this.dbPool != null) {
			this.connInUse = this.dbPool.get();
			this.statementsInUse = new Vector();
			return this.connInUse;

		}
		throw new NoAssignedPoolException(
				"Si cerca di estrarre una connessione senza aver specificato un pool");
	}

	/**
	 * Rimuove la connessione in uso
	 * 
	 */
	public void clearExecution() {
		if (this.connInUse != null) {
			this.closeStatements();
			// Libero la connessione al pool
			try {
				this.dbPool.free(this.connInUse);
			} catch (FreeDBConnectException e) {
				e.printStackTrace();
				Logger
						.write(
								this.owner,
								"DBManager[freeDBConnect()]: "
										+ "Si cerca di reinserire nel pool una connessione non assegnata");
			}
			this.connInUse = null;
		}
	}

	/**
	 * Esegue il comando di query di selezione (e, se il pool è transazionale,
	 * ne memorizza il risultato associandolo alla query)
	 * 
	 * @param query
	 *            Stringa di query
	 * @return << nameField, value >,...>
	 */
	public SQLResult executeSelectQuery(String query) {
		SQLResult rstNoDB = null;

		// Esecuzione di un'istruzione SQL restituisce:
		// - un oggetto ResultSet se è una query
		// - un numero intero se è una query di aggiornamento
		try {
			Logger.write(this, "Executing..." + query);
			// Esecuzione della query e aggiungiamo il risultato nel contenitore
			boolean isTransaction = this.dbPool instanceof TransactionalDBConnectPool
					&& ((TransactionalDBConnectPool) dbPool).hasQueryMemory();
			Map<String, SQLResult> memorySelect = null;
			if (isTransaction) {
				TransactionalDBConnectPool transDbPool = (TransactionalDBConnectPool) dbPool;
				memorySelect = transDbPool.getQueries();
				rstNoDB = memorySelect.get(query);
			}
			if (rstNoDB == null) {

				if (this.connInUse == null)
					this.getDBConnect();
				Statement stat = this.connInUse.getStatement();
				this.statementsInUse.add(stat);
				ResultSet rst = stat.executeQuery(query);

				// Lettura del Resultset e trasferimento nel contenitore
				// generico
				rstNoDB = new SQLResult(rst);

				// Rilascio delle risorse impegnate
				rst.close();
				this.clearExecution();
				if (isTransaction) {
					memorySelect.put(query, rstNoDB);
				}
			}

		} catch (NoAssignedPoolException nape) {
			nape.printStackTrace();
			Logger.write(this, "executeQuerySelect(String) for "
					+ this.owner.getClass().getName()
					+ ": "
					+ "Tentativo di accesso al pool fallito");

			return null;
		} catch (Exception e) {
			this.clearExecution();
			e.printStackTrace();
			Logger.write(this, "executeQuerySelect(String) for "
					+ this.owner.getClass().getName()
					+ ":Errore nella query\n" + query.toString());
		}

		return rstNoDB;
	}

	

	/**
	 * Esegue il comando di query di comando (insert, update, delete)
	 * 
	 * @param query
	 *            Stringa di query
	 * @return true se l'esecuzione è andata a buon fine
	 */
	public boolean executeCommandQuery(String query) {
		return this.executeCommandQuery(null, query);
	}

	/**
	 * Esegue il comando di query di comando (insert, update, delete)
	 * 
	 * @param utente
	 *            l'utente che esegue la query (può essere null)
	 * @param query
	 *            Stringa di query
	 * @return true se l'esecuzione è andata a buon fine
	 */
	public boolean executeCommandQuery(Authenticable utente, String query) {
		try {
			Statement stat = this.getDBConnect().getStatement();
			this.statementsInUse.add(stat);
			stat.executeUpdate(query);
			this.clearExecution();

			Logger.write(this, (utente != null ? "(utente: "
					+ utente.getUsername() + " / "
					+ utente.getIdentita() + ") - " : "")
					+ "Eseguita query di comando: " + query);
			return true;

		} catch (NoAssignedPoolException nape) {
			nape.printStackTrace();
			Logger.write(this, "executeCommandQuery(String) for "
					+ this.owner.getClass().getName()
					+ ": "
					+ "Tentativo di accesso al pool fallito");
			return false;
		} catch (SQLException e) {
			this.clearExecution();
			e.printStackTrace();
			Logger.write(this, "executeCommandQuery(String) for "
					+ this.owner.getClass().getName()
					+ ":Errore nella query\n" + query.toString());
			return false;
		}

	}

	/**
	 * Esegue la stored procedure con nome storedProcName
	 * 
	 * @param storedProcName
	 *            Nome della stored procedure
	 * @return true se l'esecuzione è andata a buon fine
	 */
	public boolean executeStoredProcedure(String storedProcName) {

		try {

			CallableStatement stat = this.getDBConnect().getCallableStatement(
					storedProcName);
			this.statementsInUse.add(stat);
			stat.execute();
			this.clearExecution();

			Logger.write(this, "Eseguita procedura: " + storedProcName);
			return true;

		} catch (NoAssignedPoolException nape) {
			nape.printStackTrace();
			Logger.write(this, "executeStoredProcedure(String) for "
					+ this.owner.getClass().getName()
					+ ": "
					+ "Tentativo di accesso al pool fallito");
			return false;
		} catch (SQLException e) {
			this.clearExecution();
			e.printStackTrace();
			Logger.write(this, "executeStoredProcedure(String) for "
					+ this.owner.getClass().getName()
					+ ":Errore nella procedura\n" + storedProcName);
			return false;
		}

	}

	// =======================================
	// Metodi privati
	// =======================================

	/**
	 * Chiude gli statement associati alla connessione in uso
	 * 
	 */
	private void closeStatements() {
		for (int i = 0; i < this.statementsInUse.size(); i++) {
			try {
				((Statement) this.statementsInUse.get(i)).close();
			} catch (Exception e) {
				e.printStackTrace();
				Logger
						.write(this,
								"Errore nella chiusura di uno statement associato alla connessione in uso");

			}
		}
		this.statementsInUse.removeAllElements();
		this.statementsInUse = null;
	}

}
