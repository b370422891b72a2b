/*
 * Immutable contact entry with an id, display text and an int type, convertible to and from a JSON
 * object with the keys i, c and t.
 */
package com.torlatra.awidget.pro.specs;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionTarget {

    public final int id;
    public final String name;
    public final int type;

    public ActionTarget(int id, String name, int type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    @Override
    public String toString() {
        return name;
    }

    private ActionTarget(JSONObject json) throws JSONException {
        id = json.getInt("i");
        name = json.optString("c");
        type = json.getInt("t");
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("i", id);
        // A null name is left out; on reading, optString turns the missing key into an empty
        // string, so the name comes back as empty text.
        if (null != name) {
            json.put("c", name);
        }
        json.put("t", type);
        return json;
    }

    public static ActionTarget fromJson(JSONObject json) throws JSONException {
        return new ActionTarget(json);
    }
}
