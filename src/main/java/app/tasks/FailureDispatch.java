/*
 * Runnable posted by FailureListenerWrapper: reads the task's exception under the task's lock,
 * then passes it to the wrapped OnFailureListener while holding the wrapper's lock.
 */
package app.tasks;

public final class FailureDispatch implements Runnable {

    public final FailureListenerWrapper wrapper;

    public final Task task;

    public FailureDispatch(FailureListenerWrapper wrapper, Task task) {
        this.wrapper = wrapper;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (wrapper.lock) {
            if (wrapper.listener != null) {
                Exception exception;
                synchronized (task.lock) {
                    exception = task.exception;
                }
                wrapper.listener.onFailure(exception);
            }
        }
    }
}
