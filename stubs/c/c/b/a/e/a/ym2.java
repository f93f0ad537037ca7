// Stand-in for the ads service's settings interface. Each call may throw RemoteException, as the
// callers expect.
package c.c.b.a.e.a;

import android.os.RemoteException;

import c.c.b.a.c.b_2;

public interface ym2 {

    void h6(cb listener) throws RemoteException;

    void R() throws RemoteException;

    void q8(String appId, b_2<?> callback) throws RemoteException;

    void Y4(l configuration) throws RemoteException;
}
