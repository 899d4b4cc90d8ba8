package it.cise.dw.dfm;

/**
 * Eccezione sollevata nel caso non si riesca a determinare alcun operatore di aggregazione
 * 
 * @see Measure
 * 
 */
class NoAggregatorsException extends Exception {
    public NoAggregatorsException() {
        super();
    }

    /**
     * Measure.getAggregators uses this form with a message describing the failure.
     */
    public NoAggregatorsException(String s) {
        super(s);
    }
}
