/*
 * Converts input values to Double for a Field. Null and blank strings give null, strings are
 * parsed after trimming, Double passes through and other Numbers are widened via doubleValue.
 */
package it.cise.structures.field;

/** Campo di tipo Double che puo' apparire con valori vuoti
 */

public class DoubleField extends Field {
	public DoubleField(Value value, String name, boolean nullable) {
		super(value, name, nullable);
	}

	public DoubleField(Value value, String name, boolean nullable,
			boolean hasDefault, Object defaultValue) throws ClassCastException {
		super(value, name, nullable, hasDefault, defaultValue);
	}

	public Object parseValue(Object v) throws ClassCastException {
		if (v==null) {
			return null;
		}
		else if (v instanceof String) {
			String vStr = ((String)v).trim();
			// Text such as "abc" throws NumberFormatException here, not ClassCastException.
			return (vStr.equals("") ? null : new Double(vStr));
		}
		else if (v instanceof Double) {
			return v;
		}
		else if (v instanceof Number) {
			// Large Long or BigDecimal values are rounded to the nearest double, e.g. 2^53+1
			// becomes 2^53.
			return new Double(((Number)v).doubleValue());
		}
		else throw new ClassCastException(getName()+" tentativo di inizializzazione con un "+v.getClass());
	}
}
