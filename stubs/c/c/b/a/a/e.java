// Stand-in for the ads service's request and its builder; they carry nothing.
package c.c.b.a.a;

public class e {

    public e(a_2 builder) {
    }

    public static class a_2 {

        public a_2() {
        }
    }
}
