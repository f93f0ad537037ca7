// Stand-in for the ads service's manager: one shared instance whose setup does nothing, so the ad
// never loads.
package c.c.b.a.e.a;

import android.content.Context;

import c.c.b.a.a.p;
import c.c.b.a.c.b_2;

public class do2 {

    private static final do2 instance = new do2();

    public final Object b_4 = new Object();
    public boolean d;
    public boolean e;
    public final ym2 c_4 = new ym2() {
        @Override
        public void h6(cb listener) {
        }

        @Override
        public void R() {
        }

        @Override
        public void q8(String appId, b_2<?> callback) {
        }

        @Override
        public void Y4(l configuration) {
        }
    };
    public final p g = new p();
    public go2 h;

    public static do2 c() {
        return instance;
    }

    public void b(Context context) {
    }

    // Version string; it ends in "0".
    public String a() {
        return "0";
    }
}
