/*
 * Checked exception built only with a message, since it has no no-argument constructor.
 */
package it.cise.dw1.dfm;

public class NoQueryForEvaluationException extends Exception {
    public NoQueryForEvaluationException(String message) {
        super(message);
    }
}
