// Stand-in for the de.rtm query engine: the fields of a query's result.
package de.rtm.util.records.metadata;

import java.util.List;
import java.util.stream.Stream;

/**
 * The fields of a record, in order.
 */
public class RecordMetaData {

  private final List<FieldMetaData> fields;

  public RecordMetaData(final List<FieldMetaData> fields) {
    this.fields = List.copyOf(fields);
  }

  /**
   * @return The fields, in order.
   */
  public Stream<FieldMetaData> stream() {
    return fields.stream();
  }
}
