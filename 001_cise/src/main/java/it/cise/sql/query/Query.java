package it.cise.sql.query;

import cise.utils.Logger;
import cise.utils.StringUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Vector;

/**
 * Costruttore e elaboratore di query SQL. Non effettua nessun check con le tabelle del database.
 * Lavora sulla base di caratteri, stringhe e "." come parentesi "'" e "(". Per questo, quindi, non
 * sono supportate le query complesse con parentesi (es:
 * f.query(a,b)=c.query(a,b) ma e\' supportato, in parte, query innestate
 * (select a,b,c.query(c) from tabella); e\' supportato ancora l\'ordinamento dei campi in GroupBy
 * e OrderBy e l\'aggiunta all\'OrderBy dell\'abbreviazione di ordinamento ascendente o discendente(asc/desc)
 * al nome del campo.<br>
 * <p>
 * Privilegia la costruzione o il rimodellamento di query dall\'esterno.
 * 
 */

public class Query implements Cloneable
{
	
	/** Costante che indica ordinamento crescente */
	public static final int ORDER_ASCENDING = 0;
	
	/** Costante che indica ordinamento decrescente */
	public static final int ORDER_DESCENDING = 1;
	
	/**
	 * Select and Orderby keep insertion order because output order matters there. The other
	 * clauses are hash sets, so their printed order need not follow insertion.
	 */
	private LinkedHashSet select;
	private HashSet from;
	private HashSet where;
	private HashSet groupby;
	private HashSet having;
	private LinkedHashSet orderby;
	
	private boolean grouping;
	
	/** Costruttore di una Query non aggregata. */
	public Query()
	{
		this( false );
	}
	
	/**
	 * Costruttore della Query.
	 * 
	 * @param g
	 *           Indica se considerare la query di tipo aggregata o meno. In caso affermativo, il
	 *           groupby e\' aggiornato aggiungendo di volta in volta gli elementi aggiunti al
	 *           Select che non siano funzioni di aggregazione
	 */
	public Query( boolean g )
	{
		// reset() must come first because setGrouping() iterates over select, which would
		// otherwise still be null.
		reset();
		setGrouping( g );
	}
	
	/**
	 * Setta la Query come aggregata o meno.
	 * 
	 * @param g
	 *           Se falso all\'eventuale groupby e\' eliminato. Altrimenti il groupby e\' aggiornato
	 *           aggiungendo di volta in volta gli elementi aggiunti al Select che non siano
	 *           funzioni di aggregazione
	 */
	public void setGrouping( boolean g )
	{
		grouping = g;
		// Turning grouping on adds every non-aggregate select already present. Turning it off
		// drops the whole Groupby, including entries added through addGroupBy(String).
		if ( grouping )
		{
			for ( Iterator i = select.iterator(); i.hasNext(); )
				createGroupByFromSelect( ( Select ) i.next() );
		}
		else
			resetGroupBy();
	}
	
	/**
	 * Controlla se la Query e\' aggregata o meno
	 * 
	 * @return <b>true</b> se la Query e\' aggregata
	 */
	public boolean isGrouping()
	{
		return grouping;
	}
	
	/**
	 * Crea una copia della Query.
	 * 
	 * @return L'oggetto Query che rappresenta la copia
	 */
	public Query copy()
	{
		return ( Query ) this.clone();
	}
	
	/**
	 * Aggiunge l\'espressione <b>field</b> al Select della Query.
	 * 
	 * @param field
	 *           L\'espressione da aggiungere
	 * 
	 * @return l\'elemento contenuto in Select o null in caso di errore
	 * 
	 * @see #addSelect(String field, String alias)
	 */
	public Object addSelect( String field )
	{
		return addSelect( field, null );
	}
	
