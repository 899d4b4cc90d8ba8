package it.cise.structures.field;

import java.math.BigDecimal;
import java.math.BigInteger;

/** Campo di tipo BigDecimal
 */

public class BigDecimalField extends Field {
	public BigDecimalField(Value value, String name, boolean nullable) {
		super(value, name, nullable);
	}

	public BigDecimalField(Value value, String name, boolean nullable,
			boolean hasDefault, Object defaultValue) throws ClassCastException {
		super(value, name, nullable, hasDefault, defaultValue);
	}

	public Object parseValue(Object v) throws ClassCastException {
		if (v==null) {
			return null;
		}
		else if (v instanceof String) {
			String vStr = ((String)v).trim();
			// Blank text becomes null; other text must be a valid decimal literal or the
			// BigDecimal constructor throws NumberFormatException.
			return (vStr.equals("") ? null : new BigDecimal(vStr));
		}
		else if (v instanceof BigDecimal) {
			return v;
		}
		else if (v instanceof Number) {
			// Long and BigInteger are taken exactly from their text. Other numbers go through
			// double, so a value such as 0.1 keeps the binary expansion of the double, not the
			// exact decimal.
			return (v instanceof Long || v instanceof BigInteger ? new BigDecimal(v.toString()) : new BigDecimal(((Number)v).doubleValue()));
		}
		else throw new ClassCastException(getName()+" tentativo di inizializzazione con un "+v.getClass());
	}
}
