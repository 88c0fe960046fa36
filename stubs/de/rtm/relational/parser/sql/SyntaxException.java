// Stand-in for the de.rtm query engine: a syntax error that H2 gives when it prepares a statement.
package de.rtm.relational.parser.sql;

import java.util.List;

/**
 * Thrown when a query is not valid SQL.
 */
public class SyntaxException extends ParserException {

  private final List<String> expected;

  /**
   * @param detailMessage What is wrong with the query.
   * @param expected The items that would have been valid where the error is.
   */
  public SyntaxException(final String detailMessage, final List<String> expected) {
    super(detailMessage);
    this.expected = List.copyOf(expected);
  }

  /**
   * @return The items that would have been valid where the error is.
   */
  public List<String> getExpected() {
    return expected;
  }
}
