/*
 * Single-method callback that receives a failed task's exception; a lambda can implement it.
 */
package app.tasks;

/**
 * Called with the stored exception of a failed task, on the executor the listener was added with.
 */
public interface OnFailureListener {
    void onFailure(Exception exception);
}
