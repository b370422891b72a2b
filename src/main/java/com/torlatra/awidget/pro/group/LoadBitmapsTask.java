/*
 * Does BitmapLoader's background work: it renders one icon per group item off the UI thread and
 * passes the finished map to the loader's callback on the UI thread. Items with the icon flag set
 * get a null bitmap, and a cancelled run yields null.
 */
package com.torlatra.awidget.pro.group;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.cache.BitmapCacheLoader;
import com.torlatra.awidget.pro.contracts.ResultCallback;
import com.torlatra.awidget.pro.utils.ValueUtils;

import java.util.HashMap;

class LoadBitmapsTask extends AsyncTask<GroupItem, Void, HashMap<GroupItem, Bitmap>> {
	
	final BitmapLoader owner;
	private final Kernel kernel;
	
	public LoadBitmapsTask(BitmapLoader owner, Kernel kernel){
		this.owner = owner;
		this.kernel = kernel;
	}
	
	@Override
    protected HashMap<GroupItem, Bitmap> doInBackground(GroupItem... params) {
        return loadBitmaps(params);
    }

    @Override
    protected void onPostExecute(HashMap<GroupItem, Bitmap> result) {
        deliverResult(result);
    }

    protected HashMap<GroupItem, Bitmap> loadBitmaps(GroupItem... params){
		return loadAllBitmaps(params);
    }
    
    private HashMap<GroupItem, Bitmap> loadAllBitmaps(final GroupItem... params){
    	HashMap<GroupItem, Bitmap> dict = new HashMap<GroupItem, Bitmap>();
        // Iterates the owner's array rather than params; start passes that same array, so both
        // hold the same items.
        for(GroupItem item: this.owner.items){
        	if(isCancelled()){
        		// The partial map is discarded. AsyncTask calls onCancelled rather than
        		// onPostExecute for a cancelled task, so deliverResult is not reached in that
        		// case.
        		dict = null;
        		break;
        	}
            Bitmap iconBitmap = null;
            // flag 1 in the item's order disables icons
            if(!ValueUtils.isBitSet(1, item.order)){
                iconBitmap = BitmapCacheLoader.renderGroupIcon(this.kernel, item);
            }
            // Items without an icon still get a key, mapped to null, so the map holds every item.
            dict.put(item, iconBitmap);
        }
    	
    	return dict;
    }

    protected void deliverResult(HashMap<GroupItem, Bitmap> results){
    	// The callback may have been collected through the weak reference, in which case the
    	// result is dropped.
    	ResultCallback<HashMap<GroupItem, Bitmap>> cb = this.owner.callbackRef.get();
		if(cb != null){
			cb.onResult(results);
		}
	}
	
}
