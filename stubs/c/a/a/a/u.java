// Stand-in for the billing service's SKU query parameter; it holds nothing.
package c.a.a.a;

public class u {

    public u(String sku) {
    }
}