	/**
	 * Aggiunge l\'espressione <b>field</b> ed, eventualmente, l\'<b>alias</b> al Select della Query.
	 * 
	 * @param field
	 *           L\'espressione da aggiungere
	 * @param alias
	 *           L\'alias, se esiste, altrimenti null
	 * 
	 * @return l\'elemento contenuto in Select o null in caso di errore.
	 *         Se la Query e\' aggregata il metodo aggiornera\' anche il Groupby.
	 */
	public Object addSelect( String field, String alias )
	{
		Select sAdd = null;
		
		try
		{
			sAdd = new Select( field, alias );
			// A duplicate (equal by toString()) makes add() return false, and the method then
			// returns null. The Groupby is updated only after a successful add.
			if ( select.add( sAdd ) )
			{
				if ( grouping )
					createGroupByFromSelect( sAdd );
			}
			else
				sAdd = null;
		}
		catch ( MalformedElementException mee )
		{
			mee.printStackTrace();
		}
		
		return sAdd;
	}
	
	/**
	 * Aggiunge la <b>table</b> nel From della Query. Il metodo isola
	 * il nome della tabella e, se esiste, l'adiacente alias, eseguendo poi
	 * l'addFrom(String, String)
	 * 
	 * @param table
	 *           Il nome della tabella
	 * 
	 * @return l\'elemento contenuto in From o null in caso di errore
	 * 
	 * @see #addFrom(String,String)
	 */
	public Object addFrom( String table )
	{
		table = table.trim();
		String alias = null;
		
		// L'eventuale alias viene identificato nello spazio singolo
		int posSpace;
		// The alias is whatever follows the first space. "tabella t" gives table "tabella" and
		// alias "t", while "a b c" gives alias "b c".
		if ( table != null && ( posSpace = table.indexOf( " " ) ) != -1 )
		{
			alias = table.substring( posSpace + 1 ).trim();
			table = table.substring( 0, posSpace ).trim();
		}
		
		return addFrom( table, alias );
	}
	
	/**
	 * Aggiunge la <b>table</b> e l'<b>alias</b> al From della Query
	 * 
	 * @param table
	 *           Il nome della tabella
	 * @param alias
	 *           L\'alias, se esiste, altrimenti null
	 * @return l\'elemento contenuto in From o null in caso di errore
	 */
	public Object addFrom( String table, String alias )
	{
		// Returns null on a malformed name, or when an equal Table is already in the FROM.
		Table tAdd = null;
		try
		{
			tAdd = new Table( table, alias );
			if ( !from.add( tAdd ) )
				tAdd = null;
		}
		catch ( MalformedElementException mee )
		{
			mee.printStackTrace();
		}
		return tAdd;
	}
	
	/**
	 * Aggiunge per la subquery <b>query</b> e l\'alias associato nel From della Query.
	 * 
	 * @param query
	 *           La subquery da aggiungere
	 * @param alias
	 *           L\'alias da associare
	 * 
	 * @return l\'elemento contenuto in From o null in caso di errore
	 */
	public Object addFrom( Query query, String alias )
	{
		TableQuery qAdd = null;
		// A query cannot be added to its own FROM; trying to do so returns null.
		if ( query != this )
		{
			try
			{
				qAdd = new TableQuery( query, alias );
				if ( !from.add( qAdd ) )
					qAdd = null;
			}
			catch ( MalformedElementException mee )
			{
				mee.printStackTrace();
			}
			catch ( MalformedQueryException mqe )
			{
				mqe.printStackTrace();
			}
		}
		return qAdd;
	}
	
	/**
	 * Aggiunge la <b>condition</b> al Where della Query.
	 * 
	 * @param condition
	 *           La condizione da aggiungere al Where della Query, la stringa deve comprendere <b>un
	 *           operatore</b>(di quelli previsti in {@link SQLOperator}), preceduto ed seguito da
	 *           altri <b>simboli validi</b> (vedi {@link ElementFactory#createElement(String)}.
	 * 
	 * @return l\'elemento contenuto in Where o null in caso di errore
	 */
	public Object addWhere( String condition )
	{
		Condition wAdd = null;
		try
		{
			wAdd = new Condition( condition );
			if ( !where.add( wAdd ) )
				wAdd = null;
		}
		catch ( Exception mee )
		{
			// Every exception is caught here, so an InvalidOperatorException also ends in a null
			// return.
			mee.printStackTrace();
		}
		return wAdd;
	}
	
