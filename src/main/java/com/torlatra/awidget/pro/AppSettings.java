/*
 * Wraps the default SharedPreferences in a PreferenceCache and exposes typed getters and setters
 * keyed by integers. The constructor builds the cache before running a build-number migration,
 * because the migration reads and invalidates through that cache. TrackAppUsage is held apart from
 * the cache as a Boolean that is null when it was never stored. Callers must route every
 * preference change to onPrefChanged so that stale cached values are dropped. Setters invalidate
 * the cached entry, then write through the cache.
 */
package com.torlatra.awidget.pro;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.Time;

import com.torlatra.awidget.pro.cache.CacheManager;
import com.torlatra.awidget.pro.utils.ValueUtils;

public final class AppSettings {

	private final PreferenceCache prefs;
	private final int build81Mode = 0;
	/**
	 * Three states: true or false once stored, null when the key is absent. The constructor always
	 * overwrites the initial true.
	 */
	private Boolean trackAppUsage = true;

	public AppSettings(Context context) {
		SharedPreferences cache = PreferenceManager.getDefaultSharedPreferences(context);
		prefs = new PreferenceCache(cache);
		trackAppUsage = cache.contains(AppPrefs.withPrefix("TrackAppUsage")) ?
				PreferenceCache.readBooleanWithDefault(cache, "TrackAppUsage", true, false) : null;
		// Must run after prefs is assigned, since migrate calls getString and prefs.invalidate.
		migrate(context, cache, build81Mode);
	}

	/**
	* Call on any prefs change.
	* @param key Preference key.
	*/
	public void onPrefChanged(String key) {
		// This key updates the mirrored field rather than the cache; every other key drops its
		// cached entry by its unprefixed name.
		if ("TrackAppUsage".equals(AppPrefs.withoutPrefix(key))) {
			trackAppUsage = PreferenceCache.readBooleanObject(prefs.getPreferences(), "TrackAppUsage", true);
		} else {
			prefs.invalidateKey(AppPrefs.withoutPrefix(key));
		}
	}

	/**
	 * Each step is gated on the stored build, so an upgrade runs every step it has not yet passed.
	 * For example, savedBuild 150 skips the first step, runs the 169 and 196 steps, and then
	 * records the new build. savedBuild 0 is treated as a first run: it gets the first two steps,
	 * the direct SurrogateLocation write and the install time.
	 */
	private void migrate(Context context, SharedPreferences pref, int build81Mode) {
		int buildCode = ValueUtils.getVersionCode(context);
		// An absent key reads as 0, which the steps below treat as a fresh install.
		long savedBuild = PreferenceCache.readInt(pref, "AppBuild", 0);
		if ((long)44 > savedBuild) {
			SharedPreferences.Editor editor = pref.edit();
			editor.putString(AppPrefs.withPrefix("DoubleTapInterval"), String.valueOf(400));
			editor.commit();
			// Drops the cached value so the next read sees the value just committed.
			prefs.invalidate(4); // [doubleTap]
		}
		if ((long)169 > savedBuild) {
			// Read through the cache, which still holds values from before this migration.
			String iconsetSkin = getString(15);
			if (iconsetSkin == null
				|| iconsetSkin.equals("")
				|| SkinBitmapCache.isDefaultIconset(iconsetSkin)) {
				SharedPreferences.Editor editor = pref.edit();
				editor.putString(AppPrefs.withPrefix("AppearenceIconssetSkinName"), "?AUTO");
				editor.commit();
				prefs.invalidate(15); // [iconset]
			}
		}
		if (savedBuild != 0 &&
			(long)196 > savedBuild) {
			// Converts the older boolean into a location value: true becomes the current storage
			// mode and false becomes 0.
			boolean val = pref.getBoolean(AppPrefs.withPrefix("SurrogateOptimization"), true);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString(AppPrefs.withPrefix("SurrogateLocation"), String.valueOf(true == val ? CacheManager.storageMode() : 0));
			editor.commit();
		}
		if (savedBuild == 0) {
			SharedPreferences.Editor editor = pref.edit();
			editor.putString(AppPrefs.withPrefix("SurrogateLocation"), String.valueOf(CacheManager.storageMode()));
			editor.commit();
		}
		// The build and mode are written only when the build changes, so a normal start commits
		// nothing here.
		if (buildCode != savedBuild) {
			SharedPreferences.Editor editor = pref.edit();
			editor.putString(AppPrefs.withPrefix("AppBuild"), String.valueOf(buildCode));
			editor.putString(AppPrefs.withPrefix("Build81Mode"), String.valueOf(build81Mode));
			if (savedBuild == 0) {
				Time time = new Time();
				time.setToNow();
				// Stored as an RFC 3339 string, which getDaysSinceInstall parses back.
				String firstStart = time.format3339(false);
				editor.putString(AppPrefs.withPrefix("FirstInstallationTime"), firstStart);
			}
			editor.commit();
		}
	}

