/*
 * Builds the five-page settings screen for one widget and keeps its controls in step with the
 * hosting activity. The constructor inflates the pages into a ViewPager. bindListeners then walks
 * the static id tables and attaches shared listener objects, which forward each change to the
 * activity through a weak reference. saveState and restoreState walk the same tables to copy
 * control values into and out of a Bundle, keyed by page and view id. The preview controller
 * exists only after bindList has run; until then onPause and onResume do nothing.
 */
package com.torlatra.awidget.pro.settings;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.torlatra.awidget.pro.Kernel;
import com.torlatra.awidget.pro.R;
import com.torlatra.awidget.pro.WidgetConfig;
import com.torlatra.awidget.pro.WidgetTypes;
import com.torlatra.awidget.pro.contracts.AnimationParams;
import com.torlatra.awidget.pro.contracts.SettingsBundle;
import com.torlatra.awidget.pro.helpers.ResourceUtils;
import com.torlatra.awidget.pro.parts.CustomImages;
import com.torlatra.awidget.pro.utils.ValueUtils;
import com.viewpagerindicator.TitlePageIndicator;

import java.lang.ref.WeakReference;

public class SettingsPage
{
	public final Kernel kernel;
	/**
	 * Read from the launching intent's extras under the widgetPos key.
	 */
	public final String widgetPos;

	/**
	 * Null until bindList runs, so getListController returns null before that.
	 */
	private DemoPreview listController;

	public final View listPage;
	public final View notVisualPage;
	public final View localPage;
	public final View globalPage;
	public final View aboutPage;

	private final View.OnClickListener footerListener;

	/**
	 * Held weakly so the listeners, which all hold this page, do not keep a finished activity
	 * reachable. Each listener that uses it checks the result for null.
	 */
	private final WeakReference<Activity> activityRef;
	private final View.OnClickListener checkBoxListener;
	private final AdapterView.OnItemSelectedListener spinnerListener;
	private final View.OnClickListener buttonListener;
	private final IntegerCallback colorListener;
	private final NameTextWatcher nameWatcher;

	//Отрицательное значение -n выбирает страницу n-1 для следующих id
	//Обычный id        ---> Чекбокс
	private static int[] checkBoxIds =
	{
		-1,
		//NOT_VISUAL_PAGE
		R.id.hs_cb_swap_long_and_short_clicks_on_subcontacts,
		R.id.hs_cb_swap_tap_and_double_tap,

		-3,
		//LOCAL_PAGE
		R.id.hs_cb_hide_title_of_widget_with_image,
		R.id.hs_cb_hide_title_of_shortcut_with_image,
		R.id.hs_cb_hide_more_button,
		R.id.hs_cb_transparent_shortcuts,

		-4,
		//GLOBAL_PAGE
		R.id.hs_cb_moving_shortcuts_enabled,
		R.id.hs_cb_labels_have_backgrounds,
		R.id.hs_cb_use_overlays_in_group_contact,
		R.id.hs_cb_hide_overlays_enabled
	};

	//Список спиннеров и номер страници, на которой они находятся
	//Отрицательное значение -n выбирает страницу n-1 для следующих id
	//Обычный id        ---> Спиннер
	private static int[] spinnerIds =
	{
		-1,
		//NOT_VISUAL_PAGE
		R.id.hs_sp_doubletap,

		-3,
		//LOCAL_PAGE
		R.id.hs_sp_animation_kind,
		R.id.hs_sp_animation_type,
		R.id.hs_sp_animation_speed,
		R.id.hs_sp_iconsset_skin,
		R.id.hs_sp_shortcuts_scale,
		R.id.hs_sp_substrates_skin,
		R.id.hs_sp_shortcuts_labels,
		R.id.hs_sp_overlay_substrates_skin,
		R.id.hs_sp_overlay_iconsset_skin,
		R.id.hs_sp_overlay_position,
		R.id.hs_sp_text_style,

		-4,
		//GLOBAL_PAGE
		R.id.hs_sp_animation_kind,
		R.id.hs_sp_animation_type,
		R.id.hs_sp_animation_speed,
		R.id.hs_sp_iconsset_skin,
		R.id.hs_sp_shortcuts_scale,
		R.id.hs_sp_substrates_skin,
		R.id.hs_sp_fadeout_transparency,
		R.id.hs_sp_text_style
	};

