/*
 * Robolectric tests of the HabitLogListview screen, run against a real SQLite database that each
 * test fills through DataBaseHelper. Helper methods build local times in March 2026, insert rows
 * in the service's form, and drive the query menu and date picker. The tests check the
 * record-count line, the fields of a row, paging of 20 rows at a time on scroll, the by-date
 * filter over local-day bounds, labelling a tapped row, and the back button.
 */
package com.zenvovan.usinghabit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvovan.DataBaseHelper;
import com.zenvovan.classStruct.HabitLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class HabitLogListviewTest {

	@Before
	public void outsideUtcPlus8() {
		// With a zone away from UTC+8, the day-bound and time-text assertions pass only when the
		// code uses the default zone rather than a fixed offset.
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
	}

	/** Local time of 2026-03-day hour:minute:second. */
	static long at(int day, int hour, int minute, int second) {
		Calendar calendar = Calendar.getInstance();
		// clear removes the current milliseconds and other fields, so the same arguments always
		// give the same instant.
		calendar.clear();
		calendar.set(2026, Calendar.MARCH, day, hour, minute, second);
		return calendar.getTimeInMillis();
	}

	/** Stores a use as MyService does. */
	static void insert(String statusOn, long on, long off, String whatIDo) {
		HabitLog log = new HabitLog();
		log.habitStatusOn = statusOn;
		log.habitDateTimeOn = on;
		log.habitStatusOff = "off";
		log.habitDateTimeOff = off;
		log.what_I_Do = whatIDo;
		// Each insert opens and closes its own helper; the row stays in the app's database for the
		// rest of the test.
		DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication());
		db.openDataBase();
		db.Insert_UsingHabitRow(log);
		db.close();
	}

	/** 查询 → 按日期查询 → picks 2026-03-day in the date picker, or cancels it when day is 0. */
	static void queryDate(Activity activity, int day) {
		activity.findViewById(R.id.NavigateHome).performClick();
		// Item 1 of the query menu is the by-date entry; item 0, used in the tests, shows all
		// rows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2026, Calendar.MARCH, day);
		// Day 0 presses Cancel instead of OK, so no date is applied.
		picker.getButton(day > 0 ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs the work posted by the click before the test reads the
		// screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void logShowsCountRowFieldsAndPages() {
		// Row 1 has status on and no category; the loop adds 24 unlock rows labelled 看新闻, for 25
		// rows in all.
		insert("on", at(5, 10, 0, 0), at(5, 10, 2, 30), null);
		for (int i = 1; i < 25; i++)
			insert("unlock", at(5, 11, i, 0), at(5, 11, i, 5), "看新闻");
		HabitLogListview activity = Robolectric.setupActivity(HabitLogListview.class);
		ListView list = activity.findViewById(R.id.listView_HabitList);
		assertEquals("共25条记录", text(activity.getWindow().getDecorView(), R.id.textView_howmany));
		// At first the adapter holds only the first page, 20 of the 25 rows.
		assertEquals(20, list.getAdapter().getCount());

		View first = list.getAdapter().getView(0, null, list);
		assertEquals("1", text(first, R.id.textView_rowid));
		// A null category is shown as 未知.
		assertEquals("未知", text(first, R.id.textView_What_I_Do));
		assertEquals("2026-03-05 10.00.00", text(first, R.id.textView_onTime));
		assertEquals("2026-03-05 10.02.30", text(first, R.id.textView_offTime));
		// 10:00:00 to 10:02:30 is 150 seconds, shown as 0 hours 2 minutes 30 seconds.
		assertEquals("0小时2分30秒", text(first, R.id.textView_runTime));
		// The status-on row shows 否; the unlock row below it shows 是.
		assertEquals("否", text(first, R.id.textView_isUnlock));
		assertNotNull(((ImageView) first.findViewById(R.id.imageView_Pic)).getDrawable());
		View second = list.getAdapter().getView(1, null, list);
		assertEquals("看新闻", text(second, R.id.textView_What_I_Do));
		assertEquals("是", text(second, R.id.textView_isUnlock));

		// First visible row 0 with 10 visible does not reach row 20 of 20, so going idle loads
		// nothing.
		activity.onScrollListener.onScroll(list, 0, 10, 20);
		activity.onScrollListener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(20, list.getAdapter().getCount());
		// First visible row 10 plus 10 visible reaches the last of the 20 rows, so going idle
		// appends the other 5, for 25.
		activity.onScrollListener.onScroll(list, 10, 10, 20);
		activity.onScrollListener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(25, list.getAdapter().getCount());
	}

	@Test
	public void queryByDateShowsThatLocalDayThenAll() {
		// The four rows sit on both sides of each midnight of 5 March. Only the rows at 00:00:00
		// and 23:59:00 on the 5th lie between midnight on the 5th and midnight on the 6th, so that
		// day shows 2.
		insert("on", at(4, 23, 59, 59), at(5, 0, 0, 10), null);
		insert("on", at(5, 0, 0, 0), at(5, 0, 1, 0), null);
		insert("on", at(5, 23, 59, 0), at(5, 23, 59, 30), null);
		insert("on", at(6, 0, 0, 0), at(6, 0, 1, 0), null);
		HabitLogListview activity = Robolectric.setupActivity(HabitLogListview.class);
		View screen = activity.getWindow().getDecorView();
		queryDate(activity, 5);
		assertEquals("2026年3月5日", text(screen, R.id.NavigateTitle));
		assertEquals("共2条记录", text(screen, R.id.textView_howmany));

		activity.findViewById(R.id.NavigateHome).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("全部", text(screen, R.id.NavigateTitle));
		assertEquals("共4条记录", text(screen, R.id.textView_howmany));

		// After a cancelled picker and a row label, the title is still 全部 with all 4 rows, so
		// cancelling applies no date filter.
		queryDate(activity, 0);
		ListView list = activity.findViewById(R.id.listView_HabitList);
		// Passing a null view is enough; position 0 opens the row's choice dialog.
		list.performItemClick(null, 0, 0);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView_items)).performItemClick(null, 2, 0);
		assertEquals("全部", text(screen, R.id.NavigateTitle));
		assertEquals("共4条记录", text(screen, R.id.textView_howmany));
	}

	@Test
	public void tappedRowIsLabelledAndCancelOnlyCloses() {
		insert("on", at(5, 10, 0, 0), at(5, 10, 1, 0), null);
		insert("on", at(5, 11, 0, 0), at(5, 11, 1, 0), null);
		HabitLogListview activity = Robolectric.setupActivity(HabitLogListview.class);
		ListView list = activity.findViewById(R.id.listView_HabitList);

		list.performItemClick(null, 0, 0);
		Dialog cancelled = ShadowDialog.getLatestDialog();
		// Cancel only dismisses the dialog; the assertions below show that the first row stayed
		// unlabelled.
		cancelled.findViewById(R.id.cancel).performClick();
		assertFalse(cancelled.isShowing());

		list.performItemClick(null, 1, 0);
		Dialog choose = ShadowDialog.getLatestDialog();
		((ListView) choose.findViewById(R.id.listView_items)).performItemClick(null, 2, 0);
		assertFalse(choose.isShowing());
		assertEquals("收/发短信", text(list.getAdapter().getView(1, null, list), R.id.textView_What_I_Do));
		assertEquals("未知", text(list.getAdapter().getView(0, null, list), R.id.textView_What_I_Do));

		DataBaseHelper db = new DataBaseHelper(activity);
		db.openDataBase();
		Cursor cursor = db.Get_UsingHabit();
		cursor.moveToFirst();
		// Column 7 holds the blob: NULL for the row whose dialog was cancelled, and the UTF-8
		// bytes of the label for the other row.
		assertNull(cursor.getBlob(7));
		cursor.moveToNext();
		assertEquals("收/发短信", new String(cursor.getBlob(7), StandardCharsets.UTF_8));
		db.close();
	}

	@Test
	public void backButtonFinishesLog() {
		HabitLogListview activity = Robolectric.setupActivity(HabitLogListview.class);
		activity.findViewById(R.id.NavigateBack).performClick();
		assertTrue(activity.isFinishing());
	}
}
