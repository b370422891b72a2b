/*
 * Drives the live preview on the settings screen. It binds the demo layout, the widget button and
 * four icon image views from the activity, then redraws them from an AnimationParams provider
 * whenever applyChanges is called with refresh bits. The background is tinted from the provider's
 * fade-out colour and transparency, the widget thumbnail comes from LinkThumbnail, and the icons
 * are rendered by the bundle's FacadeIconRenderer for a chosen set of shortcut indexes.
 * hideChildren sets a hidden state that suppresses redraws until a refresh carrying bit 8192
 * arrives.
 */
package com.torlatra.awidget.pro.settings;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.ShortcutItem;
import com.torlatra.awidget.pro.WidgetConfig;
import com.torlatra.awidget.pro.WidgetFactory;
import com.torlatra.awidget.pro.WidgetTypes;
import com.torlatra.awidget.pro.actions.ActionType;
import com.torlatra.awidget.pro.draw.FacadeIconRenderer;
import com.torlatra.awidget.pro.draw.LinkThumbnail;
import com.torlatra.awidget.pro.contracts.AnimationParams;
import com.torlatra.awidget.pro.contracts.SettingsBundle;
import com.torlatra.awidget.pro.utils.ValueUtils;

import java.util.ArrayList;

public final class DemoPreview
{
	/**
	 * The order fixes which slot gets which bitmap: buildIconBitmaps fills its array in the order
	 * it collects indexes, and slot i goes to the view with the i-th id.
	 */
	private static final int[] demoSubstrateIds = new int[] { R.id.hs_sh0, R.id.hs_sh1, R.id.hs_sh_more, R.id.hs_sh_default };
	private final LinearLayout demoLayout;
	private final AnimationParams provider;
	private final SparseIntArray phoneColors;
	private final ImageView widgetButton;
	private final ImageView[] demoImages = new ImageView[demoSubstrateIds.length];
	private final WidgetConfig widget;
	private final SettingsPage views;
	private boolean hidden = false;
	
	public <T> DemoPreview(WidgetConfig config, SettingsPage root, AnimationParams provider)
	{
		widget = config;
		views = root;
		this.provider = provider;
		Activity activity = root.getActivity();
    	demoLayout = (LinearLayout) activity.findViewById(R.id.hs_image_demo);
		demoLayout.setOnClickListener(new LaunchDemoClickListener(this));
		demoLayout.setOnTouchListener(new HighlightTouchListener(this));
    	
    	widgetButton = (ImageView) activity.findViewById(R.id.hs_widget_button);
		for (int i = 0; i < demoSubstrateIds.length; i++)
		{
			demoImages[i] = (ImageView) activity.findViewById(demoSubstrateIds[i]);
		}
		
		phoneColors = new SparseIntArray();
	}

	public final AnimationParams getProvider()
	{
		return provider;
	}

	final SettingsPage getViews()
	{
		return views;
	}

	public boolean isHidden()
	{
		return hidden;
	}
	
	public void hideChildren()
	{
		hidden = true;
		// Children are hidden only while the activity is available, but the hidden flag is set
		// either way.
		if (getViews().getActivity() != null)
		{
			for (int i = 0, count = demoLayout.getChildCount(); i < count; i++)
			{
				View currentView = demoLayout.getChildAt(i);
				currentView.setVisibility(View.GONE);
			}
		}
	}

	public void applyChanges(int refresh)
	{
		// Bit 8192 clears hidden first, so the same call can redraw. The background is then always
		// reapplied, while bits 1 and 2 independently rebuild the widget thumbnail and the icon
		// images.
		if (ValueUtils.hasAnyFlag(8192, refresh))
		{
			hidden = false;
		}
		if (!hidden)
		{
			try
			{
				SettingsBundle bundle = views.getSettingsActivity();
				applyDemoBackground(demoLayout);
				if (ValueUtils.hasAnyFlag(1, refresh))
				{
					Bitmap bitmap = LinkThumbnail.createThumbnail(views.kernel, widget, provider, bundle.getSettingsView().getFacade());
					widgetButton.setVisibility(View.VISIBLE);
					widgetButton.setImageBitmap(bitmap);
				}
				if (ValueUtils.hasAnyFlag(2, refresh))
				{
					Bitmap[] bitmaps = buildIconBitmaps();
					for (int i = 0; i < demoSubstrateIds.length; i++)
					{
						// Slots past the number of rendered indexes receive null bitmaps from
						// buildIconBitmaps.
						demoImages[i].setImageBitmap(bitmaps[i]);
						demoImages[i].setVisibility(View.VISIBLE);
					}
				}
			}
			catch (Exception e)
			{
				Kernel.reportExceptionWithCode(e, 96);
			}
		}
	}

