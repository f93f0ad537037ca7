/*
 * Executor backed by a Handler on the main looper; handler is public, so callers can also post to
 * that same queue directly.
 */
package app.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Posts every command to the main looper, so it runs later on the main thread even when called
 * from there.
 */
public final class DefaultExecutor implements Executor {

    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public final void execute(Runnable command) {
        handler.post(command);
    }
}
