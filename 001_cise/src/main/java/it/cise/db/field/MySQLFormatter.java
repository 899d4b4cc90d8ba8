/*
 * Builds the MySQL literal for each field type that DBFormatter.getStringValue dispatches to; its
 * list and assignment builders then join these results. Strings go through
 * StringUtils.doubleQuotes and are single-quoted, dates become quoted text, numbers keep their
 * toString form and booleans are upper-cased. Every method returns null for a null field value,
 * which getFieldsEqualValues rewrites as "name is null" when the separator is AND.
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
 * Formattatore generico per i database MySQL. La stringa che rappresenta
 * l'istante di tempo 1 Gennaio 1970 00:00:00.000 viene rappresentato con la
 * stringa '1970-01-01 00:00:00'.
 * 
 */
public class MySQLFormatter extends DBFormatter
{

	/*
	 * (non-Javadoc)
	 * @see
	 * it.cise.db.field.DBFormatter#sqlValue(it.cise.structures.field.StringField)
	 */
	public String sqlValue(StringField campo) throws NullValueException
	{
		// Quotes are added only around a non-null result; otherwise concatenation would turn null
		// into the four letters null inside quotes.
		String valore = StringUtils.doubleQuotes((String)campo.getValue());
		if (valore != null)
		{
			// The output is two characters longer than the doubleQuotes result: a result of abc
			// becomes 'abc'.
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
		// The cast assumes the field holds a java.util.Date; any other non-null value throws
		// ClassCastException.
		if (campo.getValue() != null)
		{
			// The pattern is zero-padded year-month-day, then 24-hour time, and the result is
			// quoted like a string. It has no fraction of a second, so values differing only in
			// milliseconds print the same.
			valore = "'" + DateUtils.formatDate((Date)campo.getValue(), "yyyy-MM-dd HH:mm:ss") + "'";
		}
		return valore;
	}

	/*
	 * (non-Javadoc)
	 * @see it.cise.db.field.DBFormatter#sqlValue(it.cise.structures.field.LongField)
	 */
	public String sqlValue(LongField campo) throws NullValueException
	{
		// Numbers are written bare, with no quotes, so they reach SQL as numeric literals.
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
		// A value whose text is true or false is sent as TRUE or FALSE.
		String valore = (campo.getValue() == null) ? null
				: campo.getValue().toString().toUpperCase();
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
