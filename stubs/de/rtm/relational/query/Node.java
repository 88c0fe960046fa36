// Stand-in for the de.rtm query engine: a query's logical representation carries H2's plan of it.
package de.rtm.relational.query;

/**
 * The logical representation of a query.
 */
public class Node {

  private final String plan;

  /**
   * @param plan The plan of the query.
   */
  public Node(final String plan) {
    this.plan = plan;
  }

  /**
   * @return The plan of the query.
   */
  public String getPlan() {
    return plan;
  }
}
