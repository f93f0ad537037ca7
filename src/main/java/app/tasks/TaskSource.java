/*
 * Owns a Task and completes it with a result or an exception. Unlike the Task's own setters, a
 * second completion here is silently ignored, and only the first completion dispatches listeners.
 */
package app.tasks;

public final class TaskSource<ResultT> {

    public final Task<ResultT> task = new Task<>();

    public final void setException(Exception exception) {
        synchronized (task.lock) {
            if (task.complete) return;

            task.complete = true;
            task.exception = exception;
        }
        task.listeners.dispatchListeners(task);
    }

    public final void setResult(ResultT result) {
        synchronized (task.lock) {
            if (task.complete) return;

            task.complete = true;
            task.result = result;
        }
        task.listeners.dispatchListeners(task);
    }
}
