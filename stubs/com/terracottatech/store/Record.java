// Stand-in for com.terracottatech.store's Record: only the members that this project calls.
package com.terracottatech.store;

/**
 * A keyed collection of cells.
 *
 * @param <K> The type of the key.
 */
public interface Record<K> extends CellCollection {

  /**
   * @return The key of this record.
   */
  K getKey();
}
