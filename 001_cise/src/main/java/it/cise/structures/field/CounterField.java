package it.cise.structures.field;

import it.cise.db.CounterException;
import it.cise.db.CounterTableRecord;
import it.cise.db.Table;
import it.cise.db.jdbc.DBConnectPool;
import it.cise.db.jdbc.NoAssignedPoolException;

/** Rappresenta un campo che funge da chiave di un contatore, che ha una nomenclatura
 * specifica al DBMS a cui si riferisce
 */
public class CounterField extends LongField {
	/** Rappresentazione in tabella del record */
	private CounterTableRecord tableRecord;

	/** Inizializzo CounterField con una classe accessoria "Field"
	 * 
	 * @param record
	 * @param field
	 */
	public CounterField(CounterTableRecord record, Field field) throws ClassCastException {
		// castValue runs before the superclass constructor, on the same Value that the given field
		// holds.
		super(castValue(field.value), field.name, field.nullable, field.hasDefault,
				field.defaultValue);
		this.tableRecord = record;
	}
		
	private CounterTableRecord getCounterTableRecord() {
		return this.tableRecord;
	}

	public Table getTabella() {
		return this.getCounterTableRecord().getTabella();
	}
	
	public DBConnectPool getPool() {
		return this.getCounterTableRecord().getPool();
	}
	
	/** Ottiene il valore da assegnare al campo
	 */
	private Long nextSequenceValue() throws NoAssignedPoolException, CounterException {
		return this.getTabella().getDatabase().getDbms().valueForCounter(this);
	}

	/** Setta il valore rispettando la sintassi dell'id da utilizzare (viene preso da select NEXTVAL oppure
	 * SELECT LAST_INSERT_ID() o altro, a seconda del DBMS.
	 */
	public void setValue() throws CounterException {
		// A record that is already inserted keeps its value; a new value is only drawn before
		// insertion.
		if (!getCounterTableRecord().isInserted()) {
			try {
				// Controllo se e' stato specificato dall'esterno
				getValue();
			}
			catch (NullValueException nve) {
				// Valore non ancora assegnato: ottengo il valore successivo da
				// attribuire. In altri ambiti assegno il valore.
				super.setValue(nextSequenceValue());
			}
		}
	}
	
	/** Questa classe trasforma il casting in maniera che possa contenere solo Long.
	 * Anche se e' molto inefficiente opero una conversione del generico Value per impedire
	 * che possa essere in ingresso un oggetto che non sia numerico
	 */
	private static Value castValue(Value v) {
		Object valore = v.get();
		if (valore != null) {
			if (!(valore instanceof Long)) {
				if (valore instanceof Number) {
					// Any other Number is narrowed to long in place, e.g. 3.7 becomes 3.
					v.set(((Number)valore).longValue());
				}
				else {
					throw new ClassCastException("Impossibile inizializzare un CounterField con un Field non numerico");
				}
			}
		}
		return v;
	}
}
