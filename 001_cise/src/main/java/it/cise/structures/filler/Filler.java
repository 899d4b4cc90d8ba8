/*
 * Declares text-filling operations, one with a completeness flag and one without.
 */
package it.cise.structures.filler;

public abstract interface Filler
{

	public String fill( String text, boolean complete );
	public String fill( String text );

}
