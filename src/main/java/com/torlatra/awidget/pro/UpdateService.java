/*
 * Queues widget ids for refresh in static state guarded by one lock and runs a WidgetUpdater on
 * them. onStart enqueues every id of AWidgetProvider. It then starts a worker thread only if none
 * is marked running, or runs the updater inline when threading is off. hasPending and pollNextId
 * give package code access to the queue.
 */
package com.torlatra.awidget.pro;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import java.util.LinkedList;
import java.util.Queue;

public class UpdateService extends Service implements Runnable {
	private static Object lock = new Object();
	private static boolean running = false;
	private static Queue<Integer> pendingIds = new LinkedList<Integer>();
	private static boolean useThread = true;
	
	public static void setUseThread(boolean useThread) {
		UpdateService.useThread = useThread;
	}
	
	public static void requestUpdate(int[] widgetIds) {
		synchronized (lock) {
			for (int id: widgetIds) {
				// Duplicates are skipped: with [5] queued, requesting {5, 7} leaves [5, 7].
				if (!pendingIds.contains(id)) {
					pendingIds.add(id);
					Kernel.logVerbose("Update required: " + id);
				} else {
					Kernel.logVerbose("Update skipped: " + id);
				}
			}
		}
	}
	
	static boolean hasPending() {
		boolean has;
		
		synchronized (lock) {
			has = !pendingIds.isEmpty();
			// Clearing running under the same lock as the empty check lets the next onStart launch
			// a fresh thread.
			if (!has) {
				running = false;
			}
		}
		
		return has;
	}

	static int pollNextId() {
		int id;
		synchronized (lock) {
			if (pendingIds.peek() == null) {
				// An empty queue yields INVALID_APPWIDGET_ID instead of null.
				id = AppWidgetManager.INVALID_APPWIDGET_ID;
			} else {
				id = pendingIds.poll();
			}
			
		}
		return id;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		Kernel.logVerbose("On service start");

		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		requestUpdate(appWidgetManager.getAppWidgetIds(new ComponentName(this, AWidgetProvider.class)));
		
		if (useThread) {
			synchronized (lock) {
				if (!running) {
					running = true;
					Kernel.logVerbose("Start new thread");
					new Thread(this).start();
				}
			}
		} else {
			new WidgetUpdater(this).run();
			stopSelf();
		}
	}

	@Override
	public void run() {
		try {
			new WidgetUpdater(this).run();
		} catch (Exception e) {
			Kernel.reportExceptionWithCode(e, 16);
			// After a failure, running is cleared so a later start can launch a new thread.
			synchronized (lock) {
				running = false;
			}
		}
		stopSelf();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
