package it.cise.db;

import cise.utils.StringUtils;

import it.cise.db.jdbc.NoAssignedPoolException;
import it.cise.structures.field.Field;
import it.cise.structures.field.NullValueException;

import java.util.Hashtable;

/**
 * Un riferimento a una classe (non per forza record) db implementa i dati
 * riguardanti un riferimento chiave<->riferito (che un semplice insieme di
 * Field non implementerebbe completamente)
 */
public class Reference {

	/** record che fa riferimento */
	private TableRecord recordReferences;

	/** nome della tabella riferita */
	private String tableReferred;

	/** Hashtable con "campo dell'oggetto / corrispettivo campo nel record riferito" */
	private Hashtable<Field, String> references;

	/**
	 * Costruttore del riferimento
	 * 
	 * @param recordReferences
	 *            il TableRecord che fa riferimento
	 * @param tableReferred
	 *            nome della tabella riferita
	 * @param references
	 *            hashtable con "campo dell'oggetto" / corrispettivo campo nel record riferito"
	 */
	public Reference(TableRecord recordReferences, String tableReferred,
			Hashtable<Field, String> references) {
		this.recordReferences = recordReferences;
		this.tableReferred = tableReferred;
		this.references = references;
	}

	/**
	 * @return Returns the recordReferences.
	 */
	public TableRecord getRecordReferences() {
		return recordReferences;
	}

	/**
	 * @return Returns the tableReferred.
	 */
	public String getTableReferred() {
		return tableReferred;
	}

	/**
	 * @return l'hashtable di riferimento (campo dell'oggetto -> nome nel record
	 *         riferito)
	 */
	public Hashtable<Field, String> getReferences() {
		return references;
	}

	/**
	 * Genera il constraint SQL: per ogni riferimento produce
	 * "campoRiferito = valore" e unisce le condizioni con AND
	 * 
	 * @return il costraint sql per le tabelle riferite
	 * @throws NoAssignedPoolException se il pool della tabella che fa riferimento non è stato associato
	 * @throws NullValueException se uno dei campi che fanno riferimento è null
	 */
	public String getSQLConstraint() throws NoAssignedPoolException,
			NullValueException {
		String[] sqlCnt = new String[references.size()];
		int i = 0;
		for (Field fieldReferences : references.keySet()) {
			String nameFieldReferred = references.get(fieldReferences);
			// Brutalmente converto il valor del field in stringa
			sqlCnt[i] = nameFieldReferred
					+ " = "
					+ this.recordReferences.getPool().getDatabase().getDbms().getFormatter().getStringValue(fieldReferences);
			i++;
		}
		return StringUtils.stringFromArray(sqlCnt, " AND ");
	}

	public String toString() {
		String output = "";
		output += "tabella(" + this.tableReferred + ") ";
		output += "campi(" + this.references + ") ";

		return output;
	}

}
