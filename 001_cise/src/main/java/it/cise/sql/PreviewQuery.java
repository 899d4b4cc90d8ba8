package it.cise.sql;

import cise.utils.Logger;

import it.cise.db.SQLResult;
import it.cise.db.SQLTransactionManager;
import it.cise.db.jdbc.DBConnectPool;
import it.cise.sql.query.Query;
import it.cise.structures.preview.Preview;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * La classe permette l'estrazione dei dati direttamente dal risultato della query
 * e li inserisce in un vettore di array di stringhe (records).
 * Non crea connessioni al DB direttamente ma utilizza una classe di gestione delle
 * transazioni (SQLTransactionManager).
 */
public class PreviewQuery extends Preview
{
	static final int KEY_FIELD_NUMBER = 0;

	/** La query che produce l'anteprima */
	private String query;

	/** 
	 * Il gestore di connessioni e transazioni.
	 * @supplierRole sqlManager
	 **/
	private SQLTransactionManager sqlManager;

	/* (!) Per l'uso interno alla classe posto un costruttore di default */
	public PreviewQuery()
	{
		// The pool starts as null; initialize() supplies it later without creating a new manager.
		this( null );
	}
	
	/**
	 * Costruttore
	 * @param dbcp_ Un DBConnectPool valido.
	 */
	public PreviewQuery( DBConnectPool dbcp_ )
	{
		super();
		sqlManager = new SQLTransactionManager( this, dbcp_ );
		query = null;
		selectExprs = null;
		numKeyFields = KEY_FIELD_NUMBER; // Visto che per adesso non c'è una gestione degli attributi chiave mi muovo in questo modo.
	}
	
	/**
	 * Inizializza l'oggetto con un connectpool.
	 * @param dbcp_ Il connectpool da usare.
	 */
	public void initialize( DBConnectPool dbcp_ )
	{
		sqlManager.setConnectionPool( dbcp_ );
	}
	
	/**
	 * Assegna all'attributo query il corrispondente oggetto Query (query_).
	 * @param query_ L'oggetto query su cui fare la preview.
	 */
	public void setPreview( Query query_ )
	{
		// Query.toString() returns an empty string for a malformed query, and that text is what
		// gets executed.
		setPreview( query_.toString() );
	}
	
	/**
	 * Assegna all'attributo query il valore query_ e richiama il metodo loadRecords.
	 * @param query_ La stringa query su cui fare la preview.
	 */
	public void setPreview ( String query_ )
	{
		// The query is stored before loading, so the log message and toString() show it even when
		// execution fails.
		query = query_;
		loadRecords();
	}
	
	/**
	 * Carica i dati secondo la query assegnata.
	 */
	public void loadRecords()
	{
		SQLResult rst = sqlManager.executeSelectQuery( query );
		if ( rst != null )
		{
			Map<String, Object>    riga     = null;
			Object       tempField= null;
			String[]     rstFld   = null;
			// Each successful load replaces the previous records. Columns keep the order given by
			// getColumns(), which fixes each array index.
			records = new Vector<String[]>();
			final List<String> columns = rst.getColumns();
			numFields = columns.size();
			selectExprs = new String[ numFields ];
			for ( int i = 0; i < numFields; i++ )
			{
				selectExprs[ i ] = columns.get( i );
			}
			for ( Iterator<Map<String, Object>> itriga = rst.iterator(); itriga.hasNext(); )
			{
				riga = itriga.next();
				// Every row has exactly numFields entries. Null values become empty strings, so a
				// null and an empty value look the same.
				rstFld = new String[ numFields ];
				for ( int i = 0; i < numFields; i++ )
				{
					/*
					 * Il campo di questo For rappresenta il campo del record, quindi se i=0 il primo campo se i = 10
					 * il decimo e cosi via.																																						
					 */
					if ( ( tempField = ( riga.get( columns.get( i ) ) ) ) != null )
						rstFld[ i ] = tempField.toString();
					else
						rstFld[ i ] = "";
				}
				records.add( rstFld );
			}
			
			// Reached only after records and selectExprs have been rebuilt.
			resetPrinting();
		}
		else
		{
			// A null result is only logged and followed by reset(). Nothing is thrown to the
			// caller.
			Logger.write( this, "La query immessa è errata: " + query );
			reset();
		}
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
   
}
