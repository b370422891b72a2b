/*
 * Application object that sets up shared state once per process and hands it to the rest of the
 * app through fromContext. onCreate builds the skin bitmap cache, measures two drawables and opens
 * the default preferences. It then creates the update scheduler, icon manager and bookmark cache,
 * applies the chosen language and marks the kernel initialized. The language in languageCode is
 * reapplied on every configuration change. Static helpers log errors and report them to analytics
 * under numeric codes.
 */
package com.torlatra.awidget.pro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.a.a.d;
import com.torlatra.awidget.pro.analytics.Analytics;
import com.torlatra.awidget.pro.analytics.ElapsedTimer;
import com.torlatra.awidget.pro.bookmarks.BookmarkCache;
import com.torlatra.awidget.pro.contracts.AnimationParams;
import com.torlatra.awidget.pro.external.AccelerometerManager;
import com.torlatra.awidget.pro.parts.AppIconsManager;
import com.torlatra.awidget.pro.parts.WidgetUpdateScheduler;
import com.torlatra.awidget.pro.utils.BitmapUtils;
import com.torlatra.awidget.pro.utils.IdAllocator;
import com.torlatra.awidget.pro.utils.LineUtils;

import java.util.Locale;

public final class Kernel extends Application {
	public int getSchemaVersion() { return 1; }
	public SharedPreferences	prefs; 

	public static final ElapsedTimer	configStore = new ElapsedTimer();
	
	@Override
	public void onCreate() {
		try {
			// Runs before super.onCreate. A failure is reported with code 94 and startup goes on.
			d.a(this);
		} catch (Exception e) {
			Kernel.reportExceptionWithCode(e, 94);
		}

		super.onCreate();

		// Any failure in this block is reported with code 5 and leaves initialized false, so
		// chooseByInit keeps returning its no-init value.
		try {
			this.components = new SkinBitmapCache(this);
			this.buttonPressedWidth = BitmapUtils.drawableResToBitmap(getResources(), R.drawable.button_pressed).getWidth();
			this.linkWidth = BitmapUtils.drawableResToBitmap(getResources(), R.drawable.link).getWidth();

			// prefs must be set before applyLanguage, which reads the Language preference from it.
			this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
			partsLoader = new WidgetUpdateScheduler(this);
			partsFactory = new AppIconsManager(this);
			bookmarkManager = new BookmarkCache(this);
			
			applyLanguage();
			AccelerometerManager.setKernel(this);
			
			// initialized is set before initLanguage(null). That call creates the AppSettings that
			// later initLanguage calls update with a code.
			initialized = true;
			initLanguage(null);
			
			Analytics.initialize(this);
		} catch (Exception e) {
			Kernel.reportExceptionWithCode(e, 5);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reapply the chosen language
		locale = new Locale(languageCode);
		Locale.setDefault(locale);
		final Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, null);
	}

	@Override
	public void onTerminate() {
	}

	public void notifyReady() {
	}

	public WidgetUpdateScheduler getPartsLoader() {
		return partsLoader;
	}

	public AppIconsManager getPartsFactory() {
		return partsFactory;
	}

	public BookmarkCache getBookmarkManager() {
		return bookmarkManager;
	}

	public SkinBitmapCache getComponents() {
		return components;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public int getButtonPressedWidth() {
		return buttonPressedWidth;
	}

	public int getLinkWidth() {
		return linkWidth;
	}

	private WidgetUpdateScheduler partsLoader;
	private AppIconsManager partsFactory;
	private BookmarkCache bookmarkManager;
	private SkinBitmapCache components;
	private boolean initialized;
	public int buttonPressedWidth;
	public int linkWidth;
	private String languageCode;
	private Locale locale;

	private AppSettings languageLoader = null;

    public AppSettings getLanguageLoader() {
        return languageLoader;
    }
    
    /**
     * A null code creates a fresh AppSettings. A non-null code is passed to the existing loader,
     * so initLanguage(null) must have run first.
     */
    public final void initLanguage(String languageCode) {
        if (languageCode == null) {
        	languageLoader = new AppSettings(this);
        } else {
        	languageLoader.onPrefChanged(languageCode);
        }
    }

    /**
     * Example: chooseByInit(0, 1) gives 0 until onCreate has set the initialized flag, and 1
     * after.
     */
    public int chooseByInit(final int noInitValue, final int initValue) {
    	return (!isInitialized()) ? noInitValue : initValue;
    }

    public static void showError(Activity activity, Exception e) {
    	com.torlatra.awidget.pro.utils.DialogUtils
    		.createAlertDialogBuilder(activity)
        	.setMessage(e.getMessage())
        	.show()
        ;
    }

    /**
     * taskId is the setting key looked up for this widget config.
     */
    public int runTask(WidgetConfig config, int taskId) {
    	return WidgetDefaults.getIntSetting(this, config, taskId);
    }
    
    public boolean runTaskIfReady(WidgetConfig config, int taskId) {
    	return WidgetDefaults.getBooleanSetting(this, config, taskId);
    }
 
    public void applyLanguage() {
        // Example: a stored "de" installs Locale("de") as the default and in the base resources.
        // "default" or an empty value falls back to language, the device language captured when
        // this object was constructed, such as "fr".
        languageCode = prefs.getString(AppPrefs.withPrefix("Language"), "default");
        if ("default".equals(languageCode) || "".equals(languageCode)) {
        	languageCode = this.language;
        }
        locale = new Locale(languageCode);
        Locale.setDefault(locale);
        final Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, null);
    }

