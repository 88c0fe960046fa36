// Stand-in for the de.rtm query engine: only the members that this project calls.
package de.rtm.util.exception;

/**
 * Thrown when an argument is not accepted by the engine.
 */
public class RTMIllegalArgumentException extends RuntimeException {

  public RTMIllegalArgumentException(final String message) {
    super(message);
  }
}
