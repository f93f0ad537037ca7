// Stand-in for the billing service's helper: log lines go to android.util.Log, and every bundle
// reads as "billing unavailable" (code 3).
package c.c.b.a.e.e;

import android.os.Bundle;
import android.util.Log;

public class a_2 {

    public static void a(String tag, String message) {
        Log.v(tag, message);
    }

    public static void b(String tag, String message) {
        Log.w(tag, message);
    }

    // Response code
    public static int d(Bundle bundle, String tag) {
        // Ignores both arguments; the library reads the bundle's response code.
        return 3;
    }

    // Debug message
    public static String e(Bundle bundle, String tag) {
        return "Billing service unavailable on device.";
    }
}
