package it.cise.sql.query;

import cise.utils.StringUtils;

/**
 * Elemento generico di una query SQL: Select, From, Where, etc.
 *
 */
abstract class Element implements Comparable<Element>
{
	/** Le parole che non possono essere usate come campi */
	private static final String[] RESERVED_WORDS =
		{
			"as", "asc", "avg", "alter", "add", "del", "by", "count", "create",
			"cascade", "check", "connect", "desc", "delete", "default", "exists", 
			"from", "foreign", "group", "grant", "having", "insert", "into", "is", 
			"in", "identified", "key", "like", "min", "max", "null", "order", "on", "option", 
			"primary", "revoke", "references", "select", "sum", "stddev", "set", "sequence", 
			"to", "table", "update", "user", "unique", "values", "view", "where", "with"
		};
	
	/**
	 * Il nome dell'elemento.
	 */
	protected String name;
	
	/** Costruttore di un elemento generico a partire dal suo nome.
	 * 
	 * @param n Il nome è una stringa che rappresenta le parti di un'espressione SQL come Select.
	 * Per poter rappresentare quindi sia il nome di un campo, sia di una tabella sia l'associazione
	 * tra entrambi (AS), tale stringa può contenere indifferentemente il nome della tabella e
	 * quello del campo (nel caso di una SELECT oppure del JOIN) o solo il nome del campo.
	 * @throws MalformedElementException 
	 */
	protected Element( String n ) throws MalformedElementException
	{
		// Validation runs in the constructor, so no instance exists with a null, empty or
		// unbalanced double-quoted name (a Condition's quotes are checked in its two elements).
		setName( n );
	}
	
	/**
	 * Function that returns true when w is an RDBMS reserved word.
	 * @param w
	 * @return boolean
	 */
	protected static boolean reservedWord( String w )
	{
		// Here valid means "not reserved". The loop stops at the first reserved part, and the
		// result is inverted on return.
		boolean valid = true;
		String[] tmpWs;
		
		if ( w != null )
		{
			// The match ignores case and checks each part around '.', so "t.Select" counts as
			// reserved. A null word is never reserved.
			tmpWs = StringUtils.arrayFromString( w.toLowerCase(), "." );
			for ( int i = 0; valid && i<tmpWs.length; i++ )
			{
				// A leading double quote is stripped together with the last character, so quoting
				// a reserved word does not exempt it.
				if ( tmpWs[ i ].startsWith( "\"" ) )
					tmpWs[ i ] = tmpWs[ i ].substring( 1, tmpWs[ i ].length() - 1 );
				if ( StringUtils.stringInArray( RESERVED_WORDS, tmpWs[ i ] ) != -1 )
					valid = false;
			}
		}
		
		return( !valid );
	}
	

	/**
	 * Controlla che l'elemento sia valido rispetto alle tabelle in gioco.<br>
	 * Un Element puo' non essere valido in quanto riferito in modo errato a Tabelle
	 * (vedi in <b>Field</b>) o contenente più elementi in una sola classe (per esempio in
	 * <b>Condition</b> con più di un operatore di confronto).
	 * 
	 * @param tables I nomi di tabella consentiti per quell'espressione. Il vettore dovrebbe contenere sia
	 * i nomi di tabella sia gli alias associati nella clausola from.
	 * @return Il valore a <b>true</b> se l'oggetto è valido.
	 */
	public abstract boolean check( String[] tables );
	
	/**
	 * @return Le stringa rappresentante il nome del campo.
	 */
	public String getName()
	{
		return name;
	}
	
	/** 
	 *	@see java.lang.Object#toString() 
	 * @return Le stringa rappresentante il nome del campo.
	 */
	public String toString()
	{
		return getName();
	}
	
	/**
	 * Confronta l'oggetto stringa utilizzando toString().
	 * @see Object#equals(Object)
	 * @param obj L'oggetto da confrontare
	 * @return true se uguale o false in caso contrario
	 */
	public boolean equals( Object obj )
	{
		// Equality, hashing and ordering all use toString(), so two elements with the same text
		// are one HashSet entry. This is why duplicate adds in Query return null.
		if ( obj instanceof Element )
			return toString().equals( obj.toString() );
		else
			return false;
	}
	
	/**
	 * Genera un hashCode utilizzando toString().
	 * @see Object#hashCode()
	 * @return l'hashCode dell'oggetto
	 */
	public int hashCode()
	{
		return toString().hashCode();
	}

	/**
	 * Implementazione richiesta da Comparable: confronta le rappresentazioni toString().
	 * @param o L'elemento da confrontare
	 * @return il risultato del confronto tra le stringhe
	 */
	public int compareTo( Element o )
	{
		return this.toString().compareTo( o.toString() );
	}
	
	/**
	 * Setta il name con controllo della corretta formazione consentita. Il check
	 * rileva errori solo sulle stringhe (quotate o volutamente non quotate).
	 * @param n
	 * @throws MalformedElementException
	 */
	private void setName( String n ) throws MalformedElementException
	{
		name = n;
		if ( name != null )
		{
			// The stored name is trimmed, so "  id " and "id" compare equal.
			name = name.trim();
			
			if ( !name.equals( "" ) )
			{
				// Verifica delle stringhe tra apici (in una condizione la verifica i suoi due elementi)
				if ( name.startsWith( "\"" ) && !( this instanceof Condition ) )
				{
					if ( !name.endsWith( "\"" ) )
					{
						// name is set to null before each throw, so it never keeps the rejected
						// text.
						name = null;
						throw new MalformedElementException( "Stringa con apici iniziali e non finali:" + n );
					}
				}
				else if ( name.endsWith( "\"" ) && !( this instanceof Condition ) )
				{
					name = null;
					throw new MalformedElementException( "Stringa con apici finali e non iniziali:" + n );
				}
			}
			else
			{
				name = null;
				throw new MalformedElementException( "Inserito nome campo Stringa vuota" );
			}
		}
		else
			throw new MalformedElementException( "Inserito nome campo null" );
	}
	
}
