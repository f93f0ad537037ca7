// Stand-in for the ads service's flag registry: one flag, R2, whose value is true.
package c.c.b.a.e.a;

import android.content.Context;

public class k0 {

    public static final x<Boolean> R2 = new x<>(Boolean.TRUE);

    public static void a(Context context) {
    }
}
