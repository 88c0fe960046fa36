// Stand-in for the de.rtm query engine: the settings are kept, and none has a counterpart in H2 to act on.
package de.rtm.push.system.configuration;

import de.rtm.push.system.configuration.RTMSystemConfigurationConstants.RTMProperty;

import java.util.Map;

/**
 * The settings of a system, built by {@link SystemConfigurationBuilder}.
 */
public class SystemConfiguration {

  private final boolean[] flags;
  private final Map<RTMProperty, String> properties;

  SystemConfiguration(final boolean[] flags, final Map<RTMProperty, String> properties) {
    this.flags = flags.clone();
    this.properties = Map.copyOf(properties);
  }
}
