/*
 * Holds state shared by the activities and the service: the SNMP manager, the latest basic_data,
 * and settings read from mShared. init creates basic_data, and refreshData needs mShared assigned
 * first.
 */
package com.dralero.imeonmonitoring;

import android.app.Application;
import android.content.SharedPreferences;

import com.dralero.imeonmonitoring.beans.Basic_data;
import com.dralero.imeonmonitoring.snmp.SnmpManager;

public class MyApplication extends Application {
public SnmpManager manager;
public Basic_data basic_data;
public int puissance_bat;
public SharedPreferences mShared=null;
public float puissance_PV_max;
public int 	nb_PV;
public String ip;
public String status_battery;
public String status_grid;
public float prix_elec;

public void init(){
	basic_data=new Basic_data();
}
public void refreshData(){
	puissance_PV_max=mShared.getFloat("name", 300);
	nb_PV=mShared.getInt("number", 10);
	ip=mShared.getString("ip", "0.0.0.0");
}

}
