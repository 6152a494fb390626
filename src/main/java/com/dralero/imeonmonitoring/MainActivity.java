package com.dralero.imeonmonitoring;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import com.dralero.imeonmonitoring1.R;

public class MainActivity extends Activity {

	private ImageView imageView1, imageView2, imageView3, imageView4;
	private MainReceiver receiver;
	private MyApplication application;
	private MyService myService;
	/**
	 * Set from bindService's result and the connection callbacks, so onStop unbinds only while
	 * bound.
	 */
	boolean	mBound = false;
	/**
	 * The LocalBinder cast holds because onStart binds only MyService.
	 */
	private ServiceConnection conn=new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mBound = false;

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			MyService.LocalBinder mBinder=(MyService.LocalBinder)service;
			myService = mBinder.getService();
			mBound = true;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		application=(MyApplication)getApplication();
		// init creates basic_data, so it must run before the writes below. mShared must be
		// assigned before refreshData, which reads ip and the PV settings from it.
		application.init();
		application.mShared=getSharedPreferences("main", MODE_PRIVATE);
		application.refreshData();
		// With this address no service is bound, and these fixed values drive the drawing in
		// onStart.
		if(application.ip.equals("0.0.0.0")){
			application.basic_data.setPuissance_PV(10000);
			application.basic_data.setPuissance_output(10000);
			application.basic_data.setTension_battery(540);
			application.basic_data.setFrequence_grid(500);
			application.basic_data.setLevel_battery(1000);
			application.basic_data.setTension_PV(2500);
			application.basic_data.setTension_grid(2300);
		}
		//Animation
		imageView1 = (ImageView)findViewById(R.id.imageView1);
		imageView2 = (ImageView)findViewById(R.id.imageView2);
		imageView3 = (ImageView)findViewById(R.id.imageView3);
		imageView4 = (ImageView)findViewById(R.id.imageView4);
		//BroadcastReceiver Pour Recevoir la mise à jour de service d'arrière plan
		receiver=new MainReceiver();
		IntentFilter filter=new IntentFilter();
		filter.addAction("android.intent.action.MY_RECEIVER");
		registerReceiver(receiver, filter);

	}


	@Override
	protected void onStart() {
		super.onStart();
		if(application.ip.equals("0.0.0.0")){
			int pv=application.basic_data.getPuissance_PV();
			int output=application.basic_data.getPuissance_output();
			int bat_level=application.basic_data.getLevel_battery();
			//PV
			if (pv>1100) {
				imageView1.setBackgroundResource(R.drawable.anim_pv);
				AnimationDrawable anim_pv=(AnimationDrawable) imageView1.getBackground();
				anim_pv.start();
			}else {
				imageView1.setBackgroundResource(R.drawable.anim_pv_00);
			}
			//Load
			if (output!=0) {
				imageView2.setBackgroundResource(R.drawable.anim_load);
				AnimationDrawable anim_load=(AnimationDrawable)imageView2.getBackground();
				anim_load.start();
			}else {
				imageView2.setBackgroundResource(R.drawable.anim_load_00);
			}
			//Grid&Battery
			if ((pv-output)>0) {
				application.basic_data.setPuissance_grid(0);
				//EDF home out
				imageView3.setBackgroundResource(R.drawable.anim_edfo);
				AnimationDrawable anim_edfo=(AnimationDrawable) imageView3.getBackground();
				anim_edfo.start();
				//Battery in
				imageView4.setBackgroundResource(R.drawable.anim_battery_in);
				AnimationDrawable anim_battery_in=(AnimationDrawable) imageView4.getBackground();
				anim_battery_in.start();
			}else if ((output-pv-bat_level*10)>0) {
				// Grid power is what remains after pv and ten times bat_level; e.g. output 30000,
				// pv 10000 and bat_level 1000 give 10000.
				application.basic_data.setPuissance_grid(output-pv-bat_level*10);
				//EDF home in
				imageView3.setBackgroundResource(R.drawable.anim_edfi);
				AnimationDrawable anim_edfi=(AnimationDrawable) imageView3.getBackground();
				anim_edfi.start();
				// Bat
				if(bat_level>100){
					imageView4.setBackgroundResource(R.drawable.anim_battery_out);
					AnimationDrawable anim_battery_out=(AnimationDrawable) imageView4.getBackground();
					anim_battery_out.start();
				}else {
					imageView4.setBackgroundResource(R.drawable.anim_battery_00);
				}
			}else if((output-pv-bat_level*10)<=0){
				if(bat_level>100){
					application.basic_data.setPuissance_grid(0);
					imageView3.setBackgroundResource(R.drawable.anim_edf00);
					imageView4.setBackgroundResource(R.drawable.anim_battery_out);
					AnimationDrawable anim_battery_out=(AnimationDrawable) imageView4.getBackground();
					anim_battery_out.start();
				}else {
					imageView3.setBackgroundResource(R.drawable.anim_edfi);
					AnimationDrawable anim_edfi=(AnimationDrawable) imageView3.getBackground();
					anim_edfi.start();
					imageView4.setBackgroundResource(R.drawable.anim_battery_00);
				}
			}
		}else {
			Intent intent=new Intent(this, MyService.class);			
			// BIND_AUTO_CREATE creates MyService if it is not running, and its onCreate starts the
			// polling thread.
			mBound = bindService(intent, conn, Context.BIND_AUTO_CREATE);
		}



	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mBound) {
			unbindService(conn);
			mBound = false;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Redraws the images from basic_data on each MY_RECEIVER broadcast, about every 5 seconds, and
	 * stores the decoded battery and grid status strings in MyApplication.
	 */
	private class MainReceiver extends  BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			int status=application.basic_data.getStatus();
			int puissance=application.basic_data.getPuissance_PV();
			int tension_grid=application.basic_data.getTension_grid();
			int puissance_grid=application.basic_data.getPuissance_grid();
			int tension_battery=application.basic_data.getTension_battery();
			int tension_pv=application.basic_data.getTension_PV();
			// Left-padding to 32 characters makes index i stand for bit 31-i. So charAt(20) is bit
			// 11, charAt(21) and charAt(22) are bits 10 and 9, and charAt(24) and charAt(25) are
			// bits 7 and 6. Example: status 2048 gives "100000000000", padded with 20 zeros, so
			// charAt(20) is '1' and the load animates. A negative status already yields 32
			// characters and gets no padding.
			String bit=Integer.toBinaryString(status);
			StringBuffer sb=new StringBuffer();
			for(int i=0;i<32-bit.length();i++)
			{
				sb.append("0");
			}
			String st=sb+bit;
			String status_load=""+st.charAt(20);
			application.status_battery=""+st.charAt(21)+st.charAt(22);
			application.status_grid=""+st.charAt(24)+st.charAt(25);
			//PV
			if (puissance!=0) {
				imageView1.setBackgroundResource(R.drawable.anim_pv);
				AnimationDrawable anim_pv=(AnimationDrawable) imageView1.getBackground();
				anim_pv.start();
			}else if (tension_pv>700) {
				imageView1.setBackgroundResource(R.drawable.anim_pv_00);
			}else{
				imageView1.setBackgroundResource(R.drawable.maison_pv);
			}
			//Grid
			if (tension_grid!=0) {
				//EDF home out
				if(application.status_grid.equals("10")||puissance_grid>0){
					imageView3.setBackgroundResource(R.drawable.anim_edfo);
					AnimationDrawable anim_edfo=(AnimationDrawable) imageView3.getBackground();
					anim_edfo.start();
				}else if(application.status_grid.equals("01")&&(puissance_grid+100)<0){
					//EDF home in
					imageView3.setBackgroundResource(R.drawable.anim_edfi);
					AnimationDrawable anim_edfi=(AnimationDrawable) imageView3.getBackground();
					anim_edfi.start();
				}else {
					imageView3.setBackgroundResource(R.drawable.anim_edf00);
				}
			}else {
				imageView3.setBackgroundResource(R.drawable.anim_edf);
			}
			//Load
			if (status_load.equals("1")) {
				imageView2.setBackgroundResource(R.drawable.anim_load);
				AnimationDrawable anim_load=(AnimationDrawable)imageView2.getBackground();
				anim_load.start();
			}else {
				imageView2.setBackgroundResource(R.drawable.anim_load_00);
			}
			//Battery
			if (!application.status_battery.equals("00")) {
				if(application.status_battery.equals("01")){
					imageView4.setBackgroundResource(R.drawable.anim_battery_in);
				}else if(application.status_battery.equals("10")){
					imageView4.setBackgroundResource(R.drawable.anim_battery_out);
				}
				AnimationDrawable anim_battery=(AnimationDrawable) imageView4.getBackground();
				anim_battery.start();
			}else {
				if (tension_battery>300) {
					imageView4.setBackgroundResource(R.drawable.anim_battery_00);
				}else {
					imageView4.setBackgroundResource(R.drawable.anim_battery);
				}
			}	
		}	
	}

	/**
	 * Each image opens DetailInfoActivity with an int extra from 0 to 3, and the status button
	 * also sends 0. The data and config buttons pass string extras instead.
	 */
	public void onClickEvent(View view) {
		int id=view.getId();
		if(id==R.id.imageView1){
			Intent it=new Intent(this, DetailInfoActivity.class);
			it.putExtra("id", 0);
			startActivity(it);
		} else if(id==R.id.imageView2){
			Intent it=new Intent(this, DetailInfoActivity.class);
			it.putExtra("id", 1);
			startActivity(it);
		}else if (id==R.id.imageView3) {
			Intent it=new Intent(this, DetailInfoActivity.class);
			it.putExtra("id", 2);
			startActivity(it);
		}else if(id==R.id.imageView4){
			Intent it=new Intent(this, DetailInfoActivity.class);
			it.putExtra("id", 3);
			startActivity(it);
		}else if(id==R.id.status){
			Intent it=new Intent(this, DetailInfoActivity.class);
			it.putExtra("id", 0);
			startActivity(it);
		}else if(id==R.id.data){
			Intent it=new Intent(this, DataActivity.class);
			it.putExtra("id", "data");
			startActivity(it);
		}else if (id==R.id.config){
			Intent it=new Intent(this, ConfigurationActivity.class);
			it.putExtra("id", "config");
			startActivity(it);
		}
	}

}
