// Stand-in for a dataset that a real caller gets from its store: a plain in-memory dataset of keyed records.
package com.terracottatech.store;

import com.terracottatech.store.common.dataset.stream.WrappedReferenceStream;
import com.terracottatech.store.stream.RecordStream;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * A dataset held in memory, whose records are added by its user, read in the order added.
 *
 * @param <K> The type of the keys.
 */
public class InMemoryDataset<K extends Comparable<K>> implements DatasetReader<K> {

  private final Type<K> keyType;
  private final List<Record<K>> records = new ArrayList<>();

  /**
   * @param keyType The type of the keys.
   */
  public InMemoryDataset(final Type<K> keyType) {
    this.keyType = Objects.requireNonNull(keyType, "The key type must not be null.");
  }

  /**
   * Adds a record.
   *
   * @param key The key of the record.
   * @param cells The cells of the record.
   */
  public void add(final K key, final Cell<?>... cells) {
    records.add(new StoredRecord<>(Objects.requireNonNull(key, "The key must not be null."), cells));
  }

  @Override
  public RecordStream<K> records() {
    return new StoredRecordStream<>(new ArrayList<>(records));
  }

  @Override
  public Type<K> getKeyType() {
    return keyType;
  }

  private static final class StoredRecord<K> extends CellSet implements Record<K> {

    private final K key;

    private StoredRecord(final K key, final Cell<?>... cells) {
      this.key = key;
      Arrays.stream(cells).forEach(this::add);
    }

    @Override
    public K getKey() {
      return key;
    }
  }

  private static final class StoredRecordStream<K> extends WrappedReferenceStream<Record<K>> implements RecordStream<K> {

    private StoredRecordStream(final List<Record<K>> records) {
      super(records.stream());
    }
  }
}
