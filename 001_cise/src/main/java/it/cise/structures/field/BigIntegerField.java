/*
 * Converts input values to BigInteger for a Field. Null and blank strings give null, strings are
 * parsed after trimming and BigInteger passes through. Other Numbers go through their text, and
 * any other type throws ClassCastException.
 */
package it.cise.structures.field;

import java.math.BigDecimal;
import java.math.BigInteger;

/** Campo di tipo BigInteger
 */

public class BigIntegerField extends Field {
	public BigIntegerField(Value value, String name, boolean nullable) {
		super(value, name, nullable);
	}

	public BigIntegerField(Value value, String name, boolean nullable,
			boolean hasDefault, Object defaultValue) throws ClassCastException {
		super(value, name, nullable, hasDefault, defaultValue);
	}

	public Object parseValue(Object v) throws ClassCastException {
		if (v==null) {
			return null;
		}
		else if (v instanceof String) {
			String vStr = ((String)v).trim();
			// Text that is not an integer, such as "1.5" or "abc", makes the BigInteger
			// constructor throw NumberFormatException.
			return (vStr.equals("") ? null : new BigInteger(vStr));
		}
		else if (v instanceof BigInteger) {
			return v;
		}
		else if (v instanceof Number) {
			// Conversione tramite la rappresentazione testuale del numero: 5.0 diventa 5, mentre
			// un valore con parte frazionaria solleva ArithmeticException
			return new BigDecimal(((Number)v).toString()).toBigIntegerExact();
		}
		else throw new ClassCastException(getName()+" tentativo di inizializzazione con un "+v.getClass());
	}
}
