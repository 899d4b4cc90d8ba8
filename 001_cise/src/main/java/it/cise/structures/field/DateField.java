/*
 * Converts input values to java.util.Date for a Field. Blank strings give null and other strings
 * are parsed by the date utility. Timestamps are rebuilt as a plain Date, Dates pass through, and
 * other types throw ClassCastException.
 */
package it.cise.structures.field;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;

/** Campo di tipo data che prevede valori non ammessi (cioe' stringa a vuoto)
 */

public class DateField extends Field {
	public DateField(Value value, String name, boolean nullable) {
		super(value, name, nullable);
	}

	public DateField(Value value, String name, boolean nullable,
			boolean hasDefault, Object defaultValue) throws ClassCastException {
		super(value, name, nullable, hasDefault, defaultValue);
	}

	public Object parseValue(Object v) throws ClassCastException {
		if (v==null) {
			return null;
		}
		else if (v instanceof String) {
			String vStr = ((String)v).trim();
			if (vStr.equals("")) return null;
			else {
				Date vDate = cise.utils.DateUtils.stringToTime(vStr);
				if (vDate==null) {
					// Tento senza ore
					vDate = cise.utils.DateUtils.stringToTime(vStr+" 00:00:00");
				}
				return vDate;
			}
		}
		else if (v instanceof Timestamp) {
			Calendar c = Calendar.getInstance();
			c.setTime((java.sql.Timestamp)v);
			return c.getTime();
		}
		else if (v instanceof Date) {
			return v;
		}
		else throw new ClassCastException(this.getName()+" tentativo di inizializzazione con un "+v.getClass());
	}
}
