// Stand-in for the de.rtm query engine: a field of a query's result as H2 describes it.
package de.rtm.util.records.metadata;

import java.sql.JDBCType;

/**
 * The name and column type of a field.
 */
public class FieldMetaData {

  private final String name;
  private final JDBCType rtmType;

  public FieldMetaData(final String name, final JDBCType rtmType) {
    this.name = name;
    this.rtmType = rtmType;
  }

  /**
   * @return The name of the field.
   */
  public String getName() {
    return name;
  }

  /**
   * @return The column type of the field.
   */
  public JDBCType getRTMType() {
    return rtmType;
  }
}
