package it.cise.sql.query;

/**
 * Un campo che puo scritto nella clausola ORDER BY di una query. Consiste di un {@link Field} e
 * di un ordinamento ascendente o discendente.
 *
 */
class OrderBy extends Field
{
	
	private int direction;
	
	public OrderBy( String n ) throws MalformedElementException
	{
		this( n, Query.ORDER_ASCENDING );
	}
	
	/**
	 * Ordinamento per <b>n</b> secondo la direzione indicata. Il secondo parametro ha come valori
	 * interi la costante Query.ORDER_ASCENDING e Query.ORDER_DESCENDING.
	 * 
	 * @param n Il campo su cui fare l'ordinamento.
	 * @param d La direzione di ordinamento
	 * 
	 * @throws MalformedElementException in caso di campo non espresso in forma corretta
	 */
	public OrderBy( String n, int d ) throws MalformedElementException
	{
		super( n );
		// Any value is stored. toString() prints " asc" only for ORDER_ASCENDING and " desc" for
		// anything else.
		direction = d;
	}
	
	/**
	 * Cambia il tipo di ordinamento.
	 *
	 */
	public void invertDirection()
	{
		// Swaps 0 and 1, so ascending becomes descending and back.
		direction = 1 - direction;
	}
	
	/**
	 * @return La direzione associata all'ordinamento
	 */
	public int getDirection()
	{
		return direction;
	}
	
	/**
	 * @return String in query format
	 */
	public String toString()
	{
		// The direction is part of the text, so "id asc" and "id desc" are distinct for equality
		// and in the Orderby set.
		return super.toString() + ( direction == Query.ORDER_ASCENDING ? " asc" : " desc" );
	}
	
	
}
