package it.cise.structures.field;

import it.cise.util.order.DirectionOrdering;
import it.cise.util.order.NullOrderType;

/** Struttura che rappresenta un campo di confronto per la sortBy
 *
 * Nota: il nome del campo deve coincidere con l'effettivo nome del campo all'interno delle
 * strutture su cui viene effettuato l'ordinamento (per le lookup e' necessario che la chiave
 * sia il falso field.falsefield)
 */
public class CompareFieldConfig {
	/** Nome effettivo del campo da utilizzare per l'ordinamento (no
	 * alias in quanto e' previsto l'utilizzo anche di espressioni o
	 * attributi di lookup!
	 */
	private String fieldName;
	/** Ordine di confronto */
	private DirectionOrdering direction;
	/** Disposizione dei null */
	private NullOrderType nulls;

	/** Direzioni ammesse per la proprieta' con possibilita'
	 * di valori nulli
	 *
	 */
	public CompareFieldConfig(String field, DirectionOrdering dir, NullOrderType nullPos) {
		// The field name must match the real name in the sorted structures, since aliases are not
		// resolved.
		this.fieldName = field;
		this.direction = dir;
		this.nulls = nullPos;
	}
	
	/** Inizializza con i null in cima
	 */
	public CompareFieldConfig(String field, DirectionOrdering dir) {
		// Nulls are placed first by default.
		this(field, dir, NullOrderType.NULLS_FIRST);
	}

	/** Inizializza con l'ordinamento ascendente
	 */
	public CompareFieldConfig(String field, NullOrderType nulls) {
		this(field, DirectionOrdering.ASCENDING, nulls);
	}
	
	/** Inizializza un oggetto compare config di default: ascendente e con i null in cima
	 */
	public CompareFieldConfig(String field) {
		// The default is ascending order with nulls first.
		this(field, DirectionOrdering.ASCENDING, NullOrderType.NULLS_FIRST);
	}

	public String getField() {
		return this.fieldName;
	}
	
	public DirectionOrdering getDirection() {
		return this.direction;
	}

	public NullOrderType getNullPosition() {
		return this.nulls;
	}

}
