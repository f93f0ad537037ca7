// Stand-in for the billing service's acknowledge call. It is never run (d.e runs nothing).
package c.a.a.a;

import java.util.concurrent.Callable;

public class a0 implements Callable<Void> {

    public a0(d client, a_2 params, b_2 listener) {
    }

    @Override
    public Void call() {
        return null;
    }
}
