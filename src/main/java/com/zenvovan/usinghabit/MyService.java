/*
 * Runs as a started service that records screen usage sessions into a database. On creation it
 * registers a receiver for the stop broadcast and hooks a screen observer whose callbacks fill one
 * shared habit record: screen-on callbacks stamp the start time and reset counters, and screen-off
 * callbacks stamp the end time and insert the record as a row. Destruction releases both listeners
 * and writes a final row marked as a service exit.
 */
package com.zenvovan.usinghabit;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zenvovan.DataBaseHelper;
import com.zenvovan.ScreenObserver;
import com.zenvovan.classStruct;

/**
 * This class is used to observe whether the screen is turned on.
 */
public class MyService extends Service {
	TelephonyManager telephonyManager;
	private ScreenObserver mScreenObserver;
	private String TAG = "ScreenObserverActivity";
	/**
	 * One record is reused for every session, and each insert writes its current fields, so values
	 * from an earlier session stay until they are overwritten.
	 */
	private classStruct.HabitLog habitLog = new classStruct.HabitLog();
	private DataBaseHelper databaseHelper=null;
	/**
	 * Created with the service so the same instance is registered in onCreate and unregistered in
	 * onDestroy.
	 */
	private MyBroadcastReceiver myBroadcastReceiver = new MyBroadcastReceiver();

	// 定义内部类的目的是为了让MainActivity与MyService之间能够传递接口cmd。广播的另一端是MainActivity中的sendBroadcast(intent);
	private class MyBroadcastReceiver extends BroadcastReceiver {		
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing cmd defaults to -1, so only an explicit 0 stops the service and other
			// values are ignored.
			int cmd = intent.getIntExtra("cmd", -1);
			if (cmd == 0) // 当cmd==0时，结束当前Service
			{
				MyService.this.stopSelf(); // 停止服务
				Log.v("tag", "stopSelf");
			}
		}
	}

	// Service首次被创建时，将会被调用该方法
	// 由于本Service程序没有所谓的参数，所以已创建就运行
	@Override
	public void onCreate() {
		// 当Service被创建的时候，创建一个IntentFilter（过滤器）
		IntentFilter intentFilter = new IntentFilter();
		// 一直监听的是".MyService"这个动作（就是另一端发送广播时的intent.setAction(".MyService")的动作）
		intentFilter.addAction(".MyService");
		// Catches any broadcast with this action, which is how the stop command from MainActivity
		// arrives while the service is alive.
		MyService.this.registerReceiver(myBroadcastReceiver, intentFilter); // 注册myBroadcastReceiver
		if(databaseHelper==null)
			databaseHelper = new DataBaseHelper(getApplicationContext());
		
		// 没有接电话时才记录习惯
		 telephonyManager = (TelephonyManager)getSystemService(Service.TELEPHONY_SERVICE);

		// Start monitoring the Screen's ON/OFF events.
		mScreenObserver = new ScreenObserver(this);
		mScreenObserver.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {
			@Override
			public void onScreenOn() {
				// No session starts while a call is off-hook, but a ringing call does not block
				// it, unlike onScreenOff, which needs the line idle.
				if (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_OFFHOOK) {
					Log.i(TAG, "Screen is on");
					habitLog.habitStatusOn = "on";
					habitLog.habitDateTimeOn = System.currentTimeMillis();
					habitLog.touchCount = 0;
					habitLog.moveCount = 0;
				}
			}

			@Override
			public void onScreenOff() {
				// A row is written only when no call is ringing or active; the database is opened
				// and closed around each insert, so it is not held open between events.
				if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
					Log.i(TAG, "Screen is off");
					habitLog.habitStatusOff = "off";
					habitLog.habitDateTimeOff = System.currentTimeMillis();
					databaseHelper.openDataBase();
					databaseHelper.Insert_UsingHabitRow(habitLog);
					databaseHelper.close();
				}
			}

			@Override
			public void onScreenOn1St() {
				habitLog.habitStatusOn = "Services_on";
				habitLog.habitDateTimeOn = System.currentTimeMillis();
				habitLog.touchCount = 0;
				habitLog.moveCount = 0;
			}

			@Override
			public void onScreenOff1St() {
				habitLog.habitStatusOff = "Services_off";
				habitLog.habitDateTimeOff = System.currentTimeMillis();
				databaseHelper.openDataBase();
				databaseHelper.Insert_UsingHabitRow(habitLog);
				databaseHelper.close();
			}

			@Override
			public void onScreenUNLOCK() { //判断是否解锁
				Log.i(TAG, "Screen UNLOCK");							
				// Unlock only relabels the on status and keeps the start time set at screen-on.
				habitLog.habitStatusOn = "unlock";
			}
		});
	}// end of public void onCreate() {

	@Override
	public void onDestroy() {
		 Log.v("tag", "onDestroy");
		// Screen callbacks and the stop receiver are released first, then the current record is
		// written once more with an exit status and time.
		mScreenObserver.stopScreenStateUpdate();
		unregisterReceiver(myBroadcastReceiver);
		habitLog.habitStatusOff = "Services_exit";
		 habitLog.habitDateTimeOff=System.currentTimeMillis();
		 databaseHelper.openDataBase();
		 databaseHelper.Insert_UsingHabitRow(habitLog);
		 databaseHelper.close();
	}
	@Override
	public void onStart(Intent intent, int startid) {
		 Log.v("tag", "onStart");
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means the service cannot be bound and runs only through startService.
		return null;
	}
}
