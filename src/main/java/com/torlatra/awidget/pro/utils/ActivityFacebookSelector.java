/*
 * Lists a signed-in user's friends so that one can be opened or picked and returned by uid.
 * `onCreate` reads the widget id, an optional name filter and the mode from the intent extras,
 * then starts login through `FacebookSessionHelper` with a callback. `showFriends` ranks the list,
 * binds it to the adapter, picks the click listener for the mode and starts `FacebookFetchTask`
 * over the same list. `applyLoadedBitmaps` writes fetched photos back by list position. `onPause`
 * cancels the fetch, and every activity result is handed on to the session.
 */
package com.torlatra.awidget.pro.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;

import java.util.ArrayList;
import java.util.Collections;

public final class ActivityFacebookSelector extends SherlockActivity {

	/**
	 * Whitespace-separated words used to rank friends; when it is null, no ranking is done.
	 */
	private String nameFilter;
	/**
	 * The same list the adapter shows; `applyLoadedBitmaps` indexes it by position, so it must
	 * keep the order that `sortByRelevance` left.
	 */
	private ArrayList friends;	
	
	private boolean selectMode;
	
	final View.OnClickListener clickListener = new SelectorClickListener(this);
	
	int appWidgetId;
	
	FacebookFriendsAdapter friendsAdapter;
	/**
	 * Kept only so that `onPause` can cancel it; nothing in this class restarts it on resume.
	 */
	FacebookFetchTask loadTask;

	private final com.facebook.a.b session = new com.facebook.a.b("YOUR_FACEBOOK_APP_ID");
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		int theme = Kernel.getAppTheme();		
		// The theme is applied before `super.onCreate` so that it takes effect for the window.
		setTheme(theme);
		
		super.onCreate(savedInstanceState);

		// Window features have to be requested before `setContentView`, or Android throws.
		requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
		requestWindowFeature((long) Window.FEATURE_PROGRESS);
		
		setContentView(R.layout.select_image_fb);
		
		Bundle bundle = getIntent().getExtras();
		// Extras are required: a null bundle throws here, and a missing key yields id 0.
		appWidgetId = bundle.getInt("com.torlatra.awidget.pro.appWidgetId");
		
		nameFilter = getIntent().getExtras().getString("com.torlatra.aw.fb.selector.name");
		String mode = getIntent().getExtras().getString("com.torlatra.aw.fb.mode");

		// `Boolean.valueOf` returns true only for "true", ignoring case, so any other non-null
		// text selects contact mode; a missing extra selects select mode.
		this.selectMode = mode == null ? true : Boolean.valueOf(mode);
		
		if (!selectMode) {
			setTitle(getString(R.string.activity_select_contact));
		}
		