	//Список элементов выбора цвета и номер страници, на которой они находятся
	//Отрицательное значение -n выбирает страницу n-1 для следующих id
	//Обычный id        ---> ColorCompositeView
	private static int[] colorIds =
	{
		-3,
		//LOCAL_PAGE
		R.id.ccv_skin,
		R.id.ccv_shortcuts_skin,
		R.id.ccv_text,

		-4,
		//GLOBAL_PAGE
		R.id.ccv_fadeout,
		R.id.ccv_global_shortcuts_skin_color
	};

	//Кнопки
	//Отрицательное значение -n выбирает страницу n-1 для следующих id
	//Обычный id        ---> Кнопка
	private static int[] buttonIds =
	{
		-1,
		//NOT_VISUAL_PAGE
		R.id.hs_bt_open_contact,

		-3,
		//LOCAL_PAGE
		R.id.hs_bt_widget_image,

		-4,
		//GLOBAL_PAGE
		R.id.hs_bt_map_phone_types_to_colors
	};

	/**
	 * Order matters here. The content view must be set before the pager and indicator are looked
	 * up. The pages must be inflated before NameTextWatcher reads localPage, and the listener
	 * fields must exist before bindListeners attaches them.
	 */
	public SettingsPage(Activity activity)
	{
		activity.setContentView(R.layout.prop_main);

		this.kernel = Kernel.fromContext(activity);

		// getExtras() is dereferenced directly, so the activity must be started with extras that
		// carry the widget position.
		this.widgetPos = activity.getIntent().getExtras().getString("com.torlatra.awidget.pro.widgetPos");

		this.activityRef = new WeakReference<Activity>(activity);

		this.footerListener = new FooterClickListener(this);

		LayoutInflater inflater = LayoutInflater.from(activity);
		this.listPage = pageOf(inflater.inflate(R.layout.prop_page_list, null));
		this.notVisualPage = pageOf(inflater.inflate(R.layout.prop_page_not_visual, null));
		this.localPage = pageOf(inflater.inflate(R.layout.prop_page_local, null));
		this.globalPage = pageOf(inflater.inflate(R.layout.prop_page_global, null));
		this.aboutPage = pageOf(inflater.inflate(R.layout.prop_page_about, null));

		// This page order must match getPage's numbering, because the id tables, the saveState
		// keys and the tab positions sent to the activity all depend on getPage(0..4) naming the
		// pages the pager shows.
		PagesAdapter pagesAdapter = new PagesAdapter(
			new View[]{notVisualPage, listPage, localPage, globalPage, aboutPage},
			new String[]{
				activity.getString(R.string.page_header_not_visual),
				activity.getString(R.string.page_header_list_items),
				activity.getString(R.string.page_header_local),
				activity.getString(R.string.page_header_global),
				activity.getString(R.string.page_header_about)
			});

		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
		TitlePageIndicator indicator = (TitlePageIndicator) activity.findViewById(R.id.indicator);

		pager.setAdapter(pagesAdapter);

		// Opens on index 1, the list page.
		indicator.setViewPager(pager, 1);
		indicator.setOnPageChangeListener(new PageChangeListener(this));

		this.checkBoxListener = new SettingsParamClickListener(this);
		this.spinnerListener = new SpinnerItemSelectedListener(this);
		this.buttonListener = new ButtonClickListener(this);
		this.colorListener = new ColorChangeListener(this);
		this.nameWatcher = new NameTextWatcher(this);

		bindListeners();

		setupAboutPage();

		ListViewHelper.addFooterButtons(this, footerListener);
	}

	/**
	 * Returns its argument unchanged.
	 */
	private View pageOf(View view)
	{
		return  view;
	}

	public final Activity getActivity()
	{
		return activityRef.get();
	}

	/**
	 * Casts the activity, so the hosting activity must implement SettingsBundle. Returns null once
	 * the activity has been collected.
	 */
	public final SettingsBundle getSettingsActivity()
	{
		return (SettingsBundle)activityRef.get();
	}

	/**
	 * Binds the draggable list, shows or hides controls for the widget type, and then creates the
	 * preview controller that onPause and onResume drive.
	 */
	public void bindList(WidgetConfig config, ArrayAdapter<?> listItemsAdapter, AnimationParams params)
	{
		SettingsActions.bindDragList(this, R.id.hs_listview, listItemsAdapter);
		updateVisibility(config);

		listController = new DemoPreview(config,this,params);
	}

