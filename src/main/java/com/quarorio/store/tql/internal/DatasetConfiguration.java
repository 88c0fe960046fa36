package com.quarorio.store.tql.internal;

import com.terracottatech.store.DatasetReader;
import com.terracottatech.store.definition.CellDefinition;

import de.rtm.adapters.tcstore.TCStoreConfiguration;
import de.rtm.adapters.tcstore.source.converters.KeyDefinition;
import de.rtm.adapters.tcstore.source.converters.TCStoreConverterUtils;
import de.rtm.adapters.tcstore.source.converters.TCStoreRecordConverter;

import java.util.Map;
import java.util.Optional;

import static com.quarorio.store.tql.TqlEnvironment.DEFAULT_KEY_NAME;

/**
 * This class provides a wrapper around an {@link DatasetReader}, an alias and the schema defined by the alias cell definitions
 * applicable to execute TQL queries on.
 *
 * @param <K> The type of the primary key of the dataset.
 */
public class DatasetConfiguration<K extends Comparable<K>> {

  /**
   * The copy shares the reader and the alias map, and keeps the key flag. The cached
   * TCStoreConfiguration is not carried over, so the copy builds its own.
   */
  static <K extends Comparable<K>> DatasetConfiguration<K> copyOf(final DatasetConfiguration<K> datasetConfiguration) {
    final DatasetConfiguration<K> config = new DatasetConfiguration<>(datasetConfiguration.datasetReader, datasetConfiguration.alias, datasetConfiguration.cellDefinitionsAndAliases);
    if(datasetConfiguration.isIncludeKeys) {
      config.includeKeys();
    }
    return config;
  }

  private final DatasetReader<K> datasetReader;
  private boolean isIncludeKeys = false;
  private final String alias;
  private final Map<CellDefinition<?>, String> cellDefinitionsAndAliases;
  /**
   * Built lazily on first use, then reused.
   */
  private TCStoreConfiguration<K> tcStoreConfiguration;


  public DatasetConfiguration(final DatasetReader<K> datasetReader, final String alias, final Map<CellDefinition<?>, String> cellDefinitionsAndAliases) {
    this.datasetReader = datasetReader;
    this.alias = alias;
    this.cellDefinitionsAndAliases = cellDefinitionsAndAliases;
  }

  /**
   * Allows to include the primary key of records in the dataset as an additional cell, whose cell definition is specified in {@link KeyDefinition}.
   * The default cell name of the key definition is defined by {@link com.quarorio.store.tql.TqlEnvironment#DEFAULT_KEY_NAME}.
   * The type of the cell definition is defined by the underlying dataset.
   * Must be called before calling one of {@link #getTCStoreConfiguration()} or {@link com.quarorio.store.tql.Result#cellDefinitions()}.
   */
  public void includeKeys() {
    // Has no effect once getTCStoreConfiguration has built and cached the configuration.
    this.isIncludeKeys = true;
  }

  /**
   * Returns the alias of the dataset.
   *
   * @return The alias of the dataset
   */
  public String getAlias() {
    return alias;
  }

  /**
   * Returns a TCStoreConfiguration, which is derived from the parameters provided in the constructor.
   *
   * @return TCStoreConfiguration for this dataset configuration.
   */
  public TCStoreConfiguration<K> getTCStoreConfiguration() {
    // Built once. Later includeKeys calls do not change the cached converter.
    if(tcStoreConfiguration == null) {
      final TCStoreRecordConverter<K> converter = TCStoreConverterUtils.createRecordConverter(
        isIncludeKeys ? Optional.of(new KeyDefinition(DEFAULT_KEY_NAME, datasetReader.getKeyType())) : Optional.empty(),
        this.cellDefinitionsAndAliases);
      tcStoreConfiguration = new TCStoreConfiguration<>(this.datasetReader, converter);
    }
    return tcStoreConfiguration;
  }
}
