/*
 * Plain holder for configuration settings: five int values and a charge-interval string, each with
 * a getter and a setter that store values unchanged and perform no validation.
 */
package com.dralero.imeonmonitoring.beans;

/**
 * Configuration values; the ints default to 0 and intervalChargeAc to 00:00-00:00 when never set.
 */
public class Parametre {
	private int batLoadPvOn;
	private int batLoadPvLoss;
	private int feedInAllow;
	private int batChargeSource;
	private int modeId;
	/**
	 * An eight-character string, unlike the int fields. The setter does not check its length or
	 * format, so any string, null included, replaces it.
	 */
	private String intervalChargeAc = "00000000";
	public int getModeId() {
		return modeId;
	}
	public void setModeId(int modeId) {
		this.modeId = modeId;
	}
	public int getBatLoadPvOn() {
		return batLoadPvOn;
	}
	public void setBatLoadPvOn(int batLoadPvOn) {
		this.batLoadPvOn = batLoadPvOn;
	}
	public int getBatLoadPvLoss() {
		return batLoadPvLoss;
	}
	public void setBatLoadPvLoss(int batLoadPvLoss) {
		this.batLoadPvLoss = batLoadPvLoss;
	}
	public int getFeedInAllow() {
		return feedInAllow;
	}
	public void setFeedInAllow(int feedInAllow) {
		this.feedInAllow = feedInAllow;
	}
	public int getBatChargeSource() {
		return batChargeSource;
	}
	public void setBatChargeSource(int batChargeSource) {
		this.batChargeSource = batChargeSource;
	}
	public String getIntervalChargeAc() {
		return intervalChargeAc;
	}
	public void setIntervalChargeAc(String intervalChargeAc) {
		this.intervalChargeAc = intervalChargeAc;
	}


}
