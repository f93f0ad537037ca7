// Stand-in for the billing service's broadcast manager: holds the context and the receiver.
package c.a.a.a;

import android.content.Context;

public class w {

    public Context a;
    public v b;

    public w(Context context, i listener) {
        a = context;
        b = new v(this, listener);
    }

    // Does nothing.
    public void a() {
    }
}
