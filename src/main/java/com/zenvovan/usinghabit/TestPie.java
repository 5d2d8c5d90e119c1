/*
 * Shows a pie chart of habit records read from a local database, counting them either by their
 * recorded activity text or by how long each on/off span lasted. Button and dialog callbacks set
 * the grouping (nowPieType) and the filter (num, plus time for one day), then empty the layout and
 * call showPie. showPie refills the static name/count list through one of two query methods, which
 * tally rows via changeList, and then turns that list into static arrays in getValues. The static
 * createPieChart reads those arrays, so getValues must run first. A share button passes the chart
 * panel to Public_Omega.ScranPrint and sends the returned path as a file URI.
 */
package com.zenvovan.usinghabit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.java4less.rchart.Chart;
import com.java4less.rchart.FillStyle;
import com.java4less.rchart.Legend;
import com.java4less.rchart.LineStyle;
import com.java4less.rchart.PieDataSerie;
import com.java4less.rchart.PiePlotter;
import com.java4less.rchart.Title;
import com.java4less.rchart.android.ChartPanel;
import com.java4less.rchart.gc.ChartColor;
import com.java4less.rchart.gc.ChartFont;
import com.java4less.rchart.gc.GraphicsProvider;
import com.zenvovan.DataBaseHelper;
import com.zenvovan.Public_Omega;
import com.zenvovan.classStruct;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;

public class TestPie extends Activity 
{
	
	ChartPanel chartPanel;
	LinearLayout chartLayout;
	Button button_ChooseType;
	/**
	 * Start of the chosen day in milliseconds, set by the date picker and passed to
	 * Get_UsingHabit_ByDate while num is 1.
	 */
	long time;
    private 	  DataBaseHelper myDbHelper = new DataBaseHelper(this);
	private Dialog dialog = null;
	String[] str_chooseSelectType={"查看全部","按日期查询"};
	/**
	 * Selects the data source: 0 for all records, 1 for the day in time; any other value falls
	 * back to all records.
	 */
	int num = 0;
	Calendar calendar = null;
	/**
	 * Selects the grouping: 0 by activity text, any other value by duration bucket.
	 */
	int nowPieType = 0;
	
	/**
	 * Static, so it is shared across instances and readable by the static createPieChart; each
	 * query method clears it before refilling.
	 */
	private static ArrayList<classStruct.Name_with_Count> list_Name_Count = new ArrayList<classStruct.Name_with_Count>();
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been set.
		setFullscreen();
		setContentView(R.layout.activity_test_pie);
		chartLayout=(LinearLayout) findViewById(R.id.course_viewflipper);
		chartPanel = new ChartPanel(this);
		((TextView)findViewById(R.id.NavigateTitle)).setText("全部");	
		// The first draw uses the defaults nowPieType 0 and num 0, grouping all records by
		// activity; the layout is still empty here, so nothing needs removing.
		showPie();

