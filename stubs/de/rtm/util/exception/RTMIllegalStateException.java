// Stand-in for the de.rtm query engine: only the members that this project calls.
package de.rtm.util.exception;

/**
 * Thrown when the engine cannot go on in its current state.
 */
public class RTMIllegalStateException extends RuntimeException {

  public RTMIllegalStateException(final String message, final Throwable cause) {
    super(message, cause);
  }
}
