/*
 * Prepares the test database for the dfm tests. It starts an H2 TCP server on port 1521, takes the
 * PWorks pool from DBPoolManager and rebuilds schema md from two classpath SQL scripts. It also
 * loads single DBTable rows by id, failing the test when a row is missing. The test classes call
 * load() in @BeforeAll, so the schema is rebuilt for each of them.
 */
package it.cise.dw.dfm;

import static org.junit.jupiter.api.Assertions.assertTrue;

import it.cise.db.SQLTransactionManager;
import it.cise.db.jdbc.DBConnectPool;
import it.cise.db.jdbc.DBPoolManager;
import it.cise.db.jdbc.DBTable;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Ricrea lo schema md di pworks (stand-in H2 di Oracle) dal DDL distribuito con i dati di prova. */
final class DfmData {
	static DBConnectPool load() throws Exception {
		try { org.h2.tools.Server.createTcpServer("-tcpPort", "1521", "-ifNotExists").start(); }
		catch (java.sql.SQLException e) { /* gia' avviato */ }
		DBConnectPool pool = DBPoolManager.getInstance().getPool("it.cise.db.database.PWorks", "it.cise.db.user.Portalowner");
		// Dropping with cascade first lets a later class run load() again on the same server
		// without leftover tables or rows.
		run(pool, "drop schema if exists md cascade; create schema md");
		// The DDL script must run before the data script, since the inserts need the tables.
		run(pool, read("/it/cise/dw/dfm/md.sql"));
		run(pool, read("/it/cise/dw/dfm/dfm_data.sql"));
		return pool;
	}

	static <T extends DBTable> T load(DBConnectPool pool, T t, long id) {
		t.initialize(pool);
		// The table name and id form the failure message.
		assertTrue(t.Load(id), t.getTable() + " " + id);
		return t;
	}

	private static void run(DBConnectPool pool, String script) {
		SQLTransactionManager sql = new SQLTransactionManager(DfmData.class, pool);
		// Lines starting with -- are blanked first, then the script is cut at every semicolon, so
		// a statement must not contain one; blank pieces are skipped.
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
