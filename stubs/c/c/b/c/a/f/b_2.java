// Stand-in for the ads service's Application base class: a plain Application.
package c.c.b.c.a.f;

import android.app.Application;

public class b_2 extends Application {
}
