// Stand-in for the billing service's purchases receiver. It ignores every broadcast.
package c.a.a.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class v extends BroadcastReceiver {

    public i a;
    // Registered; starts false
    public boolean b;
    public w c_4;

    v(w owner, i listener) {
        c_4 = owner;
        a = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