		//按类型、耗时分布
		Button button_PieType_ByType=(Button) findViewById(R.id.button_ChangePie_ByType); 
		// Switching the grouping keeps the current num and time, so the chart stays on the same
		// date filter.
		button_PieType_ByType.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				nowPieType = 0;
				chartLayout.removeAllViewsInLayout();
				showPie();
			}
        });
		Button button_PieType_ByTimeSpan=(Button) findViewById(R.id.button_ChangePie_ByTimeSpan); 
		button_PieType_ByTimeSpan.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				nowPieType = 1;
				chartLayout.removeAllViewsInLayout();
				showPie();
            }
        });
		
		Button button_Share=(Button) findViewById(R.id.NavigateBack); 
		button_Share.setText("分享");
		button_Share.setOnClickListener(new View.OnClickListener(){
			@SuppressLint("SdCardPath") 
			@Override
			public void onClick(View v) 
            {
				String fname=Public_Omega.ScranPrint(chartPanel);

				Intent intent = new Intent(Intent.ACTION_SEND); 
				intent.setType("image/jpeg");           
				intent.putExtra(Intent.EXTRA_SUBJECT, "subject"); 
				intent.putExtra(Intent.EXTRA_TEXT,"我正在使用《手机习惯》，看看图标分析吧。下载地址：http://downloads.example/UsingHabit.apk"); 
				intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+fname));

				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 

				startActivity(Intent.createChooser(intent, "分享"));  
            }
        });
		//查询。
		button_ChooseType = (Button)findViewById(R.id.NavigateHome);
		button_ChooseType.setText("查询");
		button_ChooseType.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Id 3 is the query-mode list built in onCreateDialog; the Activity builds a
				// dialog once per id and reuses it afterwards.
				showDialog(3);
            }
        });
	}

	//隐藏标题栏
	public void setFullscreen(){requestWindowFeature(Window.FEATURE_NO_TITLE);}

	//绘制图表
	public void showPie()
	{
		if (nowPieType ==0){
			getDateFromDB_groupByType(num);
			getValues();
			// The text currently in NavigateTitle (all records or the chosen date) is appended to
			// the chart title.
			chartPanel.setChart(createPieChart("按自定义类别分析 ("+((TextView)findViewById(R.id.NavigateTitle)).getText()+")"));
		}else{
			getDateFromDB_groupByTimeSpan(num);
			getValues();
			chartPanel.setChart(createPieChart("按每次持续时间分析 ("+((TextView)findViewById(R.id.NavigateTitle)).getText()+")"));
		}
		// The same ChartPanel instance is re-added on every redraw. Each caller must first empty
		// chartLayout, because a view that still has a parent cannot be added again.
		chartLayout.addView(chartPanel);
	}
	
   //从数据库获取数据
	public void getDateFromDB_groupByType(int iType) 
	{
		// The database is opened per query and closed after reading, so no connection is held
		// between redraws.
		myDbHelper.openDataBase();
		Cursor cursor = null;
		switch (iType) 
		{
		case 0:
			cursor = myDbHelper.Get_UsingHabit();
			break;
		case 1:
			cursor = myDbHelper.Get_UsingHabit_ByDate(time);
			break;
		default:
			cursor = myDbHelper.Get_UsingHabit();
			break;
		}
		list_Name_Count.clear();
		// With no rows the list stays empty, and getValues then builds zero-length arrays.
		if (cursor.getCount()>0) 
		{
			cursor.moveToFirst(); 
			do {
				classStruct.HabitLog habit = new classStruct.HabitLog();
				habit.id = cursor.getInt(0);
				habit.habitStatusOn = cursor.getString(1);
				habit.habitDateTimeOn = cursor.getLong(2);
				habit.habitStatusOff = cursor.getString(3);
				habit.habitDateTimeOff = cursor.getLong(4);
				try 
				{
					// Column 7 holds the activity as UTF-8 bytes; a null blob is counted under the
					// placeholder label meaning unknown. Trimming makes labels that differ only by
					// surrounding whitespace share one slice.
					byte[] whatIDoBytes = cursor.getBlob(7);
					if (whatIDoBytes!=null) {
						habit.what_I_Do = new String(whatIDoBytes, "utf-8").trim(); 
					} else {
						habit.what_I_Do = "未知" ;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Each record adds one to its label, so a slice reflects the number of sessions,
				// not the time spent.
				changeList(habit.what_I_Do);
			} while (cursor.moveToNext());
		}
		cursor.close();
		myDbHelper.close();
	}

	public void getDateFromDB_groupByTimeSpan(int iType) 
	{
		myDbHelper.openDataBase();
		Cursor cursor = null;
		switch (iType) 
		{
		case 0:
			cursor = myDbHelper.Get_UsingHabit();
			break;
		case 1:
			cursor = myDbHelper.Get_UsingHabit_ByDate(time);
			break;
		default:
			cursor = myDbHelper.Get_UsingHabit();
			break;
		}
		list_Name_Count.clear();
		if (cursor.getCount()>0) 
		{
			cursor.moveToFirst(); 
			do {
				classStruct.HabitLog habit = new classStruct.HabitLog();
				habit.id = cursor.getInt(0);
				habit.habitStatusOn = cursor.getString(1);
				habit.habitDateTimeOn = cursor.getLong(2);
				habit.habitStatusOff = cursor.getString(3);
				habit.habitDateTimeOff = cursor.getLong(4);
				try 
				{
					byte[] whatIDoBytes = cursor.getBlob(7);
					if (whatIDoBytes!=null) {
						habit.what_I_Do = new String(whatIDoBytes, "utf-8").trim(); 
					} else {
						habit.what_I_Do = "未知" ;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Duration in milliseconds between the on and off timestamps; for example, 150000
				// (2.5 minutes) lands in the 1-3 minute bucket.
				long timeSpan = habit.habitDateTimeOff - habit.habitDateTimeOn;
				// Each bucket includes its lower bound and excludes its upper one, so exactly
				// 60000 counts as 1-3 minutes; 7200000 or more falls to the last bucket, and a
				// negative span falls to the first.
				if (timeSpan < 60000) {
					changeList("1分钟之内") ;
				} else if (timeSpan >= 60000 && timeSpan< 180000) {
					changeList("1-3分钟");
				} else if (timeSpan >= 180000 && timeSpan< 600000) {
					changeList("3-10分钟");
				} else if (timeSpan >= 600000 && timeSpan< 1800000) {
					changeList("10-30分钟");
				} else if (timeSpan >= 1800000 && timeSpan< 3600000) {
					changeList("30分钟-1小时");
				} else if (timeSpan >= 3600000 && timeSpan< 7200000) {
					changeList("1-2小时");
				} else {
					changeList("2小时以上");
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		myDbHelper.close();
	}
	
	/**
	 * Searches linearly for the label; a match is replaced by a new entry holding count+1,
	 * otherwise the label is appended with count 1. Labels keep first-seen order, which fixes
	 * slice order and colors; for example, A, B, A gives A:2, B:1.
	 */
	private void changeList(String str) 
	{
		classStruct.Name_with_Count row = new classStruct.Name_with_Count();
		boolean hasName = false;
		for (int i = 0; i < list_Name_Count.size(); i++) 
		{
			if (list_Name_Count.get(i).name.equals(str)) {
				row.name = list_Name_Count.get(i).name;
				row.count = list_Name_Count.get(i).count+1;
				list_Name_Count.set(i, row);
				hasName = true;
				break;
			}
		}
		if (!hasName) {
			row.name = str ;
			row.count = 1 ;
			list_Name_Count.add(row);
		}
	}
	
	/**
	 * Rebuilt by getValues and read by createPieChart; index i in every array refers to the same
	 * list entry.
	 */
	static double[] valueList;
	static boolean[] gapsValueList;
	static FillStyle[] fillStyle_color;
	static String[] labellist;
	/**
	 * Eleven colors, so the twelfth label (index 11) takes color[0] again.
	 */
	static ChartColor[] color = { 
		GraphicsProvider.getColor(ChartColor.CYAN), 
		GraphicsProvider.getColor(ChartColor.BLUE), 
		GraphicsProvider.getColor(ChartColor.GREEN),  
		GraphicsProvider.getColor(ChartColor.YELLOW),  
		GraphicsProvider.getColor(ChartColor.RED), 
		GraphicsProvider.getColor(ChartColor.SKYBLUE), 
		GraphicsProvider.getColor(ChartColor.KHALI),
		GraphicsProvider.getColor(ChartColor.GRAY),
		GraphicsProvider.getColor(ChartColor.DARKGRAY),
		GraphicsProvider.getColor(ChartColor.LIGHTBLUE),
		GraphicsProvider.getColor(ChartColor.MAGENTA),};
			
	public void getValues()
	{
		valueList = new double[list_Name_Count.size()];
		gapsValueList = new boolean[list_Name_Count.size()];
		fillStyle_color = new FillStyle[list_Name_Count.size()];
		labellist = new String[list_Name_Count.size()];
		for (int i = 0; i < list_Name_Count.size(); i++) 
		{
			labellist[i] = list_Name_Count.get(i).name;
			valueList[i] = list_Name_Count.get(i).count;
			// 类别多于颜色时循环使用颜色
			fillStyle_color[i] = new FillStyle(color[i % color.length]);
			// Every entry but the last is set to true, and the last keeps Java's default false;
			// three labels give {true, true, false}.
			if (i<list_Name_Count.size() - 1)
				gapsValueList[i] = true;
		}
	}
	
	protected void onDestroy()
	{ 
		// Stops the chart's updater before teardown; the null checks cover a panel that never
		// received a chart.
		if (chartPanel != null && chartPanel.getChart()!= null) {
			chartPanel.getChart().stopUpdater(); 
		}
		super.onDestroy(); 
	}


	/**
	 * Reads only static state, so the arrays must match the current list; legend items use the
	 * same label and color index as the slices, so the two correspond.
	 */
	public static Chart createPieChart(String thisTitle)
	{
		// Prepare data
		PieDataSerie data1 = new PieDataSerie(
				valueList,
				fillStyle_color,
				gapsValueList,
				labellist);

		data1.valueFont = GraphicsProvider.getFont("Arial", ChartFont.PLAIN,14);

		// Legend.
		Legend l = new Legend();
		l.background = new FillStyle(GraphicsProvider.getColor(ChartColor.WHITE));
		l.border = new LineStyle(1, GraphicsProvider.getColor(ChartColor.BLACK), 1);
		for (int i = 0; i < list_Name_Count.size(); i++)
			l.addItem(labellist[i],new FillStyle( color[i % color.length]));
		// Title.
		Title title = new Title(thisTitle);

		// Plotter.
		PiePlotter plot = new PiePlotter();
		plot.effect3D = true;
		plot.border = new LineStyle(1, GraphicsProvider.getColor(ChartColor.BLACK), 1);
		data1.textDistanceToCenter = 1.3d;
		// Slice labels show each share as a percentage instead of the raw count.
		plot.labelFormat= "#PERCENTAGE#";
		// Chart.
		Chart chart = new Chart(title, plot, null, null);
		chart.back = new FillStyle(GraphicsProvider.getColor(ChartColor.WHITE));
		chart.legend = l;
		chart.layout = 0;
		chart.topMargin = 0.30d;
		chart.bottomMargin = 0.4d;
		chart.leftMargin = 0.1d;

		l.verticalLayout = true;
		chart.addSerie(data1);
		chart.setHeight(800);
		chart.setWidth(480);
		return chart;
	}
	
	/**
	 * Id 3 builds the query-mode list and id 4 the date picker; the result is stored in the dialog
	 * field and returned.
	 */
	protected Dialog onCreateDialog(int id) 
	{
		switch (id) 
		{
			case 3:
				//实例化AlertDialog.Builder  Builder为对话框建造器
				AlertDialog.Builder builder = new AlertDialog.Builder(this);   
				builder.setIcon(R.drawable.ic_launcher)  ;
				builder.setTitle("请选择查询方式") ;
				builder.setItems(str_chooseSelectType, new DialogInterface.OnClickListener() 
						{ 
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// Stores the choice so later redraws keep the same filter. Choice
								// 1 is stored and redrawn only after a date is set.
								Log.v("tag", "按什么选啊，看看我选的对不，，，"+str_chooseSelectType[which]);
								switch (which) 
								{
								case 0:
									// Here which is 0, so num goes back to the all-records query.
									num = which;
									((TextView)findViewById(R.id.NavigateTitle)).setText("全部");	
									chartLayout.removeAllViewsInLayout();
									showPie();
									break;
									
								case 1:
									// num is left unchanged here and changes only once a date is
									// set, so dismissing the picker keeps the previous filter.
									showDialog(4);
									break;
								}		
							}				
						});
				dialog = builder.create();
				break;
			case 4:
				// The picker opens on the current date at the moment this dialog is first built.
				calendar = Calendar.getInstance();
				dialog=new DatePickerDialog(this,new DatePickerDialog.OnDateSetListener(){ 
					public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) 
					{			
						Log.i("tag","选中的日期为："+year+"年"+monthOfYear+"月"+dayOfMonth+"日");
						// Zeroing the time of day makes time local midnight of the chosen day.
						// monthOfYear is zero-based, which is why the title below adds 1.
						calendar.set(year,monthOfYear,dayOfMonth,0,0,0);
						calendar.set(Calendar.MILLISECOND,0);
						time = calendar.getTimeInMillis();
						// Set only after a date is chosen, so showPie and later grouping switches
						// query that day.
						num = 1;
						((TextView)findViewById(R.id.NavigateTitle)).setText(""+year+"年"+(monthOfYear+1)+"月"+dayOfMonth+"日");	
						chartLayout.removeAllViewsInLayout();
						showPie();
					} 
				},calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
				break;		
		}
		return dialog;
	} 
}
