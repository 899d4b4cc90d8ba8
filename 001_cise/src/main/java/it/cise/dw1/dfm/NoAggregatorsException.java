/*
 * Checked exception that Measure.getAggregators throws when the pool is unassigned or a primary
 * key is missing.
 */
package it.cise.dw1.dfm;

public class NoAggregatorsException
	extends java.lang.Exception
{
	public NoAggregatorsException()
	{
		super();
	}
	
	public NoAggregatorsException(String msg)
	{
		super(msg);
	}	
}
