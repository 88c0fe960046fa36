// Stand-in for the de.rtm query engine: only the members that this project calls.
package de.rtm.adapters.tcstore.source;

import de.rtm.relational.query.Node;

/**
 * Turns a query's logical representation into its plan.
 */
public final class QueryPlanHelper {

  private QueryPlanHelper() {
  }

  /**
   * @param node The logical representation of a query.
   * @return The text of the query's plan.
   */
  public static String createQueryPlan(final Node node) {
    return node.getPlan();
  }
}
