/*
 * Reads an inverter's operating mode and battery/grid options over SNMP and writes new choices
 * back, with a spinner and checkboxes as the editor. onResume starts a background read through
 * getModeActuel, and the handler maps the read values onto the widgets. The validate button turns
 * the widgets into integer flags on a worker thread, then setModeChange puts the device in standby
 * if the mode must change, writes the mode and each differing option with read-back checks, and
 * leaves standby. Worker threads report only through messages to the handler, which touches the
 * views. parametreActuel holds the last device values shared by both paths, and choix holds the
 * selected mode index.
 */
package com.dralero.imeonmonitoring;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import com.dralero.imeonmonitoring.beans.Parametre;
import com.dralero.imeonmonitoring.components.Constants;
import com.dralero.imeonmonitoring.snmp.SnmpManager;
import com.dralero.imeonmonitoring1.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.SMIConstants;

/**
 * The lint warning concerns the anonymous Handler subclass assigned to the handler field.
 */
@SuppressLint("HandlerLeak")
public class ParameterSettingActivity extends Activity {
	//variable globale
	public ArrayAdapter<String> adapter;
	
	private MyApplication application;
	private ProgressDialog dialog;
	
	private Spinner sp;
	private CheckBox vente_reseau;
	private CheckBox bloque_cha_day;
	private CheckBox auto_cha_bat_grid;
	
	private EditText startTime;
	private EditText endTime;
	
	private LinearLayout plage_horaire;

	/**
	 * Message codes sent from worker threads to the handler; the two SETTING codes also close the
	 * progress dialog.
	 */
	private static final int SETTING_SUCCESS=0;
	private static final int SETTING_FAILURE=1;
	private static final int GET_SUCCESS=2;
	private static final int GET_FAILURE=3;
	
	/**
	 * Last values read from the device, compared with the wanted flags so only differing options
	 * are written, and updated by each read-back.
	 */
	private Parametre parametreActuel;
	/**
	 * Spinner index: 0 Smart grid, 1 Backup, 2 On-grid, 3 Off-grid, set by the user or by a
	 * successful read.
	 */
	private int choix=0;
	
