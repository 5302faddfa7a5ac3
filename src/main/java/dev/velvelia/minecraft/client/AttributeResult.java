/*
 * Three-state outcome of an attribute check (match, no match, or unavailable with a reason), plus
 * a helper that turns a thrown error into a short diagnostic string.
 */
package dev.velvelia.minecraft.client;

import java.lang.reflect.InvocationTargetException;

public record AttributeResult(AttributeResult.State state, String diagnostic) {
    public enum State { MATCH, NO_MATCH, UNAVAILABLE }

    public static AttributeResult match(boolean matches) {
        return new AttributeResult(matches ? State.MATCH : State.NO_MATCH, "");
    }

    public static AttributeResult unavailable(String reason) {
        return new AttributeResult(State.UNAVAILABLE, reason);
    }

    public static String failure(Throwable error) {
        // Unwraps nested reflection wrappers down to the real cause; an InvocationTargetException
        // around IllegalStateException("x") gives "IllegalStateException: x".
        while (error instanceof InvocationTargetException && error.getCause() != null) {
            error = error.getCause();
        }
        return error.getClass().getSimpleName() + (error.getMessage() == null ? "" : ": " + error.getMessage());
    }

    /**
     * True for both MATCH and NO_MATCH, so only UNAVAILABLE means the check could not be made.
     */
    public boolean available() { return state != State.UNAVAILABLE; }
    public boolean matched() { return state == State.MATCH; }
}