	public final DemoPreview getListController()
	{
		return listController;
	}

	/**
	 * Contact widgets show the lookup key and the open-contact button and hide the more-button
	 * option. Group widgets show the swap-clicks option. Contact and application widgets hide the
	 * title-with-image option. Overlay controls appear only for non-launcher types, and the
	 * overlay icon set appears only for groups among those.
	 */
	private void updateVisibility(WidgetConfig config)
	{
		int widgetType = config.getType();

		this.notVisualPage.findViewById(R.id.contact_lookup_key).setVisibility(widgetType == WidgetTypes.WIDGET_TYPE_CONTACT ? View.VISIBLE : View.GONE);
		this.notVisualPage.findViewById(R.id.hs_cb_swap_long_and_short_clicks_on_subcontacts).setVisibility(widgetType == WidgetTypes.WIDGET_TYPE_GROUP ? View.VISIBLE : View.GONE);

		this.notVisualPage.findViewById(R.id.hs_bt_open_contact).setVisibility(widgetType == WidgetTypes.WIDGET_TYPE_CONTACT ? View.VISIBLE: View.GONE);
		this.localPage.findViewById(R.id.hs_cb_hide_more_button).setVisibility(widgetType == WidgetTypes.WIDGET_TYPE_CONTACT ? View.GONE : View.VISIBLE);
		this.localPage.findViewById(R.id.hs_cb_hide_title_of_shortcut_with_image).setVisibility(widgetType == WidgetTypes.WIDGET_TYPE_CONTACT || widgetType == WidgetTypes.WIDGET_TYPE_APPLICATION ? View.GONE : View.VISIBLE);

		boolean isOverlaysVisible = WidgetTypes.isNotLauncherType(widgetType);
		this.localPage.findViewById(R.id.hs_overlay_substrates_skin).setVisibility(isOverlaysVisible ? View.VISIBLE: View.GONE);
		this.localPage.findViewById(R.id.hs_overlay_iconsset_skin).setVisibility(isOverlaysVisible && widgetType == WidgetTypes.WIDGET_TYPE_GROUP ? View.VISIBLE : View.GONE);
		this.localPage.findViewById(R.id.hs_overlay_position).setVisibility(isOverlaysVisible ? View.VISIBLE : View.GONE);

		this.globalPage.findViewById(R.id.hs_cb_use_overlays_in_group_contact).setVisibility(isOverlaysVisible ? View.VISIBLE: View.GONE);
		this.globalPage.findViewById(R.id.hs_cb_hide_overlays_enabled).setVisibility(isOverlaysVisible ? View.VISIBLE: View.GONE);
	}

	//Возвращает страницу по ее номеру
	public final View getPage(int pageNumber)
	{
		switch (pageNumber)
		{
			case 0:
			{
				return notVisualPage;
			}
			case 1:
			{
				return listPage;
			}
			case 2:
			{
				return localPage;
			}
			case 3:
			{
				return globalPage;
			}
			case 4:
			{
				return aboutPage;
			}
		}

		// Any number outside 0..4 falls back to the about page instead of returning null.
		return aboutPage;
	}


