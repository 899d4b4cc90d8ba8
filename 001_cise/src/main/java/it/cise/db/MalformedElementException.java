package it.cise.db;

/**
 *  Notifica la presenza di un elemento inaspettato.
 * @see Dbms
 * @see Database
 */
public class MalformedElementException extends Exception
{
    /**
     * Checked; declared by Dbms.parseTableName for a name that cannot be split into its parts.
     */
    public MalformedElementException() { super(); }
    public MalformedElementException(String message) { super(message); }
}
