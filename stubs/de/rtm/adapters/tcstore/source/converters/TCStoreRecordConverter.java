// Stand-in for the de.rtm query engine: turns a dataset's records into table rows.
package de.rtm.adapters.tcstore.source.converters;

import com.terracottatech.store.Record;
import com.terracottatech.store.Type;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * The fields that a record becomes, each with its name, type and the value that it takes from a record.
 *
 * @param <K> The type of the records' keys.
 */
public class TCStoreRecordConverter<K> {

  private final Map<String, Type<?>> fieldTypes = new LinkedHashMap<>();
  private final List<Function<Record<K>, ?>> fieldValues = new ArrayList<>();

  void addField(final String name, final Type<?> type, final Function<Record<K>, ?> value) {
    fieldTypes.put(name, type);
    fieldValues.add(value);
  }

  /**
   * @return The names and types of the fields, in order.
   */
  public Map<String, Type<?>> getFieldTypes() {
    return Collections.unmodifiableMap(fieldTypes);
  }

  /**
   * @param record The record to convert.
   * @return The values of the record's fields, in order, null where absent.
   */
  public Object[] convert(final Record<K> record) {
    return fieldValues.stream().map(f -> f.apply(record)).toArray();
  }
}
