// Stand-in for the ads service's configuration parcel; it holds nothing.
package c.c.b.a.e.a;

import c.c.b.a.a.p;

public class l {

    public l(p configuration) {
    }
}
