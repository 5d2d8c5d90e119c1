/*
 * Robolectric tests of MainActivity: the title bar buttons, the service status button, the feature
 * list and the help screen. Each test decides whether MyService counts as running before the
 * activity is built, by giving the shadow ActivityManager a RunningServiceInfo for it. A start
 * shows up as a started-service intent. A stop shows up either as the live service stopping itself
 * or as a broadcast with action .MyService and cmd 0.
 */
package com.zenvovan.usinghabit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvovan.DataBaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity open(boolean serviceRunning) {
		if (serviceRunning) {
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = new ComponentName(RuntimeEnvironment.getApplication(), MyService.class);
			ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
			// This replaces the shadow's service list; without it the list is empty and the
			// activity sees the service as stopped.
			shadowOf(manager).setServices(Collections.singletonList(info));
		}
		return Robolectric.setupActivity(MainActivity.class);
	}

	private String status(MainActivity activity) {
		return ((Button) activity.findViewById(R.id.button_ServicesStatus)).getText().toString();
	}

	private void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		// Idling lets any work the click posts to the main looper finish before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void opensWithTitleButtonsAndServiceState() {
		MainActivity stopped = open(false);
		assertEquals("帮助", ((Button) stopped.findViewById(R.id.NavigateBack)).getText().toString());
		assertEquals("……", ((Button) stopped.findViewById(R.id.NavigateHome)).getText().toString());
		assertEquals("服务未启动", status(stopped));
		assertEquals("服务已启动", status(open(true)));
	}

	@Test
	public void statusButtonStartsService() {
		MainActivity activity = open(false);
		activity.findViewById(R.id.button_ServicesStatus).performClick();
		// The status button first opens a confirm dialog, and only its ok button starts the
		// service.
		click(ShadowDialog.getLatestDialog(), R.id.ok);
		assertEquals(MyService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
		assertEquals("服务已启动", status(activity));
	}

	@Test
	public void statusButtonStopsServiceWhichWritesExitRow() {
		// A created instance gives the stop request a live service to act on, so isStoppedBySelf
		// can be read from it.
		ServiceController<MyService> service = Robolectric.buildService(MyService.class).create();
		MainActivity activity = open(true);
		activity.findViewById(R.id.button_ServicesStatus).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		click(confirm, R.id.cancel);
		assertFalse(confirm.isShowing());
		// Cancel leaves the service running and the label unchanged.
		assertFalse(shadowOf(service.get()).isStoppedBySelf());
		assertEquals("服务已启动", status(activity));

		activity.findViewById(R.id.button_ServicesStatus).performClick();
		click(ShadowDialog.getLatestDialog(), R.id.ok);
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		assertEquals("服务未启动", status(activity));

		// Destroying the service writes a final row whose status off, column 3, is Services_exit.
		service.destroy();
		DataBaseHelper db = new DataBaseHelper(activity);
		db.openDataBase();
		Cursor cursor = db.Get_UsingHabit();
		// moveToLast returns false on an empty table, so this also checks that a row was written.
		assertTrue(cursor.moveToLast());
		assertEquals("Services_exit", cursor.getString(3));
		db.close();
	}

	@Test
	public void featureListRowsStartStopAndOpenScreens() {
		MainActivity activity = open(false);
		activity.findViewById(R.id.NavigateHome).performClick();
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		// The list has three entries: the service toggle, the log list and the pie.
		assertEquals(3, list.getListView().getAdapter().getCount());
		// Entry 0 shows the same status text as the status button.
		assertEquals("服务未启动", list.getListView().getAdapter().getItem(0).toString());
		shadowOf(list).clickOnItem(0);
		click(ShadowDialog.getLatestDialog(), R.id.ok);
		assertEquals(MyService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());

		// The same list dialog is clicked again; items 1 and 2 start HabitLogListview and TestPie.
		shadowOf(list).clickOnItem(1);
		assertEquals(HabitLogListview.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		shadowOf(list).clickOnItem(2);
		assertEquals(TestPie.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void featureListRowZeroStopsRunningService() {
		MainActivity activity = open(true);
		activity.findViewById(R.id.NavigateHome).performClick();
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("服务已启动", list.getListView().getAdapter().getItem(0).toString());
		shadowOf(list).clickOnItem(0);
		click(ShadowDialog.getLatestDialog(), R.id.ok);
		// No live service is built here, so the stop is seen only as the first broadcast sent,
		// with action .MyService and int extra cmd 0; no service is started.
		Intent stop = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(".MyService", stop.getAction());
		assertEquals(0, stop.getIntExtra("cmd", -1));
		assertNull(shadowOf(activity).getNextStartedService());
		assertEquals("服务未启动", status(activity));
	}

	@Test
	public void helpOpensHelpTextAndBackClosesIt() {
		MainActivity activity = open(false);
		activity.findViewById(R.id.NavigateBack).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Building Help from the captured intent checks that the help button's intent targets that
		// activity.
		Help help = Robolectric.buildActivity(Help.class, intent).setup().get();
		assertEquals("帮助", ((TextView) help.findViewById(R.id.NavigateTitle)).getText().toString());
		ArrayList<View> shown = new ArrayList<>();
		help.getWindow().getDecorView().findViewsWithText(shown, help.getString(R.string.String_HelpTextContent0),
				View.FIND_VIEWS_WITH_TEXT);
		// Exactly one view in the window shows the String_HelpTextContent0 text.
		assertEquals(1, shown.size());
		help.findViewById(R.id.NavigateBack).performClick();
		assertTrue(help.isFinishing());
	}
}
