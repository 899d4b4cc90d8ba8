/*
 * Checked exception thrown by Field.setDefault when no usable default exists.
 */
package it.cise.structures.field;

public class FieldWithoutDefaultException extends Exception 
{
	public FieldWithoutDefaultException()
	{
		super();
	}
	
	public FieldWithoutDefaultException(String msg)
	{
		super(msg);
	}
}
