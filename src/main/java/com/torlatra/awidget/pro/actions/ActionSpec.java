/*
 * Describes one action: an optional target, a type, an optional note and whether a button is
 * shown. It round-trips through JSON with short keys: "a" for the type name, "e" for the button
 * flag, "c" for the target and "h" for the note. The target and note are written only when
 * non-null and read back as null when absent.
 */
package com.torlatra.awidget.pro.actions;

import com.torlatra.awidget.pro.specs.ActionTarget;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActionSpec {
    private final ActionTarget target;
    private final ActionType type;
    private final String note;
    public final boolean showButton;

    public ActionSpec(final ActionTarget target, final ActionType type, final String name, final boolean showButton) {
        super();
        this.target = target;
        this.type = type;
        this.note = name;
        this.showButton = showButton;
        if (this.showButton) {

        }
    }

    public ActionTarget getTarget() {
        return target;
    }

    public ActionType getType() {
        return type;
    }

    public String getNote() {
        return note;
    }

    public JSONObject toJson() throws JSONException {
        final JSONObject json = new JSONObject();
        json.put("a", ActionUtils.getName(type));
        json.put("e", showButton);
        if (target != null) {
            json.put("c", target.toJson());
        }
        if (note != null) {
            json.put("h", note);
        }
        return json;
    }

    public static ActionSpec fromJson(final JSONObject json) throws JSONException {
        final ActionSpec spec = new ActionSpec(json);
        return spec;
    }

    private ActionSpec(final JSONObject json) throws JSONException {
        final JSONObject contact = json.optJSONObject("c");
        this.target = contact == null ? null : ActionTarget.fromJson(contact);
        // "a" and "e" are required: getString and getBoolean throw JSONException when either is
        // missing, whereas "c" and "h" fall back to null.
        this.type = ActionUtils.parse(json.getString("a"));
        this.showButton = json.getBoolean("e");
        this.note = json.optString("h", null);
    }
}
