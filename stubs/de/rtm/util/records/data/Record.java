// Stand-in for the de.rtm query engine: one row of a query's result.
package de.rtm.util.records.data;

/**
 * A row of values, one a field.
 */
public class Record {

  private final Object[] values;

  /**
   * @param values The values of the row's fields, in order.
   */
  public Record(final Object[] values) {
    this.values = values;
  }

  /**
   * @return The number of fields.
   */
  public int getSize() {
    return values.length;
  }

  /**
   * @return The value of field i, null where absent.
   */
  public Object getObject(final int i) {
    return values[i];
  }
}
