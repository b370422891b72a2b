/*
 * Implements the AnimationParams getters by reading numbered keys from a SettingsSource2. Ints,
 * strings and flags each have their own key space, so the same number names a different setting in
 * getIntValue, getStringValue and getFlag; int key 1 is the animation kind while string key 1 is
 * the substrates skin name. Subclasses pass the source to the constructor and reach it through
 * getSource. The static resolveShortcutsScale is also called by DefaultSettings and ViewSettings,
 * so all three pick the local shortcut scale the same way, with or without a group.
 */
package com.torlatra.awidget.pro.settings;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.draw.StyleResolver;
import com.torlatra.awidget.pro.group.GroupWidget;
import com.torlatra.awidget.pro.contracts.AnimationParams;

public abstract class BaseSettings implements AnimationParams
{
	private final SettingsSource2 source;
	private final Kernel kernel;

	/**
	 * The source decides whether a value is computed once or on every call: with SettingsCache,
	 * each key is computed on its first read and then reused.
	 */
	public BaseSettings(Kernel kernel, SettingsSource2 source)
	{
		this.source = source;
		this.kernel = kernel;
	}

	public final Kernel getKernel()
	{
		return kernel;
	}

	protected final SettingsSource2 getSource()
	{
		return source;
	}

	@Override
	public int getAnimationKind()
	{
		return source.getIntValue(1);
	}

	@Override
	public int getAnimationType()
	{
		return source.getIntValue(15);
	}

	@Override
	public int getLabelsOption()
	{
		return source.getIntValue(2);
	}

	@Override
	public int getDoubleTapAction()
	{
		return source.getIntValue(6);
	}

	@Override
	public int getShortcutsScale()
	{
		return source.getIntValue(3);
	}

	@Override
	public int getLocalShortcutsScale()
	{
		// Passes this object as the provider, so without a group the result is getShortcutsScale,
		// which reads int key 3.
		return resolveShortcutsScale(kernel, this, source.getGroup());
	}

	@Override
	public int getFadeoutTransparency()
	{
		return source.getIntValue(7);
	}

	@Override
	public int getFadeoutColor()
	{
		return source.getIntValue(8);
	}

	@Override
	public int getTextColor()
	{
		return source.getIntValue(11);
	}

	@Override
	public int getSkinColor()
	{
		return source.getIntValue(12);
	}

	@Override
	public int getShortcutsSkinColor()
	{
		return source.getIntValue(14);
	}

	@Override
	public int getTextStyle()
	{
		return source.getIntValue(13);
	}

	@Override
	public int getOverlayPosition()
	{
		return source.getIntValue(4);
	}

	@Override
	public int getAnimationSpeed()
	{
		return source.getIntValue(5);
	}

	@Override
	public int getMode()
	{
		return source.getIntValue(9);
	}

	@Override
	public int getContactId()
	{
		return source.getIntValue(10);
	}

	@Override
	public String getSubstratesSkinName()
	{
		return source.getStringValue(1, false);
	}

	@Override
	public String getIconssetSkinName()
	{
		return source.getStringValue(2, false);
	}

	/**
	 * Only this getter lets the caller choose the cached argument; every other string getter
	 * passes false.
	 */
	@Override
	public String getWidgetName(boolean cached)
	{
		return source.getStringValue(3, cached);
	}

	@Override
	public String getWidgetImage()
	{
		return source.getStringValue(6, false);
	}

	@Override
	public String getOverlaySubstratesSkin()
	{
		return source.getStringValue(4, false);
	}

	@Override
	public String getOverlayIconsetSkin()
	{
		return source.getStringValue(5, false);
	}

	@Override
	public String getContactKey()
	{
		return source.getStringValue(7, false);
	}

	@Override
	public String getPhoneColorMapping()
	{
		return source.getStringValue(8, false);
	}

	@Override
	public boolean isUseOverlaysInGroupContact()
	{
		return source.getFlag(1);
	}

	@Override
	public boolean hasLabelBackgrounds()
	{
		return source.getFlag(2);
	}

	@Override
	public boolean isHideMoreButton()
	{
		return source.getFlag(3);
	}

	@Override
	public boolean showWidgetTitle()
	{
		return source.getFlag(4);
	}

	@Override
	public boolean showShortcutTitle()
	{
		return source.getFlag(5);
	}

	@Override
	public boolean isMovingShortcutsEnabled()
	{
		return source.getFlag(6);

	}

	@Override
	public boolean isHideOverlaysEnabled()
	{
		return source.getFlag(7);
	}

	@Override
	public boolean isTransparentShortcuts()
	{
		return source.getFlag(8);
	}

	/**
	 * Without a group, the provider's own getShortcutsScale is returned. With a group, the group's
	 * "LocalShortcutsScale" setting goes to StyleResolver.resolveScale with no group and a
	 * fallback of 100, and the provider is not consulted.
	 */
	public static int resolveShortcutsScale(Kernel kernel, AnimationParams provider, GroupWidget group)
	{
		return group == null ? provider.getShortcutsScale() : StyleResolver.resolveScale(kernel, group.getIntSetting(kernel, "LocalShortcutsScale"), null, 100);
	}
}
