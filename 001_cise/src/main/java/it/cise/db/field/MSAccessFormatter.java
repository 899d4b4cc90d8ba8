package it.cise.db.field;

import cise.utils.DateUtils;

import it.cise.structures.field.DateField;
import it.cise.structures.field.NullValueException;

import java.util.Date;

/**
 * Formattatore generico per i database Microsoft Access. Se il database di
 * destinazione è Microsoft Access appare necessario caratterizzare i campi di
 * tipo data opportunamente. L'istante di tempo 1 Gennaio 1970 00:00:00
 * viene rappresentato con la stringa
 * '<code>#01/01/1970 00:00:00#</code>'.
 * 
 */
public final class MSAccessFormatter extends AbstractFormatter
{

	/*
	 * (non-Javadoc)
	 * @see it.cise.db.field.DBFormatter#sqlValue(it.cise.structures.field.DateField)
	 */
	public String sqlValue(DateField campo) throws NullValueException
	{
		String valore = null;
		if (campo.getValue() != null)
		{
			// Access date literals are delimited by #. The pattern puts the month before the day
			// and uses the 24-hour HH. A null value stays null.
			valore = "#" + DateUtils.formatDate((Date)campo.getValue(),
					"MM/dd/yyyy HH:mm:ss") + "#";

		}
		return valore;
	}
}
