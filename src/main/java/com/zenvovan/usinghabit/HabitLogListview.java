/*
 * Shows the stored phone-usage log as a list and lets the user label each session with what they
 * did. getData reads every matching row from the database into the shared list, using either all
 * rows or one day's rows. AdapterContentList shows only the first nowPageIndex*pageSize of them,
 * and the scroll listener raises that page count when the list is scrolled to its end. Tapping a
 * row records its id in rowid and opens a label picker. The chosen label is written back through
 * DataBaseHelper, and the list is reloaded with the same query mode and page.
 */
package com.zenvovan.usinghabit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvovan.DataBaseHelper;
import com.zenvovan.Public_Omega;
import com.zenvovan.classStruct;
import com.zenvovan.classStruct.HabitLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;

public class HabitLogListview extends Activity {
	private ListView contentList = null;
	/**
	 * Holds every row of the current query, not just the visible page; getData clears and refills
	 * it, and both adapters and click handlers index into it.
	 */
	private ArrayList<HabitLog> list = new ArrayList<classStruct.HabitLog>(); // 列表存放的数据
	AdapterContentList adapterContentList;
	AdapterListItems adapterListItems = null;
	private Dialog dialog = null;
	
	
	/**
	 * Labels stored as what_I_Do; each index also selects the icon at the same index in picSwitch,
	 * so the two arrays must stay the same length and order.
	 */
	String str_what_i_do []= { "看时间", "接/打电话", "收/发短信", "玩微博", "看新闻", "玩游戏", "看电影","购物","导航","其他","未知"}; 
	String str_chooseSelectType []= {"查看全部","按日期查询"}; 
	/**
	 * Query mode passed to getData: 0 loads all rows, 1 loads the day held in time.
	 */
	int num=0;
	Calendar calendar = null;
	/**
	 * Local midnight, in milliseconds, of the day picked in the date dialog; only mode 1 of
	 * getData reads it.
	 */
	long time ;
	/**
	 * Reused for every label update; only id and what_I_Do are filled before it is handed to the
	 * update call.
	 */
	private HabitLog habitLogRow=new HabitLog();
	/**
	 * Id of the row last tapped, read later when a label is chosen.
	 */
	int rowid;
	DataBaseHelper myDbHelper = new DataBaseHelper(this);
	
	int[] picSwitch = new int[]{R.drawable.type_0time,
			R.drawable.type_1call,
			R.drawable.type_2sms,
			R.drawable.type_3weibo,
			R.drawable.type_4news,
			R.drawable.type_5play,
			R.drawable.type_6movie,
			R.drawable.type_7shopping,
			R.drawable.type_8map,
			R.drawable.type_9others, 
			R.drawable.type_10others};


