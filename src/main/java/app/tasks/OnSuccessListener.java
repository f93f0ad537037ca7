/*
 * Generic single-method callback that receives a task's result; a lambda can implement it.
 */
package app.tasks;

/**
 * Called with the result of a successful task, on the executor the listener was added with.
 */
public interface OnSuccessListener<ResultT> {
    void onSuccess(ResultT result);
}
