/*
 * Returns the exception held by a ResultFailure, or null for any other object, including null.
 */
package unnamed;

import java.io.Serializable;

public abstract class FailureUtils implements Serializable {
    public static final Throwable extractThrowable(Object failure) {
        if (failure instanceof ResultFailure) {
            return ((ResultFailure) failure).exception;
        }
        return null;
    }
}