	int nowPageIndex=1;
	/**
	 * Rows added per page; the adapter shows at most nowPageIndex*pageSize rows.
	 */
	int pageSize=20;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_habit_log_listview);
		Button button_Back=(Button)findViewById(R.id.NavigateBack);
		button_Back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HabitLogListview.this.finish();
				
			}
		});
		
		//查询
		Button button_home=(Button)findViewById(R.id.NavigateHome);
		button_home.setText("查询");
		button_home.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// Activity.showDialog builds each id's dialog through onCreateDialog only once
					// and then reuses it.
					showDialog(3);
			}
		});
		
		contentList = (ListView)findViewById(R.id.listView_HabitList);
		
		//设置监听
		contentList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				

				//弹出选择对话框
				showCustomMessageList_Cancel_Dialog("请选择，what you did");
				// Safe to set after showing the dialog: the label click handler runs later on the
				// UI thread, after this assignment.
				rowid=list.get(arg2).id;
			}
		});
		
		 contentList.setOnScrollListener(onScrollListener);
		 TextView NavigateTitle=(TextView)findViewById(R.id.NavigateTitle);
		NavigateTitle.setText("全部");
		// Loads rows before the adapter is attached, so the first getCount already sees data.
		getData(num,1);
		adapterContentList = new AdapterContentList();
		contentList.setAdapter(adapterContentList);
		
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Every case stores its dialog in the shared field, which is returned at the end; an
		// unknown id returns whatever dialog was built last.
		switch (id) {
		case 1:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// 设置标题
			builder.setTitle(R.string.StringMessageTitle_FriendTip);
			// 设置内容
			builder.setMessage(R.string.StringMessage_AppTip);
			// 设置确定按钮文本及其监听器，如果不需要执行什么动作，其监听器可不写，或写为null
			builder.setPositiveButton("确定", null);
			// 创建对象
			dialog = builder.create();
			break;
		case 2:
			
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			builder1.setIcon(R.drawable.ic_launcher);
			builder1.setTitle("请选择，what you did");
			
			builder1.setItems(str_what_i_do, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Log.v("tag", "啊啊啊，rowid:"+which+"，看看我选的对不，，，"+str_what_i_do[which]);
					dialog.cancel();
					habitLogRow.id=rowid;
					habitLogRow.what_I_Do=str_what_i_do[which];
					myDbHelper.openDataBase();
					myDbHelper.Update_UsingHabitRow_with_whatIdo_ByrowId(habitLogRow);
					myDbHelper.close();
					// Reloads with the current mode and page so the edited row stays in view.
					getData(num,nowPageIndex);
					adapterContentList.notifyDataSetChanged();
				}
			});

			builder1.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							//nothing 
						}
					});

			dialog = builder1.create();
			break;
		case 3:
			
			AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
			builder2.setIcon(R.drawable.ic_launcher);
			builder2.setTitle("请选择查询方式");
			
			builder2.setItems(str_chooseSelectType, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// num is kept so that reloads after an edit repeat the same query mode. Mode 1 is
					// kept only once a date is set, so a cancelled picker leaves the old mode.
					Log.v("tag", "按什么选啊，rowid:"+rowid+"，看看我选的对不，，，"+str_chooseSelectType[which]);
					switch (which) {
					case 0://查看全部
						num=which;
						TextView NavigateTitle=(TextView)findViewById(R.id.NavigateTitle);
						NavigateTitle.setText("全部");
						getData(num,1);
						adapterContentList.notifyDataSetChanged();
						break;
					case 1:
						showDialog(4);
						break;

					default:
						break;
					}
				}
			});

			dialog = builder2.create();
			break;
			
		case 4:
			// Because the dialog is cached, this calendar is created once: the picker starts on
			// the day it was first opened, and onDateSet reuses the same object.
			calendar=Calendar.getInstance();
			dialog = new DatePickerDialog( this, new DatePickerDialog.OnDateSetListener()
			{

				@Override
				public void onDateSet( DatePicker view, int year, int monthOfYear, int dayOfMonth )
				{
					Log.i( "tag", "选中的日期为：" + year + "年" + monthOfYear + "月" + dayOfMonth + "日" );
					// Zeroing time and milliseconds makes time the start of the chosen day in the
					// local zone.
					calendar.set( year, monthOfYear, dayOfMonth, 0, 0, 0 );
					calendar.set( Calendar.MILLISECOND, 0 );
					time = calendar.getTimeInMillis();// 毫秒
					num=1;
					
					TextView NavigateTitle=(TextView)findViewById(R.id.NavigateTitle);
					// monthOfYear is zero-based, so a picked January (0) is shown as 1月.
					NavigateTitle.setText(new StringBuilder().append(year).append("年")
				            .append(monthOfYear+1).append("月").append(dayOfMonth).append("日").toString());
							
					getData(num,1);
					adapterContentList.notifyDataSetChanged();
				}
			}, calendar.get( Calendar.YEAR ), calendar.get( Calendar.MONTH ), calendar.get( Calendar.DAY_OF_MONTH ) );

			break;
		default:
			break;
		}// switch_end

		return dialog;
	}// OnCreateDialog_end

	
	//从数据库读取数据
	public void getData(int iType,int inowPageIndex){
		// Resets the page only when a caller passes 1; edits pass the current page to keep the
		// scroll extent.
		nowPageIndex=inowPageIndex;
		myDbHelper.openDataBase();
		Cursor cursor;
		switch (iType) {
		case 0://查看全部
			cursor= myDbHelper.Get_UsingHabit();
			break;
		case 1://查看指定
			cursor= myDbHelper.Get_UsingHabit_ByDate(time);
			break;
		default:
			cursor= myDbHelper.Get_UsingHabit();
			break;
		}
		//方法：根据日期获取数据、方法：获取全部数据
		
		list.clear();
		TextView  textView_howmany=(TextView)findViewById(R.id.textView_howmany);
		// The count covers all matched rows, even those beyond the shown pages.
		textView_howmany.setText("共"+cursor.getCount()+"条记录");
		if (cursor.getCount()>0) {
			cursor.moveToFirst();
			
			HabitLog daRow;
			do{
				daRow=new HabitLog();
				// Column positions are fixed: 0 id, 1 on-status, 2 on-time, 3 off-status, 4
				// off-time; the label comes from column 7.
				daRow.id=cursor.getInt(0);
				daRow.habitStatusOn=cursor.getString(1);
				daRow.habitDateTimeOn=cursor.getLong(2);
				daRow.habitStatusOff=cursor.getString(3);
				daRow.habitDateTimeOff=cursor.getLong(4);
				try {
					// The label is stored as UTF-8 bytes; trim drops surrounding padding so it can
					// equal an entry of str_what_i_do.
					byte[] whatIDoBytes=cursor.getBlob(7);
					
					if (whatIDoBytes!=null) {
						daRow.what_I_Do=new String(whatIDoBytes,"utf-8").trim();
					}else{
						// A row with no label gets the last entry of str_what_i_do, which maps to
						// the last icon.
						daRow.what_I_Do="未知";
					}
					
					
				} catch (UnsupportedEncodingException e) {
					//取得数据字段出错
					e.printStackTrace();
				}
				list.add(daRow);
				
			}while(cursor.moveToNext());
			
		}
		// The cursor is closed before the helper, after the rows have been copied into list.
		cursor.close();
		myDbHelper.close();
	}
	
	/**
	 * 自定义消息对话框
	 * @param pTitle
	 */
	private void showCustomMessageList_Cancel_Dialog(String pTitle) {
	   
	    // A new dialog is built on every tap, but its list adapter is created once and shared.
	    final Dialog lDialog = new Dialog (this, android.R.style.Theme_Translucent_NoTitleBar);
	    lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // before.
	    lDialog.setContentView(R.layout.r_list_canceldialogview);
	    TextView title = (TextView) lDialog.findViewById(R.id.dialog_title);
	    title.setText(pTitle);
	    ListView listitem = (ListView)lDialog.findViewById(R.id.listView_items);
	    if (adapterListItems==null) {
	    	adapterListItems = new AdapterListItems();

		}
	    listitem.setAdapter(adapterListItems);
	    
	  //设置监听
	    listitem.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				habitLogRow.id=rowid;
				habitLogRow.what_I_Do=str_what_i_do[arg2];
				myDbHelper.openDataBase();
				myDbHelper.Update_UsingHabitRow_with_whatIdo_ByrowId(habitLogRow);
				myDbHelper.close();
				// Same reload as the built-in picker: same mode and page, then the list is redrawn
				// before closing.
				getData(num,nowPageIndex);
				adapterContentList.notifyDataSetChanged();
				lDialog.dismiss();
			}
		});
	    
	    Button cancel = (Button)lDialog.findViewById(R.id.cancel);
	    cancel.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	                lDialog.dismiss();
	            }
	        });
	 
	    lDialog.show();
	}
	
	
	//BaseAdapter适配器填充数据
	class AdapterContentList extends BaseAdapter {
		ViewHolder_contentItem viewHolder;

		@Override
		public int getCount() {
			// Returns min(nowPageIndex*pageSize, list.size()). With 45 rows, pages 1, 2 and 3 give
			// 20, 40 and 45.
			if (list.size()==0) {
				return 0;
			}else if((nowPageIndex*pageSize)>list.size()){
				return list.size();
			}
			return nowPageIndex*pageSize;
		}

		@Override
		public Object getItem(int position) {
			// Null item and zero id: callers read rows from list by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				
				viewHolder = new ViewHolder_contentItem();
				convertView = LayoutInflater.from(HabitLogListview.this).inflate(R.layout.habit_item, null);
				viewHolder.textView_rowid = (TextView) convertView.findViewById(R.id.textView_rowid);
				viewHolder.imageView_Pic = (ImageView) convertView.findViewById(R.id.imageView_Pic);
				viewHolder.textView_what_I_Do = (TextView) convertView.findViewById(R.id.textView_What_I_Do);
				viewHolder.textView_onTime = (TextView) convertView.findViewById(R.id.textView_onTime);
				viewHolder.textView_offTime = (TextView) convertView.findViewById(R.id.textView_offTime);
				viewHolder.textView_runTime = (TextView) convertView.findViewById(R.id.textView_runTime);
				viewHolder.textView_isUnlock = (TextView) convertView.findViewById(R.id.textView_isUnlock);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder =  (ViewHolder_contentItem) convertView.getTag();
			}
			//时间差计算
			long timespan;
			// Session length in milliseconds, e.g. on at 10:00:00 and off at 11:02:05 gives
			// 3725000, shown as 1小时2分5秒.
			timespan=list.get(position).habitDateTimeOff-list.get(position).habitDateTimeOn;
			Time t = new Time(Time.TIMEZONE_UTC);  
			t.set(timespan); 
			// Time.set reads the span as an instant in UTC, so hour, minute and second are the
			// span's own. Only those are shown, so whole days in the span are not displayed.
			String strSpan=new StringBuilder().append(t.hour).append("小时")
		            .append(t.minute).append("分").append(t.second).append("秒").toString();
			
	        //判断类型图片
			int pic=-1;
			// Finds the label's index in str_what_i_do so the icon at that index is used.
			for(int i=0;i<str_what_i_do.length;i++ ){
				if (str_what_i_do[i].equals(list.get(position).what_I_Do)) {
					pic=i;
					break;
				}
			}
			
			viewHolder.textView_rowid.setText((position+1)+"");
			
			try{
				// Image loading errors, including out-of-memory, are only logged so one row cannot
				// stop the list from drawing.
				viewHolder.imageView_Pic.setImageBitmap(Public_Omega.readBitMap(getApplicationContext(), picSwitch[pic]));
			}catch(OutOfMemoryError e){   
				Log.v("tag", "omega error  1:  "+ e);
			}catch(Exception e){   
				Log.v("tag", "omega error  2:  "+ e);
			}
			
			viewHolder.textView_what_I_Do.setText(list.get(position).what_I_Do);
			viewHolder.textView_onTime.setText(DateFormat.format("yyyy-MM-dd kk.mm.ss", (list.get(position).habitDateTimeOn)).toString());
			viewHolder.textView_offTime.setText(DateFormat.format("yyyy-MM-dd kk.mm.ss", (list.get(position).habitDateTimeOff)).toString());
			viewHolder.textView_runTime.setText(strSpan);
			// Status "on" is shown as 否, any other value as 是.
			viewHolder.textView_isUnlock.setText(list.get(position).habitStatusOn.equals("on")?"否":"是");
			return convertView;
		}
	}
	
	class ViewHolder_contentItem {
		TextView textView_rowid, textView_what_I_Do,textView_onTime,textView_offTime,textView_runTime,textView_isUnlock;
		ImageView imageView_Pic;
	}

	
	
	//AdapterListItems适配器填充数据
		class AdapterListItems extends BaseAdapter {
			ViewHolder_ListItem viewHolderListItem;

			@Override
			public int getCount() {
				// One entry per label, in the same order, so a clicked position indexes
				// str_what_i_do directly.
				return str_what_i_do.length;
				
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					
					viewHolderListItem = new ViewHolder_ListItem();
					convertView = LayoutInflater.from(HabitLogListview.this).inflate(R.layout.content_item_test, null);
					viewHolderListItem.item = (TextView) convertView.findViewById(R.id.textViewitem);
					convertView.setTag(viewHolderListItem);
				} else {
					viewHolderListItem =  (ViewHolder_ListItem) convertView.getTag();
				}
				viewHolderListItem.item.setText(str_what_i_do[position]);
				return convertView;
			}
			
			class ViewHolder_ListItem {
				TextView item;
			}
		}

		
	
	//滑动监听的实现
		boolean isRefreshFoot = false;//开始并没有到底，默认不进行刷新
		boolean loadBool = false;
		/**
		 * Paging works in two steps: onScroll records whether the last row is visible, and once
		 * scrolling stops there, one more page is revealed.
		 */
		protected OnScrollListener onScrollListener = new OnScrollListener() {

			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState ==OnScrollListener.SCROLL_STATE_IDLE
						&& isRefreshFoot) {
					// Increments nowPageIndex without reloading from the database, because list
					// already holds every row and only getCount grows.
					loadBool = false;

					Log.v("tea", "开始加载更多数据。。。");
					//更新页面索引
					nowPageIndex++;
					//刷新列表
					adapterContentList.notifyDataSetChanged();
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True when the last adapter row is on screen; with fewer rows than fit on screen,
				// this also holds at rest.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					isRefreshFoot = true;

					Log.v("tea", "到底啦：isRefreshFoot = true;");
				} else {
					isRefreshFoot = false;

					Log.v("tea", "没到底：isRefreshFoot = false;");
				}
			}
			
			
		};
	
}
