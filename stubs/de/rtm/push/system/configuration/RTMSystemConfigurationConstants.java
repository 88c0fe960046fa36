// Stand-in for the de.rtm query engine: only the members that this project calls.
package de.rtm.push.system.configuration;

/**
 * Names of system settings.
 */
public final class RTMSystemConfigurationConstants {

  private RTMSystemConfigurationConstants() {
  }

  /**
   * The settings that a system configuration can hold.
   */
  public enum RTMProperty {
    PULL_RESULT_USE_PRE_COMPUTING,
    SYSTEM_USE_RULE_BASED_OPTIMIZER
  }
}
