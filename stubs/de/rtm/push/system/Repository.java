// Stand-in for the de.rtm query engine: the repository of a running system, holding its registered entries.
package de.rtm.push.system;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The entries registered in a running system, by kind, user and identifier.
 */
public class Repository {

  private final Map<List<Object>, Object> entries = new HashMap<>();

  /**
   * Registers an entry, replacing one under the same kind, user and identifier.
   */
  public void register(final Artefact artefact, final String user, final String identifier, final Object entry) {
    entries.put(List.of(artefact, user, identifier), entry);
  }

  /**
   * @return The entry under the given kind, user and identifier, or null if there is none.
   */
  public Object getEntry(final Artefact artefact, final String user, final String identifier) {
    return entries.get(List.of(artefact, user, identifier));
  }
}
