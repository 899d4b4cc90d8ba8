package it.cise.dw1.dfm;

/**
 Gestione impossibilita' di reperire l'ordinamento specificato per l'espressione
 di filter
 */
public class NoOrderAttributeException extends Exception {
    /** Default */
    public NoOrderAttributeException() {
        // This form leaves the detail message null.
        super();
    }

    /** inizializza l'oggetto con un messaggio diverso da quello di default */
    public NoOrderAttributeException(String msg) {
        super(msg);
    }
}