    public String getLanguageCode() { return languageCode; }

	public String getCountry2() { return country; }

	/**
	 * Field initializers run at construction, before applyLanguage changes the default locale, so
	 * these hold the device's own language and country.
	 */
	private final String language = Locale.getDefault().getLanguage();

	private final String country = Locale.getDefault().getCountry();

	public AnimationParams getSettings() {
		return settings;
	}

	public void setSettings(AnimationParams settings) {
		this.settings = settings;
	}

	private AnimationParams settings;
	
	public IdAllocator getValueStore() {
		return valueStore;
	}

	private IdAllocator valueStore = new IdAllocator();
	private static final String	LOGCAT_TAG = "com.example.aw";
	
	public static void logVerbose(final String message) {
	}
	
	public static void logInfo(final String message) {
		Log.i(LOGCAT_TAG, message);
	}

	public static void reportErrorCode(int code) {
		d.c(String.valueOf(code));
		logVerbose("Error:" + String.valueOf(code));
		reportToAnalytics(code);
	}

	public static void logException(final Exception e) {
		Log.e(LOGCAT_TAG, e.toString());
		d.a(e);
		logVerbose("Error:" + e.toString());
	}

	public static void reportExceptionWithCode(final Exception e, final int errorCode) {
		Log.e(LOGCAT_TAG, e.toString());
		d.a(e);
		logVerbose("Error:" + e.toString());
		reportToAnalytics(errorCode);
	}

	/**
	 * The context lines, joined by LineUtils, precede the exception text both in the log and in
	 * the coded message passed to d.c.
	 */
	public static void reportExceptionWithContext(final Exception e, final int errorCode, final String... contextLines) {
		String message = LineUtils.joinLines(contextLines) + e.toString();
		
		d.a(e);
		d.c("E:" + errorCode + " " + message);
		
		Log.e(LOGCAT_TAG, message);
		logVerbose("Error:" + message);

		reportToAnalytics(errorCode);
	}

	public static void logTrace(final String message) {
	}

	private static void reportToAnalytics(final int errorCode) {
		Analytics.trackError(null, errorCode);
	}
	

	public PackageManager getPackageMgr() {
		return getPackageManager();
	}

	public Resources getAppResources() {
		return getResources();
	}

	public String getStringResource(int id) {
		return getAppResources().getString(id);
	}

	@SuppressLint("InlinedApi")
	public static int getDialogTheme() {
		// API 14 and later use the platform Holo light dialog theme. Older versions use the
		// Sherlock light theme.
		return (Build.VERSION.SDK_INT >= 14) ? android.R.style.Theme_Holo_Light_Dialog
				: R.style.Theme_Sherlock_Light;
	}

	public static int getAppTheme() {
		return R.style.AwTheme;
	}
	
	public static Kernel fromContext(Context context) {
		// The cast works only when this class is the manifest's application class; otherwise it
		// throws ClassCastException.
		return (Kernel) context.getApplicationContext();
	}

	/**
	 * There is no billing in the app, so nothing sets this: the purchase checks below answer
	 * unpaid.
	 */
	private boolean purchased;

	public boolean isPremium() {
		return purchased;
	}

	public boolean isFullVersion() {
		return purchased;
	}

	/** 1 for the paid edition, 0 otherwise; reported with the analytics events. */
	public int getProType() {
		return isFullVersion() ? 1 : 0;
	}

	/** WhatsApp counts as a VoIP app only while it is installed. */
	public boolean isWhatsAppEnabled() {
		try {
			// getPackageInfo throws NameNotFoundException for a package that isn't installed,
			// which maps to false.
			getPackageManager().getPackageInfo("com.whatsapp", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public int getScreenDpi() {
		return getResources().getDisplayMetrics().densityDpi;
	}
}
