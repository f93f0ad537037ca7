/*
 * Runnable posted by SuccessListenerWrapper that calls the wrapped OnSuccessListener with
 * task.getResult() while holding the wrapper's lock.
 */
package app.tasks;

public final class SuccessDispatch implements Runnable {

    public final SuccessListenerWrapper wrapper;

    public final Task task;

    public SuccessDispatch(SuccessListenerWrapper wrapper, Task task) {
        this.wrapper = wrapper;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (wrapper.lock) {
            if (wrapper.listener != null) wrapper.listener.onSuccess(task.getResult());
        }
    }
}
