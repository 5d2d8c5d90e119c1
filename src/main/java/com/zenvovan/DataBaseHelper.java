/*
 * Stores each screen use as one row of the UsingHabit SQLite table and reads rows back as cursors.
 * A caller must call openDataBase before any insert, update or query, since they all use the
 * myDataBase field that it sets; close comes from SQLiteOpenHelper. The insert writes every field
 * of a HabitLog. The update rewrites only the what-I-do bytes of the row with the log's id. The
 * two queries return all rows, or one local day's rows, both ordered by id.
 */
package com.zenvovan;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvovan.classStruct.HabitLog;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;

/**
 * The SQLite store of the habit rows. Callers read the columns by index: 0 id, 1 status on,
 * 2 time on, 3 status off, 4 time off, 5 touch count, 6 move count, 7 what I do (UTF-8 bytes).
 */
public class DataBaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "UsingHabit.db";
	private static final String TABLE = "UsingHabit";
	private SQLiteDatabase myDataBase;

	public DataBaseHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " habitStatusOn TEXT, habitDateTimeOn INTEGER, habitStatusOff TEXT, habitDateTimeOff INTEGER,"
				+ " touchCount INTEGER, moveCount INTEGER, what_I_Do BLOB)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void openDataBase() {
		myDataBase = getWritableDatabase();
	}

	public long Insert_UsingHabitRow(HabitLog habitLog) {
		ContentValues values = new ContentValues();
		values.put("habitStatusOn", habitLog.habitStatusOn);
		values.put("habitDateTimeOn", habitLog.habitDateTimeOn);
		values.put("habitStatusOff", habitLog.habitStatusOff);
		values.put("habitDateTimeOff", habitLog.habitDateTimeOff);
		values.put("touchCount", habitLog.touchCount);
		values.put("moveCount", habitLog.moveCount);
		// A null what-I-do is stored as SQL NULL; otherwise its UTF-8 bytes go into the BLOB
		// column, and readers decode them back with UTF-8.
		values.put("what_I_Do", habitLog.what_I_Do == null ? null : habitLog.what_I_Do.getBytes(StandardCharsets.UTF_8));
		// Returns the new row id, or -1 when SQLite rejects the insert.
		return myDataBase.insert(TABLE, null, values);
	}

	public int Update_UsingHabitRow_with_whatIdo_ByrowId(HabitLog habitLog) {
		ContentValues values = new ContentValues();
		// Unlike the insert, there is no null check here, so what_I_Do must be set before this is
		// called.
		values.put("what_I_Do", habitLog.what_I_Do.getBytes(StandardCharsets.UTF_8));
		// Returns the number of rows changed, which is 0 when no row has that id.
		return myDataBase.update(TABLE, values, "_id = ?", new String[] { String.valueOf(habitLog.id) });
	}

	public Cursor Get_UsingHabit() {
		return myDataBase.query(TABLE, null, null, null, null, null, "_id");
	}

	/** The rows whose on time lies in the local day that starts at dayStart. */
	public Cursor Get_UsingHabit_ByDate(long dayStart) {
		// Adding one calendar day rather than 24 hours puts the bound at the next local midnight
		// even across a daylight-saving change; for example, 2026-03-08 in New York is 23 hours
		// long.
		Calendar nextDay = Calendar.getInstance();
		nextDay.setTimeInMillis(dayStart);
		nextDay.add(Calendar.DAY_OF_MONTH, 1);
		// The lower bound is inclusive and the upper exclusive, so a row at exactly the next
		// midnight counts only for the next day.
		return myDataBase.query(TABLE, null, "habitDateTimeOn >= ? AND habitDateTimeOn < ?",
				new String[] { String.valueOf(dayStart), String.valueOf(nextDay.getTimeInMillis()) }, null, null, "_id");
	}
}
