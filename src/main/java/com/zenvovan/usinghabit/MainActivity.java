/*
 * Shows the main screen, whose status button both reports and toggles a background screen-watching
 * service. At creation the button label comes from a check of running services, and after that the
 * label is the only record of state: a click compares it with the running text and opens either a
 * stop warning or a start prompt. Starting calls startService directly, while stopping sends a
 * broadcast with cmd 0 that the service's own receiver acts on. Title-bar buttons open Help and a
 * feature list (dialog 5) that leads to the service prompt, a log list or a chart, each through an
 * intent built once and reused.
 */
package com.zenvovan.usinghabit;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zenvovan.Public_Omega;

public class MainActivity extends Activity {
	private Button button_ServicesStatus;
	/**
	 * Dialog ids for showDialog; onCreateDialog builds ids 1, 3 and 4 plus the literal 5.
	 */
	final int MESSAGE_HELP = 1;
	final int MESSAGE_EXIT = 2;
	final int MESSAGE_RunServices = 3;
	final int MESSAGE_StopServices = 4;
	
	/**
	 * The running label is also what button clicks and the feature list compare against, so
	 * changing its text changes which prompt opens.
	 */
	final String Services_Running="服务已启动";
	final String Services_Stop="服务未启动";	

	/**
	 * onCreateDialog returns this field, so it holds the dialog created most recently.
	 */
	private Dialog dialog = null;
	/**
	 * Intents are created on first use and then reused for later launches.
	 */
	Intent intentShowLog=null;
	Intent intentPie=null;
	Intent intentHelp=null;
	/**
	 * Element 0 is overwritten with a status label in onPrepareDialog before each showing, and the
	 * list's click handler reads it back.
	 */
	String[] str_chooseSelectType={"当前服务是否启动","查看日志","查看统计图"};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; requesting them after content
		// is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// The layout's navigation buttons are reused as title-bar actions: the back button becomes
		// Help and the home button opens the feature list.
		Button buttonTitleHelp = (Button) findViewById(R.id.NavigateBack);
		buttonTitleHelp.setText("帮助");
		buttonTitleHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (intentHelp == null) {
					intentHelp = new Intent();

					intentHelp.setClass(getApplicationContext(),
							Help.class);
				}
				startActivity(intentHelp);

			}
		});
		
		Button buttonFeatureList = (Button) findViewById(R.id.NavigateHome);
		buttonFeatureList.setText("……");
		buttonFeatureList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Id 5 opens the feature list.
				showDialog(5);

			}
		});

		button_ServicesStatus = (Button) findViewById(R.id.button_ServicesStatus);
		button_ServicesStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// contentEquals compares the characters of the button text, so the running label
				// opens the stop warning and any other label opens the start prompt.
				if(Services_Running.contentEquals(((Button)v).getText())){
					showCustomMessage("警告","当前，服务正在运行，如果服务关闭后，《手机习惯》的功能将无法使用，是否关闭?");
				}
				else
				{
				   showCustomMessageOK("服务正在启动","点击确定，继续操作 !");
				}
			}
		});
		// Passes up to 100 running services with the service's class name; the answer only sets
		// the first label, which later clicks update without checking again.
		if (Public_Omega.MyServiceIsStart(
				((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(100),
				"com.zenvovan.usinghabit.MyService")) {
			button_ServicesStatus
					.setText(Services_Running);
		} else {
			button_ServicesStatus
					.setText(Services_Stop);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No items are added, so the menu is empty.
		return true;
	}

	/**
	 * Like the call in onCreate, this must run before setContentView to have any effect.
	 */
	public void setFullscreen() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// showDialog calls this only the first time an id is shown and then reuses the cached
		// dialog, so changes needed on every showing go in onPrepareDialog.
		switch (id) {
		
		case MESSAGE_HELP: 
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.app_name);
				builder.setMessage(R.string.StringMessage_AppTip);
				builder.setPositiveButton("确定", null);
				// The negative button carries the details action and opens Help through the shared
				// intent.
				builder.setNegativeButton("查看详情",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (intentHelp == null) {
									intentHelp = new Intent();
									intentHelp.setClass(getApplicationContext(),
											Help.class);
								}
								startActivity(intentHelp);
							}
						});
				dialog = builder.create();
			}
			
			break;
			
		case MESSAGE_RunServices:
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.StringMessageTitle_FriendTip);
				builder.setMessage("当前服务未启动，是否立即启动服务？");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// The label is switched at once, without confirming that the
								// service actually started.
								startService(new Intent(getApplicationContext(),
										MyService.class));
								button_ServicesStatus
										.setText(Services_Running);
							}

						});
				builder.setNegativeButton("取消", null);
				dialog = builder.create();
			}
			break;
		case MESSAGE_StopServices:
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.StringMessageTitle_FriendTip);
				builder.setMessage("当前服务正在运行，是否立即关闭服务？");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// The action and cmd 0 must match the filter and the check in
								// MyService's receiver, which then calls stopSelf.
								Intent intent = new Intent();
								intent.setAction(".MyService");
								intent.putExtra("cmd", 0);
								sendBroadcast(intent);
								button_ServicesStatus
										.setText(Services_Stop);
							}

						});
				builder.setNegativeButton("取消", null);
				dialog = builder.create();
			}
			break;
			
		case 5: //show dialog of select 主要功能
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setIcon(R.drawable.ic_launcher);
				builder.setTitle("程序的主要功能");
				// which is the position of the tapped row and indexes str_chooseSelectType.
				builder.setItems(str_chooseSelectType, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.v("tag", "按什么选啊，rowid:"+which+"，看看我选的对不，，，"+str_chooseSelectType[which]);
						switch (which) {
						case 0: // 当前服务是否启动
								// Reference equality holds because onPrepareDialog stores the
								// constant itself in element 0; when the service is found running,
								// element 0 is Services_Running and the stop warning opens.
								if(str_chooseSelectType[which]==Services_Running){
									showCustomMessage("警告","当前，服务正在运行，如果服务关闭后，《手机习惯》的功能将无法使用，是否关闭?");
								}
								else
								{
								   showCustomMessageOK("服务正在启动","点击确定，继续操作 !");
								}
							break;
						case 1: // 查看日志
							if (intentShowLog == null) {
								intentShowLog = new Intent();

								intentShowLog.setClass(getApplicationContext(),
										HabitLogListview.class);
							}
							startActivity(intentShowLog);
							break;
						case 2: //查看统计图
							if (intentPie == null) {
								intentPie = new Intent();

								intentPie.setClass(getApplicationContext(),
										TestPie.class);
							}
							startActivity(intentPie);
							break;
						default:
							break;
						}
					}
				});
				dialog = builder.create();				
			}
			break;
		default:
			break;
		}// end of switch (id)

		return dialog;
	}// end of protected Dialog onCreateDialog(int id) {

	@Override
	public void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
		case 5:
			if (Public_Omega.MyServiceIsStart(
					((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(100),
					"com.zenvovan.usinghabit.MyService")) {
				str_chooseSelectType[0]=Services_Running;				
			} else {
				str_chooseSelectType[0]=Services_Stop;
			}
		break;
		
			default:
			break;
		}
	}

	/**
	 * Builds a new translucent two-button dialog on each call; OK stops the service through the
	 * same broadcast as the stop prompt and sets the stopped label, while Cancel only dismisses.
	 */
	private void showCustomMessage(String pTitle, String pMsg) {
		final Dialog lDialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.r_okcanceldialogview);
		((TextView) (lDialog.findViewById(R.id.dialog_title))).setText(pTitle);
		((TextView) lDialog.findViewById(R.id.dialog_message)).setText(pMsg);
		((Button) lDialog.findViewById(R.id.ok)).setText("Ok");

		((Button) lDialog.findViewById(R.id.cancel))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						lDialog.dismiss();
					}
				});
		((Button) lDialog.findViewById(R.id.ok))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Intent intent = new Intent();
						intent.setAction(".MyService");
						intent.putExtra("cmd", 0);
						sendBroadcast(intent);
						button_ServicesStatus.setText(Services_Stop);
						lDialog.dismiss();
					}
				});
		lDialog.show();
	}

	/**
	 * Single-button variant: only OK is wired, and it starts the service, sets the running label
	 * and dismisses.
	 */
	private void showCustomMessageOK(String pTitle, String pMsg) {
		final Dialog lDialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.r_okdialogview);
		((TextView) (lDialog.findViewById(R.id.dialog_title))).setText(pTitle);
		((TextView) lDialog.findViewById(R.id.dialog_message)).setText(pMsg);
		((Button) lDialog.findViewById(R.id.ok)).setText("Ok");

		((Button) lDialog.findViewById(R.id.ok))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startService(new Intent(getApplicationContext(),
								MyService.class));
						button_ServicesStatus
								.setText(Services_Running);
						lDialog.dismiss();
					}
				});
		lDialog.show();
	}
}
