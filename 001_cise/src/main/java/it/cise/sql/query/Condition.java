package it.cise.sql.query;

/**
 * Una condizione che può essere scritta nella clausola WHERE o HAVING di una query.
 *
 */
class Condition extends Element
{
	
	private Element l_elem;
	private Element r_elem;
	private int operator;
	
	/** Costruttore di una condizione. Requisiti della condizione:
	 * <ul>
	 * <li>contenere un operatore
	 * <li>elementi sx e dx rispondenti ai check specifici dei propri tipi
	 * 
	 * 
	 * @param c Una stringa di caratteri che rappresenti la condizione. Deve comprendere
	 * <b>un operatore</b>(di quelli previsti in {@link SQLOperator}), preceduto ed
	 * seguito da altri <b>simboli validi</b> (vedi {@link ElementFactory#createElement(String)}.
	 * @throws MalformedElementException Se uno dei due termini prima o dopo l'operatore di confronto
	 * non sono validi.
	 * @throws InvalidOperatorException In caso di elemento costruito senza operatore.
	 */
	public Condition( String c ) throws MalformedElementException, InvalidOperatorException
	{
		// super() trims and validates the text first, so analize() always works on a non-null,
		// non-empty name.
		super( c );
		analize();
	}
	
	/** @see Element#check(String[]) */
	public boolean check( String[] tables )
	{
		// Both sides must pass. A Constant side always passes, and a Field side passes only if its
		// table prefix is allowed.
		if ( l_elem.check( tables ) && r_elem.check( tables ) )
			return true;
		else
			return false;
	}
	
	/**
	 * Separa la condizione nell'operatore e nei due elementi a sinistra e a destra.
	 * @throws MalformedElementException se uno dei due elementi non è valido
	 * @throws InvalidOperatorException se la condizione non contiene un operatore valido
	 */
	private void analize() throws MalformedElementException, InvalidOperatorException
	{
		StringBuffer leStr = new StringBuffer();
		StringBuffer reStr = new StringBuffer();
		
		// splitCondition fills leStr and reStr with the text on either side of the operator. It
		// returns -1 when no operator is found.
		operator = SQLOperator.splitCondition( name, leStr, reStr );
		if ( operator == -1 )
			throw new InvalidOperatorException( "Condizione non contenente alcun operatore valido" );
		
		// Each side goes through the factory trimmed, becoming a Constant when numeric or
		// single-quoted and a Field otherwise.
		l_elem = ElementFactory.createElement( leStr.toString().trim() );
		r_elem = ElementFactory.createElement( reStr.toString().trim() );		

		if ( l_elem == null || r_elem == null )
			throw new MalformedElementException( "Condizione sintatticamente non corretta" + name );
	}
   
	/**
	 * @return String in query format
	 * @see Element#toString()
	 */
	public String toString()
	{
		String answer;
		// Returns null rather than throwing when either side is missing or the operator code has
		// no text.
		if (l_elem == null || r_elem == null)
			return null;
		
		try
		{
			answer = l_elem.toString() + " " + SQLOperator.getOperator(operator) + " " + r_elem.toString();
		}
		catch (InvalidOperatorException e)
		{
			return null;
		}
		
		return answer;
	}

}
