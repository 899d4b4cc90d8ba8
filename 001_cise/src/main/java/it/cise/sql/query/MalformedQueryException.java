/*
 * Thrown by getQuery for an empty SELECT or FROM, or failed check.
 */
package it.cise.sql.query;

class MalformedQueryException extends Exception 
{
	private static final long serialVersionUID = -1930682559597158861L;

	public MalformedQueryException( String msg )
   {
      super( msg );
   }
}
