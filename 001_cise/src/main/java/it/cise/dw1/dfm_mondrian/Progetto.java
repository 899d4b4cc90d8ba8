package it.cise.dw1.dfm_mondrian;

import it.cise.db.Record;
import it.cise.db.user.Postgres;

import java.util.Objects;

import mondrian.olap.Connection;
import mondrian.olap.DriverManager;

/**
 * Classe di interfaccia tra il progetto sql e la classe java
 *
 */
public class Progetto extends Record {

	/**
	 * Appended to h_file to build the per-project file names.
	 */
	private final String EXTENSION_SCHEMA_FILE=".xml";
	private final String EXTENSION_CSS_FILE=".css";
	
	/**
	 * Id del progetto nella tabella dei progetti
	 * @see Progetto
	 */
	public Long id_progetto;
	
	/**
	 * Schema relativo al progetto
	 * @see Progetto#getSchemaFile
	 */
	public String schema;
	
	/**
	 * Descrizione del progetto
	 */
	public String descrizione;
	
	/**
	 * Determina il nome del gruppo di file con l'XML di mondrian e lo scema XML per i 
	 * cruscotti
	 *
	 */
	public String h_file;

	/**
	 * La connessione a mondrian del progetto
	 */
	private Connection mondrianConn;
	private String mondrianHost;
	
	/**
	 * Costruttore della classe di progetto
	 */
	public Progetto() {
		super("md_new.progetti");
	}
	
	/**
	 * For example, h_file "abc" gives "abc.xml". A null h_file gives "null.xml".
	 */
	public String getSchemaFile() {
		return this.h_file+EXTENSION_SCHEMA_FILE;
	}
	
	public String getCssFile() {
		return this.h_file+EXTENSION_CSS_FILE;
	}

	/**
	 * Restituisce la connessione di un progetto a mondrian
	 * @param host
	 * @return la connessione a mondrian
	 */
	public Connection getMondrianConnection(String host) {
		// The connection is built on the first call and cached. Later calls for the same host
		// return the same one, with the schema file as the Mondrian catalog; another host gets
		// a new one.
		if (mondrianConn == null || !Objects.equals(host, mondrianHost)) {
			mondrianHost = host;
			mondrianConn = DriverManager.getConnection("Provider=mondrian;" +
					"JdbcDrivers=org.postgresql.Driver;" +
					"Jdbc=jdbc:postgresql://"+host+":5432/dwh?user="+Postgres.USERNAME+"&password="+Postgres.PASSWORD+";"
					+"Catalog="+getSchemaFile(), null);
		}
		return mondrianConn;
	}
	
}
