/*
 * Holds a Handler bound to the main Looper and one shared Executor, mainThreadExecutor, created as
 * a DefaultExecutor.
 */
package app.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class TaskExecutors {

    private static final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    public static final Executor mainThreadExecutor = new DefaultExecutor();
}