	/**
	 * Each table is a run of markers and ids. A negative entry -n switches to getPage(n-1); for
	 * example, -3 selects page 2, the local page. The positive ids that follow are looked up on
	 * that page. Because page starts null, every table must begin with a marker. saveState and
	 * restoreState repeat this same walk.
	 */
	private void bindListeners()
	{
		View page = null;

		for (int i=0; i<checkBoxIds.length; i++)
		{
			if (checkBoxIds[i] < 0)
			{
				page = getPage(-checkBoxIds[i]-1);
			}
			else
			{
				// Each id must exist on the page selected for it, or the lookup gives null.
				CheckBox cb = (CheckBox)page.findViewById(checkBoxIds[i]);
				cb.setOnClickListener(checkBoxListener);
			}
		}

		for (int i=0; i<spinnerIds.length; i++)
		{
			if (spinnerIds[i] < 0)
			{
				page = getPage(-spinnerIds[i]-1);
			}
			else
			{
				// One listener instance serves every spinner; it tells them apart by the Spinner
				// it is passed.
				Spinner spinner = (Spinner)page.findViewById(spinnerIds[i]);
				spinner.setOnItemSelectedListener(spinnerListener);
			}

		}

		for (int i=0; i<colorIds.length; i++)
		{
			if (colorIds[i] < 0)
			{
				page = getPage(-colorIds[i]-1);
			}
			else
			{
				ColorCompositeView view = (ColorCompositeView)page.findViewById(colorIds[i]);
				view.setOnChangeColorListener(colorListener);
			}

		}

		for (int i=0; i<buttonIds.length; i++)
		{
			if (buttonIds[i] < 0)
			{
				page = getPage(-buttonIds[i]-1);
			}
			else
			{
				Button button = (Button)page.findViewById(buttonIds[i]);
				button.setOnClickListener(buttonListener);
			}
		}

		// The name field is in none of the tables, so it is wired here separately.
		EditText nameEdit = (EditText)localPage.findViewById(R.id.hs_ed_name);
		nameEdit.addTextChangedListener(nameWatcher);
	}


	/**
	 * Fills in the version text and attaches one listener to each about-page button. getActivity()
	 * is used without a null check because this runs only from the constructor, while the caller
	 * still holds the activity.
	 */
	private void setupAboutPage()
	{
		TextView version = (TextView) aboutPage.findViewById(R.id.hs_about_version);
		version.setText(ValueUtils.getVersionName(kernel));

		Button contactUs = (Button) aboutPage.findViewById(R.id.hs_about_contact_us);
		contactUs.setOnClickListener(new ContactUsClickListener(this));

		Button fb = (Button) aboutPage.findViewById(R.id.hs_about_fb);
		fb.setOnClickListener(new FacebookClickListener2(this));

		Button blog = (Button) aboutPage.findViewById(R.id.hs_about_blog);
		blog.setOnClickListener(new BlogClickListener(this));

		Button vote = (Button) aboutPage.findViewById(R.id.hs_vote);
		vote.setOnClickListener(new VoteClickListener(this));

		Button whatsNew = (Button) aboutPage.findViewById(R.id.hs_about_whatsnew);
		whatsNew.setOnClickListener(new WhatsNewClickListener(this));

		DisplayMetrics metrics = new DisplayMetrics();
		Activity activity = getActivity();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The what's-new and blog buttons each get half the display width in pixels, e.g. 540 on a
		// screen 1080 pixels wide.
		int w = metrics.widthPixels/2;

		whatsNew.setWidth(w);
		blog.setWidth(w);

		Button otherApps = (Button) aboutPage.findViewById(R.id.hs_other_applications);
		String s = ResourceUtils.getStringRes(activity,R.string.label_other_applications);
		// Appends a fixed count of 1 in parentheses to the label, e.g. "Label (1)".
		String sss = s + " (" + 1 + ")";
		otherApps.setText(sss);
		otherApps.setOnClickListener(new OtherAppsClickListener(this));

		TextView tvCrowdin = (TextView)aboutPage.findViewById(R.id.hs_tv_about_crowdin);
		// Appends a second line to the text already set in the layout.
		tvCrowdin.setText(tvCrowdin.getText() + "\nhttps://crowdin.net/project/animated-widget-android/invite");
	}

