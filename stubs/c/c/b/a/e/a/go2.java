// Stand-in for the ads service's fallback setup status; it holds nothing.
package c.c.b.a.e.a;

public class go2 {

    public go2(do2 manager) {
    }
}
