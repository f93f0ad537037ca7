// Stand-in for the billing service's acknowledge parameters: the purchase token in a.
package c.a.a.a;

public class a_2 {

    public String a;

    public a_2() {
    }
}
