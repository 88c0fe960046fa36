// Stand-in for the de.rtm query engine: a source is an H2 table that the dataset's records are loaded into.
package de.rtm.adapters.tcstore.source;

import com.terracottatech.store.stream.RecordStream;

import de.rtm.adapters.tcstore.TCStoreConfiguration;
import de.rtm.adapters.tcstore.source.converters.TCStoreConverterUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collections;
import java.util.stream.Collectors;

/**
 * Makes a table of a dataset, one column a field of the dataset's converter.
 */
public class TCStorePullSourceFactory {

  private final TCStoreConfiguration<?> configuration;
  private final boolean readsRecords;

  /**
   * A source that gives the table's columns and reads no records.
   */
  public TCStorePullSourceFactory(final TCStoreConfiguration<?> configuration) {
    this(configuration, false);
  }

  /**
   * @param readsRecords Whether the source reads the dataset's records.
   */
  public TCStorePullSourceFactory(final TCStoreConfiguration<?> configuration, final boolean readsRecords) {
    this.configuration = configuration;
    this.readsRecords = readsRecords;
  }

  /**
   * Creates the table of the dataset under the given name.
   */
  public void createTable(final Connection database, final String tableName) throws SQLException {
    final String columns = configuration.getConverter().getFieldTypes().entrySet().stream()
      .map(e -> quote(e.getKey()) + " " + TCStoreConverterUtils.mapToRTMType(e.getValue()).getName())
      .collect(Collectors.joining(", "));
    try(final PreparedStatement statement = database.prepareStatement("CREATE TABLE " + quote(tableName) + " (" + columns + ")")) {
      statement.execute();
    }
  }

  /**
   * Loads the dataset's records into the table under the given name, if this source reads them.
   */
  public void load(final Connection database, final String tableName) throws SQLException {
    if(readsRecords) {
      load(database, tableName, configuration);
    }
  }

  private static <K extends Comparable<K>> void load(final Connection database, final String tableName, final TCStoreConfiguration<K> configuration) throws SQLException {
    final int size = configuration.getConverter().getFieldTypes().size();
    try(final PreparedStatement insert = database.prepareStatement("INSERT INTO " + quote(tableName) + " VALUES (" + String.join(", ", Collections.nCopies(size, "?")) + ")");
        final RecordStream<K> records = configuration.getDatasetReader().records()) {
      for(final Object[] row : (Iterable<Object[]>) records.map(configuration.getConverter()::convert)::iterator) {
        for(int i = 0; i < size; i++) {
          insert.setObject(i + 1, row[i]);
        }
        insert.addBatch();
      }
      insert.executeBatch();
    }
  }

  private static String quote(final String name) {
    return '"' + name.replace("\"", "\"\"") + '"';
  }
}
