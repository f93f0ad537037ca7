// Stand-in for the ads service's logger: every call is a no-op.
package b.u;

public class t {

    public static void j3(String message, Throwable error) {
    }

    public static void B3(String message) {
    }

    public static void o3(String message, Throwable error) {
    }
}
