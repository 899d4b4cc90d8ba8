package it.cise.dw.dfm;

/**
 *  Eccezione sollevata nel caso non si riesca a determinare una fact table
 * 
 * @see Measure
 */
class NoFactTableException extends Exception {
    /**
     * getFactTable throws this when no fact table holds every measure.
     */
    public NoFactTableException(String s) {
        super(s);
    }
}
