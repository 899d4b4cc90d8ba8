package it.cise.dw.dfm;

/**
 * Eccezione sollevata nel caso non si riesca a determinare la gerarchie ad una misura, fact table, etc..
 * 
 * @see Measure
 * @see FactTable
 * 
 */
class NoHierarchiesException extends Exception {
    public NoHierarchiesException() {
        super();
    }

    /**
     * getFactTable and getBaseQuery both declare this exception.
     */
    public NoHierarchiesException(String s) {
        super(s);
    }
}
