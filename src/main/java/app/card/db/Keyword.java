/*
 * Holds one keyword entry, filled either field by field by KeywordLoader or from a JSON object
 * whose three string keys must all be present, otherwise JSONException is thrown.
 */
package app.card.db;

import org.json.JSONException;
import org.json.JSONObject;

public class Keyword {
    public String nameRef = "";
    public String name;
    public String description;

    public Keyword() {
    }

    public Keyword(JSONObject obj) throws JSONException {
        this.nameRef = obj.getString("nameRef");
        this.name = obj.getString("name");
        this.description = obj.getString("description");
    }
}