	/**
	 * @return true in case refresh need.
	*/
	public final boolean refreshWidgetsStat(Context context) {
		// Returns true only on the first call after the build code changes. A later call with the
		// same build returns false, and so does a failure, which is reported.
		boolean shouldUpdate = false;
		try {
			int appBuild = ValueUtils.getVersionCode(context);
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			Integer lastBuild = PreferenceCache.readIntSafe(prefs, "BuildLastCountWidgetsStat", 0);
			if (lastBuild != appBuild) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt(AppPrefs.withPrefix("BuildLastCountWidgetsStat"), appBuild);
				editor.commit();
				shouldUpdate = true;
			}
		} catch (Exception e) {
			Kernel.reportExceptionWithCode(e, 92);
		}
		return shouldUpdate;
	}

	public final Boolean getTrackAppUsage() { return trackAppUsage; }

	public void setTrackAppUsage(Context context, boolean value) {
		// The field changes before the write, so it holds the new value even if the commit throws.
		trackAppUsage = value;
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(AppPrefs.withPrefix("TrackAppUsage"), value);
			editor.commit();
		} catch (Exception e) {
			Kernel.reportExceptionWithCode(e, 12);
		}
	}

	public int getDaysSinceInstall() {
		// Returns -1 when no install time is stored or parsing fails.
		int result = -1;
		String date = PreferenceCache.readString(prefs.getPreferences(), "FirstInstallationTime", null);
		if (null != date) {
			try {
				Time cur = new Time();
				cur.setToNow();
				Time first = new Time();
				first.parse3339(date);
				long diff = cur.toMillis(false) - first.toMillis(false);
				// Whole days, truncated; 36 hours gives 1.
				result = (int)(diff / (long)(1000 * 60 * 60 * 24));
			} catch (Exception e) {
				Kernel.reportExceptionWithContext(e, 57, date);
			}
		}
		return result;
	}

	public int getInt(int prefKey) {
		return prefs.getInt(prefKey);
	}

	public boolean getBoolean(int prefKey) {
		return prefs.getBoolean(prefKey);
	}

	public String getString(int prefKey) {
		return prefs.getString(prefKey);
	}

	public void setInt(int prefKey, Integer value) {
		prefs.invalidate(prefKey);
		// Integers are stored as strings; a null value is passed on as null.
		prefs.putString(prefKey, null == value ? null : String.valueOf(value));
	}

	public void setBoolean(int prefKey, boolean value) {
		prefs.invalidate(prefKey);
		prefs.putBoolean(prefKey, value);
	}

	public void setString(int prefKey, String value) {
		prefs.invalidate(prefKey);
		prefs.putString(prefKey, value);
	}

	public final int getLaunchCount() {
		return prefs.getInt(9);
	}

	public final String getSkinName(SkinType type) {
		return type == SkinType.SUBSTRATES ? prefs.getString(14) : prefs.getString(15);
	}

	public final int getSizeForMode(int renderMode) {
		int result;
		// Mode 1 reads key 5, modes 2 and 3 read key 6, and any other mode reads key 7.
		switch (renderMode) {
			case 1:
				result = prefs.getInt(5);
				break;
			case 2:
			case 3:
				result = prefs.getInt(6);
				break;
			default:
				result = prefs.getInt(7);
				break;
		}
		return result;
	}
}
