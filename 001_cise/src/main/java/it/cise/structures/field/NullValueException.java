/*
 * Unchecked exception for reading or assigning null on a non-nullable Field.
 */
package it.cise.structures.field;

public class NullValueException extends RuntimeException
{
    public NullValueException()
    {
	super();
    }
    
    public NullValueException(String msg)
    {
	super(msg);
    }
}
