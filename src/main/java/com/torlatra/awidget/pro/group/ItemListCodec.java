/*
 * Converts item lists to and from newline-separated text, one GroupItem per line, and compares
 * lists by id for use when saving.
 */
package com.torlatra.awidget.pro.group;

import android.content.Context;
import android.util.SparseArray;

import com.torlatra.awidget.pro.Kernel;

import java.util.ArrayList;

import org.json.JSONException;

public class ItemListCodec {
    
    public static void parseItems(Context c, ArrayList<GroupItem> target, String encoded, int buildNumber) {
        // The target is cleared first, so a null encoded string leaves it empty.
        target.clear();
        
        if (encoded != null) {
            for(String raw: encoded.trim().split("\n")) {
                if (raw.trim().length() == 0) continue;
                
                try {
                    // builds up to 94 stored items in the legacy format
                    target.add(
                        new GroupItem(raw, buildNumber != 0 && buildNumber <= 94)
                    );
                } catch (Exception e) {
                	// A bad line is reported and skipped, so the remaining lines still load.
                	Kernel.reportExceptionWithCode(e, 58);
                }
            }
        }
    }
    
    public static String serializeItems(Context c, ArrayList<GroupItem> all) {
        StringBuilder res = new StringBuilder();
        
        int size = all.size();
        for (int i = 0; i < size; i++) {
            try {
                GroupItem item = all.get(i);
                // Every line ends in a newline; an item whose toJsonString fails is logged and
                // left out.
                res.append(item.toJsonString()).append('\n');
            } catch (JSONException ex) {
            	Kernel.logException(ex);
            }
        }
       
        return res.toString();
    }
    
    public static SparseArray<String> collectValues(ArrayList<GroupItem> list, SparseArray<String> existing) {
        SparseArray<String> res = new SparseArray<String>(list.size());

        int size = list.size();
        
        GroupItem ai;
        int id;
        String value;
        
        for (int i = 0; i < size; i++) {
            ai = list.get(i);
            id = ai.id;
            // Example: list ids 100 and 102 with existing {100:"a", 101:"b"} gives {100:"a"}.
            value = existing.get(id);
            if (value != null) res.append(id, value);
        }
        
        return res;
    }
    
    /**
     * Returns the ids of list that do not occur in in, in list order; list 100, 101, 102 with in
     * holding 101 gives 100 and 102, and a duplicated id in list is reported twice.
     */
    public static ArrayList<Integer> idsOnlyIn(ArrayList<GroupItem> list, ArrayList<GroupItem> in) {
        ArrayList<Integer> res = new ArrayList<Integer>();


        final int l = list.size();
        final int i = in.size();
        
        int iId;
        int lId;
        
        for(int j = 0; j < l; j++) {
            lId = list.get(j).id;
            
            for (int k = 0; k < i; k++) {
                iId = in.get(k).id;
                if (lId == iId) {
                    // -1 marks the id as found in in.
                    lId = -1; break;
                }
            }
            if (lId != -1) res.add(lId);
        }
        
        return res;
    }
    
}
