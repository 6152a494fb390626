/*
 * Shows the settings menu as a five-row list and opens a different activity for each tapped row.
 * initList fills the rows in French or English, depending on whether the locale's language code
 * ends in "fr". ConfigOptionAdapter renders them with the fragment_configuration row layout, and
 * the click listener maps each row position to its target activity. The position numbers in the
 * listener therefore depend on the order in which initList adds the items.
 */
package com.dralero.imeonmonitoring;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dralero.imeonmonitoring.adapter.ConfigOptionAdapter;
import com.dralero.imeonmonitoring.beans.ConfigItem;
import com.dralero.imeonmonitoring1.R;

import java.util.ArrayList;
import java.util.Locale;

public class ConfigurationActivity extends Activity {

	/**
	 * Holds the activity so the anonymous click listener, where this means the listener, can build
	 * Intents.
	 */
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_configuration);
		context = this;
		ArrayList<ConfigItem> itemList = new ArrayList<ConfigItem>();
		initList(itemList);
		ConfigOptionAdapter adapter = new ConfigOptionAdapter(this,R.layout.fragment_configuration,itemList);
		ListView list = (ListView)findViewById(R.id.configList);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Positions follow initList's order: 0 IP, 1 parameters, 2 PV, 3 system time, 4
				// application info. Any other position starts nothing.
				Intent it = null;
				if(position == 1){//参数配置页面
					it = new Intent(context,ParameterSettingActivity.class);
					startActivity(it);
				}else if(position == 2){//PV配置页面
					it = new Intent(context,PvConfigActivity.class);
					startActivity(it);
				}else if(position == 0){//IP配置页面
					it = new Intent(context,IPConfigActivity.class);
					startActivity(it);
				}else if(position == 3){//更改系统时间的页面
					it = new Intent(context,ChangeTimeActivity.class);
					startActivity(it);
				}else if(position == 4){//应用信息页面
					it = new Intent(context,AppliInfoActivity.class);
					startActivity(it);
				}

			}
		});


	}

	/**
	 * Appends to the caller's list rather than creating one. Both language branches add five items
	 * in the same order with the same icons, so only the texts differ.
	 */
	private void initList(ArrayList<ConfigItem> itemList){
		Locale la = getResources().getConfiguration().locale;
		// Any locale whose language code does not end in "fr" gets the English labels.
		if (la.getLanguage().endsWith("fr")) {
			ConfigItem item1 = new ConfigItem();
			item1.setItemName("Configuration IP");
			item1.setItemDiscription("Configuration de l'adresse IP de votre IMEON");
			item1.setItemIcon(R.drawable.icon_ip);
			itemList.add(item1);
			
			ConfigItem item2 = new ConfigItem();
			item2.setItemName("Mode configuration");
			item2.setItemDiscription("Configuration des paramètres");
			item2.setItemIcon(R.drawable.icon_config);
			itemList.add(item2);
			
			ConfigItem item3 = new ConfigItem();
			item3.setItemName("Puissance PV installée");
			item3.setItemDiscription("Configuration");
			item3.setItemIcon(R.drawable.icon_pv);
			itemList.add(item3);

			ConfigItem item4 = new ConfigItem();
			item4.setItemName("Heure du système");
			item4.setItemDiscription("Changement de l'heure du système");
			item4.setItemIcon(R.drawable.icon_systime);
			itemList.add(item4);

            // Adding, removing or reordering items here shifts the positions the click listener in
            // onCreate relies on, and the English branch must change in step.
            ConfigItem item5 = new ConfigItem();
            item5.setItemName("Information de l'application");
            item5.setItemDiscription("Description");
            item5.setItemIcon(R.drawable.icon_info);
            itemList.add(item5);
		}else{
			ConfigItem item1 = new ConfigItem();
			item1.setItemName("IP configuration ");
			item1.setItemDiscription("Configuration of IP address of your IMEON");
			item1.setItemIcon(R.drawable.icon_ip);
			itemList.add(item1);
			
			ConfigItem item2 = new ConfigItem();
			item2.setItemName("Configuration mode");
			item2.setItemDiscription("Configuration parameters ");
			item2.setItemIcon(R.drawable.icon_config);
			itemList.add(item2);

			ConfigItem item3 = new ConfigItem();
			item3.setItemName("PV installed power ");
			item3.setItemDiscription("Configuration");
			item3.setItemIcon(R.drawable.icon_pv);
			itemList.add(item3);
			
			ConfigItem item4 = new ConfigItem();
			item4.setItemName("System time");
			item4.setItemDiscription("Change of system time");
			item4.setItemIcon(R.drawable.icon_systime);
			itemList.add(item4);

            ConfigItem item5 = new ConfigItem();
            item5.setItemName("Information of the application");
            item5.setItemDiscription("Description");
            item5.setItemIcon(R.drawable.icon_info);
            itemList.add(item5);
		}
	}
}
