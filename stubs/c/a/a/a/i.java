// Stand-in for the billing service's purchases listener: an empty interface.
package c.a.a.a;

public interface i {
}
