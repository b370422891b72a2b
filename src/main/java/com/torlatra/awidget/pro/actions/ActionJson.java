/*
 * Converts between action data and a JSON array string. toJson walks every item of every
 * ActionGroup through a JsonArrayVisitor, which appends only checked items. fromJson parses a
 * string back into ActionSpec objects. In both directions a JSONException is reported with code 70
 * instead of being thrown.
 */
package com.torlatra.awidget.pro.actions;

import com.torlatra.awidget.pro.Kernel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionJson {
    public static String toJson(Kernel kernel, ArrayList<ActionGroup> actionGroups) {
        JSONArray jsonArray = new JSONArray();
        visitAll(actionGroups, new JsonArrayVisitor(jsonArray));
        return jsonArray.toString();
    }

    /**
     * Groups are visited in list order, and items in order within each group, so the array follows
     * that same order.
     */
    private static void visitAll(ArrayList<ActionGroup> actionGroups, ActionVisitor visitor) {
        int n = actionGroups.size();
        for (int i = 0; i < n; i++) {
            ActionGroup actionGroup = actionGroups.get(i);
            List<ActionItem> actionList = actionGroup.getItems();
            for (int j = 0, m = actionList.size(); j < m; j++)
                visitor.visit(actionList.get(j));
        }
    }

    public static List<ActionSpec> fromJson(Kernel kernel, String s) {
        List<ActionSpec> actionList = new ArrayList<ActionSpec>();
        try {
            // A JSONException at any element ends the loop, but specs parsed before it are still
            // returned; input that is not a JSON array gives an empty list.
            JSONArray jsonArray = new JSONArray(s);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = (JSONObject) jsonArray.get(i);
                if (json != null)
                    actionList.add(ActionSpec.fromJson(json));
            }
        } catch (JSONException e) {
            Kernel.reportExceptionWithCode(e, 70);
        }
        return actionList;
    }
}
