package com.dralero.imeonmonitoring.beans;

/**
 * One row of the configuration list: a name, a description and an icon resource.
 */
public class ConfigItem {
	private String itemName;
	private String itemDiscription;
	/**
	 * A drawable resource id; an item never set keeps 0.
	 */
	private int itemIcon;

	/**
	 * Plain getters and setters with no checks, so any field may be null.
	 */
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public String getItemDiscription() {
		return itemDiscription;
	}
	public void setItemDiscription(String itemDiscription) {
		this.itemDiscription = itemDiscription;
	}
	public int getItemIcon() {
		return itemIcon;
	}
	public void setItemIcon(int itemIcon) {
		this.itemIcon = itemIcon;
	}
}
