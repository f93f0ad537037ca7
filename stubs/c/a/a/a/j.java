// Stand-in for the billing service's SKU details: the JSON text in a, parsed in b. The getters
// read b.
package c.a.a.a;

import org.json.JSONObject;

public class j {

    public String a;
    public JSONObject b;

    // SKU
    public String a() {
        return b.optString("productId");
    }

    // SKU type
    public String b() {
        return b.optString("type");
    }

    // Package name
    public String c() {
        return b.optString("packageName");
    }
}
