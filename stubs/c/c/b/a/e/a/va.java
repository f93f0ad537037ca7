// Stand-in for an ads service helper; its setup call does nothing.
package c.c.b.a.e.a;

import android.content.Context;

public class va {

    public static va b;

    public va() {
    }

    public void a(Context context, String appId) {
    }
}