	/**
	 * Wanted option values, filled by onClickEvent on the worker thread and read by setModeChange
	 * right after.
	 */
	private int chargeSource;
	private int dischargeBatPvAct;
	private int allowFeedIn;
	private int dischargeBatPvLoss;
	/**
	 * Last mode read in setModeChange; being a field, it keeps its old value, initially 0, if a
	 * read throws.
	 */
	private int modeId;
	/**
	 * Eight-digit range built as HHMMHHMM from the two time fields.
	 */
	private String plageConfig;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parameter_setting);
		
		vente_reseau=(CheckBox)findViewById(R.id.allowFeedIn);
		bloque_cha_day=(CheckBox)findViewById(R.id.dischargeUniqueSoir);
		auto_cha_bat_grid=(CheckBox)findViewById(R.id.bloqueBatCharge);
		
		startTime=(EditText)findViewById(R.id.edit1);
		endTime=(EditText)findViewById(R.id.edit2);
		
		plage_horaire=(LinearLayout)findViewById(R.id.plageHoraire);
		
		//Get current locale
		Locale locale=getResources().getConfiguration().locale;
		// Only the checkbox labels are localized; French gets its own text and every other
		// language gets English.
		if(locale.getLanguage().endsWith("fr")){
			vente_reseau.setText("Autoriser l'injection au réseau.");
			bloque_cha_day.setText("Décharger la batterie uniquement la nuit.");
			auto_cha_bat_grid.setText("Autoriser la charge batterie par le réseau.");
		}else {
			vente_reseau.setText("Allow the injection to the grid.");
			bloque_cha_day.setText("Discharge the battery only at night.");
			auto_cha_bat_grid.setText("Allow grid to charge batteries.");
		}
		//1-DISABLE THE KEYBOARD
		startTime.setInputType(InputType.TYPE_NULL); 
		// With no input type, the soft keyboard stays closed and the fields act as buttons for the
		// time pickers.
		endTime.setInputType(InputType.TYPE_NULL);
		
		application=(MyApplication) getApplication();
	    dialog=new ProgressDialog(this);
	    dialog.setMessage("Loading, please wait...");
	    dialog.setCanceledOnTouchOutside(false);
	    parametreActuel=new Parametre();
	    
	    //Remplissage de la combo Mode
		List<String> list= new ArrayList<String>();
		// Entry order must match the choix indices used in setModeChange and the handler.
		list.add("Smart grid");
		list.add("Backup");
		
		list.add("On-grid");
		list.add("Off-grid");
		adapter=new ArrayAdapter<String>(this, R.layout.spinner_item, list);
		adapter.setDropDownViewResource(R.layout.spinner_item); 
        sp=(Spinner)this.findViewById(R.id.choixMode); 
        sp.setAdapter(adapter);  
        
        //ListenerMode
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The index is stored for the worker thread started by the validate button.
				choix=arg2;
				adaptUIWithChoix(choix);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
        });
        sp.setSelection(choix,true);
        
        //Listener auto_cha_bat_grid
        auto_cha_bat_grid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if(auto_cha_bat_grid.isChecked()){
					plage_horaire.setVisibility(View.VISIBLE);
					if (!application.ip.equals("0.0.0.0")) {
						startTime.setText(parametreActuel.getIntervalChargeAc().substring(0, 2)+":"
								+parametreActuel.getIntervalChargeAc().substring(2, 4));
						endTime.setText(parametreActuel.getIntervalChargeAc().substring(4, 6)+":"
								+parametreActuel.getIntervalChargeAc().substring(6, 8));
					}
				}else {
					plage_horaire.setVisibility(View.GONE);
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (!application.ip.equals("0.0.0.0")) {
			new Thread(){
				public void run() {
					boolean geting=false;
					// One Message is used; the loop sends it at most once because it breaks right
					// after sending.
					Message message=new Message();
					// Up to three attempts; each one rereads all six values from the start.
					for (int i = 0; i < 3; i++) {
						geting=getModeActuel();
						if (geting) {
							message.what=GET_SUCCESS;
							handler.sendMessage(message);
							break;
						}
					}
					if (!geting) {
						message.what=GET_FAILURE;
						// The failure goes to the front of the queue so the toast comes before any
						// waiting message.
						handler.sendMessageAtFrontOfQueue(message);
					}
				};
			}.start();
		}
	}
	
	public void onClickEvent(View v){
		if (v.getId()==R.id.valider) {
			if (!application.ip.equals("0.0.0.0")) {
				dialog.show();
				new Thread(){
					public void run() {
						Message message=new Message();
						boolean nextStep=false;
						
						// Flags are derived only for Smart grid and Backup; for the other modes
						// they keep earlier values, but setModeChange writes options only for
						// indices 0 and 1.
						switch (choix) {
						case 0:
							if (auto_cha_bat_grid.isChecked()) {
								chargeSource=1;
							}else {
								chargeSource=0;
							}
							// The flag is inverted: unchecked "discharge only at night" gives 1,
							// mirroring the handler, which unchecks the box when the device
							// reports 1.
							if (!bloque_cha_day.isChecked()) {
								System.out.println("1");
								dischargeBatPvAct=1;
							}else {
								dischargeBatPvAct=0;
								System.out.println("0");
							}
							if (vente_reseau.isChecked()) {
								allowFeedIn=1;
							}else {
								allowFeedIn=0;
							}
							// Smart grid always writes 1 here and Backup 0; the handler tells the
							// two apart by this value, as both share mode id 50.
							dischargeBatPvLoss=1;
							
							break;
						case 1:
							if (auto_cha_bat_grid.isChecked()) {
								chargeSource=1;
							}else {
								chargeSource=0;
							}
							dischargeBatPvAct=0;
							if (vente_reseau.isChecked()) {
								allowFeedIn=1;
							}else {
								allowFeedIn=0;
							}
							dischargeBatPvLoss=0;
							System.out.println("0");
							break;
						default:
							break;
						}
						// Blocking call with many 1.5 s pauses, which is why it runs off the main
						// thread.
						nextStep=setModeChange();
						if (nextStep) {
							message.what=SETTING_SUCCESS;
							handler.sendMessage(message);
						}else {
							message.what=SETTING_FAILURE;
							handler.sendMessage(message);
						}
					}

				}.start();
			}
		}else if (v.getId()==R.id.edit1) {
			// The picker starts from the range read from the device, or from 00:00 if no read has
			// succeeded.
			int hourOfDay=Integer.parseInt(parametreActuel.getIntervalChargeAc().substring(0, 2));
			// With "22000600", the start picker opens at 22:00; the end picker below reads
			// characters 4 to 8 and opens at 06:00.
			int minute=Integer.parseInt(parametreActuel.getIntervalChargeAc().substring(2, 4));
			
			TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
				
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					// Two-digit padding, e.g. 7 and 5 become "07:05", keeps the fixed substring
					// positions used when building plageConfig.
					startTime.setText(String.format("%02d",hourOfDay)+":"+String.format("%02d",minute));
				}
			}, hourOfDay, minute, true);
			dialog.show();
		}else if (v.getId()==R.id.edit2) {
			int hourOfDay=Integer.parseInt(parametreActuel.getIntervalChargeAc().substring(4, 6));
			int minute=Integer.parseInt(parametreActuel.getIntervalChargeAc().substring(6, 8));
			TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
				
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					endTime.setText(String.format("%02d", hourOfDay)+":"+String.format("%02d", minute));
				}
			}, hourOfDay, minute, true);
			dialog.show();
		}
	}
	/**
	 * Created on the main thread, so handleMessage runs there and may change views and show
	 * toasts.
	 */
	Handler handler =new Handler() {
    	public void handleMessage(Message msg) {
    	super.handleMessage(msg);
    		if (msg.what==SETTING_SUCCESS) {
    			// The dialog is shown only by the validate path, so only the setting results close
    			// it.
    			dialog.dismiss();
    			Toast toast = Toast.makeText(ParameterSettingActivity.this, "Setting successful!!", Toast.LENGTH_LONG);
				toast.show();
			}else if (msg.what==SETTING_FAILURE) {
				dialog.dismiss();
				Toast toast = Toast.makeText(ParameterSettingActivity.this, "Setting failled, try again please!!", Toast.LENGTH_LONG);
				toast.show();
			}else if (msg.what==GET_SUCCESS) {
				// Id 50 covers both Smart grid and Backup; BatLoadPvLoss decides which, 1 meaning
				// Smart grid.
				if (parametreActuel.getModeId()==50) {//0-mode Smart grid or 1-mode Backup
					if (parametreActuel.getBatLoadPvLoss()==1) {//0-mode Smart grid
						choix=0;
						sp.setSelection(choix, true);
						adaptUIWithChoix(choix);
						if (parametreActuel.getFeedInAllow()==1) {
							vente_reseau.setChecked(true);
						}else {
							vente_reseau.setChecked(false);
						}
						// Device value 1 means the "only at night" box is unchecked, the inverse
						// of its label.
						if (parametreActuel.getBatLoadPvOn()==1) {//Discharge battery only night
							bloque_cha_day.setChecked(false);
						}else {
							bloque_cha_day.setChecked(true);
						}
						if (parametreActuel.getBatChargeSource()==1) {//grid charge battery 1 for yes
							auto_cha_bat_grid.setChecked(true);
							// The range is shown only when grid charging is on, split as in the
							// checkbox listener.
							startTime.setText(parametreActuel.getIntervalChargeAc().substring(0, 2)+":"
									+parametreActuel.getIntervalChargeAc().substring(2, 4));
							endTime.setText(parametreActuel.getIntervalChargeAc().substring(4, 6)+":"
									+parametreActuel.getIntervalChargeAc().substring(6, 8));
						}else {
							auto_cha_bat_grid.setChecked(false);
						}
					}else {//1-mode Backup
						choix=1;
						sp.setSelection(choix, true);
						if (parametreActuel.getFeedInAllow()==1) {
							vente_reseau.setChecked(true);
						}else {
							vente_reseau.setChecked(false);
						}
						if (parametreActuel.getBatChargeSource()==1) {//grid charge battery 1 for yes
							auto_cha_bat_grid.setChecked(true);
							startTime.setText(parametreActuel.getIntervalChargeAc().substring(0, 2)+":"
									+parametreActuel.getIntervalChargeAc().substring(2, 4));
							endTime.setText(parametreActuel.getIntervalChargeAc().substring(4, 6)+":"
									+parametreActuel.getIntervalChargeAc().substring(6, 8));
						}else {
							auto_cha_bat_grid.setChecked(false);
						}
					}
				}else if (parametreActuel.getModeId()==100) {//On-grid
					choix=2;
					sp.setSelection(choix, true);
				}else {//Off-grid
					choix=3;
					sp.setSelection(choix, true);
				} 
			}else if (msg.what==GET_FAILURE) {
				Toast toast = Toast.makeText(ParameterSettingActivity.this, "Get mode actuel failled!!", Toast.LENGTH_LONG);
				toast.show();
			}
    	};
    };
    
    private boolean setModeChange(){
    	// Locks on the activity so two validations cannot run the write sequence at once.
    	synchronized (this) {
    		int changeModeId;
    		boolean nextStep=false;
    		boolean goStandby=false;
    		// Smart grid and Backup both map to 50, On-grid to 100, and any other index to 150.
    		switch (choix) {
			case 0:
				changeModeId=50;
				break;
			case 1:
				changeModeId=50;
				break;
			case 2:
				changeModeId=100;
				break;
			default:
				changeModeId=150;
				break;
			}
			// Starts true so the options are still written when no mode change, and so no standby,
			// is needed.
			nextStep=true;
			//lecture modeid
			if (application.manager==null) {
				// Created on first use; getModeActuel has no such check, so a null manager there
				// throws and is caught, giving a failed read.
				application.manager=new SnmpManager("2c");
			}
			// Up to five reads, stopping on a non-zero mode; the first exception ends the loop and
			// leaves modeId unchanged.
			for(int i=0;i<5;i++){
				try {
					modeId=Integer.parseInt(application.manager.get(".1.3.6.1.4.1.21111.1.2.1.9", "udp:"+application.ip+"/161").getResponse().get(0).getVariable().toString());
					if (modeId!=0) {
						break;
					}
				} catch (Exception e) {
					System.out.println("Error lecture modeId");
					break;
				}
			}

			// Standby is entered when the mode differs from the target or no mode was read. If
			// the mode already matches, the options are written without standby.
			if (modeId!=changeModeId) {
				goStandby=true;
			}
			System.out.println("1--goStandby="+goStandby);
			// Standby: write 1, wait 1.5 s, read the state; "2" counts as standby reached, tried
			// up to five times.
			if (goStandby==true) {
				//gostandby
				nextStep=false;
				try {
					for(int i=0;i<5;i++){
						if (application.manager.set(".1.3.6.1.4.1.21111.1.2.11.3", "udp:"+application.ip+"/161", "1", SMIConstants.SYNTAX_INTEGER32)) {
							try {
								Thread.sleep(1500);
							} catch (Exception e) {}
							String re=application.manager.get(".1.3.6.1.4.1.21111.1.2.4.1", "udp:"+application.ip+"/161").getResponse().get(0).getVariable().toString();//得到当前状态
							System.out.println("standby="+re);
							if (re.equals("2")) {
								nextStep=true;
								break;
							}
						}
					}
					System.out.println("3--nextStep="+nextStep);
					if (nextStep==true) {
						nextStep=false;
						// Each of up to five rounds writes the confirm value three times with 1.5
						// s pauses, then the mode, and succeeds only if the read-back mode equals
						// the target, so one round takes at least 4.5 s.
						for(int x=0;x<5;x++){
							//select le mode
							for (int i = 0; i < 3; i++) {
								application.manager.set(".1.3.6.1.4.1.21111.1.2.11.4", "udp:"+application.ip+"/161", "1", SMIConstants.SYNTAX_INTEGER32);//确认
								try {
									Thread.sleep(1500);
								} catch (Exception e) {}
							}
							
							application.manager.set(".1.3.6.1.4.1.21111.1.2.1.9", "udp:"+application.ip+"/161", changeModeId+"", SMIConstants.SYNTAX_INTEGER32);//设置mode
							if (((Integer32)application.manager.get(".1.3.6.1.4.1.21111.1.2.1.9", "udp:"+application.ip+"/161").getResponse().get(0).getVariable()).getValue()==changeModeId) {
								nextStep=true;
								break;
							}
						}
					}
					System.out.println("4--nextStep="+nextStep);
				} catch (Exception e) {}
			}
			System.out.println("5--nextStep="+nextStep);
			if (nextStep==true) {
				try {
					// Only Smart grid and Backup have options; for the other modes success rests
					// on the mode change alone.
					if (choix==0||choix==1) {
						//chargeSource
						if (parametreActuel.getBatChargeSource()!=chargeSource) {
							nextStep=false;
							for(int i=0;i<5;i++){
								application.manager.set(".1.3.6.1.4.1.21111.1.2.14.37", "udp:"+application.ip+"/161", chargeSource+"", SMIConstants.SYNTAX_INTEGER32);
								try {
									Thread.sleep(1500);
								} catch (Exception e) {}
								parametreActuel.setBatChargeSource(((Integer32)application.manager.get(".1.3.6.1.4.1.21111.1.2.14.37", "udp:"+application.ip+"/161").getResponse().get(0).getVariable()).getValue());
								if (parametreActuel.getBatChargeSource()==chargeSource) {
									nextStep=true;
									break;
								}
							}
							System.out.println("6--nextStep="+nextStep);
						}
						//Discharge battery PV...
						if (nextStep==true&&parametreActuel.getBatLoadPvOn()!=dischargeBatPvAct) {
							nextStep=false;
							for(int i=0;i<5;i++){
								application.manager.set(".1.3.6.1.4.1.21111.1.2.14.39", "udp:"+application.ip+"/161", dischargeBatPvAct+"", SMIConstants.SYNTAX_INTEGER32);
								try {
									Thread.sleep(1500);
								} catch (Exception e) {}
								parametreActuel.setBatLoadPvOn(((Integer32)application.manager.get(".1.3.6.1.4.1.21111.1.2.14.39", "udp:"+application.ip+"/161").getResponse().get(0).getVariable()).getValue());
								if (parametreActuel.getBatLoadPvOn()==dischargeBatPvAct) {
									nextStep=true;
									break;
								}
							}
							System.out.println("7--nextStep="+nextStep);
						}
						//vente au reseau
						if (nextStep==true&&parametreActuel.getFeedInAllow()!=allowFeedIn) {
							nextStep=false;
							for(int i=0;i<5;i++){
								application.manager.set(".1.3.6.1.4.1.21111.1.2.14.38", "udp:"+application.ip+"/161", allowFeedIn+"", SMIConstants.SYNTAX_INTEGER32);
								try {
									Thread.sleep(1500);
								} catch (Exception e) {}
								parametreActuel.setFeedInAllow(((Integer32)application.manager.get(".1.3.6.1.4.1.21111.1.2.14.38", "udp:"+application.ip+"/161").getResponse().get(0).getVariable()).getValue());
								if (parametreActuel.getFeedInAllow()==allowFeedIn) {
									nextStep=true;
									break;
								}
							}
							System.out.println("8--nextStep="+nextStep);
						}
						//Discharge battery PV loss
						if (nextStep==true&&parametreActuel.getBatLoadPvLoss()!=dischargeBatPvLoss) {
							nextStep=false;
							for(int i=0;i<5;i++){
								application.manager.set(".1.3.6.1.4.1.21111.1.2.14.40", "udp:"+application.ip+"/161", dischargeBatPvLoss+"", SMIConstants.SYNTAX_INTEGER32);
								try {
									Thread.sleep(1500);
								} catch (Exception e) {}
								parametreActuel.setBatLoadPvLoss(((Integer32)application.manager.get(".1.3.6.1.4.1.21111.1.2.14.40", "udp:"+application.ip+"/161").getResponse().get(0).getVariable()).getValue());				
								if (parametreActuel.getBatLoadPvLoss()==dischargeBatPvLoss) {
									nextStep=true;
									break;
								}
							}
							System.out.println("9--nextStep="+nextStep);
						}
						//AC Battery Charge
						if (nextStep==true&&auto_cha_bat_grid.isChecked()) {
							nextStep=false;
							// Assumes "HH:MM" text, e.g. "22:00" and "06:00" give "22000600".
							plageConfig=startTime.getText().toString().substring(0,2)+startTime.getText().toString().substring(3,5)+endTime.getText().toString().substring(0,2)+endTime.getText().toString().substring(3,5);
							System.out.println("Plage:"+plageConfig);
							for(int i=0;i<5;i++){
								
								// A return of 0 is taken as success; there is no read-back for the
								// range.
								int result =application.manager.setReturnState(".1.3.6.1.4.1.21111.1.2.14.53", "udp:"+application.ip+"/161", plageConfig, Constants.SNMP_DATA_TYPE_OCTETSTRING);
								if (result==0) {
									nextStep=true;
									break;
								}
							}
						}
					}
				} catch (Exception e) {}
			}
			
			System.out.println("10--nextStep="+nextStep);
			//leave standby
			if (goStandby==true) {
				boolean standbyLeft=false;
				try {
					for(int i=0;i<5;i++){
						if (application.manager.set(".1.3.6.1.4.1.21111.1.2.11.3", "udp:"+application.ip+"/161", "0", SMIConstants.SYNTAX_INTEGER32)) {
							try {
								Thread.sleep(1500);
							} catch (Exception e) {}
							String re=application.manager.get(".1.3.6.1.4.1.21111.1.2.4.1", "udp:"+application.ip+"/161").getResponse().get(0).getVariable().toString();//得到当前状态
							System.out.println("standby="+re);
							// Any state other than "2" counts as out of standby.
							if (!re.equals("2")) {//现在状态不是StandBy
								standbyLeft=true;
								break;
							}
						}
					}
				} catch (Exception e) {}
				// Staying in standby is a failure, whatever the steps before gave.
				nextStep=nextStep&&standbyLeft;
			}
			System.out.println("11--nextStep="+nextStep);
		
    		return nextStep;
		}
    }
    
	/**
	 * Shows the controls that apply to the mode; for On-grid and Off-grid it also unchecks grid
	 * charging, which through its listener hides the range.
	 */
	private void adaptUIWithChoix(int choix){
		if (choix==0||choix==1) {//Smart grid ou Backup
			vente_reseau.setVisibility(View.VISIBLE);
			if (choix==0) {//Smart grid
				bloque_cha_day.setVisibility(View.VISIBLE);
				auto_cha_bat_grid.setVisibility(View.VISIBLE);
			}else if (choix==1) {
				bloque_cha_day.setVisibility(View.GONE);
				auto_cha_bat_grid.setVisibility(View.VISIBLE);
			}
		}else {//On-grid ou Off-grid
			vente_reseau.setVisibility(View.GONE);
			bloque_cha_day.setVisibility(View.GONE);
			auto_cha_bat_grid.setChecked(false);
			auto_cha_bat_grid.setVisibility(View.GONE);
			plage_horaire.setVisibility(View.GONE);
		}
	}
	//获取当前的模式
	private boolean getModeActuel(){
		boolean result=false;
		
		try {
			parametreActuel.setModeId(((Integer32)application.manager.get(".1.3.6.1.4.1.21111.1.2.1.9", "udp:"+application.ip+"/161").getResponse().get(0).getVariable()).getValue());
			parametreActuel.setBatChargeSource(((Integer32)application.manager.get(".1.3.6.1.4.1.21111.1.2.14.37", "udp:"+application.ip+"/161").getResponse().get(0).getVariable()).getValue());
			parametreActuel.setFeedInAllow(((Integer32)application.manager.get(".1.3.6.1.4.1.21111.1.2.14.38", "udp:"+application.ip+"/161").getResponse().get(0).getVariable()).getValue());
			parametreActuel.setBatLoadPvOn(((Integer32)application.manager.get(".1.3.6.1.4.1.21111.1.2.14.39", "udp:"+application.ip+"/161").getResponse().get(0).getVariable()).getValue());
			parametreActuel.setBatLoadPvLoss(((Integer32)application.manager.get(".1.3.6.1.4.1.21111.1.2.14.40", "udp:"+application.ip+"/161").getResponse().get(0).getVariable()).getValue());
			// The range is kept as text, unlike the integer values above, and is later cut at
			// fixed positions.
			parametreActuel.setIntervalChargeAc(application.manager.get(".1.3.6.1.4.1.21111.1.2.14.53", "udp:"+application.ip+"/161").getResponse().get(0).getVariable().toString());
			result=true;
		} catch (Exception e) {}
		
		return result;
	}
	

}
