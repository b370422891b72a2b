/*
 * Activity where the user enters or pastes a Facebook profile address. A regex pulls the numeric
 * id or user name out of the address into the edit2 field. A FacebookUidFetchTask then looks the
 * user up and reports back through onUserLoaded. Once a user has loaded, choosing the OK menu item
 * finishes with a result extra. In fb mode that result is the key of the saved user icon;
 * otherwise it is the user's key.
 */
package com.torlatra.awidget.pro.parts;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.helpers.ResourceUtils;
import com.torlatra.awidget.pro.intents.LabeledItem;
import com.torlatra.awidget.pro.analytics.Analytics;
import com.torlatra.awidget.pro.utils.SearchArrayAdapter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EnterSocialAppUid extends SherlockActivity {
	
	private LabeledItem user;
	private boolean fbMode;
	
	/**
	 * The mode is sent as a String and read back with Boolean.valueOf in onCreate.
	 */
	public static void start(Activity activity, int appWidgetId, boolean fbMode, int requestCode) {
		Intent intent = new Intent(activity, EnterSocialAppUid.class);
		intent.putExtra("com.torlatra.awidget.pro.appWidgetId", appWidgetId);		
		intent.putExtra("com.torlatra.aw.fb.mode", String.valueOf(fbMode));
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so it applies to the window, and window features
		// are requested before setContentView, which Android requires.
		setTheme(Kernel.getAppTheme());
		super.onCreate(savedInstanceState);		
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		requestWindowFeature(Window.FEATURE_PROGRESS);

		setContentView(R.layout.select_image_fb);
		final Intent intent = this.getIntent();
		appWidgetId = intent.getExtras().getInt("com.torlatra.awidget.pro.appWidgetId");
		
        String mode = intent.getStringExtra("com.torlatra.aw.fb.mode");
        // A missing extra means fb mode, "true" in any case means true, and any other value means
        // false.
        fbMode = mode == null ? true : Boolean.valueOf(mode);
		
		Button button = (Button) findViewById(android.R.id.button2);		
		button.setOnClickListener(new SocialAppClickListener(this));
		
	    // The clipboard paste and automatic lookup use android.content.ClipboardManager, an API 11
	    // class. The lookup runs even when the clipboard held no address, using whatever edit2
	    // contains.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	    	pasteFromClipboard();
	    	startLookup();
	    }
	    
	    EditText uidEdit = (EditText)findViewById(android.R.id.edit);
	    // The watcher is added after the initial paste, so the setText done by parseUid in
	    // onCreate does not reach it.
	    uidEdit.addTextChangedListener(new UidTextWatcher(this));
	}

	FacebookUidFetchTask currentTask;
	
	final void startLookup()
	{
		String userName = ((EditText)findViewById(R.id.edit2)).getText().toString();
		if (userName != null)
		{
			// Any running lookup is cancelled with interruption before the new one starts, so at
			// most one task is tracked.
			if (currentTask != null)
				currentTask.cancel(true);
			
			currentTask = new FacebookUidFetchTask(this, userName);
			currentTask.execute();
			setProgressBarIndeterminateVisibility(true); 
			setProgressBarVisibility(true);
		}
	}
				
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (menu != null)
			SearchArrayAdapter.addOkMenuItem(menu);
		return super.onCreateOptionsMenu(menu);
	}    
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {        
        // Any selected menu item finishes the activity once a user has loaded; before that,
        // nothing happens.
        if (item != null && this.user != null)
        {        	        
            if (fbMode)
            	finishWithResult(CustomImages.saveBitmap(Kernel.fromContext(this), this.user.getIcon(), appWidgetId));
            else
            	finishWithResult(this.user.toKey());
        }
        return super.onOptionsItemSelected(item);
    }	
    
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void pasteFromClipboard() {		    	
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		CharSequence clip = clipboard.getText();
		String text = clip == null ? null : clip.toString();		
		parseUid(text);
	}
	
	private void finishWithResult(String result)
	{
		Analytics.trackFacebookSelector(fbMode, false);
		Intent intent = new Intent();
		intent.putExtra("com.torlatra.aw.fb.result", result);
		setResult(Activity.RESULT_OK, intent);  
		finish();
	}
	
	final void parseUid(String text)
	{		
		try
		{
			if (!matchUid(text, idPattern))
				matchUid(text, usernamePattern);
		}
		catch (Exception e)
		{
			Kernel.reportExceptionWithContext(e, 123, text);
		}
	}

	private boolean matchUid(String text, Pattern pattern) {
		if (text != null)
		{
			Matcher m = pattern.matcher(text);
			if (m.matches() && m.group(1).length() != 0)
			{
				((EditText)findViewById(R.id.edit2)).setText(m.group(1));
				return true;
			}
		}
		return false;
	}

    @Override
	protected void onPause() {
		// cancel(false) asks the task to stop without interrupting a running request.
		if (currentTask != null)
			currentTask.cancel(false);
		super.onPause();
	}

	private final Pattern usernamePattern = Pattern.compile("https?://www\\.facebook\\.com/([\\w_\\.\\-]+).*?");	
	private final Pattern idPattern = Pattern.compile("https?://www\\.facebook\\.com/profile.php\\?id\\s*=\\s*([\\d]+).*?");
	private int appWidgetId;

	/**
	 * Hides both progress bars and stores the user for onOptionsItemSelected. A null user shows
	 * the not-found text with the name put into its "user" placeholder, and clears the key and
	 * icon.
	 */
	public void onUserLoaded(LabeledItem user, String name) {
		setProgressBarIndeterminateVisibility(false);
		setProgressBarVisibility(false);
		this.user = user;
		if (user == null)
		{
			String label = com.squareup.phrase.Phrase.from(ResourceUtils.getStringRes(this, R.string.fb_user_not_found)).put("user", name).format().toString();
			((TextView)findViewById(R.id.text4)).setText(label);
			((TextView)findViewById(R.id.text5)).setText(null);
			((ImageView)findViewById(android.R.id.icon1)).setImageBitmap(null);		
		}
		else
		{
			((ImageView)findViewById(android.R.id.icon1)).setImageBitmap(user.getIcon());		
			((TextView)findViewById(R.id.text4)).setText(user.getLabel());
			((TextView)findViewById(R.id.text5)).setText(user.key);
		}
	}	
}
