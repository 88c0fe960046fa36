// Stand-in for the de.rtm query engine: an error that H2 gives when it prepares a statement.
package de.rtm.relational.parser.sql;

/**
 * Thrown when a query cannot be prepared, such as for an unknown column or table.
 */
public class ParserException extends Exception {

  private final String detailMessage;

  /**
   * @param detailMessage What is wrong with the query.
   */
  public ParserException(final String detailMessage) {
    super(detailMessage);
    this.detailMessage = detailMessage;
  }

  /**
   * @return What is wrong with the query.
   */
  public String getDetailMessage() {
    return detailMessage;
  }
}
