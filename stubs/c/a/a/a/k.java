// Stand-in for the billing service's SKU details listener: an empty interface.
package c.a.a.a;

public interface k {
}
