// Stand-in for the de.rtm query engine: the switch is kept, and has no counterpart in H2 to act on.
package de.rtm.onc.adapters;

/**
 * The parameters of a pull query.
 */
public class PullQueryParameters {

  private final boolean flag;

  public PullQueryParameters(final boolean flag) {
    this.flag = flag;
  }
}
