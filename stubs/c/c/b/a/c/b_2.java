// Stand-in for the ads service's object wrapper; it holds nothing.
package c.c.b.a.c;

public class b_2<T> {

    public b_2(T wrapped) {
    }
}
