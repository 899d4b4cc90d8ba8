/*
 * Wraps a required Hierarchy that subclasses constrain, so a null argument fails at construction
 * rather than later when used.
 */
package it.cise.dw.dfm;

public class HierarchyConstraint {
    protected Hierarchy gerarchia;
    public HierarchyConstraint(Hierarchy h) throws NullPointerException {
        if (h==null)
            throw new NullPointerException ("Impossibile inizializzazione con Hierarchy nullo");
		gerarchia=h;
    }

    public Hierarchy getHierarchy(){
        return gerarchia;
    }
    
    public String toString(){
        String str="";
        str="HierarchyConstraint su ["+gerarchia.toString()+"]";
        return str;
    }
}
