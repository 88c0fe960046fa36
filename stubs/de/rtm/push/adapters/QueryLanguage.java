// Stand-in for the de.rtm query engine: only the members that this project calls.
package de.rtm.push.adapters;

/**
 * The languages that queries are written in.
 */
public enum QueryLanguage {
  sql
}
