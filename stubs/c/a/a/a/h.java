// Stand-in for the billing service's purchase: its JSON data in c. Only a test's own call creates
// one.
package c.a.a.a;

import org.json.JSONObject;

public class h {

    public JSONObject c;
}
