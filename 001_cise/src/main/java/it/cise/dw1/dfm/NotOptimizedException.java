package it.cise.dw1.dfm;

/**
 * Eccezione che avvisa dell'impossibilita' di ottenere l'ottimizzazione di una
 * specifica query (inizializzazozione dell'oggetto correntemente utilizzato)
 * in quanto non e' possibile individuare un filtro adatto all'interno della
 * clausola FROM con l'indicazione nel WHERE del relativo id.
 */
class NotOptimizedException extends java.lang.Exception {
    /** Default */
    public NotOptimizedException() {
        // The class is package-private, so only code in it.cise.dw1.dfm can refer to it by name.
        super();
    }

    public NotOptimizedException(String msg) {
        super(msg);
    }
}
