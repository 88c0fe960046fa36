// Stand-in for the de.rtm query engine: only the members that this project calls.
package de.rtm.push.system.configuration;

import de.rtm.push.system.configuration.RTMSystemConfigurationConstants.RTMProperty;

import java.util.EnumMap;
import java.util.Map;

/**
 * Builds a {@link SystemConfiguration}.
 */
public final class SystemConfigurationBuilder {

  private final boolean[] flags;
  private final Map<RTMProperty, String> properties = new EnumMap<>(RTMProperty.class);

  private SystemConfigurationBuilder(final boolean[] flags) {
    this.flags = flags;
  }

  /**
   * @param flags The system's switches, kept as given.
   * @return A new builder.
   */
  public static SystemConfigurationBuilder newInstance(final boolean... flags) {
    return new SystemConfigurationBuilder(flags);
  }

  /**
   * @return This builder, with the given setting added.
   */
  public SystemConfigurationBuilder addSystemProperty(final RTMProperty property, final String value) {
    properties.put(property, value);
    return this;
  }

  /**
   * @return The configuration of the settings added so far.
   */
  public SystemConfiguration build() {
    return new SystemConfiguration(flags, properties);
  }
}
