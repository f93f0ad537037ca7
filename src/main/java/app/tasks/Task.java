/*
 * Holds a one-shot outcome, either a result or an exception, with complete, result and exception
 * guarded by lock. setResult and setException go through Preconditions.checkState on a task not
 * yet complete, then run the queued listeners; dispatchIfComplete runs listeners added after
 * completion. getResult requires completion and rethrows a stored exception wrapped in
 * TaskExecutionException.
 */
package app.tasks;

import app.common.Preconditions;

public final class Task<ResultT> {

    public final Object lock = new Object();

    public final CompletionListeners<ResultT> listeners = new CompletionListeners<>();

    public boolean complete;

    public ResultT result;

    public Exception exception;

    public final void setResult(ResultT result) {
        synchronized (lock) {
            Preconditions.checkState(!complete, "Task is already complete");

            this.complete = true;
            this.result = result;
        }
        // Listeners run after the lock is released, so other threads reading the task are not held
        // up while callbacks execute.
        listeners.dispatchListeners(this);
    }

    public final void setException(Exception exception) {
        synchronized (lock) {
            Preconditions.checkState(!complete, "Task is already complete");

            this.complete = true;
            this.exception = exception;
        }
        listeners.dispatchListeners(this);
    }

    public final ResultT getResult() {
        synchronized (lock) {
            Preconditions.checkState(complete, "Task is not yet complete");

            if (exception != null) throw new TaskExecutionException(exception);

            return result;
        }
    }

    public final void dispatchIfComplete() {
        synchronized (lock) {
            if (!complete) return;
        }
        listeners.dispatchListeners(this);
    }

    public final boolean isSuccessful() {
        synchronized (lock) {
            // A task completed with a null exception counts as successful.
            return complete && exception == null;
        }
    }
}
