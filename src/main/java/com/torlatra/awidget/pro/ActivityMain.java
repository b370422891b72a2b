package com.torlatra.awidget.pro;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.torlatra.awidget.pro.actions.ActionType;
import com.torlatra.awidget.pro.analytics.Analytics;
import com.torlatra.awidget.pro.animation.AnimationController;
import com.torlatra.awidget.pro.animation.AnimationStep;
import com.torlatra.awidget.pro.animation.AnimationTask;
import com.torlatra.awidget.pro.draw.AnimatedSurfaceView;
import com.torlatra.awidget.pro.external.AccelerometerManager;
import com.torlatra.awidget.pro.draw.ScreenRenderer;
import com.torlatra.awidget.pro.group.ActionChooser;
import com.torlatra.awidget.pro.group.BackupHelper;
import com.torlatra.awidget.pro.group.GroupWidget;
import com.torlatra.awidget.pro.intents.FacebookLauncher;
import com.torlatra.awidget.pro.intents.MarketLauncher;
import com.torlatra.awidget.pro.parts.DonateMessages;
import com.torlatra.awidget.pro.settings.CloseCallback;
import com.torlatra.awidget.pro.settings.DefaultSettings;
import com.torlatra.awidget.pro.settings.DemoViewUpdater;
import com.torlatra.awidget.pro.specs.ContactShortcut;
import com.torlatra.awidget.pro.utils.Navigator;
import com.torlatra.awidget.pro.utils.TitleBarHelper;
import com.torlatra.awidget.pro.utils.ValueUtils;

import java.util.Timer;

/**
 * The opened widget: drawn over the home screen at the widget's place, with its shortcuts
 * animated around it. Opened by a single tap on the widget (AWidgetProvider.makeAction) with the
 * widget id and, when the launcher gave it, the widget's bounds "l;t;r;b".
 */
public class ActivityMain extends Activity {

	TouchHandler widgetPosition;
	AnimatedSurfaceView mainView;
	ScreenRenderer widgetGrid;
	WidgetConfig widgetInfo;
	long startUptime;
	volatile boolean needsRefresh;

	/** The opened group item, drawn over the widget; null while none is open. */
	private ScreenRenderer groupGrid;
	private WidgetConfig groupWidget;

	private AnimationController animator;
	private AnimationTask animationTask;
	private SkinChangeListener skinChangeListener;
	private boolean finishCalled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(0, 0);
		startUptime = SystemClock.uptimeMillis();
		final Kernel kernel = Kernel.fromContext(this);

