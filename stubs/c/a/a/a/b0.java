// Stand-in for the billing service's acknowledge timeout handler; it does nothing.
package c.a.a.a;

public class b0 implements Runnable {

    public b0(b_2 listener) {
    }

    @Override
    public void run() {
    }
}
