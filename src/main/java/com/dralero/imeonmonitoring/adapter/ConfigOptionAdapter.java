/*
 * Binds a list of ConfigItem objects to list rows. It inflates the row layout passed to the
 * constructor only when no recycled view is supplied, then fills the title, info text and image
 * from the item at each position.
 */
package com.dralero.imeonmonitoring.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralero.imeonmonitoring.beans.ConfigItem;
import com.dralero.imeonmonitoring1.R;

import java.util.ArrayList;

public class ConfigOptionAdapter extends ArrayAdapter<ConfigItem> {
	 
    /**
     * getView reads items from this reference rather than through the superclass, so both views of
     * the list must stay the same object for positions to match.
     */
    ArrayList<ConfigItem> configItem ;
    int viewRes;
private final Context context;
 
    public  ConfigOptionAdapter(Context context, 
    		                int textViewResourceId,
    		                ArrayList<ConfigItem> configItem
                         ) {
 
        super(context, textViewResourceId, configItem);
        this.configItem=configItem;
        this.viewRes=textViewResourceId;
        this.context = context;
        
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
 
        // A recycled row is reused as is, so every field it shows must be overwritten below or it
        // keeps the previous item's content.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(viewRes, parent, false);
        }
         
        ConfigItem item = configItem.get(position);
 
        // A null item leaves the row untouched, so a recycled view still displays whatever it
        // showed before.
        if (item != null) {
            TextView tt = (TextView) v.findViewById(R.id.title);
            TextView dt = (TextView) v.findViewById(R.id.info);
            ImageView iv = (ImageView) v.findViewById(R.id.img);
 
            // A layout without one of these ids simply skips that field instead of failing.
            if (tt != null) {
                tt.setText(item.getItemName());
            }
            if (dt != null) {
                dt.setText(item.getItemDiscription());
            }
            if (iv != null) {
                iv.setImageResource(item.getItemIcon());
            }
            
        }
 
        return v;
    }
}