	/**
	 * Aggiunge l\'espressione "field" nel Groupby della Query.
	 * 
	 * Non viene controllato che la query sia aggregata: l'elemento viene inserito direttamente.
	 * 
	 * @param field
	 *           L\'espressione da aggiungere
	 * 
	 * @return l\'elemento contenuto in Groupby o null in caso di errore
	 */
	public Object addGroupBy( String field )
	{
		Field gbAdd = null;
		try
		{
			// The field is inserted even when the query is not aggregated.
			gbAdd = ( Field ) addGroupBy( new Field( field ) );
		}
		catch ( MalformedElementException mee )
		{
			mee.printStackTrace();
		}
		return gbAdd;
	}
	
	/**
	 * Aggiunge l\'espressione "field" nel Groupby della Query.
	 * 
	 * @param field
	 *           L\'espressione da aggiungere di tipo Field
	 * 
	 * @return l\'elemento contenuto in Groupby o null in caso di errore
	 */
	private Object addGroupBy( Field field )
	{
		// Returns null when an equal Field is already present.
		return groupby.add( field ) ? field : null;
	}
	
	/**
	 * Aggiunge la <b>condition</b> all\'Having della Query.
	 * 
	 * @param condition
	 *           La condizione da aggiungere all\'Having della Query, la stringa deve comprendere <b>un
	 *           operatore</b>(di quelli previsti in {@link SQLOperator}), preceduto ed seguito da
	 *           altri <b>simboli validi</b> (vedi {@link ElementFactory#createElement(String)}.
	 * @return l\'elemento contenuto in Having o null in caso di errore
	 */
	public Object addHaving( String condition )
	{
		Condition hAdd = null;
		try
		{
			hAdd = new Condition( condition );
			if ( !having.add( hAdd ) )
				hAdd = null;
		}
		catch ( Exception mee )
		{
			mee.printStackTrace();
		}
		return hAdd;
	}
	
	/**
	 * Aggiunge l\'espressione "field" nell\'Orderby della Query,
	 * con ordinamento <b>ascendente</b>.
	 * 
	 * @param field
	 *           L\'espressione da aggiungere
	 * 
	 * @return l\'elemento contenuto in Orderby o null in caso di errore
	 */
	public Object addOrderBy( String field )
	{
		return addOrderBy( field, ORDER_ASCENDING );
	}
	
	/**
	 * Aggiunge l\'espressione "field" in base a <b>direction</b> nell\'Orderby della Query.
	 * 
	 * @param field
	 *           L\'espressione da aggiungere
	 * @param direction
	 *           L\'ordinamento
	 * 
	 * @return l\'elemento contenuto in Orderby o null in caso di errore
	 */
	public Object addOrderBy( String field, int direction )
	{
		Field obAdd = null;
		try
		{
			obAdd = new OrderBy( field, direction );
			// The direction is part of the OrderBy text, so the same field can be added once
			// ascending and once descending.
			if ( !orderby.add( obAdd ) )
				obAdd = null;
		}
		catch ( MalformedElementException mee )
		{
			mee.printStackTrace();
		}
		return obAdd;
	}
	
	/**
	 * Rimuove <b>o</b> dal Select della query
	 * 
	 * @param o
	 *           L\'oggetto da rimuovere
	 * @return true in caso di successo e false altrimenti
	 */
	public boolean removeSelect( Object o )
	{
		// Matching uses Element.equals on the stored entries, so o must be an Element with the
		// same text. A plain String never matches.
		return select.remove( o );
	}
	
	/**
	 * Rimuove <b>o</b> dal Select della query. Il secondo parametro non viene usato.
	 * 
	 * @param o
	 *           L\'oggetto da rimuovere
	 * @return true in caso di successo e false altrimenti
	 */
	public boolean removeSelect( Object o, boolean rm )
	{
		return select.remove( o );
	}
	
	/**
	 * Rimuove <b>o</b> dal From della query
	 * 
	 * @param o
	 *           L\'oggetto da rimuovere
	 * @return true in caso di successo e false altrimenti
	 */
	public boolean removeFrom( Object o )
	{
		return from.remove( o );
	}
	
	/**
	 * Rimuove <b>o</b> dal Where della query
	 * 
	 * @param o
	 *           L\'oggetto da rimuovere
	 * @return true in caso di successo e false altrimenti
	 */
	public boolean removeWhere( Object o )
	{
		return where.remove( o );
	}
	