	//сохранение настрек
	public void saveState(Bundle outState)
	{
		// Stores each table-listed checkbox state and spinner position, then the phone-type color
		// map, the name text and the chosen image path. restoreState must rebuild the same keys
		// through keyFor.
		if (outState == null)
			return;

		View page = null;

		for (int i=0; i<checkBoxIds.length; i++)
		{
			if (checkBoxIds[i] < 0)
			{
				page = getPage(-checkBoxIds[i]-1);
			}
			else
			{
				CheckBox checkbox = (CheckBox)page.findViewById(checkBoxIds[i]);
				outState.putBoolean(keyFor(page, checkBoxIds[i]), checkbox.isChecked());
			}
		}

		for (int i=0; i<spinnerIds.length; i++)
		{
			if (spinnerIds[i] < 0)
			{
				page = getPage(-spinnerIds[i]-1);
			}
			else
			{
				Spinner spinner = (Spinner)page.findViewById(spinnerIds[i]);
				outState.putInt(keyFor(page, spinnerIds[i]), spinner.getSelectedItemPosition());
			}
		}

		// After the spinner loop, page is left at the global page, the last marker in spinnerIds.
		// The three keys below are built with that page, even for controls that live on the local
		// page. restoreState builds its keys the same way, so the keys match.
		View button = globalPage.findViewById(R.id.hs_bt_map_phone_types_to_colors);
		SparseIntArray colors = (SparseIntArray)button.getTag();

		// The color map is kept in the button's tag, and it is skipped when no tag has been set.
		if (colors != null)
			outState.putString(keyFor(page, button.getId()), AutoColorsUtils.serializeColors(colors));

		EditText nameEdit = (EditText)localPage.findViewById(R.id.hs_ed_name);
		String name = nameEdit.getText().toString();
		outState.putString(keyFor(page, nameEdit.getId()), name);

		View imageBtn = localPage.findViewById(R.id.hs_bt_widget_image);
		// The image path is kept in the button's tag; a null tag stores null under the key.
		outState.putString(keyFor(page, imageBtn.getId()), (String)imageBtn.getTag());
	}

	private String keyFor(View page, int id)
	{
		// For example, a page with id 5 and a view with id 12 give the key "5@12". Equal view ids
		// on pages with different ids stay separate, which matters because several spinner ids
		// appear on both the local and global pages.
		return page.getId() + "@" + id;
	}

	//востановление настрек
	public void restoreState(Bundle savedInstanceState)
	{
		// Mirrors saveState but restores only the keys that are present, so a bundle missing some
		// keys leaves those controls as they are.
		if (savedInstanceState == null)
			return;

		View page = null;

		for (int i=0; i<checkBoxIds.length; i++)
		{
			if (checkBoxIds[i] < 0)
			{
				page = getPage(-checkBoxIds[i]-1);
			}
			else
			{
				String id = keyFor(page, checkBoxIds[i]);

				if (savedInstanceState.containsKey(id))
				{
					CheckBox cb = (CheckBox)page.findViewById(checkBoxIds[i]);
					cb.setChecked(savedInstanceState.getBoolean(id));
				}
			}
		}

		for (int i=0; i<spinnerIds.length; i++)
		{
			if (spinnerIds[i] < 0)
			{
				page = getPage(-spinnerIds[i]-1);
			}
			else
			{
				String id = keyFor(page, spinnerIds[i]);

				if (savedInstanceState.containsKey(id))
				{
					Spinner spinner = (Spinner)page.findViewById(spinnerIds[i]);
					spinner.setSelection(savedInstanceState.getInt(id));
				}
			}
		}

		// page is the global page at this point, which matches the page saveState used for these
		// keys.
		String id = keyFor(page, R.id.hs_bt_map_phone_types_to_colors);

		if (savedInstanceState.containsKey(id))
		{
			View button = globalPage.findViewById(R.id.hs_bt_map_phone_types_to_colors);
			SparseIntArray colors = (SparseIntArray)button.getTag();
			// Parses into the SparseIntArray already held in the button's tag, so that tag must be
			// set before restoring.
			AutoColorsUtils.parseColors(savedInstanceState.getString(id),colors);
		}

		id = keyFor(page, R.id.hs_ed_name);

		if (savedInstanceState.containsKey(id))
		{
			EditText nameEdit = (EditText)localPage.findViewById(R.id.hs_ed_name);
			nameEdit.setText(savedInstanceState.getString(id));
		}

		id = keyFor(page, R.id.hs_bt_widget_image);

		if (savedInstanceState.containsKey(id))
		{
			String imagePath = savedInstanceState.getString(id);
			View imageBtn = localPage.findViewById(R.id.hs_bt_widget_image);
			// The path goes back into the tag, where saveState reads it, and the status text shows
			// its display name.
			imageBtn.setTag(imagePath);

			TextView status = (TextView)localPage.findViewById(R.id.hs_widget_image_status);
			status.setText(CustomImages.getDisplayName(kernel, imagePath));
		}
	}

	/**
	 * The preview is paused only if bindList has run.
	 */
	public void onPause()
	{
		if (this.listController != null)
		{
			listController.onStop();
		}
	}

	/**
	 * Refreshes the preview only after bindList has created it.
	 */
	public void onResume()
	{
		if (this.listController != null)
		{
			listController.refresh();
		}
	}
}
