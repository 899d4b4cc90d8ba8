/*
 * Checked exception for an attribute outside the hierarchy it is paired with.
 */
package it.cise.dw.dfm;

class AttributeNotInHierarchyException extends Exception {
    public AttributeNotInHierarchyException(){
        super();
    }
    public AttributeNotInHierarchyException(String msg){
        super(msg);   
    }
}
