/*
 * Checks the task library's contract. A Task completes once, with a result or an exception, and
 * TaskSource passes on only the first completion it gets. Listeners added through task.listeners
 * run once each, in the order added, when the task completes or when dispatchIfComplete is called.
 * The success and failure wrapper listeners hand their callback to an Executor and fire only for
 * their own outcome. The tests use a list-backed executor, the main-thread executor and a direct
 * executor. The calls list collects what the listeners see, and JUnit gives each test method a new
 * instance, so it starts empty.
 */
package app.tasks;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The jobs of the task library: completing a task, reading its result, and its listeners.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskTest {

    private final List<Object> calls = new ArrayList<>();

    @Test
    public void taskCompletesOnceAndSourceIgnoresRepeats() {
        Task<String> task = new Task<>();
        assertFalse(task.isSuccessful());
        task.setResult("r");
        assertTrue(task.isSuccessful());
        // A completed Task rejects a second completion of either kind with IllegalStateException.
        assertThrows(IllegalStateException.class, () -> task.setException(new IOException()));
        Task<String> failed = new Task<>();
        failed.setException(new IOException());
        assertFalse(failed.isSuccessful());
        assertThrows(IllegalStateException.class, () -> failed.setResult("r"));

        TaskSource<String> source = new TaskSource<>();
        source.task.listeners.addListener(calls::add);
        // TaskSource keeps the first outcome, here the exception, and drops the later setResult
        // and setException without throwing. Its listener runs exactly once and receives the task
        // itself.
        source.setException(new IOException());
        source.setResult("r");
        source.setException(new IOException());
        assertFalse(source.task.isSuccessful());
        assertEquals(List.of(source.task), calls);
    }

    @Test
    public void getResultReturnsWrapsOrFailsBeforeCompletion() {
        Task<String> task = new Task<>();
        // Reading the result before completion throws IllegalStateException. After a failure, the
        // stored exception comes back as the cause of TaskExecutionException, as the same
        // instance.
        assertThrows(IllegalStateException.class, task::getResult);
        task.setResult("r");
        assertEquals("r", task.getResult());
        Exception e = new IOException();
        Task<String> failed = new Task<>();
        failed.setException(e);
        assertSame(e, assertThrows(TaskExecutionException.class, failed::getResult).getCause());
    }

    @Test
    public void listenersRunOnceInOrderOnCompletionOrDispatch() {
        Task<String> task = new Task<>();
        task.listeners.addListener(t -> calls.add("1 " + t.getResult()));
        task.listeners.addListener(t -> calls.add("2"));
        // Before completion, dispatch runs nothing. setResult runs listeners 1 and 2 in the order
        // added. Listener 3, added afterwards, waits for the next dispatchIfComplete, and the
        // second dispatch runs nobody, so each listener fires only once.
        task.dispatchIfComplete();
        assertEquals(List.of(), calls);
        task.setResult("r");
        task.listeners.addListener(t -> calls.add("3"));
        task.dispatchIfComplete();
        task.dispatchIfComplete();
        assertEquals(List.of("1 r", "2", "3"), calls);
    }

    @Test
    public void listenerAddedWhileDispatchingRunsAfterTheOthers() {
        Task<String> task = new Task<>();
        // The nested dispatch inside a running listener does not run the newly added listener at
        // once. That listener runs after listener 2, giving 1, 2, added.
        task.listeners.addListener(t -> {
            t.listeners.addListener(u -> calls.add("added"));
            t.dispatchIfComplete();
            calls.add("1");
        });
        task.listeners.addListener(t -> calls.add("2"));
        task.setResult("r");
        assertEquals(List.of("1", "2", "added"), calls);
    }

    @Test
    public void wrappersRunOnTheirExecutorOnlyForTheirOutcome() {
        // This executor only collects runnables, so nothing runs at completion. Each source posts
        // exactly one runnable, from the wrapper that matches its outcome, and running them
        // delivers the result and then the exception.
        List<Runnable> posted = new ArrayList<>();
        Executor queue = posted::add;
        TaskSource<String> ok = new TaskSource<>();
        TaskSource<String> bad = new TaskSource<>();
        for (TaskSource<String> source : List.of(ok, bad)) {
            source.task.listeners.addListener(new SuccessListenerWrapper<>(queue, calls::add));
            source.task.listeners.addListener(new FailureListenerWrapper<>(queue, calls::add));
        }
        ok.setResult("r");
        Exception e = new IOException();
        bad.setException(e);
        assertEquals(List.of(), calls);
        assertEquals(2, posted.size());
        posted.forEach(Runnable::run);
        assertEquals(List.of("r", e), calls);
    }

    @Test
    public void mainThreadExecutorRunsOnTheMainLooper() throws Exception {
        Task<String> task = new Task<>();
        task.listeners.addListener(new SuccessListenerWrapper<>(
                TaskExecutors.mainThreadExecutor, r -> calls.add(Looper.myLooper())));
        // Completion happens on a worker thread. The listener is posted to the main looper, so it
        // runs only when that looper is idled, and it reports the main Looper as the current one.
        Thread worker = new Thread(() -> task.setResult("r"));
        worker.start();
        worker.join();
        assertEquals(List.of(), calls);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(Looper.getMainLooper()), calls);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void blockingWaiterIsReleasedOnEitherOutcome() throws Exception {
        for (boolean success : new boolean[] {true, false}) {
            TaskSource<Object> source = new TaskSource<>();
            // With a direct executor, both wrappers feed the same waiter on the thread that
            // completes the task. Either outcome must count down its latch within the 5 seconds
            // awaited.
            BlockingResultWaiter waiter = new BlockingResultWaiter(null);
            source.task.listeners.addListener(new SuccessListenerWrapper<>(Runnable::run, waiter));
            source.task.listeners.addListener(new FailureListenerWrapper<>(Runnable::run, waiter));
            new Thread(() -> {
                if (success) source.setResult("r");
                else source.setException(new IOException());
            }).start();
            assertTrue(waiter.latch.await(5, SECONDS));
        }
    }
}
