/*
 * Adapts an OnSuccessListener to OnCompleteListener: on a successful task with a listener set, it
 * posts a SuccessDispatch to the executor, so the listener receives the result on that executor;
 * failed tasks are ignored.
 */
package app.tasks;

import java.util.concurrent.Executor;

public final class SuccessListenerWrapper<ResultT> implements OnCompleteListener<ResultT> {

    public final Object lock = new Object();

    public final Executor executor;

    public final OnSuccessListener<? super ResultT> listener;

    public SuccessListenerWrapper(Executor executor, OnSuccessListener<? super ResultT> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onComplete(Task<ResultT> task) {
        if (!task.isSuccessful()) return;

        synchronized (lock) {
            if (listener == null) return;
        }
        executor.execute(new SuccessDispatch(this, task));
    }
}
