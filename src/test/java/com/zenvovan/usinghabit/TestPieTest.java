/*
 * Robolectric tests of the TestPie chart screen, reusing the row, time and date-query helpers from
 * HabitLogListviewTest. assertPie reads the chart in the activity's chartPanel: its title, the
 * first series' labels and values, the legend size, and that the flipper layout holds exactly one
 * child. The tests cover the category and duration pies, redrawing for one date and for all dates,
 * and sharing the chart as a JPEG.
 */
package com.zenvovan.usinghabit;

import static com.zenvovan.usinghabit.HabitLogListviewTest.at;
import static com.zenvovan.usinghabit.HabitLogListviewTest.insert;
import static com.zenvovan.usinghabit.HabitLogListviewTest.queryDate;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.LinearLayout;

import com.java4less.rchart.Chart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TestPieTest {

	private static void assertPie(TestPie pie, String title, String[] labels, double[] counts) {
		Chart chart = pie.chartPanel.getChart();
		assertEquals(title, chart.title.text);
		assertArrayEquals(labels, chart.series.get(0).labels);
		// A delta of 0 means the counts must match exactly.
		assertArrayEquals(counts, chart.series.get(0).values, 0);
		assertEquals(labels.length, chart.legend.names.size());
		// One child means that switching or redrawing replaces the chart view instead of adding
		// another.
		assertEquals(1, ((LinearLayout) pie.findViewById(R.id.course_viewflipper)).getChildCount());
	}

	@Test
	public void pieByCategoryAndByDuration() {
		insert("on", at(5, 10, 0, 0), at(5, 10, 1, 0), "看时间");
		insert("on", at(5, 11, 0, 0), at(5, 11, 0, 10), null);
		insert("on", at(5, 12, 0, 0), at(5, 12, 2, 30), "看时间");
		insert("on", at(5, 13, 0, 0), at(5, 15, 0, 0), "看新闻");
		TestPie pie = Robolectric.setupActivity(TestPie.class);
		// 看时间 has rows 1 and 3, so its count is 2; the null row 2 is counted as 未知.
		assertPie(pie, "按自定义类别分析 (全部)", new String[] { "看时间", "未知", "看新闻" }, new double[] { 2, 1, 1 });

		pie.findViewById(R.id.button_ChangePie_ByTimeSpan).performClick();
		// 60 s and 150 s fall in 1-3分钟, 10 s falls in 1分钟之内, and exactly 2 hours falls in 2小时以上,
		// which gives 2, 1 and 1.
		assertPie(pie, "按每次持续时间分析 (全部)", new String[] { "1-3分钟", "1分钟之内", "2小时以上" }, new double[] { 2, 1, 1 });
		pie.findViewById(R.id.button_ChangePie_ByType).performClick();
		assertPie(pie, "按自定义类别分析 (全部)", new String[] { "看时间", "未知", "看新闻" }, new double[] { 2, 1, 1 });
	}

	@Test
	public void queryRedrawsForOneDateThenAll() {
		insert("on", at(4, 23, 0, 0), at(4, 23, 1, 0), "看时间");
		insert("on", at(5, 9, 0, 0), at(5, 9, 1, 0), "玩游戏");
		TestPie pie = Robolectric.setupActivity(TestPie.class);
		queryDate(pie, 5);
		// Only the 09:00 row on the 5th lies in that local day; the 23:00 row on the 4th does not.
		assertPie(pie, "按自定义类别分析 (2026年3月5日)", new String[] { "玩游戏" }, new double[] { 1 });

		pie.findViewById(R.id.NavigateHome).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertPie(pie, "按自定义类别分析 (全部)", new String[] { "看时间", "玩游戏" }, new double[] { 1, 1 });

		queryDate(pie, 0);
		pie.findViewById(R.id.button_ChangePie_ByType).performClick();
		// A cancelled picker followed by a pie switch still shows all rows.
		assertPie(pie, "按自定义类别分析 (全部)", new String[] { "看时间", "玩游戏" }, new double[] { 1, 1 });
	}

	@Test
	public void shareWritesChartJpegAndOpensChooser() throws Exception {
		insert("on", at(5, 10, 0, 0), at(5, 10, 1, 0), "看时间");
		TestPie pie = Robolectric.setupActivity(TestPie.class);
		// On this screen the back button shares the chart.
		pie.findViewById(R.id.NavigateBack).performClick();
		Intent chooser = shadowOf(pie).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).length() > 0);
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// A file URI, so its path can be opened directly below.
		assertEquals("file", stream.getScheme());

		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap jpeg;
		try (FileInputStream in = new FileInputStream(stream.getPath())) {
			jpeg = BitmapFactory.decodeStream(in, null, options);
		}
		// outMimeType shows that the bytes really are a JPEG, not just that the name ends in .jpg.
		assertEquals("image/jpeg", options.outMimeType);
		assertEquals(pie.chartPanel.getWidth(), jpeg.getWidth());
		int cyan = 0;
		for (int x = 0; x < jpeg.getWidth(); x++)
			for (int y = 0; y < jpeg.getHeight(); y++) {
				int p = jpeg.getPixel(x, y);
				// A pixel counts as near cyan when red is under 40 and green and blue are over
				// 215, read from the ARGB int; more than 1000 such pixels means a filled area was
				// drawn, not a blank frame.
				if ((p >> 16 & 0xFF) < 40 && (p >> 8 & 0xFF) > 215 && (p & 0xFF) > 215)
					cyan++;
			}
		assertTrue(cyan > 1000);
	}
}
