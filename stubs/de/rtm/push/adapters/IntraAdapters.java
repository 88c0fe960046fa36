// Stand-in for the de.rtm query engine: only the members that this project calls.
package de.rtm.push.adapters;

import de.rtm.onc.adapters.PullQueryParameters;
import de.rtm.onc.adapters.PullSourceFactoryParameters;

/**
 * Makes the parameters of sources and queries within one engine.
 */
public final class IntraAdapters {

  private IntraAdapters() {
  }

  /**
   * @return The parameters of a pull source factory.
   */
  public static PullSourceFactoryParameters createPullSourceFactoryParameters() {
    return new PullSourceFactoryParameters();
  }

  /**
   * @param flag The query's switch, kept as given.
   * @return The parameters of a pull query.
   */
  public static PullQueryParameters createPullQueryParameters(final boolean flag) {
    return new PullQueryParameters(flag);
  }
}
