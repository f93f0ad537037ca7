/*
 * Holds one argument check, which turns a false condition into an IllegalStateException carrying
 * the message's text.
 */
package app.common;

public final class Preconditions {

    /**
     * Throws IllegalStateException with String.valueOf(message) when the expression is false.
     */
    public static void checkState(boolean expression, Object message) {
        if (!expression) throw new IllegalStateException(String.valueOf(message));
    }
}
