// Stand-in for the de.rtm query engine: only the members that this project calls.
package de.rtm.push.system.connection;

import de.rtm.push.system.DefaultRTMSystem;

/**
 * Opens connections to a system.
 */
public final class ConnectionProvider {

  private ConnectionProvider() {
  }

  /**
   * @param system The running system to connect to.
   * @param user The user whose entries the connection registers.
   * @param password The user's password; the stand-in has no users to check it against.
   * @param flag The connection's switch, kept as given.
   * @return A connection within the same process.
   */
  public static LocalIntraConnection localConnect(final DefaultRTMSystem system, final String user, final String password, final boolean flag) {
    return new LocalIntraConnection(system, user);
  }
}
