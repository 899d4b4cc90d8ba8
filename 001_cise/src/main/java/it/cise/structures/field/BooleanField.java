/*
 * Converts input values to Boolean for a Field. Null and blank strings give null and Boolean
 * passes through. Any other type throws ClassCastException naming the field and the value.
 */
package it.cise.structures.field;

/** Campo di tipo Boolean che puo' apparire con valori vuoti
 */

public class BooleanField extends Field {
	public BooleanField(Value value, String name, boolean nullable) {
		super(value, name, nullable);
	}

	public BooleanField(Value value, String name, boolean nullable,
			boolean hasDefault, Object defaultValue) throws ClassCastException {
		super(value, name, nullable, hasDefault, defaultValue);
	}

	public Object parseValue(Object v) throws ClassCastException {
		if (v==null) {
			return null;
		}
		else if (v instanceof String) {
			String vStr = ((String)v).trim();
			// new Boolean(String) yields true only for "true" in any letter case, so text such as
			// "1" or "yes" becomes false rather than an error.
			return (vStr.equals("") ? null : new Boolean(vStr));
		}
		else if (v instanceof Boolean) {
			return v;
		}
		else throw new ClassCastException(getName()+" tentativo di inizializzazione con un "+v.getClass()
				+". Valore: "+v);
	}
}
