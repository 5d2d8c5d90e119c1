/*
 * Turns the system's screen-on, screen-off and user-present broadcasts into calls on one
 * ScreenStateListener. requestScreenStateUpdate stores the listener and registers the inner
 * receiver. It then reports the current state at once through the 1St callbacks, so the listener
 * knows the state before any broadcast arrives. stopScreenStateUpdate unregisters that same
 * receiver, so the two calls are meant as a pair on one context.
 */
package com.zenvovan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

/**
 * Tells its listener when the screen goes on, goes off and is unlocked.
 */
public class ScreenObserver {
	private Context mContext;
	/**
	 * There is a single receiver instance per observer, so the unregister call matches the earlier
	 * registration.
	 */
	private ScreenBroadcastReceiver mScreenReceiver = new ScreenBroadcastReceiver();
	private ScreenStateListener mScreenStateListener;

	public ScreenObserver(Context context) {
		mContext = context;
	}

	private class ScreenBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				// The listener is not null-checked; it is set before the receiver is registered,
				// so it is present whenever a broadcast arrives.
				mScreenStateListener.onScreenOn();
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				mScreenStateListener.onScreenOff();
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
				mScreenStateListener.onScreenUNLOCK();
			}
		}
	}

	/** Registers for the screen events, then tells the listener the screen's state now. */
	public void requestScreenStateUpdate(ScreenStateListener listener) {
		mScreenStateListener = listener;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		// Screen on/off broadcasts reach only receivers registered in code, not receivers declared
		// in a manifest.
		mContext.registerReceiver(mScreenReceiver, filter);

		PowerManager manager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
		// isScreenOn is the older name for PowerManager.isInteractive.
		if (manager.isScreenOn()) {
			mScreenStateListener.onScreenOn1St();
		} else {
			mScreenStateListener.onScreenOff1St();
		}
	}

	public void stopScreenStateUpdate() {
		// unregisterReceiver throws IllegalArgumentException if the receiver is not registered,
		// for example without a prior request or on a second stop.
		mContext.unregisterReceiver(mScreenReceiver);
	}

	public interface ScreenStateListener {
		void onScreenOn();

		void onScreenOff();

		void onScreenOn1St();

		void onScreenOff1St();

		void onScreenUNLOCK();
	}
}
