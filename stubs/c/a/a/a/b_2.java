// Stand-in for the billing service's acknowledge listener: an empty interface.
package c.a.a.a;

public interface b_2 {
}
