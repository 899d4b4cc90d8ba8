/*
 * Signals that an attribute has no level in a given hierarchy.
 */
package it.cise.dw1.dfm;

public class AttributeNotInHierarchyException extends Exception {
	public AttributeNotInHierarchyException() {
		super();
	}
	
	public AttributeNotInHierarchyException(String msg) {
		super(msg);
	}
}
