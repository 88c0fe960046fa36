// Stand-in for com.terracottatech.store's DatasetReader: only the members that this project calls.
package com.terracottatech.store;

import com.terracottatech.store.stream.RecordStream;

/**
 * Read access to a dataset of keyed records.
 *
 * @param <K> The type of the keys.
 */
public interface DatasetReader<K extends Comparable<K>> {

  /**
   * @return A stream over the records of the dataset, to be closed by its caller.
   */
  RecordStream<K> records();

  /**
   * @return The type of the keys.
   */
  Type<K> getKeyType();
}