	/**
	 * Rimuove <b>o</b> dal GroupBy della query
	 * 
	 * @param o
	 *           L\'oggetto da rimuovere
	 * @return true in caso di successo e false altrimenti
	 */
	public boolean removeGroupBy( Object o )
	{
		// Returns false without removing anything when the query is not aggregated, even if
		// addGroupBy(String) put the entry there.
		if ( grouping )
			return groupby.remove( o );
		return false;
	}
	
	/**
	 * Rimuove <b>o</b> dall\'Having query
	 * 
	 * @param o
	 *           L\'oggetto da rimuovere
	 * @return true in caso di successo e false altrimenti
	 */
	public boolean removeHaving( Object o )
	{
		return having.remove( o );
	}
	
	/**
	 * Rimuove <b>o</b> dall\'OrderBy query
	 * 
	 * @param o
	 *           L\'oggetto da rimuovere
	 * @return true in caso di successo e false altrimenti
	 */
	public boolean removeOrderBy( Object o )
	{
		return orderby.remove( o );
	}
	
	/**
	 * Resetta la Query in tutti i sottoinsiemi di famiglie di classi
	 */
	public void reset()
	{
		resetSelect();
		resetFrom();
		resetWhere();
		resetGroupBy();
		resetHaving();
		resetOrderBy();
	}
	
	/**
	 * Resetta il contenuto del Select
	 */
	public void resetSelect()
	{
		// A non-empty set is replaced rather than cleared, so a copy made by copy() keeps its
		// entries. An empty set is kept as it is.
		if ( select == null || select.size() > 0 )
			select = new LinkedHashSet();
	}
	
	/**
	 * Resetta il contenuto del From
	 */
	public void resetFrom()
	{
		if ( from == null || from.size() > 0 )
			from = new HashSet();
	}
	
	/**
	 * Resetta il contenuto del Where
	 */
	public void resetWhere()
	{
		if ( where == null || where.size() > 0 )
			where = new HashSet();
	}
	
	/**
	 * Resetta il contenuto del GroupBy
	 */
	public void resetGroupBy()
	{
		if ( groupby == null || groupby.size() > 0 )
			groupby = new HashSet();
	}
	
	/**
	 * Resetta il contenuto del Having
	 */
	public void resetHaving()
	{
		if ( having == null || having.size() > 0 )
			having = new HashSet();
	}
	
	/**
	 * Resetta il contenuto dell\'OrderBy
	 */
	public void resetOrderBy()
	{
		if ( orderby == null || orderby.size() > 0 )
			orderby = new LinkedHashSet();
	}
	
	/**
	 * Costruisce la Query partendo dalle componenti inserite.
	 * 
	 * @return La stringa rappresentante la Query
	 */
	public String toString()
	{
		String qStr = "";
		
		try
		{
			// A malformed query prints a stack trace and yields an empty string.
			// PreviewQuery.setPreview(Query) then executes that empty text.
			qStr = getQuery();
		}
		catch ( MalformedQueryException mqe )
		{
			mqe.printStackTrace();
		}
		
		return qStr;
	}
	
	/**
	 * @return La stringa rappresentante la Query
	 * 
	 * @throws MalformedQueryException
	 *            Se la query non risponde ai requisiti minimi di SELECT e di FROM
	 */
	public String getQuery() throws MalformedQueryException
	{
		String query = null;
		String strSelect = getSelectClause();
		String strFrom = getFromClause();
		// SELECT and FROM are both required. Clauses are joined in SQL order, each ending in a
		// space, as "SELECT ... FROM ... WHERE ... ".
		if ( !strSelect.equals( "" ) )
		{
			if ( !strFrom.equals( "" ) )
			{
				query = strSelect;
				query += strFrom;
				query += getWhereClause();
				query += getGroupByClause();
				query += getHavingClause();
				query += getOrderByClause();
				
				// Qualified names in every clause must refer to a table or alias in the FROM. One
				// bad reference rejects the whole query.
				if ( !check(null) )
					throw new MalformedQueryException( "Query non ben formata: " + query );
			}
			else
				throw new MalformedQueryException( "Non è stata definita nessuna tabella per il FROM" );
		}
		else
			throw new MalformedQueryException( "Non è stata definito nessun campo per la SELECT" );
		
		return query;
	}
	
