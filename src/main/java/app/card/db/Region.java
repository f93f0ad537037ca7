/*
 * Holds one region entry, filled either field by field or from a JSON object whose four string
 * keys must all exist; a missing key throws JSONException.
 */
package app.card.db;

import org.json.JSONException;
import org.json.JSONObject;

public class Region {
    public String nameRef = "";
    public String name;
    public String abbreviation;
    public String iconAbsolutePath;

    public Region() {
    }
    public Region(JSONObject obj) throws JSONException {
        this.nameRef = obj.getString("nameRef");
        this.name = obj.getString("name");
        this.abbreviation = obj.getString("abbreviation");
        this.iconAbsolutePath = obj.getString("iconAbsolutePath");
    }
}
