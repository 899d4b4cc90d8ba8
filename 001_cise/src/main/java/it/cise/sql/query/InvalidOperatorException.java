/*
 * Checked exception for condition text with no recognised operator; Condition.toString catches it
 * and returns null.
 */
package it.cise.sql.query;

public class InvalidOperatorException extends Exception 
{
	private static final long serialVersionUID = 1940515767489189051L;

	/** Creates a new instance of InvalidOperatorException */
   public InvalidOperatorException()
   {
   }
   
   public InvalidOperatorException( String msg )
   {
      super( msg );
   }
}
