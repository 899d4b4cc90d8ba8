package it.cise.db.field;

import cise.utils.StringUtils;

import it.cise.structures.field.BigDecimalField;
import it.cise.structures.field.BigIntegerField;
import it.cise.structures.field.BooleanField;
import it.cise.structures.field.DateField;
import it.cise.structures.field.DoubleField;
import it.cise.structures.field.Field;
import it.cise.structures.field.FieldList;
import it.cise.structures.field.LongField;
import it.cise.structures.field.NullValueException;
import it.cise.structures.field.StringField;

import java.util.List;

/**
 * Classe per la formattazione dei campi per la scrittura nel database. Questo
 * formattatore ritorna un <code>String</code> adatto per la scrittura nel DB a
 * partire da tipo di dato primitivo contenuti in un {@link Field}.
 * <p>
 * La formattazione di ciascun tipo di campo è delegata ai metodo
 * <code>sqlValue</code> implementati dalle sottoclassi.
 * </p>
 * 
 */
public abstract class DBFormatter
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
	public abstract String sqlValue(StringField campo)
			throws NullValueException;

	/**
	 * Metodo per convertire un campo di tipo <code>DateField</code> in
	 * una stringa adatta alla scrittura nel database.
	 * 
	 * @param campo
	 *            campo da formattare
	 * @return stringa con il formato adatto per la scrittura nel database
	 * @throws NullValueException
	 */
	public abstract String sqlValue(DateField campo) throws NullValueException;

	/**
	 * Metodo per convertire un campo di tipo <code>LongField</code> in
	 * una stringa adatta alla scrittura nel database.
	 * 
	 * @param campo
	 *            campo da formattare
	 * @return stringa con il formato adatto per la scrittura nel database
	 */
	public abstract String sqlValue(LongField campo) throws NullValueException;

	/**
	 * Metodo per convertire un campo di tipo <code>DoubleField</code> in
	 * una stringa adatta alla scrittura nel database.
	 * 
	 * @param campo
	 *            campo da formattare
	 * @return stringa con il formato adatto per la scrittura nel database
	 */
	public abstract String sqlValue(DoubleField campo)
			throws NullValueException;

	/**
	 * Metodo per convertire un campo di tipo <code>BooleanField</code>
	 * in una stringa adatta alla scrittura nel database.
	 * 
	 * @param campo
	 *            campo da formattare
	 * @return stringa con il formato adatto per la scrittura nel database
	 * @throws NullValueException
	 */
	public abstract String sqlValue(BooleanField campo)
			throws NullValueException;

	/**
	 * Metodo per convertire un campo di tipo
	 * <code>BigDecimalField</code> in una stringa adatta alla scrittura
	 * nel database.
	 * 
	 * @param campo
	 *            campo da formattare
	 * @return stringa con il formato adatto per la scrittura nel database
	 * @throws NullValueException
	 */
	public abstract String sqlValue(BigDecimalField campo)
			throws NullValueException;

	/**
	 * Metodo per convertire un campo di tipo
	 * <code>BigIntegerField</code> in una stringa adatta alla scrittura
	 * nel database.
	 * 
	 * @param campo
	 *            campo da formattare
	 * @return stringa con il formato adatto per la scrittura nel database
	 * @throws NullValueException
	 */
	public abstract String sqlValue(BigIntegerField campo)
			throws NullValueException;

	/**
	 * Metodo per convertire un qualsiasi <code>Field</code> in una
	 * stringa adatta alla scrittura nel database, il metodo chiama un metodo
	 * specializzato del formattatore sulla base del tipo di campo da formattare.
	 * 
	 * @param field
	 *            campo da formattare
	 * @return stringa con il formato adatto per la scrittura nel database
	 * @throws NullPointerException
	 *             se <code>field</code> è nullo
	 * @throws IllegalArgumentException
	 *             se il tipo di campo non è gestito
	 */
	public String getStringValue(Field field) throws NullPointerException,
			NullValueException
	{
		// Dispatch is by instanceof in a fixed order and the first match wins. If one field class
		// extends another that is listed later, the earlier branch handles it. Every branch either
		// assigns valore or throws.
		String valore;
		if (field != null)
		{
			valore = null;
			if (field instanceof StringField)
			{
				valore = this.sqlValue((StringField) field);
			} else if (field instanceof DateField)
			{
				valore = this.sqlValue((DateField) field);
			} else if (field instanceof LongField)
			{
				valore = this.sqlValue((LongField) field);
			} else if (field instanceof DoubleField)
			{
				valore = this.sqlValue((DoubleField) field);

			} else if (field instanceof BooleanField)
			{
				valore = this.sqlValue((BooleanField) field);
			} else if (field instanceof BigDecimalField)
			{
				valore = this.sqlValue((BigDecimalField) field);
			} else if (field instanceof BigIntegerField)
			{
				valore = this.sqlValue((BigIntegerField) field);
			} else
			{
				// A Field type with no branch here raises IllegalArgumentException, which is
				// unchecked and not in the throws clause. The message names the field, its class
				// and the formatter class, so the unhandled case can be traced.
				throw new IllegalArgumentException("Campo "
						+ field.getName()
						+ " \u00e8 di classe ("
						+ field.getClass()
						+ "): nel formattatore "
						+ this.getClass()
						+ " non \u00e8 gestita la sintassi per la scrittura nel DB");
			}
		} else
		{
			// A null field is rejected with an explicit NullPointerException. getFieldEqualValue
			// catches this type in order to return null.
			throw new NullPointerException("Campo field NULL");
		}
		return valore;
	}

	/**
	 * Costruisce la stringa che rappresenta un assegnamento di valore ad un
	 * campo, con un formato adatto per l'inserimento nel DB.
	 * 
	 * @param field
	 *            campo da confrontare
	 * @return Stringa di assegnamento, nullo se <code>field</code> è nullo
	 */
	public String getFieldEqualValue(Field field) throws NullValueException
	{
		// Any NullPointerException becomes a null result. A null field already fails on getName,
		// and one raised inside a sqlValue implementation is turned into null the same way.
		// NullValueException still reaches the caller.
		try
		{
			// For a LongField named ID holding 5, the result is ID = 5. When the formatter returns
			// null, string concatenation writes the text null, giving ID = null.
			return field.getName() + " = " + this.getStringValue(field);
		} catch (NullPointerException e)
		{
			return null;
		}
	}

	/**
	 * Costruisce la stringa che rappresenta un assegnamento di valore ai campi
	 * in <code>fields</code>, con un formato adatto per l'inserimento nel DB, i
	 * singoli campi sono separati dal contenuto di <code>separator</code>.
	 * 
	 * @param fields
	 *            i campi da utilizzare per costruire l'assegnamento
	 * @param separator
	 *            stringa di separazione (es. ',' oppure ' AND ')
	 * @return Stringa di assegnamento
	 */
	public String getFieldsEqualValues(List<Field> fields, String separator)
			throws NullValueException
	{
		if (fields != null)
		{
			// There is one slot per field, in list order. A null field leaves null in its slot,
			// and an empty list gives a zero-length array. Joined by AND the slots are a
			// condition, where a null value is written "is null".
			String[] equalsStr = new String[fields.size()];
			for (int i = 0; i < fields.size(); i++)
			{
				equalsStr[i] = this.getFieldEqualValue(fields.get(i));
				if (equalsStr[i] != null && separator.trim().equalsIgnoreCase("and") && fields.get(i).getValue() == null)
					equalsStr[i] = fields.get(i).getName() + " is null";
			}
			return StringUtils.stringFromArray(equalsStr, separator);
		} else
		{
			return null;
		}
	}

	/**
	 * Costruisce la stringa che rappresenta un assegnamento di valore ai campi
	 * in <code>fields</code>, con un formato adatto per l'inserimento nel DB, i
	 * singoli campi sono separati dal contenuto di <code>separator</code>.
	 * 
	 * @param fields
	 *            i campi da utilizzare per costruire l'assegnamento
	 * @param separator
	 *            stringa di separazione (es. ',' oppure ' AND ')
	 * @return Stringa di assegnamento
	 */
	public String getFieldsEqualValues(FieldList fields, String separator)
			throws NullValueException
	{
		if (fields != null)
		{
			// The FieldList overloads only unwrap getFields and reuse the List logic, including
			// returning null for a null argument.
			return this.getFieldsEqualValues(fields.getFields(), separator);
		} else
		{
			return null;
		}
	}

	/**
	 * Costruisce la stringa che rappresenta la sequenza dei valori in
	 * <code>fields</code>, con un formato adatto per l'inserimento nel DB, i
	 * singoli campi sono separati dal contenuto di <code>separator</code>.
	 * 
	 * @param fields
	 *            i campi da utilizzare per costruire la sequenza
	 * @param separator
	 *            stringa di separazione (es. ',' oppure ' AND ')
	 * @return Stringa con la sequenza dei valori
	 */
	public String getValueList(List<Field> fields, String separator)
			throws NullValueException
	{
		if (fields != null)
		{
			String[] seqStr = new String[fields.size()];
			for (int i = 0; i < fields.size(); i++)
			{
				// Unlike the assignment variant, a null field here is not caught: the
				// NullPointerException from getStringValue reaches the caller.
				seqStr[i] = this.getStringValue(fields.get(i));
			}
			return StringUtils.stringFromArray(seqStr, separator);
		} else
		{
			return null;
		}
	}

	/**
	 * Costruisce la stringa che rappresenta la sequenza dei valori in
	 * <code>fields</code>, con un formato adatto per l'inserimento nel DB, i
	 * singoli campi sono separati dal contenuto di <code>separator</code>.
	 * 
	 * @param fields
	 *            i campi da utilizzare per costruire la sequenza
	 * @param separator
	 *            stringa di separazione (es. ',' oppure ' AND ')
	 * @return Stringa con la sequenza dei valori
	 */
	public String getValueList(FieldList fields, String separator)
			throws NullValueException
	{
		if (fields != null)
		{
			// A null FieldList gives null, as the List overload does for a null list.
			return this.getValueList(fields.getFields(), separator);
		} else
		{
			return null;
		}
	}

}
