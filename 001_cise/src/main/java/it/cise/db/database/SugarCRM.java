package it.cise.db.database;

import it.cise.db.Database;
import it.cise.db.dbms.CRMServerMySQL;

/** E' la rappresentazione del database sugarcrm presente sul server mysql del CRM
 */
public class SugarCRM extends Database{

	/** Nome del database di default*/
	private static final String DB_NAME = "sugarcrm";
	/** Parametri vari di connessione */
	private static final String PARAMETERS = "?autoReconnect=true";

	/** Crea una classe che rappresenta il database oggetto di studio
	 */
	public SugarCRM(){
		// The parameters ride on the name, so the URL ends "/sugarcrm?autoReconnect=true".
		super(new CRMServerMySQL(),DB_NAME+PARAMETERS);
	}
}
