package common;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.Preconditions;

/**
 * Exception thrown when an argument is found to be invalid.
 */
public class ValidationException extends Exception {

    /**
     * @deprecated Use {@link #ValidationException(String)} instead with a non-empty detail message.
     */
    @Deprecated
    protected ValidationException() {
    }

  /**
   * Create an exception with a specified detail message.
   *
   * @param message the detail message to print
   */
  public ValidationException(@NonNull String message) {
    super(message);
    // The message goes to Preconditions.checkNotEmpty only after super(), since a constructor must call super
    // first.
    Preconditions.checkNotEmpty(message, "Detail message must not be empty");
  }

  /**
   * Create an exception with a specified {@code Throwable} and detail message.
   *
   * @param message the detail message to print
   * @param cause   the {@code Throwable} that caused this exception to surface
   */
  public ValidationException(@NonNull String message, @NonNull Throwable cause) {
    super(message, cause);
    // Same order as the single-argument constructor: super first, then the message is passed on.
    Preconditions.checkNotEmpty(message, "Detail message must not be empty");
  }
}
