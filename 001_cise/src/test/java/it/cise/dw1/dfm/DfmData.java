package it.cise.dw1.dfm;

import static org.junit.jupiter.api.Assertions.assertTrue;

import it.cise.db.Record;
import it.cise.db.SQLTransactionManager;
import it.cise.db.jdbc.DBConnectPool;
import it.cise.db.jdbc.DBPoolManager;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Ricrea lo schema md dal DDL distribuito e vi carica i dati di prova. */
final class DfmData {
	static DBConnectPool dwhImport() {
		return DBPoolManager.getInstance().getPool("it.cise.db.database.Dwh_import", "it.cise.db.user.Postgres");
	}

	/** Lo stand-in di Oracle (sid pworks), con il server H2 avviato se non lo e' gia'. */
	static DBConnectPool pworks() throws Exception {
		it.cise.db.TestDb.startOracle();
		return DBPoolManager.getInstance().getPool("it.cise.db.database.PWorks", "it.cise.db.user.Portalowner");
	}

	static DBConnectPool load(DBConnectPool pool) throws Exception {
		run(pool, "drop schema if exists md cascade; create schema md");
		run(pool, read("/it/cise/dw1/dfm/md.sql"));
		run(pool, read("/it/cise/dw1/dfm/dfm_data.sql"));
		return pool;
	}

	/** Carica il record con la chiave data (campo pubblico key). */
	static <R extends Record> R load(DBConnectPool pool, R r, String key, long id) throws Exception {
		r.initialize(pool);
		r.getClass().getField(key).set(r, id);
		assertTrue(r.load(), r.getTable() + " " + id);
		return r;
	}

	static void run(DBConnectPool pool, String script) {
		SQLTransactionManager sql = new SQLTransactionManager(DfmData.class, pool);
		for (String s : script.replaceAll("(?m)^--.*$", "").split(";"))
			if (!s.isBlank())
				assertTrue(sql.executeCommandQuery(s), s);
	}

	private static String read(String resource) throws Exception {
		try (InputStream in = DfmData.class.getResourceAsStream(resource)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
