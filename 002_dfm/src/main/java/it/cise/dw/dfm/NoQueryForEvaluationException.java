package it.cise.dw.dfm;

/**
 * L'eccezione generata dal wrapper per indicare che non è possibile creare
 * una query per la valutazione del DW
 * 
 * @see Indicatore
 * 
 */
class NoQueryForEvaluationException extends Exception {
    /**
     * getBaseQuery reports each failure it detects with this type, with the cause's message
     * appended where there is one.
     */
    public NoQueryForEvaluationException(String s) {
        super(s);
    }
}
