// Stand-in for the de.rtm query engine: a query prepared in H2, with its plan and its result's fields.
package de.rtm.onc.system.query;

import de.rtm.relational.query.Node;
import de.rtm.util.records.metadata.RecordMetaData;

/**
 * A prepared query.
 */
public class ONCQuery {

  private final String sql;
  private final Node logicalRepresentation;
  private final RecordMetaData recordMetaData;

  public ONCQuery(final String sql, final Node logicalRepresentation, final RecordMetaData recordMetaData) {
    this.sql = sql;
    this.logicalRepresentation = logicalRepresentation;
    this.recordMetaData = recordMetaData;
  }

  /**
   * @return The text of the query.
   */
  public String getSql() {
    return sql;
  }

  /**
   * @return The logical representation of the query, which carries its plan.
   */
  public Node getLogicalRepresentation() {
    return logicalRepresentation;
  }

  /**
   * @return The fields of the query's result.
   */
  public RecordMetaData getRecordMetaData() {
    return recordMetaData;
  }
}
