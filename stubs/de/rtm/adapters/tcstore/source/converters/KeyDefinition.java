// Stand-in for the de.rtm query engine: only the members that this project calls.
package de.rtm.adapters.tcstore.source.converters;

import com.terracottatech.store.Type;

/**
 * The name and type under which a record's key becomes a field.
 */
public class KeyDefinition {

  private final String name;
  private final Type<?> type;

  public KeyDefinition(final String name, final Type<?> type) {
    this.name = name;
    this.type = type;
  }

  /**
   * @return The name of the key's field.
   */
  public String getName() {
    return name;
  }

  /**
   * @return The type of the key.
   */
  public Type<?> getType() {
    return type;
  }
}
