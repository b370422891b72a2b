/*
 * Appends the JSON form of each checked ActionItem's action to a shared JSONArray. Unchecked items
 * are skipped, and a failed conversion is reported with code 70 without stopping the walk.
 */
package com.torlatra.awidget.pro.actions;

import com.torlatra.awidget.pro.Kernel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class JsonArrayVisitor implements ActionVisitor {
    /**
     * The caller passes this array in and reads it after the walk, as ActionJson.toJson does.
     */
    final JSONArray jsonArray;

    JsonArrayVisitor(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    @Override
    public void visit(ActionItem item) {
        if (item.isChecked()) {
            try {
                JSONObject json = item.getAction().toJson();
                jsonArray.put(json);
            } catch (JSONException e) {
                Kernel.reportExceptionWithCode(e, 70);
            }
        }
    }
}
