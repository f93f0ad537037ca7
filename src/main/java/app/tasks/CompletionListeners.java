/*
 * Queues completion listeners for a Task and runs each one once. dispatchListeners drains the
 * queue, removing each listener as it is called, and the dispatching flag lets only one thread
 * drain at a time while other callers return at once. Listeners added during a drain are run by
 * that same drain.
 */
package app.tasks;

import java.util.ArrayDeque;
import java.util.Queue;

public final class CompletionListeners <ResultT> {

    public final Object lock = new Object();

    public Queue<OnCompleteListener<ResultT>> listeners;

    public boolean dispatching;

    public final void addListener(OnCompleteListener<ResultT> listener) {
        synchronized (lock) {
            if (listeners == null) listeners = new ArrayDeque<>();
            listeners.add(listener);
        }
    }

    public final void dispatchListeners(Task<ResultT> task) {
        synchronized (lock) {
            if (listeners == null || dispatching) return;

            dispatching = true;
        }
        OnCompleteListener<ResultT> listener;
        while (true) {
            synchronized (lock) {
                listener = listeners.poll();
                if (listener == null) {
                    dispatching = false;
                    return;
                }
            }
            // Called outside the lock so other threads can add listeners while a callback runs.
            listener.onComplete(task);
        }
    }
}
