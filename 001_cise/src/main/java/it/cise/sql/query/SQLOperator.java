package it.cise.sql.query;

/**
 * The OPERATOR_* constants are indexes into CONDITION_OPERATOR, so the two must be kept in the
 * same order.
 */
final public class SQLOperator {
	public final static int OPERATOR_EQUALS = 0;
	public final static int OPERATOR_NOT_EQUALS = 1;
	public final static int OPERATOR_GREATER = 2;
	public final static int OPERATOR_GREATER_EQUALS = 3;
	public final static int OPERATOR_MINOR = 4;
	public final static int OPERATOR_MINOR_EQUALS = 5;
	public final static int OPERATOR_LIKE = 6;
	public final static int OPERATOR_NOT_LIKE = 7;
	public final static int OPERATOR_IN = 8;
	public final static int OPERATOR_NOT_IN = 9;
	public final static int OPERATOR_EXISTS = 10;
	public final static int OPERATOR_NOT_EXISTS = 11;

	public final static String[] CONDITION_OPERATOR = { "=", "<>", ">", ">=", "<",
			"<=", "like", "not like", "in", "not in", "exists", "not exists" };

/**
 * 	Verifica se un operatore e' valido; il controllo avviene controllando
 * se e' disponibile ad "indice".
 * 	@param	op rappresenta la posizione nell'array in cui si trova l'operatore
 * da controllare.
 */
	public final static boolean validOperator(int op) {
		// Any index from 0 to 11 is valid. A negative or larger index makes the array access
		// throw, which turns the result to false.
		boolean valido = true;
		try {
			String s = CONDITION_OPERATOR[op];
		} catch (ArrayIndexOutOfBoundsException e) {
			valido = false;
		}
		return valido;
	}
/**
 * 	Verifica la validita' di un operatore.
 * 	@param op: e' la stringa dell'operatore da validare.
 */
	public final static boolean validOperator(String op) {
		// Valid only when the string is one of the entries of CONDITION_OPERATOR.
		if (cise.utils.StringUtils.stringInArray(CONDITION_OPERATOR, op) != -1)
			return true;
		return false;
	}
/**
 * 	Data la posizione che l'operatore possiede in un vettore, restituisce la stringa
 * che lo rappresenta.
 */
	public static String getOperator(int op) throws InvalidOperatorException {
		try {
			// An out-of-range index is reported as InvalidOperatorException instead of the array
			// exception.
			return CONDITION_OPERATOR[op];
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new InvalidOperatorException("Operatore non disponibile");
		}
	}
/**
 * Separa le componenti di una condizione (ad es. a=2): l'operando di sinistra (a),
 * l'operatore (=) e l'operando di destra (2).
 */
	public static int splitCondition(String condition,
			StringBuffer leftOperand, StringBuffer rightOperand) {
		// Returns the index of the first operator in array order that occurs anywhere in the
		// condition, not the one that appears first in the text, or of the longer operator that
		// holds it at the same place (">=" for "=", "not like" for "like"); -1 when none is found.
		// Word operators count only as whole words, in any letter case.
		int operator = -1;
		boolean trovato = false;
		for (int i = 0; i < CONDITION_OPERATOR.length && !trovato; i++) {
			int posSep = 0;
			while (posSep < condition.length() && !operatorAt(condition, CONDITION_OPERATOR[i], posSep))
				posSep++;
			if (posSep < condition.length()) {
				operator = i;
				for (int j = i + 1; j < CONDITION_OPERATOR.length && operator == i; j++) {
					int k = CONDITION_OPERATOR[j].indexOf(CONDITION_OPERATOR[i]);
					if (k != -1 && operatorAt(condition, CONDITION_OPERATOR[j], posSep - k)) {
						operator = j;
						posSep -= k;
					}
				}
				// The operands are appended untrimmed to what the buffers already hold, e.g. "a =
				// 2" gives "a " and " 2".
				leftOperand.append(condition.substring(0, posSep));
				rightOperand.append(condition.substring(posSep + CONDITION_OPERATOR[operator].length()));
				trovato = true;
			}
		}
		if (operator == -1) {
			leftOperand = null;
			rightOperand = null;
		}
		return operator;
	}

	/** Vero se l'operatore op si trova in condition alla posizione pos; un operatore a parole
	 * (like, in, ...) solo come parola intera, con lettere maiuscole o minuscole. */
	private static boolean operatorAt(String condition, String op, int pos) {
		if (pos < 0 || !condition.regionMatches(true, pos, op, 0, op.length()))
			return false;
		return !Character.isLetter(op.charAt(0))
				|| (!wordChar(condition, pos - 1) && !wordChar(condition, pos + op.length()));
	}

	private static boolean wordChar(String text, int pos) {
		return pos >= 0 && pos < text.length()
				&& (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_');
	}

}
