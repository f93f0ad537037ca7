// Stand-in for the ads service's banner view: a plain, empty FrameLayout. The ad never loads.
package c.c.b.a.a;

import android.content.Context;
import android.widget.FrameLayout;

public class h extends FrameLayout {

    public h(Context context) {
        super(context);
    }

    /**
     * Ignored here; the library's banner stores it.
     */
    public void setAdSize(f size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    // Load request: nothing is loaded.
    public void a(e request) {
    }
}
