// Stand-in for the billing service's client type. The only implementation is d, which always
// answers unpaid/unavailable.
package c.a.a.a;

public abstract class c_2 {
}
