// Stand-in for an ads service listener; it does nothing.
package c.c.b.a.e.a;

public class cb {

    public cb() {
    }
}
