// Stand-in for com.terracottatech.store's RecordStream: only the members that this project calls.
package com.terracottatech.store.stream;

import com.terracottatech.store.Record;

import java.util.stream.Stream;

/**
 * A stream of the records of a dataset, closed by its callers.
 *
 * @param <K> The type of the keys.
 */
public interface RecordStream<K> extends Stream<Record<K>> {
}
