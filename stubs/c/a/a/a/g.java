// Stand-in for the billing service's result: a response code and a message.
package c.a.a.a;

public class g {

    public int a;
    public String b;

    public g() {
    }
}
