/*
 * Turns the main activity's touch events into widget taps. A down stores pendingPoint, and the
 * matching up, or an earlier flushPendingTap, consumes it. Consuming it opens the menu, runs an
 * item action through handleTapDown, launches the shortcut, or lets handleTapUp finish or replay
 * the animation. launchedOnDown ties a centre launch on down to its up, so the up does nothing
 * more. Every entry point reads the activity through a weak reference and returns if it is gone.
 */
package com.torlatra.awidget.pro;

import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.torlatra.awidget.pro.animation.AnimationHelper;
import com.torlatra.awidget.pro.animation.AnimationState;
import com.torlatra.awidget.pro.parts.DonateMessages;
import com.torlatra.awidget.pro.contracts.ItemRenderer;
import com.torlatra.awidget.pro.utils.ValueUtils;

import java.lang.ref.WeakReference;

class TouchHandler {

	/**
	 * Non-null from a down until the up, a cancel or flushPendingTap consumes it.
	 */
	private Point pendingPoint = null;
	// Set when a down on the centre launched the shortcut, so that its up runs no item action.
	private boolean launchedOnDown;

	/**
	 * Weak, so this handler does not keep a finished activity in memory.
	 */
	private final WeakReference<ActivityMain>  activityRef;
	
	/**
	 * Parsed by ValueUtils.stringToRect and passed to scheduleUpdate; a null tag passes a null
	 * rect.
	 */
	public final String tag;
	
	public TouchHandler(ActivityMain activity, String tag) {
		
		this.tag = tag;
		
		this.activityRef = new WeakReference<ActivityMain>(activity);
	}

	/**
	 * Toggles the item, then tries its actions. With callAction false the short action runs first
	 * and then the long action; with callAction true only the long action is tried. If none ran,
	 * the item becomes the active group, and the frame is redrawn in every case.
	 */
	private final void handleTapDown(Point p, ShortcutItem itemAtPoint, boolean callAction) {
		
		final ActivityMain activity = activityRef.get();
		
		if(activity != null) {
			ValueUtils.vibrateShort(activity);
			
			itemAtPoint.setActive(!itemAtPoint.isActive());
			
			boolean pressed = !callAction && WidgetFactory.performAction(activity, itemAtPoint, activity.currentWidget(), false, true);

			if(!pressed)
				pressed = WidgetFactory.performLongAction(activity, itemAtPoint, activity.currentWidget(), false, true);
			
			if(!pressed) 
				activity.setActiveGroup(itemAtPoint);
			
			activity.mainView.drawFrame(true);
		}
	}
	
	/**
	 * A hit on the buy button takes precedence. Otherwise the activity finishes if the selected
	 * item's animation is complete and not reversed, or the opening animation replays.
	 */
	private final void handleTapUp(MotionEvent me) {
		final ActivityMain activity = activityRef.get();
		if(activity == null)
			return;
		
		// Only ACTION_UP acts; any other action falls to the default branch.
		switch (me.getAction()) 
		{
			case MotionEvent.ACTION_UP:
				if(activity.currentGrid().hitBadge((int)me.getX(), (int)me.getY())) {
					ValueUtils.vibrateShort(activity);
					DonateMessages.showDonateDialog(activity, "buy_open", false);
					break;
				}		
				
				ItemRenderer selectedItem = activity.currentGrid().getRenderer();
				
				AnimationState target = selectedItem.getState();
				
				if (AnimationHelper.isComplete(target.progress) && !(target.reversed)) 
					activity.finishOnce();
				else
					activity.startAnimation(true);
				
				break;
			default :
				break;
		} 
	}
	
	// Right after opening, a tap on the center launches directly; otherwise the animation is replayed.
	private final void launchShortcut() {
		final ActivityMain activity = this.activityRef.get();
		if(activity == null) 
			return;
		
		Kernel kernel = Kernel.fromContext(activity);
		
		// Launches directly only while the widget's first tap is still pending in the scheduler,
		// the variant is not showable, and the timeout since the activity started has not passed:
		// the tap then counts as the widget's second tap.
		if(kernel.getPartsLoader().isPending() && !WidgetBitmapHolder.isShowable(kernel, activity.widgetInfo.variant) && SystemClock.uptimeMillis() - activity.startUptime < kernel.runTask((WidgetConfig) null, 4)) {
			ValueUtils.vibrateLong(activity);
			// If the update cannot be scheduled, the activity closes instead.
			if(!kernel.getPartsLoader().scheduleUpdate(activity.widgetInfo.variant, tag == null ? null : ValueUtils.stringToRect(tag)))
				activity.finish();
		}
		else {
			// Outside that window, the tap just replays the opening animation.
			ValueUtils.vibrateShort(activity);
			activity.startAnimation(true);
		}
	}
	
	private boolean isSingleTapEnabled(WidgetConfig config) {
		return true;
	}
	
