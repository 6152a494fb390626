/*
 * Reads the device's system time over SNMP, shows it as a ticking clock, and lets the user edit
 * the date and time and write the result back. onResume starts a thread that fetches the time once
 * through getTime and parses it into the shared Calendar currentTime, then adds one second per
 * second. The pickers in onClickEvent edit that same Calendar, so an edited value keeps ticking.
 * Background threads never touch views: they post message codes to mhandler, which formats
 * currentTime or shows a toast on the main thread.
 */
package com.dralero.imeonmonitoring;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.dralero.imeonmonitoring.components.Constants;
import com.dralero.imeonmonitoring1.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/*
该类作用：用于设定IMEON系统时间
 */
public class ChangeTimeActivity extends Activity {
	private Calendar currentTime;//定义系统时间
	private String newTime;
	private MyApplication application;
	private String timeString;
	private TextView date,time;//界面显示的date 和 time （系统时间）
	/**
	 * Set to false by onResume and to true by onPause; the ticking loop reads it between ticks.
	 */
	private boolean isStop;
	/** The ticking thread that onResume started last; an older one stops at its next tick. */
	private volatile Thread ticker;

	/**
	 * Message codes for mhandler. The first two report the read made in onResume, and the last two
	 * report the write started from the val view.
	 */
	private static final int MSG_SUCCESS = 0;
	private static final int MSG_FAILURE = 1;
	private static final int UPDATE_SUCCESS = 2;
	private static final int UPDATE_FAILURE = 3;

//	用于更新界面显示的system time（date，time）
		private Handler mhandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == MSG_SUCCESS) {
//					获取成功后，更新界面显示
					date.setText(new StringBuilder(String.format("%04d", currentTime.get(Calendar.YEAR))).
							append("-").append(String.format("%02d", (currentTime.get(Calendar.MONTH) + 1)))
							.append("-").append(String.format("%02d", currentTime.get(Calendar.DAY_OF_MONTH))));
					time.setText(new StringBuilder(String.format("%02d", currentTime.get(Calendar.HOUR_OF_DAY))).append(":")
							.append(String.format("%02d", currentTime.get(Calendar.MINUTE))).append(":")
							.append(String.format("%02d", currentTime.get(Calendar.SECOND))));
				}else if(msg.what == MSG_FAILURE){
					Toast toast = Toast.makeText(ChangeTimeActivity.this,"Get time failled, check your network please!!",Toast.LENGTH_LONG);
					toast.show();
				}else if( msg.what == UPDATE_SUCCESS){
					Toast toast = Toast.makeText(ChangeTimeActivity.this,"Set time:"+newTime+ " success!",Toast.LENGTH_LONG);
					toast.show();
				}else if(msg.what == UPDATE_FAILURE){
					Toast toast = Toast.makeText(ChangeTimeActivity.this,"Set time:"+newTime+" failled, try again please!!", Toast.LENGTH_LONG);
					toast.show();
				}
			}
		};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_time);
//		获取Application对象
		application = (MyApplication) getApplication();
//		初始化控件
		date = (TextView) findViewById(R.id.date);
		time = (TextView) findViewById(R.id.time);
//		初始化时间变量
		currentTime = Calendar.getInstance();
        // clear() resets every field, so until a read succeeds the Calendar holds the epoch rather
        // than the phone's own time.
        currentTime.clear();

	}

	/*
	获取IMEON内部系统时间
	成功返回ture，失败返回false
	会改变timeString的值
	 */
	private boolean getTime(){
		try {
			// SNMP get to the agent at the stored IP on port 161. Only the first variable of the
			// response is kept, as text in the MM/dd/yyyy HH:mm:ss form that onResume parses. Any
			// exception, including one from an empty response list, returns false and leaves
			// timeString unchanged.
			timeString = application.manager.get(
					".1.3.6.1.4.1.21111.1.2.12.1",
					"udp:" + application.ip+"/161").getResponse().get(0).getVariable().toString();
		} catch (Exception e) {
			System.out.println("Get sysTime error!!!");
			return false;
		}
		return true;
	}

	/*
	该函数作用：用于设定系统时间
	 */
	public void onClickEvent(View view){
//		设置系统时间
		if(view.getId() == R.id.val){
			SimpleDateFormat updateTime = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			newTime = updateTime.format(currentTime.getTime());//获取修改后的系统时间
			new Thread(){
				@Override
				public void run() {
					int result;
					try {
						// Runs off the main thread because the SNMP call blocks. Only a return of
						// 0 counts as success; an exception is mapped to -1 so that it reports
						// failure.
						result = application.manager.setReturnState(".1.3.6.1.4.1.21111.1.2.12.1", "udp:"+application.ip+"/161",newTime, Constants.SNMP_DATA_TYPE_OCTETSTRING);
					} catch (Exception e) {
						e.printStackTrace();
						result = -1;
					}
					if(result == 0){
						mhandler.obtainMessage(UPDATE_SUCCESS).sendToTarget();
					}else{
						mhandler.obtainMessage(UPDATE_FAILURE).sendToTarget();
					}

				}
			}.start();
//			更改日期
		}else if (view.getId() == R.id.date) {
			int year = currentTime.get(Calendar.YEAR);
			int monthOfYear = currentTime.get(Calendar.MONTH);
			int dayOfMonth = currentTime.get(Calendar.DAY_OF_MONTH);
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year,
									  int monthOfYear, int dayOfMonth) {
					currentTime.set(Calendar.YEAR, year);
					currentTime.set(Calendar.MONTH, monthOfYear);
					currentTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					// The picker fills only the date fields, so the time of day and the ticking
					// seconds are kept.
					date.setText(new StringBuilder().append(year).append("-").append(monthOfYear + 1).append("-").append(dayOfMonth));
				}
			}, year, monthOfYear, dayOfMonth).show();
		}
//		更改时间
		else if (view.getId() == R.id.time) {
			int hour = currentTime.get(Calendar.HOUR_OF_DAY);
			int minute = currentTime.get(Calendar.MINUTE);
			new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay,
									  int minute) {
					currentTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
					currentTime.set(Calendar.MINUTE, minute);
					// Seconds are zeroed, so choosing 9 and 5 reads 09:05:00 until the next tick
					// advances it.
					currentTime.set(Calendar.SECOND, 0);
					time.setText(new StringBuilder().append(String.format("%02d", hourOfDay)).append(":")
							.append(String.format("%02d",minute)).append(":").append(String.format("%02d",0)));
				}
			}, hour, minute, true).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
//		获取当前系统时间并显示
		if(!application.ip.equals("0.0.0.0")){
			isStop = false;
			ticker = new Thread(){
				@Override
				public void run() {
					Message message = new Message();
					if (getTime()) {
						message.what = MSG_SUCCESS;
						//解析IMEON返回的时间字符串
						SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
						try {
							currentTime.setTime(dateFormat.parse(timeString));
						} catch (ParseException e) {
							e.printStackTrace();
							System.out.println("Parse currentTime error!!");
						}
					}else{
						message.what = MSG_FAILURE;
					}
					mhandler.sendMessage(message);
//					每隔1s，更新一次界面显示的时间
					while (!isStop && ticker == this) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						currentTime.add(Calendar.SECOND, 1);
						mhandler.obtainMessage(MSG_SUCCESS).sendToTarget();
					}
				}
			};
			ticker.start();
		}
	}

    @Override
    protected void onPause() {
        super.onPause();
//		结束更新当前时间的线程
		isStop = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}
}
