package it.cise.sql.query;

/**
 * Un campo costante in una query.
 */
class Constant extends Element
{
	
	/** Costruttore di un elemento costante
	 * @param n la stringa che identifica il campo puo\' essere un <b>numero</b> o una stringa tra
	 * apici singoli.
	 * 
	 * @throws MalformedElementException se la costante non é ben formata
	 */
	public Constant( String n ) throws MalformedElementException
	{
		super( n );
	}
	
	/** @see Element#check(String[]). In questo caso sempre true */
	public boolean check( String[] tables )
	{
		// Constants reference no table, so they are valid against any list.
		return true;
	}
	

	//--------------------------------------------------------------------------
	// Checks dei tipi di costanti
	//--------------------------------------------------------------------------

	/** Controlla se c rappresenta una costante ben formata */
	public static boolean isConstant( String c )
	{
		if ( isNumber( c ) || isString( c ) )
			return true;
		else
			return false;
	}
	
   /**
    * Controlla se c è un numero valido.
    * @param String c
    * @return boolean
    */
   public static boolean isNumber( String c )
   {
      boolean valid = true;
      
      try
      {
         // Integers are tried first, then decimals, so "12", "3.5" and "1e3" are all numbers. A
         // null input makes both parses throw and yields false.
         Long.parseLong( c );
      }
      catch( Exception e )
      {
         try
         {
            Double.parseDouble( c );
         }
         catch( Exception e1 )
         {
            valid=false;
         }
      }
      
      return( valid );
   }
   
   /**
    * Controlla se c è una stringa alfanumerica valida.
    * @param String c
    * @return boolean
    */
   public static boolean isString( String c )
   {
      // Only single quotes mark a string here. Text in double quotes is not a constant and becomes
      // a Field.
      if ( c != null && c.startsWith( "'" ) && c.endsWith( "'" ) )
         return true;
      else
         return false;
   }
	
}
