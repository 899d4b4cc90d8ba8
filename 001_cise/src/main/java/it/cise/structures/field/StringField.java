/*
 * String-valued Field whose parseValue passes strings through unchanged and reads a JDBC Clob
 * fully into a String. Any other object is converted to its toString text.
 */
package it.cise.structures.field;

import java.io.BufferedReader;
import java.io.IOException;
import java.sql.Clob;
import java.sql.SQLException;

public class StringField extends Field 
{	
	public StringField(Value value, String name, boolean nullable)
	{
	    super(value, name, nullable);
	}

	public StringField(Value value, String name, boolean nullable, boolean hasDefault, Object defaultValue)
			throws ClassCastException
	{
		super(value, name, nullable, hasDefault, defaultValue);		
	}

	public Object parseValue(Object v) throws ClassCastException
	{
	    if (v == null)
		return null;
	    
	    if (v instanceof String)
		return v;
	    else	    
		if (v instanceof Clob)
		{
		    Clob vClob= (Clob) v;
		    
		    String vString= null;
		    
		    // The character stream is read in 1024-char chunks until read returns -1, and
		    // try-with-resources closes the reader. SQL and I/O failures are rethrown as
		    // ClassCastException, the only exception parseValue declares.
		    try (BufferedReader reader = new BufferedReader(vClob.getCharacterStream()))
			{
			    StringBuffer fileData = new StringBuffer();
			    char[] buf = new char[1024];
			    int numRead=0;
			    while( ( numRead = reader.read( buf )) != -1 ) 
			    {
			    	fileData.append( buf, 0, numRead );
			    }
			    vString= fileData.toString();
			} 
		    	catch (SQLException esql)
			{
		    	    throw new ClassCastException(getName() + " lettura del Clob non riuscita: " + esql.getMessage());
			} 
		    	catch (IOException eio)
			{
		    	    throw new ClassCastException(getName() + " lettura del Clob non riuscita: " + eio.getMessage());
			}
		    return vString;
		}
	    else	    
	      return v.toString();
	}	
}
