// Stand-in for the ads service's request configuration: both values unset (-1), so no
// configuration is passed on.
package c.c.b.a.a;

public class p {

    public int a = -1;
    public int b = -1;
}
