package it.cise.sql.query;

import cise.utils.StringUtils;

/**
 * Un campo di una query che può essere scritto nella clausola SELECT, FROM, GROUP BY
 * o ORDER BY. Consiste di un nome semplice o nella notazione nome_tabella.nome_campo.
 *
 */
class Field extends Element
{
	private String table = null;
	private String field = null;

	/** Costruttore di un campo.
	 * @param n Se <b>n</b> è una stringa
	 * contenete il '.' viene considerata in notazione nome_tabella.nome_campo.
	 * In caso contrario la stringa rappresenta solo il nome di un campo.
	 * 
	 * @throws MalformedElementException in caso di campo sintatticamente sbagliato
	 */
	public Field( String n ) throws MalformedElementException
	{
		super( n );
		
		int posFPoint = name.indexOf( "." );
		int posLPoint = name.lastIndexOf( "." );
		// Only a single dot splits the name. "t.id" gives table "t" and field "id", while "s.t.id"
		// keeps the whole text as the field with no table. The table starts after the last '('
		// before the dot, so "sum(t.id)" gives table "t".
		if ( posLPoint != -1 && posFPoint == posLPoint )
		{
			table = name.substring( name.lastIndexOf( "(", posLPoint ) + 1, posLPoint );
			field = name.substring( posLPoint + 1 );
			if ( table.equals( "" ) || field.equals( "" ) )
				throw new MalformedElementException( "Campo sintatticamente sbagliato " + name );
		}
		else
			field = name;
	}
	
	/**
	 * @return Il nome della tabella o null se non definita
	 */
	public String getTable()
	{
		return table;
	}
	
	/**
	 * @return Il nome del campo
	 */
	public String getField()
	{
		return field;
	}
	
	/** @see Element#check(String[]) */
	public boolean check( String[] tables )
	{
		boolean correct = true;
		// Unqualified fields always pass. A qualified field passes only if its table or alias is
		// in the list.
		if ( table != null )
			correct = StringUtils.stringInArray( tables, table ) != -1;
		return correct;
	}
	
}
