/*
 * Builds the Oracle literal for each field type that DBFormatter.getStringValue dispatches to.
 * Strings and numbers are written as in the other formatters. Dates instead become a TO_DATE call:
 * DateUtils.formatTime supplies the text, and a mask tells Oracle how to read it. Booleans keep
 * their text without upper-casing. A null field value yields null from every method.
 */
package it.cise.db.field;

import cise.utils.DateUtils;
import cise.utils.StringUtils;

import it.cise.structures.field.BigDecimalField;
import it.cise.structures.field.BigIntegerField;
import it.cise.structures.field.BooleanField;
import it.cise.structures.field.DateField;
import it.cise.structures.field.DoubleField;
import it.cise.structures.field.LongField;
import it.cise.structures.field.NullValueException;
import it.cise.structures.field.StringField;

import java.util.Date;

/**
 * Formattatore generico per database Oracle. Se il database di destinazione è
 * ORACLE appare necessario caratterizzare i campi di tipo data
 * opportunamente: le date vengono scritte tramite la funzione
 * <code>TO_DATE</code>.
 * 
 */
public final class OracleFormatter extends DBFormatter
{

	/*
	 * (non-Javadoc)
	 * @see
	 * it.cise.db.field.DBFormatter#sqlValue(it.cise.structures.field.StringField)
	 */
	public String sqlValue(StringField campo) throws NullValueException
	{
		// Quoting applies only to a non-null result, so a null value stays null instead of
		// becoming the quoted text 'null'.
		String valore = StringUtils.doubleQuotes((String)campo.getValue());
		if (valore != null)
		{
			valore = "'" + valore + "'";
		}
		return valore;
	}

	/*
	 * (non-Javadoc)
	 * @see it.cise.db.field.DBFormatter#sqlValue(it.cise.structures.field.DateField)
	 */
	public String sqlValue(DateField campo) throws NullValueException
	{
		String valore = null;
		// A null date returns null rather than a TO_DATE call; a non-Date value throws
		// ClassCastException at the cast.
		if (campo.getValue() != null)
		{
			// The mask dd/mm/yyyy hh24:mi:ss must match the layout formatTime produces. Oracle
			// uses mi for minutes and hh24 for a 0-23 hour, so changing either side alone makes
			// TO_DATE misread or reject the text.
			valore = "TO_DATE('" + DateUtils.formatTime((Date)campo.getValue())
					+ "','dd/mm/yyyy hh24:mi:ss')";
		}
		return valore;
	}

	/*
	 * (non-Javadoc)
	 * @see it.cise.db.field.DBFormatter#sqlValue(it.cise.structures.field.LongField)
	 */
	public String sqlValue(LongField campo) throws NullValueException
	{
		// Numeric values are written unquoted, as their toString text.
		String valore = (campo.getValue() == null) ? null
				: campo.getValue().toString();
		return valore;
	}

	/*
	 * (non-Javadoc)
	 * @see it.cise.db.field.DBFormatter#sqlValue(it.cise.structures.field.DoubleField)
	 */
	public String sqlValue(DoubleField campo) throws NullValueException
	{
		String valore = (campo.getValue() == null) ? null
				: campo.getValue().toString();
		return valore;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * it.cise.db.field.DBFormatter#sqlValue(it.cise.structures.field.BooleanField)
	 */
	public String sqlValue(BooleanField campo) throws NullValueException
	{
		// Unlike the MySQL and Postgres formatters, this method does no upper-casing, so the
		// value's text reaches SQL unchanged.
		String valore = (campo.getValue() == null) ? null
				: campo.getValue().toString();
		return valore;
	}

	/*
	 * (non-Javadoc)
	 * @see it.cise.db.field.DBFormatter#sqlValue(it.cise.structures.field.BigDecimalField)
	 */
	public String sqlValue(BigDecimalField campo) throws NullValueException
	{
		String valore = (campo.getValue() == null) ? null
				: campo.getValue().toString();
		return valore;
	}

	/*
	 * (non-Javadoc)
	 * @see it.cise.db.field.DBFormatter#sqlValue(it.cise.structures.field.BigIntegerField)
	 */
	public String sqlValue(BigIntegerField campo) throws NullValueException
	{
		String valore = (campo.getValue() == null) ? null
				: campo.getValue().toString();
		return valore;
	}
}
