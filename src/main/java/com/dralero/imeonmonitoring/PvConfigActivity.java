/*
 * Edits the PV settings: maximum power under the float key "name" and panel count under "number".
 * Both fields must be non-blank; the values are then parsed, committed and reloaded into
 * MyApplication.
 */
package com.dralero.imeonmonitoring;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dralero.imeonmonitoring1.R;

public class PvConfigActivity extends Activity {
	private EditText editText1,editText2;
	private MyApplication myApplication;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pv_config);
		myApplication=(MyApplication) getApplication();
		editText1=(EditText)findViewById(R.id.edit1);
		editText2=(EditText)findViewById(R.id.edit2);
		// The cast drops any fraction, so a stored 300.5 shows as 300.
		editText1.setText(""+(int)myApplication.puissance_PV_max);
		editText2.setText(""+myApplication.nb_PV);
	}

	public void onClickEvent(View view) {
		if(view.getId()==R.id.val){
			if (!"".equals(editText1.getText().toString().trim())&& !"".equals(editText2.getText().toString().trim())) {
				try {					
					// Trimmed like the empty check above, so " 5" is saved as 5.
					String puissance_PV_max=(editText1.getText().toString().trim());
					String nb_PV=(editText2.getText().toString().trim());
					SharedPreferences.Editor editor=myApplication.mShared.edit();
					// A value that fails to parse throws before commit, so nothing is saved and
					// the invalid-value toast appears. For example, a count of "12.5" fails
					// parseInt.
					editor.putFloat("name", Float.parseFloat(puissance_PV_max));
					editor.putInt("number", Integer.parseInt(nb_PV));
					editor.commit();
					myApplication.refreshData();
					Toast toast=Toast.makeText(this, "Valeur enregistrée!", Toast.LENGTH_SHORT );
					toast.show();
				} catch (Exception e) {
					Toast toast=Toast.makeText(this, "Valeur invalide!", Toast.LENGTH_SHORT );
					toast.show();
				}	
				
			}else {
				Toast toast=Toast.makeText(this, "Champs vide", Toast.LENGTH_SHORT );
				toast.show();
			}

		}
	}
}
