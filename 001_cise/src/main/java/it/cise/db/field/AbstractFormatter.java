package it.cise.db.field;

import cise.utils.StringUtils;

import it.cise.structures.field.BigDecimalField;
import it.cise.structures.field.BigIntegerField;
import it.cise.structures.field.BooleanField;
import it.cise.structures.field.DoubleField;
import it.cise.structures.field.LongField;
import it.cise.structures.field.NullValueException;
import it.cise.structures.field.StringField;

/**
 * Classe astratta per i formattatori generici,includendo i formattatori per i
 * tipi di dati generici.
 * <p>
 * Esempio di formattazione dei tipi di dati numerici (campi di tipo
 * <code>LongField</code> e <code>DoubleField</code>) viene effettuata
 * attraverso il loro <code>toString()</code>.
 * <p>
 * Esempio di formattazione dei tipi di dati stringa (campi di tipo
 * <code>StringField</code>) viene effettuata con il metodo
 * <code>StringUtils.doubleQuotes(String)</code>.
 * <p>
 * 
 * <b>Attenzione la lunghezza del formato sarà sempre maggiore di 2 rispetto al
 * campo di tipo String per via dell'inserimento dell'apice prima e dopo
 * il valore della stringa</b>
 * 
 */
public abstract class AbstractFormatter extends DBFormatter
{
	/**
	 * Metodo per convertire un campo di tipo <code>StringField</code> in
	 * una stringa adatta alla scrittura nel database.
	 * 
	 * @param campo
	 *            campo da formattare
	 * @return stringa con il formato adatto per la scrittura nel database
	 * @throws NullValueException
	 */
	public String sqlValue(StringField campo) throws NullValueException
	{
		// The value is cast to String and escaped by StringUtils.doubleQuotes before quoting. Only
		// a non-null result gets the surrounding single quotes, so a null value is returned as
		// null rather than as the text 'null'.
		String valore = StringUtils.doubleQuotes((String) campo.getValue());
		if (valore != null)
		{
			valore = "'" + valore + "'";
		}
		return valore;
	}

	/**
	 * Metodo per convertire un campo di tipo <code>LongField</code> in
	 * una stringa adatta alla scrittura nel database.
	 * 
	 * @param campo
	 *            campo da formattare
	 * @return stringa con il formato adatto per la scrittura nel database
	 */
	public String sqlValue(LongField campo) throws NullValueException
	{
		// A null value gives null, not the SQL keyword NULL. Numbers are written unquoted from
		// toString, so 42 becomes 42.
		String valore = (campo.getValue() == null) ? null
				: campo.getValue().toString();
		return valore;
	}

	/**
	 * Metodo per convertire un campo di tipo <code>DoubleField</code> in
	 * una stringa adatta alla scrittura nel database.
	 * 
	 * @param campo
	 *            campo da formattare
	 * @return stringa con il formato adatto per la scrittura nel database
	 */
	public String sqlValue(DoubleField campo) throws NullValueException
	{
		String valore = (campo.getValue() == null) ? null
				: campo.getValue().toString();
		return valore;
	}

	/**
	 * Metodo per convertire un campo di tipo <code>BooleanField</code>
	 * in una stringa adatta alla scrittura nel database.
	 * 
	 * @param campo
	 *            campo da formattare
	 * @return stringa con il formato adatto per la scrittura nel database
	 */
	public String sqlValue(BooleanField campo) throws NullValueException
	{
		// Boolean.toString gives true or false, which is upper-cased here to TRUE or FALSE and
		// left unquoted.
		String valore = (campo.getValue() == null) ? null
				: campo.getValue().toString().toUpperCase();
		return valore;
	}

	/**
	 * Metodo per convertire un campo di tipo
	 * <code>BigDecimalField</code> in una stringa adatta alla scrittura
	 * nel database.
	 * 
	 * @param campo
	 *            campo da formattare
	 * @return stringa con il formato adatto per la scrittura nel database
	 */
	public String sqlValue(BigDecimalField campo) throws NullValueException
	{
		// BigDecimal.toString may use exponent notation, so a value built from 1E+3 is written as
		// 1E+3 rather than 1000.
		String valore = (campo.getValue() == null) ? null
				: campo.getValue().toString();
		return valore;
	}

	/**
	 * Metodo per convertire un campo di tipo
	 * <code>BigIntegerField</code> in una stringa adatta alla scrittura
	 * nel database.
	 * 
	 * @param campo
	 *            campo da formattare
	 * @return stringa con il formato adatto per la scrittura nel database
	 */
	public String sqlValue(BigIntegerField campo) throws NullValueException
	{
		// BigInteger.toString writes plain decimal digits of any length, so a value such as
		// 12345678901234567890 needs no range check.
		String valore = (campo.getValue() == null) ? null
				: campo.getValue().toString();
		return valore;
	}

}
