// Stand-in for the ads service's setup-finished listener; it is never called.
package c.c.b.a.e.a;

import android.content.Context;

public class fo2 {

    public fo2(do2 manager, Context context) {
    }
}
