// Stand-in for the billing service's connection. It only records the binder in the client's g.
package c.a.a.a;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class r implements ServiceConnection {

    public final Object a = new Object();
    public boolean b;
    public e c_4;
    private final d client;

    public r(d client, e listener) {
        this.client = client;
        c_4 = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        client.g = service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        client.g = null;
    }
}
