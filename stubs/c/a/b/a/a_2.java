// Stand-in for the billing service's string helper: h(text) starts a StringBuilder with text.
package c.a.b.a;

public class a_2 {

    public static StringBuilder h(String text) {
        return new StringBuilder(text);
    }
}
