// Stand-in for the billing service's SKU details timeout handler; it does nothing.
package c.a.a.a;

public class x implements Runnable {

    public x(k listener) {
    }

    @Override
    public void run() {
    }
}
