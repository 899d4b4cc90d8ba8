/*
 * Checked exception that both lock methods throw when the requested hierarchy is not among the
 * constraint's hierarchies.
 */
package it.cise.dw1.dfm;

public class NoHierarchiesException
	extends java.lang.Exception
{
	public NoHierarchiesException()
	{
		super();
	}
	
	public NoHierarchiesException(String msg)
	{
		super(msg);
	}	

}
