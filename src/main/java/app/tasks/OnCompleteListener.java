/*
 * Callback given the Task once it has completed, whatever the outcome.
 */
package app.tasks;

public interface OnCompleteListener<ResultT> {
    void onComplete(Task<ResultT> task);
}
