/*
 * Raised for null, empty or half-quoted names, or empty table.field parts.
 */
package it.cise.sql.query;

class MalformedElementException extends Exception 
{

	private static final long serialVersionUID = -780687665261018800L;

	public MalformedElementException( String msg )
   {
      super( msg );
   }
}
