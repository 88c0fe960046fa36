// Stand-in for the de.rtm query engine: only the members that this project calls.
package de.rtm.push.system;

/**
 * The kinds of entries in the engine's repository.
 */
public enum Artefact {
  PULL_QUERY
}
