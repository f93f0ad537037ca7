/*
 * Adapts an OnFailureListener to OnCompleteListener: when a task completes without success and a
 * listener is set, it posts a FailureDispatch to the executor, which delivers the exception on
 * that executor.
 */
package app.tasks;

import java.util.concurrent.Executor;

public final class FailureListenerWrapper<ResultT> implements OnCompleteListener<ResultT> {

    public final Object lock = new Object();

    public final Executor executor;

    public final OnFailureListener listener;

    public FailureListenerWrapper(Executor executor, OnFailureListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onComplete(Task<ResultT> task) {
        if (task.isSuccessful()) return;

        synchronized (lock) {
            if (listener == null) return;
        }
        executor.execute(new FailureDispatch(this, task));
    }
}
