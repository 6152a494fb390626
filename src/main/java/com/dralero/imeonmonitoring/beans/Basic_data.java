/*
 * Holds one snapshot of monitoring readings as ints, on top of the serial number and operating
 * time inherited from Data. setBasic_data copies every reading from another instance in one call
 * but leaves the inherited serial number and operating time of this object unchanged. Each reading
 * also has its own getter and setter for piecemeal updates.
 */
package com.dralero.imeonmonitoring.beans;

public class Basic_data extends Data{
	/**
	 * Every reading starts at 0, so a reading that is never set cannot be told apart from a real
	 * zero.
	 */
	private int puissance_PV=0;
	private int tension_PV=0;
	private int puissance_output=0;
	private int puissance_grid=0;
	private int tension_grid=0;
	private int frequence_grid=0;
	private int tension_battery=0;
	private int level_battery=0;
	private int status=0;
	
	/**
	 * db must be non-null, since each field is read through its getter. Nothing is checked, so a
	 * partly filled source copies its zeros over current values.
	 */
	public void setBasic_data(Basic_data db){
		this.puissance_PV=db.getPuissance_PV();
		this.tension_PV=db.getTension_PV();
		this.puissance_output=db.getPuissance_output();
		this.puissance_grid=db.getPuissance_grid();
		// Assigns the grid power a second time and prints the assigned value to standard output on
		// every copy.
		System.out.println(this.puissance_grid=db.getPuissance_grid());
		this.tension_grid=db.getTension_grid();
		this.frequence_grid=db.getFrequence_grid();
		this.tension_battery=db.getTension_battery();
		this.level_battery=db.getLevel_battery();
		this.status=db.getStatus();
	}
	public int getPuissance_PV() {
		return puissance_PV;
	}
	public void setPuissance_PV(int puissance_PV) {
		this.puissance_PV = puissance_PV;
	}
	public int getTension_PV() {
		return tension_PV;
	}
	public void setTension_PV(int tension_PV) {
		this.tension_PV = tension_PV;
	}
	public int getPuissance_output() {
		return puissance_output;
	}
	public void setPuissance_output(int puissance_output) {
		this.puissance_output = puissance_output;
	}
	public int getPuissance_grid() {
		return puissance_grid;
	}
	public void setPuissance_grid(int puissance_grid) {
		this.puissance_grid = puissance_grid;
	}
	public int getTension_grid() {
		return tension_grid;
	}
	public void setTension_grid(int tension_grid) {
		this.tension_grid = tension_grid;
	}
	public int getFrequence_grid() {
		return frequence_grid;
	}
	public void setFrequence_grid(int frequence_grid) {
		this.frequence_grid = frequence_grid;
	}
	public int getTension_battery() {
		return tension_battery;
	}
	public void setTension_battery(int tension_battery) {
		this.tension_battery = tension_battery;
	}
	public int getLevel_battery() {
		return level_battery;
	}
	public void setLevel_battery(int level_battery) {
		this.level_battery = level_battery;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
}
