/*
 * Checked exception with a message and an int code; giving only a message sets the code to 0.
 */
package unnamed;

/**
 * Decode exception.
 */
public class DecodeException extends Exception {
  private int code;

  public DecodeException(String message) {
    this(message, 0);
  }

  public DecodeException(String label, int code) {
    super(label);
    this.code = code;
  }
}
