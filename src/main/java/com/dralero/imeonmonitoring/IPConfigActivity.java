/*
 * Lets the user edit the device address kept under the "ip" preference. onCreate fills the field
 * from MyApplication.ip. The button stores the trimmed text, reloads the shared settings and
 * clears the shared SnmpManager so the polling service rebuilds it.
 */
package com.dralero.imeonmonitoring;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dralero.imeonmonitoring1.R;

public class IPConfigActivity extends Activity {
	private MyApplication myApplication;
	private EditText ed;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ipconfig);
		myApplication=(MyApplication)getApplication();
		ed=(EditText) findViewById(R.id.edit1);
		ed.setText(myApplication.ip);
	}

	public void onClickEvent(View view) {
		if (view.getId()==R.id.val) {
			// Any non-blank text is accepted as an address; blank input only shows a toast.
			if (!"".equals(ed.getText().toString().trim())) {
				try {
					String adresse_ip=(ed.getText().toString()).trim();
					SharedPreferences.Editor editor=myApplication.mShared.edit();
					editor.putString("ip", adresse_ip);
					editor.commit();
					myApplication.refreshData();
					//Config SnmpManager
					myApplication.manager=null;
					if(adresse_ip.equals("0.0.0.0")){
						myApplication.basic_data.setPuissance_PV(20000);
						myApplication.basic_data.setPuissance_output(10000);
						myApplication.basic_data.setTension_battery(540);
						myApplication.basic_data.setFrequence_grid(500);
						myApplication.basic_data.setLevel_battery(1000);
						myApplication.basic_data.setTension_PV(2500);
						myApplication.basic_data.setTension_grid(2300);
					}
					Toast toast=Toast.makeText(this, "Valeur enregistrée!", Toast.LENGTH_SHORT );
					toast.show();
				} catch (Exception e) {
					Toast toast=Toast.makeText(this, "Valeur invalide!", Toast.LENGTH_SHORT );
					toast.show();
				}				
			}else{
				Toast toast=Toast.makeText(this, "Champs vide", Toast.LENGTH_SHORT );
				toast.show();
			}
		}
	}
}
