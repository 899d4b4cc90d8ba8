/*
 * Minimal Value holder that keeps one object as given, with no conversion or checks.
 */
package it.cise.structures.field;

public class SimpleValue extends Value 
{
	private Object valore;

	public SimpleValue()
	{
	    this(null);
	}
	
	public SimpleValue(Object value)
	{
	    set(value);
	}
	
	public Object get()
	{
		return valore;
	}

	public void set(Object value)
	{
		valore= value;
	}
}
