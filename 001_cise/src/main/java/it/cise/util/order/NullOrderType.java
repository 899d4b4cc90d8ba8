package it.cise.util.order;

/**
 * Specifica come considerare il valore null nella ricerca dell'ordinamento
 *
 *
 */
public enum NullOrderType {
  /**
   * NULLS FIRST
   */
  NULLS_FIRST,
  /**
   * NULLS last
   */
  NULLS_LAST;
}
