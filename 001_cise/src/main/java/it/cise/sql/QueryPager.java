package it.cise.sql;

import cise.utils.Logger;

import it.cise.db.SQLResult;
import it.cise.db.SQLTransactionManager;
import it.cise.db.jdbc.DBConnectPool;
import it.cise.sql.query.Query;
import it.cise.structures.preview.Page;
import it.cise.structures.preview.Pager;
import it.cise.structures.preview.Row;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * La classe permette l'estrazione dei dati direttamente dal risultato della query
 * e li suddivide in pagine di righe di stringhe.
 * Non crea connessioni al DB direttamente ma utilizza una classe di gestione delle
 * transazioni (SQLTransactionManager).
 */
public class QueryPager extends Pager<String> implements Serializable
{

	/** La query che produce l'anteprima */
	private String query;

	/** 
	 * Il gestore delle connessioni
	 **/
	private transient DBConnectPool pool;
	
	/**
	 * Costruttore
	 * @param pool Un DBConnectPool valido.
	 */
	public QueryPager( DBConnectPool pool )
	{
		super();
		// The pool is transient, so after deserialization it is null and set() hands null to the
		// transaction manager.
		this.pool = pool;
	}
	
	/**
	 * Assegna all'attributo query il corrispondente oggetto Query (query_).
	 * @param query_ L'oggetto query su cui fare la preview.
	 */
	public void set( Query query_ ) throws SQLException
	{
		set( query_.toString() );
	}
	
	/**
	 * Assegna all'attributo query il valore query_, la esegue e carica i record ottenuti.
	 * @param query_ La stringa query su cui fare la preview.
	 * @throws SQLException se la query non produce alcun risultato valido
	 */
	public void set( String query_ )  throws SQLException
	{
		// Assigned before execution, so toString() shows the failing text after an exception.
		query = query_;
		
		// A new transaction manager is built on every call, with this pager and the current pool.
		SQLTransactionManager sqlManager = new SQLTransactionManager( this, pool );	
		SQLResult righe = sqlManager.executeSelectQuery( query );
		if ( righe != null )
		{
			Map<String, Object>  riga      = null;
			Object           tempField = null;
			
			Collection<Vector<String>> records = new ArrayList<Vector<String>>();
			// A copy of the column list. Its order fixes the position of each value in every row.
			Vector<String> nameFields = new Vector<String>( righe.getColumns() );
			
			for ( Iterator<Map<String, Object>> itriga = righe.iterator(); itriga.hasNext(); )
			{
				riga = itriga.next();
				// Each row gets one entry per column. Null values become empty strings.
				Vector<String> row = new Vector<String>();
				for ( int i = 0; i < nameFields.size(); i++ )
				{
					if ( ( tempField = ( riga.get( nameFields.get( i ) ) ) ) != null )
						row.add( tempField.toString() );
					else
						row.add( "" );
				}
				records.add( row );
			}
			set( nameFields, records );
		}
		else
		{
			// clear() is called before throwing. Unlike PreviewQuery, a failed query reaches the
			// caller as an SQLException.
			clear();
			throw new SQLException( "La query immessa è errata: " + query );
		}
	}
	
	public DBConnectPool getPool()
	{
		return pool;
	}

	/**
	 * Overrides the default toString method.
	 * @return String
	 */
   public String toString()
   {
      String outObject = "Query generatrice: " + query + "\r\n";
      outObject += super.toString();
      return( outObject );
   }
   
	public static void main( String[] args ) throws Exception
	{
		DBConnectPool pool = new DBConnectPool( "it.cise.db.database.DBPortal", "it.cise.db.user.Portalowner", 1, 5, 1 );
		QueryPager prev = new QueryPager( pool );
		
		prev.set( "select id_tipo_audit, nome from etica.tipi_audits" );
		
		prev.setPageSize( 4 );
		
		Logger.write( prev.getNumberRecords() );
		Logger.write( prev.getNumberPages() );
		
		Logger.write( prev );
		
		Logger.write( "==" );
		Logger.write( "Colonne:" );
		for( String nColonna : prev.getNameFields() )
		{
			Logger.write( nColonna );
		}
		Logger.write( "==" );
		
		for( Page<String> page : prev.pages() )
		{
			for( Row<String> r : page )
			{
				Logger.write( r.getField( "nome" ) );
			}
			Logger.write( "--" );
		}
		
		Logger.write( "==" );
		Logger.write( "export: " + prev.export( "id_tipo_audit" ) );
	}
}
