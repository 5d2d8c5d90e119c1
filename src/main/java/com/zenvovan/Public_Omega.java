/*
 * Static helpers for the screens: checking a list of running services for a class name, decoding a
 * drawable resource to a bitmap, and saving a chart panel's current drawing as a JPEG file on
 * external storage.
 */
package com.zenvovan;

import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;

import com.java4less.rchart.android.ChartPanel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Helpers that the screens share.
 */
public class Public_Omega {
	/** True when a running service's class name equals className. */
	public static boolean MyServiceIsStart(List<RunningServiceInfo> mServiceList, String className) {
		for (RunningServiceInfo info : mServiceList) {
			// This compares full class names, so the caller must pass the qualified name; a null
			// list throws.
			if (className.equals(info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	public static Bitmap readBitMap(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/** Writes the chart as it shows to a JPEG file under the external storage and returns its path. */
	public static String ScranPrint(ChartPanel chartPanel) {
		// The bitmap takes the panel's current size, so a panel that has not been laid out gives 0
		// and createBitmap throws.
		Bitmap bitmap = Bitmap.createBitmap(chartPanel.getWidth(), chartPanel.getHeight(), Bitmap.Config.ARGB_8888);
		chartPanel.draw(new Canvas(bitmap));
		// The millisecond time in the name keeps successive saves from overwriting each other.
		File file = new File(Environment.getExternalStorageDirectory(), "pie_" + System.currentTimeMillis() + ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			// A failed write is only logged, and the path is still returned, so the file there may
			// be missing or partial.
			e.printStackTrace();
		}
		return file.getAbsolutePath();
	}
}