		Bundle extras = getIntent().getExtras();
		int widgetId = extras == null ? AppWidgetManager.INVALID_APPWIDGET_ID
				: extras.getInt("com.torlatra.awidget.pro.appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);
		String widgetPos = extras == null ? null : extras.getString("com.torlatra.awidget.pro.widgetPos");

		widgetInfo = WidgetFactory.createWidget(kernel, widgetId);
		if (widgetInfo == null) {
			finishOnce();
			return;
		}

		final int titleBarHeight = TitleBarHelper.loadTitleBarHeight(this);
		// Without bounds the widget is drawn as a widget-size square below the status bar.
		final Rect widgetRect = widgetPos == null
				? new Rect(0, titleBarHeight, kernel.getButtonPressedWidth(), kernel.getButtonPressedWidth() + titleBarHeight)
				: ValueUtils.stringToRect(widgetPos);
		widgetGrid = new ScreenRenderer(widgetRect, this,
				WidgetFactory.createViewHandler(kernel, new DefaultSettings(kernel, widgetInfo, null), widgetInfo),
				titleBarHeight, 0);
		// The surface's task runs once the surface exists: it measures the status bar and opens
		// the shortcuts.
		mainView = new AnimatedSurfaceView(this, widgetGrid, new OrientationUpdateTask(this));
		setContentView(mainView);

		widgetPosition = new TouchHandler(this, widgetPos);
		mainView.setOnTouchListener(new ActivityTouchListener(this));
		mainView.setOnLongClickListener(new ActivityLongClickListener(this));

		// Preferences hold their listeners weakly, so the field keeps this one alive.
		skinChangeListener = new SkinChangeListener(this);
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(skinChangeListener);

		Analytics.initialize(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mainView != null) {
			mainView.setStopped(false);
			mainView.drawFrame(true);
			// a shake of the device shakes the shortcuts (setting 11, GSenserEnabled)
			if (Kernel.fromContext(this).getLanguageLoader().getBoolean(11) && AccelerometerManager.isAvailable()) {
				AccelerometerManager.startListening(new DemoViewUpdater(mainView));
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(0, 0);
		if (mainView != null) {
			mainView.setStopped(true);
		}
		if (AccelerometerManager.isListening()) {
			AccelerometerManager.stopListening();
		}
		if (animationTask != null) {
			animationTask.cancel();
			animationTask = null;
			animator = null;
		}
	}

	@Override
	protected void onDestroy() {
		if (skinChangeListener != null) {
			PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(skinChangeListener);
		}
		super.onDestroy();
	}

	/** The open group item's widget, or the widget itself. */
	final WidgetConfig currentWidget() {
		return groupWidget != null ? groupWidget : widgetInfo;
	}

	/** The open group item's shortcuts, or the widget's. */
	final ScreenRenderer currentGrid() {
		return groupGrid != null ? groupGrid : widgetGrid;
	}

	/**
	 * Opens a group item's contact over the widget at the item's place, or with null closes the
	 * open one. Only group widgets have items to open.
	 */
	final void setActiveGroup(ShortcutItem item) {
		if (item == null) {
			groupGrid = null;
			groupWidget = null;
			widgetGrid.setOverlay(null);
			if (animator != null) {
				animator.setNext(null);
			}
		} else if (widgetInfo instanceof GroupWidget && groupGrid == null) {
			Kernel kernel = Kernel.fromContext(this);
			WidgetConfig contact = WidgetFactory.createContactFromGroup(kernel, item, (GroupWidget) widgetInfo);
			Point p = widgetGrid.pointOf(item);
			if (contact == null || p == null) {
				return;
			}
			int half = kernel.getLinkWidth() / 2;
			Rect itemRect = new Rect(p.x - half, p.y - half + widgetGrid.getOffset(), p.x + half, p.y + half + widgetGrid.getOffset());
			groupWidget = contact;
			groupGrid = new ScreenRenderer(itemRect, this,
					WidgetFactory.createViewHandler(kernel, new DefaultSettings(kernel, contact, (GroupWidget) widgetInfo), contact),
					widgetGrid.getOffset(), 0);
			widgetGrid.setOverlay(groupGrid);
			startAnimation(false);
			animator.setNext(new AnimationStep(groupGrid, new WeakActivityCallback(this)));
			animationTask.startAnimation();
		}
	}

	/**
	 * One timer task at a time, ticking every 40 ms; animate toggles the current grid open or
	 * closed.
	 */
	final synchronized void startAnimation(boolean animate) {
		if (widgetGrid == null || finishCalled) {
			return;
		}
		if (needsRefresh) {
			needsRefresh = false;
			widgetGrid.resetLayout();
		}
		mainView.resetCountdown();
		if (animationTask == null) {
			animator = new AnimationController(mainView, widgetGrid, new CloseCallback(this), false);
			final Timer timer = new Timer();
			animationTask = new AnimationTask(animator, timer);
			timer.scheduleAtFixedRate(animationTask, 1, 40);
		}
		if (animate) {
			animationTask.startAnimation();
		}
	}

	/** Finishes at most once, however many closing paths end here. */
	public final void finishOnce() {
		if (!finishCalled) {
			finishCalled = true;
			if (animationTask != null) {
				animationTask.cancel();
				animationTask = null;
			}
			finish();
			overridePendingTransition(0, 0);
		}
	}

	public final void openMenu() {
		CustomMenuBuilder.showCustomMenu(this, groupWidget != null ? 1000 : widgetInfo.getType());
	}

	public final void openButtonSettings() {
		WidgetFactory.showWidgetMessage(this, widgetInfo.variant, 999, widgetPosition.tag);
	}

	/** Runs the menu entry with this R.id.mi_* id. */
	final void handleMenuItem(int menuId) {
		if (menuId == R.id.mi_button_settings) {
			openButtonSettings();
		} else if (menuId == R.id.mi_app_settings) {
			Navigator.openAppSettings(this, widgetInfo.variant);
		} else if (menuId == R.id.mi_donate) {
			DonateMessages.showDonateDialog(this, "buy_open", false);
		} else if (menuId == R.id.mi_group_action) {
			ActionChooser.showActionChooser(this, (GroupWidget) widgetInfo);
		} else if (menuId == R.id.mi_make_backup) {
			BackupHelper.createBackupWithDefaultCallback(this, null);
		} else if (menuId == R.id.mi_contact_edit) {
			Navigator.openWidgetTarget(this, ((ContactShortcut) currentWidget()).getContactInfo().id, false);
		} else if (menuId == R.id.mi_facebook) {
			FacebookLauncher.openContactPage(this, false);
		} else if (menuId == R.id.mi_send_log) {
			Analytics.sendErrorReport(this);
		} else if (menuId == R.id.mi_weather3D) {
			MarketLauncher.openWeatherMarket(this);
		}
	}

	/** Unmarks the "more" item that opened the menu. */
	final void resetMoreAction() {
		ShortcutItem more = currentGrid().findByAction(ActionType.ACTION_MORE);
		if (more != null) {
			more.setActive(false);
			mainView.drawFrame(true);
		}
	}
}
