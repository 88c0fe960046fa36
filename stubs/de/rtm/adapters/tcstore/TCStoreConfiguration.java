// Stand-in for the de.rtm query engine: only the members that this project calls.
package de.rtm.adapters.tcstore;

import com.terracottatech.store.DatasetReader;

import de.rtm.adapters.tcstore.source.converters.TCStoreRecordConverter;

/**
 * A dataset together with the converter of its records.
 *
 * @param <K> The type of the dataset's keys.
 */
public class TCStoreConfiguration<K extends Comparable<K>> {

  private final DatasetReader<K> datasetReader;
  private final TCStoreRecordConverter<K> converter;

  public TCStoreConfiguration(final DatasetReader<K> datasetReader, final TCStoreRecordConverter<K> converter) {
    this.datasetReader = datasetReader;
    this.converter = converter;
  }

  /**
   * @return The dataset.
   */
  public DatasetReader<K> getDatasetReader() {
    return datasetReader;
  }

  /**
   * @return The converter of the dataset's records.
   */
  public TCStoreRecordConverter<K> getConverter() {
    return converter;
  }
}
