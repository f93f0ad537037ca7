// Stand-in for an ads service flag: a holder for the flag's value.
package c.c.b.a.e.a;

public class x<T> {

    final T a;

    x(T a) {
        this.a = a;
    }
}
