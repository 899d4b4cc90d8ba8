package it.cise.util.order;

/**
 * Valori rappresentanti la direzione dell'ordinamento di una colonna
 *
 *
 */
public enum DirectionOrdering {
  /**
   * Ascending direction
   */
  ASCENDING,
  /**
   * Descending Direction
   */
  DESCENDING;
}
