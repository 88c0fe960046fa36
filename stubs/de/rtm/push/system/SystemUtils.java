// Stand-in for the de.rtm query engine: only the members that this project calls.
package de.rtm.push.system;

import de.rtm.util.exception.RTMIllegalArgumentException;

import java.util.regex.Pattern;

/**
 * Checks of names given to the engine.
 */
public final class SystemUtils {

  private static final Pattern IDENTIFIER = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

  private SystemUtils() {
  }

  /**
   * Accepts a plain SQL identifier: a letter or underscore, then letters, digits or underscores.
   *
   * @param identifier The name to check.
   * @param artefact The kind of entry that the name is for.
   * @throws RTMIllegalArgumentException if the name is not a plain SQL identifier.
   */
  public static void checkIdentifier(final String identifier, final Artefact artefact) {
    if(identifier == null || !IDENTIFIER.matcher(identifier).matches()) {
      throw new RTMIllegalArgumentException("'" + identifier + "' is not a valid identifier for " + artefact + ".");
    }
  }
}
