// Stand-in for the ads service's banner size: a single marker value.
package c.c.b.a.a;

public final class f {

    public static final f l = new f();

    private f() {
    }
}
