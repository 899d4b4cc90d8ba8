/*
 * Maps a java.sql.Types code and a decimal-digit count to a concrete Field subclass. The field
 * wraps either a caller-supplied Value holder or a fresh SimpleValue, and the name, nullability
 * and default are passed to it unchanged.
 */
package it.cise.structures.field;

import java.sql.Types;

public final class FieldFactory 
{
	private static final String SUFFIX_FORCE_BIGDECIMAL = "_bt_";
	
	public static Field createField(int type, int decimalDigits, String name, boolean nullable, boolean hasDefault, Object defaultValue) throws TypeNotPresentException
	{
		return createField(new SimpleValue(), type, decimalDigits, name, nullable, hasDefault, defaultValue);
	}
	
	public static Field createField(Value value, int type, int decimalDigits, String name, boolean nullable, boolean hasDefault, Object defaultValue) throws TypeNotPresentException
	{
	    Field f= null;
	    
	    switch (type)
	    {
		case Types.BIT:
		case Types.BOOLEAN:
		{
			f= new BooleanField(value, name, nullable, hasDefault, defaultValue);
			break;
		}
	    
		case Types.CHAR :
		case Types.VARCHAR :
		case Types.OTHER :
		    f= new StringField(value, name, nullable, hasDefault, defaultValue);
		    break;
	       
		// For these four codes only the decimal-digit count chooses the class, so DOUBLE with
		// decimalDigits 0 becomes a LongField and INTEGER with 2 becomes a DoubleField.
		case Types.NUMERIC :
		case Types.DECIMAL :
		case Types.INTEGER :
		case Types.DOUBLE :
		{
			// A name ending in the suffix switches to the Big classes: NUMERIC with 0 digits named
			// X_bt_ gives BigIntegerField, while the same column named X gives LongField.
			boolean forceTypeBig= name.endsWith(SUFFIX_FORCE_BIGDECIMAL); 
			if (forceTypeBig)
			{
				f= ( decimalDigits == 0 ? 
				new BigIntegerField(value, name, nullable, hasDefault, defaultValue) :
				new BigDecimalField(value, name, nullable, hasDefault, defaultValue));
			}	
			else	
				f= ( decimalDigits == 0 ? 
				    new LongField(value, name, nullable, hasDefault, defaultValue) :
				    new DoubleField(value, name, nullable, hasDefault, defaultValue));
			break;	
		}
		
		case Types.DATE :
		case Types.TIME :
		case Types.TIMESTAMP :
		{
			f= new DateField(value, name, nullable, hasDefault, defaultValue);
			break;
		}	
	    
		// Any other code, such as Types.BLOB, throws TypeNotPresentException carrying the numeric
		// code as text.
		default:
		{
		    throw new TypeNotPresentException(String.valueOf(type),  null);
		}		
	    }

		return f;
	}
	
	

}
