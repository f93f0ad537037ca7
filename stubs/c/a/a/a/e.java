// Stand-in for the billing service's purchases-updated listener: an empty interface.
package c.a.a.a;

public interface e {
}
