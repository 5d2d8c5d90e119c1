/*
 * Robolectric tests of how MyService records screen use. Screen broadcasts are sent through the
 * application, and the table is read back as status-on/status-off pairs. The cases are: an on,
 * unlock, off cycle; a plain on and off; the row written on destroy; the row written when the
 * screen is off at start; and a screen-off during a call, which records nothing.
 */
package com.zenvovan.usinghabit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.zenvovan.DataBaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private void screen(String action) {
		app.sendBroadcast(new Intent(action));
		// Idling runs the service's receiver before rows() reads the table.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The rows as "statusOn/statusOff", in id order. */
	private String rows() {
		DataBaseHelper db = new DataBaseHelper(app);
		db.openDataBase();
		Cursor cursor = db.Get_UsingHabit();
		StringBuilder rows = new StringBuilder();
		while (cursor.moveToNext()) {
			rows.append(cursor.getString(1)).append('/').append(cursor.getString(3)).append(' ');
			// Every row's off time, column 4, must not come before its on time, column 2.
			assertTrue(cursor.getLong(4) >= cursor.getLong(2));
		}
		db.close();
		return rows.toString().trim();
	}

	@Test
	public void recordsScreenOnUnlockOffAsOneRow() {
		ServiceController<MyService> service = Robolectric.buildService(MyService.class).create();
		assertEquals("", rows());
		screen(Intent.ACTION_SCREEN_ON);
		screen(Intent.ACTION_USER_PRESENT);
		screen(Intent.ACTION_SCREEN_OFF);
		// On, unlock and off make one row, and unlock replaces on as its status on instead of
		// adding a row.
		assertEquals("unlock/off", rows());
		screen(Intent.ACTION_SCREEN_ON);
		screen(Intent.ACTION_SCREEN_OFF);
		assertEquals("unlock/off on/off", rows());

		service.destroy();
		// After destroy, no receiver for .MyService is registered.
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent(".MyService")).isEmpty());
		screen(Intent.ACTION_SCREEN_ON);
		screen(Intent.ACTION_SCREEN_OFF);
		// Destroy adds the third row, with status off Services_exit; the on and off sent after it
		// add nothing because the receivers are gone.
		assertEquals("unlock/off on/off on/Services_exit", rows());
	}

	@Test
	public void screenOffAtStartWritesServiceRow() {
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		Robolectric.buildService(MyService.class).create();
		// With the screen off at create, the service writes one row with no status on, read as
		// null, and status off Services_off.
		assertEquals("null/Services_off", rows());
	}

	@Test
	public void screenOffDuringCallIsNotRecorded() {
		Robolectric.buildService(MyService.class).create();
		// OFFHOOK means a call is in progress, so the following on and off store no row.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		screen(Intent.ACTION_SCREEN_ON);
		screen(Intent.ACTION_SCREEN_OFF);
		assertEquals("", rows());
	}
}
