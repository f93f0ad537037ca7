// Stand-in for the billing service's fixed results. Codes: 0 OK, -1 not connected, 3 billing
// unavailable, -3 timeout, 5 developer error, -2 feature not supported.
package c.a.a.a;

public final class s {

    public static final g b = result(-2, "Acknowledging purchases is not supported.");
    public static final g c = result(3, "Billing service unavailable on device.");
    public static final g d = result(5, "Client is already connecting.");
    public static final g f = result(5, "SKU type can't be empty.");
    public static final g g = result(-2, "Extra buy intent parameters are not supported.");
    public static final g h = result(-2, "Offer tokens are not supported.");
    public static final g i = result(5, "Invalid purchase token.");
    public static final g k = result(0, "");
    public static final g l = result(-1, "Billing service is not connected.");
    public static final g m = result(-3, "Timeout communicating with the billing service.");
    public static final g n = result(-2, "Subscriptions are not supported.");
    public static final g o = result(-2, "Subscription updates are not supported.");
    public static final g p = result(-2, "Multi-item purchases are not supported.");

    private static g result(int code, String message) {
        g billingResult = new g();
        billingResult.a = code;
        billingResult.b = message;
        return billingResult;
    }
}
