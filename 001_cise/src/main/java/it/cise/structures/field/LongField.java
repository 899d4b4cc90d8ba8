/*
 * Long-valued Field whose parseValue converts String, BigDecimal and Integer inputs to Long.
 * Values assigned through setValue or given as the default are therefore stored as Long.
 */
package it.cise.structures.field;

import cise.utils.Logger;

import java.math.BigDecimal;

public class LongField extends Field 
{	
	public LongField(Value value, String name, boolean nullable)
	{
	    super(value, name, nullable);
	}
	

	public LongField(Value value, String name, boolean nullable, boolean hasDefault, Object defaultValue)
			throws ClassCastException
	{
		super(value, name, nullable, hasDefault, defaultValue);
	}

	public Object parseValue(Object v) throws ClassCastException
	{
	    if (v == null)
		return null;
	    
		if(v instanceof String)
		{   
			String vStr= ((String) v).trim();
			// A blank or whitespace-only string becomes null. Any other non-numeric text makes new
			// Long throw NumberFormatException.
			return (vStr.equals("") ? null : new Long(vStr));
		}
		else 
		if (v instanceof BigDecimal)
		{
		    // The conversion goes through the decimal text, so a BigDecimal of 2.5 throws
		    // NumberFormatException instead of being truncated.
		    return new Long(((BigDecimal) v).toString());
		}
		else	    
		if ( v instanceof Long)
		{
			return v;
		}
		else
		if (v instanceof Integer)
	    {
	        return new Long(((Integer) v).toString());
	    }
	    else	    
			throw new ClassCastException(getName() + " tentativo di inizializzazione con un " +
				v.getClass());
	}
	
	/**
	 * Save stores 4. setDefault then assigns the parsed default 1, so isModified reports true, and
	 * reset restores 4.
	 */
	public static void main(String[] args) throws NullValueException, FieldWithoutDefaultException
	{
		LongField f= new LongField(new SimpleValue(), "prova", false, true, new Integer(1));
		Logger.write(f+"");
		
		f.setValue(new Long(4));
		f.save();
		
		f.setDefault();
		
		Logger.write(f.isModified()+"");
		
		f.reset();
		
		f.setNull();
		
		Logger.write(f.isModified()+"");
		
		
		Logger.write(f.getValue()+"");
		
		
	}
}
