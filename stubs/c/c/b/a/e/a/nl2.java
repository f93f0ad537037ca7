// Stand-in for the ads service's flag reader: f.a(flag) returns the flag's own value.
package c.c.b.a.e.a;

public class nl2 {

    public static final nl2 j = new nl2();

    public final a_2 f = new a_2();

    public static class a_2 {

        public <T> T a(x<T> flag) {
            return flag.a;
        }
    }
}
