// Stand-in for the billing service's client. It is never ready: a() is false, calls that need the
// service answer s.l, and e(..) runs nothing. Setup finds no service and ends as unavailable.
package c.a.a.a;

import android.content.Context;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class d extends c_2 {

    // Connection state: 0 disconnected, 1 connecting, 2 connected, 3 closed
    public int a;
    public String b;
    public w d;
    public Context e;
    public Context f;
    public Object g;
    public r h;
    public boolean i;
    public boolean j;
    public boolean l;
    public boolean m;
    public boolean o;
    public boolean p;
    public boolean q;
    public ExecutorService r;

    public d(String version, Context context, i listener) {
        b = version;
        e = context;
        Context applicationContext = context.getApplicationContext();
        f = applicationContext != null ? applicationContext : context;
        d = new w(f, listener);
    }

    // Never ready.
    public boolean a() {
        return false;
    }

    public g b() {
        return s.l;
    }

    // Result delivery: nothing is delivered.
    public void d(g result) {
    }

    // Runs nothing and returns no Future.
    public Future<?> e(Callable<?> task, long timeoutMillis, Runnable onTimeout) {
        return null;
    }
}