	/**
	 * Restituisce il Select della query gia elaborata
	 * 
	 * @return Stringa contenente il Select
	 */
	private String getSelectClause()
	{
		return getClause( select, "SELECT", ", " );
	}
	
	/**
	 * Restituisce il From della query gia elaborata
	 * 
	 * @return Stringa contenente il From
	 */
	private String getFromClause()
	{
		return getClause( from, "FROM", ", " );
	}
	
	/**
	 * Restituisce il Where della query gia elaborata
	 * 
	 * @return Stringa contenente il Where
	 */
	private String getWhereClause()
	{
		return getClause( where, "WHERE", " AND " );
	}
	
	/**
	 * Restituisce il GroupBy della query gia elaborata
	 * 
	 * @return Stringa contenente il GroupBy
	 */
	private String getGroupByClause()
	{
		return getClause( groupby, "GROUP BY", ", " );
	}
	
	/**
	 * Restituisce il Having della query gia elaborata
	 * 
	 * @return Stringa contenente l\'Having
	 */
	private String getHavingClause()
	{
		return getClause( having, "HAVING", " AND " );
	}
	
	/**
	 * Restituisce l\'OrderBy della query gia elaborata
	 * 
	 * @return Stringa contenente l\'OrderBy
	 */
	private String getOrderByClause()
	{
		return getClause( orderby, "ORDER BY", ", " );
	}
	
	/**
	 * Restituisce la Clausola rappresentata dalla collezione <b>members</b>
	 * 
	 * @param members
	 *           La collezione rappresentante la clausola da ritornare
	 * @param type
	 *           Il nome della clausola
	 * @param separator
	 *           Il separatore tra elementi
	 * 
	 * @return La Clausola
	 */
	private String getClause( Collection members, String type, String separator )
	{
		String clause = "";
		// The array has one slot. An empty set leaves slot 0 null, which means no clause and
		// yields an empty string. A set of one or more fills the slot or gets a new array.
		Element[] elements = new Element[ 1 ];
		String[] elementsStr = null;
		
		elements = ( Element[] ) members.toArray( elements );
		if ( elements != null && elements[ 0 ] != null )
		{
			elementsStr = StringUtils.arrayToStringArray( elements );
			clause = type + ( " " );
			clause += StringUtils.stringFromArray( elementsStr, separator );
			clause += ( " " );
		}
		return clause;
	}
	
	/**
	 * Il campo fld e\' un elemento di Select verificato in modo da poter
	 * creare un elemento del GroupBy corrispondete solo se questo non e\' aggregato
	 * implicitamente.
	 * 
	 * <b>NOTA:</b> il sistema non e' completo in quanto:
	 * <ul>
	 * 	<li> gli altri campi vengono inseriti automaticamente
	 * 	<li> non c'e' associazione tra campi e tabelle (vedi addGroupby(String))
	 * </ul>
	 * @param fld
	 *           Il campo di select
	 */
	private void createGroupByFromSelect( Select fld )
	{
		// Aggregate selects are skipped. A select whose name cannot form a Field is silently left
		// out.
		if ( !fld.aggregationField() )
		{
			try
			{
				addGroupBy( new Field( fld.getName() ) );
			}
			catch ( MalformedElementException mee )
			{
			}
		}
	}
	