        FacebookLoginCallback callback = new FacebookLoginCallback(this);
        // The list stays empty until `showFriends` is called with results.
        FacebookSessionHelper.login(session, this, callback);
	}

	@Override
	protected void onPause() {
		if (loadTask != null) {
			// Leaving the foreground stops the photo fetch.
			loadTask.cancel(false);
		}
		
		super.onPause();
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The session receives every result, whatever the request code.
		session.a(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		FacebookFriendsAdapter.createMenu(menu, false);	
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// `friendsAdapter` is still null until `showFriends` has run, and it is passed on
		// unchanged.
		FacebookFriendsAdapter.handleMenuItem(this, item, friendsAdapter, null);
		return super.onOptionsItemSelected(item);
	}
	
    /**
     * Has three states: a photo present shows the photo; no photo while loading shows the progress
     * bar; no photo and not loading shows the download button. The tags let click handlers get
     * back from the views to the friend and to the holder.
     */
    private void bindViewHolder(FacebookFriend friend, FriendViewHolder holder) {
    	    	    
   		holder.name.setText(friend.name);
   		
   		ProgressBar pb = (ProgressBar) holder.progress;
   		
   		Bitmap bitmap = friend.getPhoto();
   		if (bitmap == null) {
   			if (friend.isLoading()) {
		   		pb.setVisibility(View.VISIBLE);
		   		holder.photo.setVisibility(View.GONE);
		   		holder.downloadButton.setVisibility(View.GONE);
   			} else {
	   	   		holder.downloadButton.setImageResource(R.drawable.a9_av_download);
	   	   		pb.setVisibility(View.GONE);
		   		holder.photo.setVisibility(View.GONE);
		   		holder.downloadButton.setVisibility(View.VISIBLE);
   			}
   		} else {
	   		holder.photo.setImageBitmap(bitmap);
	   		pb.setVisibility(View.GONE);
	   		holder.photo.setVisibility(View.VISIBLE);
	   		holder.downloadButton.setVisibility(View.GONE);
   		}
   		
   		holder.name.setTag(friend);
   		holder.downloadButton.setTag(holder);   		
    }
    
	public void showFriends(ArrayList results) {
		
		// Null results leave the screen as it is and start no fetch.
		if (results == null)
			return;

		sortByRelevance(results);

		this.friends = results;
		
		ListView lv = (ListView) findViewById(R.id.cs_listview);
		
		friendsAdapter = new FacebookFriendsAdapter(this, results, new FriendsCallback(this));		
		lv.setAdapter(friendsAdapter);

		if (selectMode) {
			lv.setOnItemClickListener(new FriendOpenClickListener(this));
		} else {
			lv.setOnItemClickListener(new FriendSelectClickListener(this));
		}
		
		// The cast requires the application object to be a `Kernel`.
		loadTask = new FacebookFetchTask(this, session, (Kernel) getApplicationContext());
		loadTask.execute(friends);
	}

	private void finishWithResult(String uid) {
		
		Intent intent = new Intent();
		intent.putExtra("com.torlatra.aw.fb.result", uid);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}	
	
	/**
	 * Sets a score on each friend, sorts everyone with `NameComparator`, then moves friends with a
	 * nonzero score to the front, ordered by `ScoreComparator`. For example, the filter "Ann Lee"
	 * scores "Ann Lee" 2, "Lee Park" 1 and the others 0.
	 */
	private void sortByRelevance(ArrayList results) {
		if (nameFilter == null) {
			return;
		}
		
		String[] parts = nameFilter.split("\\s");
		// A filter made only of whitespace splits into no parts; for example, " " gives an empty
		// array.
		if (parts.length == 0) {
			return;
		}
		
		ArrayList<FacebookFriend> matched = null;
		
		for (int i=0, size=results.size(); i<size; i++) {
			((FacebookFriend)results.get(i)).setScore(countMatches(parts, ((FacebookFriend)results.get(i)).name));
			if (((FacebookFriend)results.get(i)).getScore() != 0) {
				if (matched == null) {
					matched = new ArrayList<FacebookFriend>();
				}
				
				matched.add(((FacebookFriend)results.get(i)));
			}
		}
		
		// Matched friends are taken out of the name-sorted list and put in front of it,
		// so each friend appears once.
		Collections.sort(results, new NameComparator());
		
		if (matched != null) {
			// `matched` was filled before the name sort, and `Collections.sort` is stable, so
			// friends with equal scores keep the incoming order, not name order.
			Collections.sort(matched, new ScoreComparator());
			results.removeAll(matched);
			results.addAll(0, matched);
		}
	}
	
	private static int countMatches(String[] parts, String name) {
		
		int matches = 0;
		
		for (int i = 0; i < parts.length; i++) {
			// Matching is a case-sensitive substring test, so "an" matches "Jane". Empty parts
			// from repeated spaces are skipped, and a repeated word counts each time.
			if (parts[i].length() != 0 && name.contains(parts[i])) {
				matches++;
			}
		}
		
		return matches;
	}

	/**
	 * Keys are positions in `friends`. The array is cleared after use so the same batch is never
	 * applied twice, and the adapter is refreshed once per batch.
	 */
	private void applyLoadedBitmaps(SparseArray bitmaps) {
        int size = bitmaps.size();
        for (int i=0; i<size; i++) {
        	int index = bitmaps.keyAt(i);
        	Bitmap bitmap = (Bitmap)bitmaps.valueAt(i);
        	
        	FacebookFriend friend = (FacebookFriend)friends.get(index);
        	friend.setPhoto(bitmap);
        }
        
        bitmaps.clear();
        friendsAdapter.notifyDataSetChanged();    	
    }
}