	void applyDemoBackground(View view)
	{
		final int color = provider.getFadeoutColor();
		// Alpha is the opaque share of 100, scaled to 255: a transparency of 25 gives (100 - 25) /
		// 100 * 255 = 191.25, truncated to 191. The colour's own alpha is dropped.
		view.setBackgroundColor(Color.argb((int) ((100.0f - provider.getFadeoutTransparency()) / 100.0f * 255.0f), Color.red(color), Color.green(color), Color.blue(color)));
	}

	private Bitmap[] buildIconBitmaps()
	{
		final Bitmap[] bitmaps = new Bitmap[demoSubstrateIds.length];
		SettingsBundle bundle = views.getSettingsActivity();
		if (bundle != null)
		{
			final ArrayList<ShortcutItem> shortcuts = provider.getShortcuts();
			// The phone colour mapping is parsed on each build, so the colour editor's changes show.
			phoneColors.clear();
			AutoColorsUtils.parseColors(provider.getPhoneColorMapping(), phoneColors);
			// Up to four indexes are collected in this order. First come shortcuts 0 and 1, if
			// they exist. Next comes the more action, or failing that the list size when
			// WidgetFactory.shouldShowAction allows it. Last comes the double-tap shortcut.
			// Example: a contact widget with three shortcuts, the more action at 2 and the
			// double-tap id on shortcut 0 gives [0, 1, 2, 0], so an index can appear twice.
			ArrayList<Integer> indexesToRender = new ArrayList<Integer>(demoSubstrateIds.length);
			{
				for (int i = 0; i < 2; i++)
				{
					if (shortcuts.size() > i)
					{
						indexesToRender.add(i);
					}
				}
				int actionIndex = findPosition(shortcuts, true);
				if (actionIndex != -1)
				{
					indexesToRender.add(actionIndex);
				}
				else if (WidgetFactory.shouldShowAction(views.kernel, provider, shortcuts))
				{
					// The index equals the list size, one past the last shortcut.
					indexesToRender.add(shortcuts.size());
				}
				int more = findPosition(shortcuts, false);
				if (more != -1)
				{
					indexesToRender.add(more);
				}
				final FacadeIconRenderer renderer = bundle.getSettingsView();
				for (int i = 0; i < indexesToRender.size(); i++)
				{
					bitmaps[i] = renderer.renderIcon(views.kernel, indexesToRender.get(i), phoneColors, 0, 0);
				}
			}
		}
		return bitmaps;
	}

	// Finds the "more" action when findMoreButton is set, otherwise the double-tap shortcut.
	private int findPosition(ArrayList<ShortcutItem> shortcuts, boolean findMoreButton)
	{
		// Only contact widgets search for the more action; for other types this returns -1 at
		// once, while the double-tap search runs for every type.
		if (findMoreButton && widget.getType() != WidgetTypes.WIDGET_TYPE_CONTACT)
		{
			return -1;
		}
		int doubleTapAction = provider.getDoubleTapAction();
		for (int i = 0, count = shortcuts.size(); i < count; i++)
		{
			ShortcutItem currentShortcut = shortcuts.get(i);
			if (findMoreButton)
			{
				if (currentShortcut.actionType == ActionType.ACTION_MORE)
				{
					return i;
				}
			}
			else if (currentShortcut.getId() == doubleTapAction)
			{
				return i;
			}
		}
		return -1;
	}
	
	public void onStop()
	{
	}

	public void refresh()
	{
		// Only clears the renderer's cache and does not redraw the views; a later applyChanges
		// call does that.
		SettingsBundle bundle = views.getSettingsActivity();
		if (bundle != null)
		{
			bundle.getSettingsView().clearCache();
		}
	}
}
