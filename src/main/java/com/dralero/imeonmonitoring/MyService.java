/*
 * A bound service whose onCreate starts a thread that polls the device every 5 seconds until
 * onDestroy sets isStop. Each pass builds the shared SnmpManager when MyApplication.manager is
 * null and requests the status OIDs from MyApplication.ip. It then copies the answers into
 * basic_data and broadcasts the MY_RECEIVER action that MainActivity listens for.
 */
package com.dralero.imeonmonitoring;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.dralero.imeonmonitoring.database.DbManager;
import com.dralero.imeonmonitoring.snmp.SnmpManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import org.snmp4j.smi.OID;

public class MyService extends Service {
	private Calendar currentTime;
	private MyApplication myApplication;
	private DbManager db;
	/**
	 * isStop is written by onDestroy and read by the polling thread, so it is volatile.
	 */
	private volatile boolean isStop=false;
	private String list_query;
	private int month_sys,year_sys,day_sys,hour_sys;
	private ArrayList<OID> al;
	private final IBinder myBinder = new LocalBinder();
	private String serial_no="96131403100330";

	/**
	 * Hands binding clients this instance directly, which works only for clients in the same
	 * process.
	 */
	public class LocalBinder extends Binder {
		MyService getService() {
			// Return this service instance so clients can call its methods
			return MyService.this;
		}
	}
	@Override
	public void onCreate() {
		Log.i("TAG", "Services onCreate");
		super.onCreate();
		myApplication=(MyApplication)getApplication();
		db=new DbManager(this);
		//Create a new Thread to fetch data from server periodically
		new Thread(){

			@Override
			public void run() {
				// isStop is checked once per pass, so after onDestroy the thread may finish its
				// current request and 5-second sleep before ending.
				while(!isStop){
					//Create new SnmpManager
					if(myApplication.manager==null){
						//Create OIDList
						al=new ArrayList<OID>();
						al.add(new OID(".1.3.6.1.4.1.21111.1.2.4.8.1.2"));
						al.add(new OID(".1.3.6.1.4.1.21111.1.2.5.5.1.3"));
						al.add(new OID(".1.3.6.1.4.1.21111.1.2.4.8.1.4"));
						al.add(new OID(".1.3.6.1.4.1.21111.1.2.4.4"));
						al.add(new OID(".1.3.6.1.4.1.21111.1.2.6.3.1.3"));
						al.add(new OID(".1.3.6.1.4.1.21111.1.2.6.3.1.2"));
						al.add(new OID(".1.3.6.1.4.1.21111.1.2.3.4"));
						al.add(new OID(".1.3.6.1.4.1.21111.1.2.3.5"));
						al.add(new OID(".1.3.6.1.4.1.21111.1.2.4.7"));
						myApplication.manager=new SnmpManager("2c");
						myApplication.manager.setStatus_PDU(al);
					}					
					refreshData();
					//Send Broadcast
					Intent intent=new Intent();
					intent.setAction("android.intent.action.MY_RECEIVER");
					sendBroadcast(intent);	
					try {
						sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	@Override
	public void onDestroy() {
		Log.i("TAG", "Services onDestory");
		isStop=true;
		super.onDestroy();
	}

	private void refreshData() {
		// A failed request is only logged: setBasic_data is skipped, basic_data keeps its old
		// values, and the broadcast is still sent.
		try {
			//Acquisition des donnees de SNMP Request
			myApplication.manager.sendStatusInquiry("udp:"+myApplication.ip+"/161");
			//Set Data Basique			
			myApplication.basic_data.setBasic_data(myApplication.manager.db);	
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	@Override
	public IBinder onBind(Intent arg0) {
		return myBinder;
	}

}
