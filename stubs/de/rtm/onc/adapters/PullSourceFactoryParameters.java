// Stand-in for the de.rtm query engine: no setting of a pull source has a counterpart in H2.
package de.rtm.onc.adapters;

/**
 * The parameters of a pull source factory.
 */
public class PullSourceFactoryParameters {
}