	/**
	 * Controlla la corretta formazione della Query. Il Check viene effettuato verificando la
	 * corretta formazione di tutti i sottoinsiemi.<br>
	 * 
	 * Se <b>names</b> e\' una matrice di nomi di tabella viene aggiunta a quella ottenuta dal FROM per
	 * una verifica degli elementi di SELECT, WHERE, GROUP BY, HAVING e ORDER BY.
	 * Se null sono usate solo quelle di FROM
	 * 
	 * @return true se tutto e' corretto
	 */
	public boolean check( String[] names )
	{
		String[] validNames = getValidNames();
		
		if ( names != null )
		{
			// Caller names are appended after those from the FROM, so callers can allow qualifiers
			// not listed in this query's FROM.
			String[] tmpNames = validNames;
			validNames = new String[ tmpNames.length + names.length ];
			int i;
			for ( i = 0; i < tmpNames.length; i++ )
				validNames[ i ] = tmpNames[ i ];
			for ( int j = 0; j < names.length; j++ )
				validNames[ i + j ] = names[ j ];
		}
		
		// Clauses are checked in SQL order, and the first failure stops the rest.
		boolean correct = true;
		if ( correct )
			correct = checkClause( select, validNames );
		if ( correct )
			correct = checkClause( from, validNames );
		if ( correct )
			correct = checkClause( where, validNames );
		if ( correct )
			correct = checkClause( groupby, validNames );
		if ( correct )
			correct = checkClause( having, validNames );
		if ( correct )
			correct = checkClause( orderby, validNames);
		
		return correct;
	}
	
	/**
	 * Controlla la corretta formazione della collezione di elementi forniti.
	 * 
	 * @param members
	 *           La collezione di cui fare il check
	 * @param validNames
	 *           I nomi di tabella consentiti per quell'espressione.
	 * 
	 * @return Il valore a <b>true</b> se l'oggetto e' ben formato provando sulla collezione
	 *         passata (Vedi {@link Element#check(String[])})
	 */
	private boolean checkClause( Collection members, String[] validNames )
	{
		boolean correct = true;
		
		for ( Iterator i = members.iterator(); correct && i.hasNext(); )
			correct = ( ( Element ) i.next() ).check( validNames );
		
		return correct;
	}
	
	/**
	 * Restituisce i nomi validi di tabella per la query: gli alias e i nomi
	 * delle tabelle presenti nel <b>From</b>.
	 * 
	 * @return Le stringa contenente gli elementi validi indicanti le tabelle
	 */
	private String[] getValidNames()
	{
		String[] names = null;
		
		if ( from != null )
		{
			Vector tmpNames = new Vector();
			Table t;
			String aName, nName;
			
			for ( Iterator i = from.iterator(); i.hasNext(); )
			{
				// Every FROM entry is read as a Table, and both its alias and its name become
				// valid qualifiers.
				t = ( Table ) i.next();
				aName = t.getAlias();
				nName = t.getName();
				if ( aName != null )
					tmpNames.add( aName );
				if ( nName != null )
					tmpNames.add( nName );
			}
			// With an empty FROM, toArray returns this one-slot array holding null.
			names = new String[ 1 ];
			names = ( String[] ) tmpNames.toArray( names );
		}
		return names;
	}
	
	/**
	 * Crea una copia della Query.
	 * 
	 * @return L'oggetto Query che rappresenta la copia
	 */
	protected Object clone()
	{
		Query q = null;
		
		try
		{
			// Object.clone copies field references only, so each clause set is copied as well:
			// adding to the copy leaves this query as it is.
			q = ( Query ) super.clone();
			q.select = new LinkedHashSet( select );
			q.from = new HashSet( from );
			q.where = new HashSet( where );
			q.groupby = new HashSet( groupby );
			q.having = new HashSet( having );
			q.orderby = new LinkedHashSet( orderby );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		return q;
	}
	
	public static void main( String[] arg )
	{
		
		try
		{
			Select s = new Select( "nome" );
			Select s1 = new Select( "nome" );
			// Prints true, because Elements compare by their text.
			System.out.println( s.equals( s1 ) );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		
		Query q = new Query();
		q.addSelect( "nome" );
		q.addSelect( "tabella.id", "identifier" );
		q.addSelect( "count(*)" );
		q.addFrom( "tabella" );
		q.addWhere( "id > 100" );
		q.addWhere( "tempo =  't1o'" );
		q.addHaving( "count(*) > 10" );
		// Enabling grouping after the adds still copies the non-aggregate selects into the
		// Groupby.
		q.setGrouping( true );
		q.addOrderBy( "tempo" );
		q.addOrderBy( "id" );
		Query q1 = new Query();
		q1.addSelect( "nome" );
		q1.addFrom( q, "a" );
		Logger.write( q );
		Logger.write( q1 );
	}
}
