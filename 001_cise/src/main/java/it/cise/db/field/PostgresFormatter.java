/*
 * Builds the PostgreSQL literal for each field type that DBFormatter.getStringValue dispatches to.
 * Strings are passed through StringUtils.doubleQuotes and single-quoted, dates become a
 * to_timestamp call, numbers keep their toString text and booleans are upper-cased. Each method
 * returns null for a null field value instead of a literal.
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
 * Formattatore per database Postgres
 * 
 */
public final class PostgresFormatter extends DBFormatter
{

	/*
	 * (non-Javadoc)
	 * @see
	 * it.cise.db.field.DBFormatter#sqlValue(it.cise.structures.field.StringField)
	 */
	public String sqlValue(StringField campo) throws NullValueException
	{
		// Quotes wrap only a non-null result, so a null value stays null rather than becoming the
		// quoted text 'null'.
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
		// A null date returns null; a non-Date value fails at the cast with ClassCastException.
		if (campo.getValue() != null)
		{
			// This uses the same DateUtils.formatTime text as the Oracle formatter, so its mask
			// DD/MM/YYYY HH24:MI:SS also reads the day before the month with a 24-hour clock. The
			// text and the mask must change together.
			valore = "to_timestamp('" + DateUtils.formatTime((Date)campo.getValue())
					+ "','DD/MM/YYYY HH24:MI:SS')";
		}
		return valore;
	}

	/*
	 * (non-Javadoc)
	 * @see it.cise.db.field.DBFormatter#sqlValue(it.cise.structures.field.LongField)
	 */
	public String sqlValue(LongField campo) throws NullValueException
	{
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
		// Text true or false becomes TRUE or FALSE, which PostgreSQL accepts as boolean literals.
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
