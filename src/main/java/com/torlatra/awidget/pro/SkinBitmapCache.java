/*
 * Loads skin and icon bitmaps for the widgets and caches them. A request gives a skin type, a skin
 * name and a drawable resource id; the id picks the PNG file name through iconNameMap. A name
 * starting with '/' is read from bundled assets, and any other name from the app's skins or icons
 * storage folder; the app's own drawable is used when neither yields a bitmap. Every result goes
 * into an LRU cache keyed by skin name and id, and evictBitmaps drops entries by id. reloadSkins
 * builds the lists that getSkinList returns, and public entry points synchronize on the instance.
 */
package com.torlatra.awidget.pro;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;
import android.util.SparseArray;

import com.torlatra.awidget.pro.contracts.AnimationParams;
import com.torlatra.awidget.pro.utils.BitmapUtils;
import com.torlatra.awidget.pro.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class SkinBitmapCache {

	/**
	 * Drawables a skin can replace, split by a 0 entry: ids before it are substrate parts, ids
	 * after it are icons. Each index matches iconNames, so both arrays must keep the same order.
	 */
	private static final int []  iconResIds = new int[] { 
		R.drawable.button, R.drawable.button_pressed,  R.drawable.link, R.drawable.link_contact_mask, R.drawable.link_pressed,  
		R.drawable.button_contact_mask, R.drawable.link_overlay, 0, //delim 
		R.drawable.call, R.drawable.call_2, R.drawable.call_assistant, R.drawable.call_assistant_2, R.drawable.call_fax, R.drawable.call_gtalk, 
		R.drawable.call_home, R.drawable.call_home_2, R.drawable.call_home_fax, R.drawable.call_mobile, R.drawable.call_mobile_2, R.drawable.call_pager, 
		R.drawable.call_pager_2, R.drawable.call_video, R.drawable.call_video_2, R.drawable.call_work, R.drawable.call_work_2, R.drawable.call_work_fax,
		R.drawable.contact, R.drawable.email, R.drawable.gtalk, R.drawable.internet, R.drawable.more, R.drawable.skype, R.drawable.skype_call, R.drawable.sms,
		R.drawable.im, R.drawable.call_viber, R.drawable.action_facebook, R.drawable.action_facebook_im, R.drawable.action_post_address
	};
	
	private final Kernel kernel;
	
	/**
	 * Bundled icon sets, paired by index with the label resources on the next line; resolveIconset
	 * uses index 0 (ICS_Holo_Dark) and index 1 (ICS_Holo_Light).
	 */
	private static final String []  iconsetDirs = new String[] {"/ICS_Holo_Dark", "/ICS_Holo_Light", "/2xStyle"};
	private static final int []      iconsetNameResIds = new int[] { R.string.default_iconset_holo_ics_dark, R.string.default_iconset_holo_ics_light, R.string.default_iconset_2x };
	
	/**
	 * Bundled substrate skins, paired by index with the label resources on the next line.
	 */
	private static final String []   skinDirs = new String[] {"/CircleBlack", "/CircleWhite", "/RoundWhite", "/RoundWhiteSquare", "/Transparent1", "/Transparent2", "/RoundBlackGloss", "/SquareBlackGloss"};
	private static final int []      skinNameResIds = new int[] { R.string.default_skin_circle_black, R.string.default_skin_circle_white, R.string.default_skin_round_white, R.string.default_skin_round_white_square, R.string.default_skin_transparent1, R.string.default_skin_transparent2, R.string.default_skin_round_black_gloss, R.string.default_skin_square_black_gloss };
	
	/**
	 * PNG base names for iconResIds by index; the empty string sits where the 0 delimiter does.
	 */
	private static final String [] iconNames = new String[]{ "button", "button_pressed", "link", "link_contact_mask", "link_pressed", "button_contact_mask", "link_overlay","", 
		"call", "call_2", "call_assistant", "call_assistant_2", "call_fax", "call_gtalk", "call_home", "call_home_2", "call_home_fax", "call_mobile", "call_mobile_2", "call_pager", "call_pager_2",
		"call_video", "call_video_2", "call_work", "call_work_2", "call_work_fax", "contact", "email", "gtalk", "internet", "more", "skype", "skype_call", "sms", "im", "call_viber",
		"action_facebook", "action_facebook_im", "action_post_address", 
	};
	
	/**
	 * Resource id to PNG base name, filled once by the static block.
	 */
	private static final SparseArray<String>  iconNameMap = new SparseArray<String>();
	
	/**
	 * Index 2, so the default substrate is /RoundWhite.
	 */
	public static final String defaultSkin = skinDirs[2];
	public static final String defaultIconset = iconsetDirs[0];
	
	static {
		for(int i = 0; i < iconResIds.length; i++) {
			// Skips the delimiter so that id 0 never maps to a name.
			if(iconResIds[i] != 0)
				iconNameMap.put(iconResIds[i], iconNames[i]);
		}
	}
	
	/**
	 * Shared by all instances and loaded on first use; recycleLabelBackground only detaches its
	 * callback, so the same drawable is returned afterwards.
	 */
	private static NinePatchDrawable labelBackground;
	
	private final LruCache<Long, Bitmap>  bitmapCache;
	
	private final SparseArray<ArrayList<SkinOption>>  skinLists = new SparseArray<ArrayList<SkinOption>>();
	
	public SkinBitmapCache(Kernel kernel) {
		this.kernel = kernel;
		
		// The budget is a tenth of the heap limit in kilobytes, matching BitmapLruCache's kilobyte
		// sizes: a 256 MB limit gives 262144 / 10 = 26214 KB.
		bitmapCache = new BitmapLruCache(this, (int) ((Runtime.getRuntime().maxMemory() / 1024) / 10));
		
		// Builds the skin lists now, so getSkinList has entries from the start.
		reloadSkins();
	}
	
	public NinePatchDrawable getLabelBackground() {
		if(labelBackground == null)
			labelBackground = BitmapUtils.loadNinePatch(kernel.getAppResources(), R.drawable.labelbk);
		
		return labelBackground;
	}
	
	public void recycleLabelBackground() {
		if(labelBackground != null)
			labelBackground.setCallback(null);
	}

	/**
	 * Removes every cached entry for the resource ids of the given type, whatever skin name it
	 * was stored under.
	 */
	public final void evictBitmaps(SkinType skinType) {
		synchronized (this) {
			{
				// entries before the 0 delimiter are substrates, the rest belong to the iconset
				SkinType type = SkinType.SUBSTRATES;
				for(int i = 0; i < iconResIds.length; i++) {
					if(iconResIds[i] == 0)
						type = SkinType.ICONSSET;
					else if(type.equals(skinType)) {
						// Walks a snapshot of the keys, so removing entries does not disturb the
						// loop; all keys are scanned once per matching id. A key matches when key
						// minus resId is a multiple of Integer.MAX_VALUE, which holds for every
						// key cacheKey builds for that id.
						for(Long key : bitmapCache.snapshot().keySet())
							if((key - iconResIds[i]) % Integer.MAX_VALUE == 0)
								bitmapCache.remove(key);
					}
				}
			}
		}
	}
	
	public final void reloadSkins() {
		synchronized (this) {
			// Both lists are rebuilt from scratch: bundled skins come first, then user folders.
			skinLists.clear();
			for(SkinType skinType : SkinType.values()) {
				
				ArrayList<SkinOption> list = new ArrayList<SkinOption>();
				
				if(skinType == SkinType.SUBSTRATES) {
					for(int i = 0; i < skinNameResIds.length; i++) {
						// Bundled entries keep their leading '/' and a localized label; getBitmap
						// reads names starting with '/' from assets.
						list.add(new SkinOption(skinDirs[i], kernel.getString(skinNameResIds[i])));
					}
				} else if(skinType == SkinType.ICONSSET) {
					for(int i = 0; i < iconsetNameResIds.length; i++) {
						list.add(new SkinOption(iconsetDirs[i], kernel.getString(iconsetNameResIds[i])));
					}
				}
				
				try {
					// The storage folder for this type, named skins or icons by dirName.
					File dir = getSkinDir(skinType);
					if(dir != null) {
						// User folder names are added without a leading '/', so getBitmap loads
						// them from storage. If anything here throws, such as list() returning
						// null, the put below is skipped and getSkinList returns null for this
						// type.
						for(String newSkinName : dir.list()) {
							File newSkinFolder = new File(dir, newSkinName);
							if(newSkinFolder.isDirectory()) {
							    // Hidden folders and empty folders are not offered.
							    if(newSkinName.charAt(0) == '.' || newSkinFolder.list().length == 0)
							        continue;
							    list.add(new SkinOption(newSkinName, newSkinName));
							}
						}
					}
					// typeIndex stores substrates at 0 and icon sets at 1.
					skinLists.put(typeIndex(skinType), list);
				} catch (Exception ex) {
					Kernel.reportExceptionWithCode(ex, 93);
				}
			}
		}
	}

	private static int typeIndex(SkinType skinType) {
		return skinType == SkinType.SUBSTRATES ? 0 : 1;
	}
	
	public final ArrayList<SkinOption> getSkinList(SkinType skinType) {
		synchronized (this) {
			return skinLists.get(typeIndex(skinType));
		}
	}

	private Bitmap loadFromFile(Context context, SkinType skinType, String name, String iconName) {
    		Bitmap bitmap = null;
    		// Starts as the bare name, so the failure report carries something even when there is
    		// no storage folder.
    		String path = name;
		try {
			File dir = getSkinDir(skinType);
			if(dir != null) {
				// For example <skins folder>/MySkin/button.png; an id missing from iconNameMap
				// gives null.png.
				path = dir + "/" + name + "/" + iconName + ".png";
				
				InputStream stream = new FileInputStream(path);
				
				try {
					bitmap = decodeBitmap(stream);
				} finally {
					stream.close();
				}
			}	
		} catch (Exception ex) {
			// Failures are reported under code 52 with the path and return null, so getBitmap
			// falls back to the bundled drawable.
			Kernel.reportExceptionWithContext(ex, 52, path);
		}
		return bitmap;
	}
	

	private String dirName(SkinType skinType) {
		return skinType == SkinType.SUBSTRATES ? "skins" : "icons";
	}

	/**
	 * Steps run in this order: resolve the name, check the cache, load from the source the name
	 * selects, then render the bundled drawable. Whatever is found is cached under the resolved
	 * name, the fallback included. A skin that lacked a file therefore keeps getting the fallback
	 * until evictBitmaps clears it.
	 */
	public final Bitmap getBitmap(SkinType skinType, String runtimeName, int resId) {
		synchronized (this) {
			// A null, empty or ?NONE name takes the current skin from the language loader. Icon
			// names also pass through resolveIconset without animation params, so ?AUTO becomes
			// ICS_Holo_Dark.
			if(runtimeName == null || runtimeName.length() == 0 || "?NONE".equals(runtimeName))
				runtimeName = skinType == SkinType.ICONSSET ? resolveIconset(kernel.getLanguageLoader().getSkinName(skinType), null, false) : kernel.getLanguageLoader().getSkinName(skinType);
			
			// The key uses the resolved name, so the same id under different skins gets separate
			// entries.
			Bitmap result = bitmapCache.get(cacheKey(runtimeName, resId));
			if(result != null)
				return result;
			
			String iconName = iconNameMap.get(resId);
			
			// Still no usable name after the fallback.
			if(runtimeName == null || runtimeName.length() == 0 || "?NONE".equals(runtimeName)) {
				// no skin to load from, the bundled resource is used below
			} else if(isAbsolutePath(runtimeName)) {
				result = loadFromAssets(skinType, runtimeName, resId);
				if(result == null) {
					String aliased = resolveAlias(runtimeName);
					if(aliased != null)
						result = loadFromAssets(skinType, aliased, resId);
				}
			} else {
				// Any other name is a user folder in storage.
				result = loadFromFile(kernel, skinType, runtimeName, iconName);
			}
			
			if(result != null) {
				bitmapCache.put(cacheKey(runtimeName, resId), result);
				return result;
			}
			
			{
				// As a last resort, the app's own drawable for resId is rendered to a bitmap.
				Drawable resource = kernel.getResources().getDrawable(resId);
				result = BitmapUtils.drawableToBitmap(kernel.getResources(), resource);
				if(result != null)
					bitmapCache.put(cacheKey(runtimeName, resId), result);
			}
			
			// Null only when even the resource yields no bitmap.
			return result;
		}
	}
	
	private String resolveAlias(String runtimeName) {
		return null;
	}

	private boolean isAbsolutePath(String runtimeName) {
		// Callers have already rejected null and empty names, so charAt(0) always has a character
		// to read.
		return runtimeName.charAt(0) == '/';
	}

	private Bitmap loadFromAssets(SkinType skinType, String runtimeName, int resId) {
		Bitmap result = null;
		try {
			String iconName = iconNameMap.get(resId);
			// getDensity yields only HIGH or XHIGH, so HIGH picks _hdpi and XHIGH picks _xhdpi.
			String folder = (getDensity() == DisplayMetrics.DENSITY_HIGH) ? "_hdpi" : "_xhdpi";
			String subfolder = skinType == SkinType.SUBSTRATES ? "skins" : "iconsets";
			// For example, substrate /RoundWhite with id button on an xhdpi screen gives
			// skins_xhdpi/RoundWhite/button.png.
			String assetPath = subfolder + folder + runtimeName + "/" + iconName + ".png";
			
			InputStream stream = kernel.getAssets().open(assetPath);
			
			try {
				result = decodeBitmap(stream);
			} finally {
				stream.close();
			}
		} catch (Exception ex) {
		}
		// Any failure, a missing asset included, returns null without a report, so getBitmap can
		// try other sources.
		return result;
	}
	
	private Bitmap decodeBitmap(InputStream stream) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = true;
		// inDensity comes from getDensity and inTargetDensity is the screen dpi, so BitmapFactory
		// scales. A 480 dpi screen counts as HIGH and gets 240 dpi art scaled by 480 / 240 = 2,
		// while a 320 dpi screen decodes unscaled.
		options.inDensity = getDensity();
		options.inTargetDensity = kernel.getResources().getDisplayMetrics().densityDpi;
		// The Rect receives the decoded padding and is discarded.
		return BitmapFactory.decodeStream(stream, new Rect(), options);
	}

	private int getDensity() {
		int srcDensity = DisplayMetrics.DENSITY_HIGH;
		// Before API 9 the source density is always taken as HIGH.
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			srcDensity = getDensityApi9();
		}
		return srcDensity;
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private int getDensityApi9() {
		int srcDensity;
		{
			srcDensity = kernel.getResources().getDisplayMetrics().densityDpi;
			
			// Only XHIGH screens keep their own density; every other screen, lower or higher,
			// counts as HIGH.
			if(srcDensity != DisplayMetrics.DENSITY_XHIGH) {
				srcDensity = DisplayMetrics.DENSITY_HIGH;	
			}
		}
		return srcDensity;
	}
	
	public final BitmapDrawable getBitmapDrawable(SkinType skinType, String name, int resId) {
		synchronized (this) {
			Bitmap bitmap = getBitmap(skinType, name, resId);
			return new BitmapDrawable(kernel.getResources(), bitmap);
		}
	}
	
	public final Bitmap getIconBitmap(String theme, int resId, AnimationParams animationParams) 
	{
		synchronized (this) {
			// Resolved without focused mode, so an explicit ICS_Holo_Dark stays dark.
			String iconset_theme = resolveIconset(theme, animationParams, false);
			return getBitmap(SkinType.ICONSSET, iconset_theme, resId);
		}
	}

	public final Bitmap getIconBitmapWithMode(String theme, int resId, AnimationParams animationParams, boolean supportFocusedMode) 
	{
		synchronized (this) {
			String icontset_theme = resolveIconset(theme, animationParams, supportFocusedMode);
			return getBitmap(SkinType.ICONSSET, icontset_theme, resId);
		}
	}

	/**
	 * Only ?AUTO and ICS_Holo_Dark are rewritten; other names pass through unchanged. For ?AUTO,
	 * null params give ICS_Holo_Dark. Mode 1 gives ICS_Holo_Dark for /T… or ?NONE substrates
	 * unless focused mode asks for ICS_Holo_Light, and ICS_Holo_Light for every other substrate.
	 */
	private static String resolveIconset(String iconset_theme, AnimationParams animationParams, boolean supportFocusedMode) {
		String result = iconset_theme;
		if ("?AUTO".equals(iconset_theme)) {
			if (animationParams == null)
				result = iconsetDirs[0];
			else if (animationParams.getMode() == 1) {
				result = 
						isSubstrateSkin(animationParams.getSubstratesSkinName()) ? 
								(supportFocusedMode ? iconsetDirs[1] : iconsetDirs[0]) : 
								iconsetDirs[1];
			} else {
				// In other modes, "not gloss" XOR focused mode picks dark. For example,
				// /RoundWhite unfocused gives true ^ false = true, so dark; focused, or
				// /RoundBlackGloss unfocused, gives light. A null skin counts as gloss.
				boolean isTransparent =  isNotGlossSkin(animationParams.getSubstratesSkinName());
				result = ((isTransparent ^ supportFocusedMode) ? iconsetDirs[0] : iconsetDirs[1]);
			}
		} else if(!(!supportFocusedMode || !iconsetDirs[0].equals(iconset_theme)))
			result = iconsetDirs[1];
		
		return result;
	}
	
	public final Bitmap getSubstrateBitmap(String substrateSkinName, int resId) 
	{
		synchronized (this) {
			return getBitmap(SkinType.SUBSTRATES, substrateSkinName, resId);
		}
	}

	/**
	 * Packs resId and the name's hash into one long as resId + hash × Integer.MAX_VALUE, so hash 3
	 * and id 100 give 6442451041. A null name gives resId alone, and an empty name counts as hash
	 * 0, so both share one key. evictBitmaps relies on this form.
	 */
	private Long cacheKey(String folder, int resId) {
		return folder == null ? (long) resId : (long) resId + (folder.length() == 0 ? 0 : folder.hashCode()) * (long) (Integer.MAX_VALUE);
	}
	
	private File getSkinDir(SkinType skinType) {
		return FileUtils.getStorageDir(kernel, dirName(skinType), true, true);
	}

	public static Bitmap loadSubstrate(Context context, AnimationParams animationParams, int id) {
		return loadSubstrateByName(context, animationParams.getSubstratesSkinName(), id);
	}
	
	public static Bitmap loadSubstrateByName(Context context, String skinName, int id) {
		// The static helpers reach the shared instance through
		// Kernel.fromContext(context).getComponents().
		return Kernel.fromContext(context).getComponents().getSubstrateBitmap(skinName, id);
	}
	
	public static Bitmap loadIcon(Context context, AnimationParams animationPrefs, int resId, boolean supportFocusedMode) {
		return Kernel.fromContext(context).getComponents().getIconBitmapWithMode(animationPrefs.getIconssetSkinName(), resId, animationPrefs, supportFocusedMode);
	}
	
	public static Bitmap loadIconByName(Context context, String skinName, int id) {
		return Kernel.fromContext(context).getComponents().getIconBitmap(skinName, id, null);
	}
	
	public static BitmapDrawable loadSubstrateDrawable(Context context, String skinName, int id) {
		return Kernel.fromContext(context).getComponents().getBitmapDrawable(SkinType.SUBSTRATES, skinName, id);
	}
	
	public static BitmapDrawable loadIconDrawable(Context context, String skinName, int id, AnimationParams animationParams) {
		// Unlike loadSubstrateDrawable, the name goes through resolveIconset first, so ?AUTO is
		// resolved with the given params.
		return Kernel.fromContext(context).getComponents().getBitmapDrawable(SkinType.ICONSSET, resolveIconset(skinName, animationParams, false), id);
	}

	public static boolean isSubstrateSkin(String skinName) {
		// Among the bundled skins, the /T prefix matches /Transparent1 and /Transparent2; ?NONE
		// also counts.
		return skinName != null && (skinName.startsWith("/T") || skinName.equals("?NONE"));
	}

	public static boolean isDefaultIconset(String iconsetTheme) {
		// True only for the two bundled Holo sets.
		return iconsetDirs[0].equals(iconsetTheme) || iconsetDirs[1].equals(iconsetTheme);
	}
	
	private static boolean isNotGlossSkin(String skinName) {
		// A null name returns false, as a gloss skin would.
		return skinName != null && !skinName.contains("BlackGloss");
	}
}