	private boolean isDoubleTapEnabled(WidgetConfig config) {
		final ActivityMain activity = this.activityRef.get();
		// Double tap is on only for group widgets whose flag code 20 is set, read under
		// keyForFlag's default key SwapTapDTap.
		return activity != null ? config.getType() == WidgetTypes.WIDGET_TYPE_GROUP ? activity.widgetInfo.hasFlag(activity, WidgetConfig.TAP_MODE_CALL_ASSISTANT_FLAG_CODE) : false : false;
	}
	
	/**
	 * Resolves a pending down without waiting for its up. A point inside the grid's containsPoint
	 * area opens the menu; any other point taps the item there, if there is one. Returns true
	 * whenever a pending point was consumed, even when no item was at it.
	 */
	public final boolean flushPendingTap() {
		final ActivityMain activity = this.activityRef.get();
		boolean hasPendingPoint = false;
		if(activity != null && pendingPoint != null) {
			if(activity.currentGrid().containsPoint(pendingPoint.x, pendingPoint.y)) {
				pendingPoint = null;
				activity.openMenu();
				hasPendingPoint = true;
			}
			else if(isSingleTapEnabled(activity.currentWidget())) {
				Point p = pendingPoint;
				pendingPoint = null;
				ShortcutItem itemAtPoint = activity.currentGrid().itemAt(p.x, p.y);
				if(itemAtPoint != null) {
					ValueUtils.vibrateShort(activity);
					// Here callAction is the negated double-tap setting, unlike the up path, so
					// with double tap on the short action is tried first.
					handleTapDown(p, itemAtPoint, !isDoubleTapEnabled(activity.currentWidget()));
				}
				hasPendingPoint = true;
			}
		}
		return hasPendingPoint;
	}
	
	
	public final void onTouchEvent(MotionEvent event) {
		final ActivityMain activity = activityRef.get();
		
		if(activity == null)
			return;
		
    	try {
	        switch (event.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	        	Point p = new Point((int)event.getX(), (int)event.getY());
	        	pendingPoint = p;
	        	// Cleared on every down, so an earlier centre launch cannot swallow this gesture's
	        	// up.
	        	launchedOnDown = false;
	        	Kernel.logVerbose("Touch: "+(int)event.getY());
	        	ShortcutItem itemAtPoint = activity.currentGrid().itemAt(p.x, p.y);
	        	// With no item under the finger, a point outside the grid goes to handleTapUp.
	        	// Inside the grid it launches only while the parts loader is pending; otherwise
	        	// the point waits for the up.
	        	if(itemAtPoint == null) {
	        		if(!activity.currentGrid().containsPoint((int)event.getX(), (int)event.getY()))
	        			handleTapUp(event);
	        		else if(Kernel.fromContext(activity).getPartsLoader().isPending()) {
	        			// No item is hit-testable before the opening ends, so the centre tap that
	        			// follows the widget's first tap is handed on here; the up then does nothing.
	        			pendingPoint = null;
	        			launchShortcut();
	        		}
	        	} else {
	        		if(activity.currentGrid().containsPoint((int)event.getX(), (int)event.getY())) {
	        			// Marks the gesture, so the up discards the pending point instead of
	        			// acting on the item.
	        			launchedOnDown = true;
	        			launchShortcut();
	        		}
	        		else if(!isSingleTapEnabled(activity.currentWidget())) {
		        		handleTapDown(p, itemAtPoint, isDoubleTapEnabled(activity.widgetInfo));
	        		}
	        	}
	        	break;
	        case MotionEvent.ACTION_UP:
	        	// A centre launch on the down has already handled this gesture.
	        	if(launchedOnDown)
	        		pendingPoint = null;
	        	if(pendingPoint != null) {
	        		ShortcutItem currentShortcutItem = activity.currentGrid().itemAt((int)event.getX(), (int)event.getY());
		        	// A release off any item goes to handleTapUp, which acts only on ACTION_UP.
		        	if(currentShortcutItem == null && pendingPoint != null) {
		        		handleTapUp(event);
		            }
	        		
		        	// Cleared before acting, so a later flushPendingTap cannot run the same tap
		        	// again.
		        	pendingPoint = null;
		        	
		        	if(isSingleTapEnabled(activity.currentWidget())) {
		        		// Hit-tests at the release position, so the item under the finger at
		        		// release is the one acted on.
		        		currentShortcutItem = activity.currentGrid().itemAt((int)event.getX(), (int)event.getY());
			        	if(currentShortcutItem == null) 
			        		break;
			        	handleTapDown(new Point((int)event.getX(), (int)event.getY()), currentShortcutItem, isDoubleTapEnabled(activity.currentWidget()));
	        		}
				}
	        	break;
	        case MotionEvent.ACTION_CANCEL:
	        	// A cancelled gesture leaves nothing pending.
	        	pendingPoint = null;
	            break;
	        }
	    } catch (Exception ex) {Kernel.reportExceptionWithCode(ex, 3); }
	}

}
