/*
 * Unchecked exception whose only constructor takes the cause, so callers need no throws clause for
 * it.
 */
package app.tasks;

/**
 * Unchecked wrapper thrown by Task.getResult for a task that completed with an exception.
 */
public final class TaskExecutionException extends RuntimeException {

    public TaskExecutionException(Throwable cause) {
        super(cause);
    }
}
