/*
 * Row object for one production record. Its five fields match, in order, the prod_pv columns that
 * DbManager inserts and reads, and id_time together with serial_no selects the row in its update,
 * delete and lookup.
 */
package com.dralero.imeonmonitoring.beans;

public class Production_data {
	/**
	 * Strings default to null and ints to 0 until set. DbManager.queryOne fills all five from a
	 * matching row.
	 */
	private String id_time;
	private int type_time;
	private int prod_status;
	private int prod_pv;
	private String serial_no;
	
	public String getId_time() {
		return id_time;
	}
	public void setId_time(String id_time) {
		this.id_time = id_time;
	}
	public int getType_time() {
		return type_time;
	}
	public void setType_time(int type_time) {
		this.type_time = type_time;
	}
	public int getProd_status() {
		return prod_status;
	}
	public void setProd_status(int prod_status) {
		this.prod_status = prod_status;
	}
	public int getProd_pv() {
		return prod_pv;
	}
	public void setProd_pv(int prod_pv) {
		this.prod_pv = prod_pv;
	}
	public String getSerial_no() {
		return serial_no;
	}
	public void setSerial_no(String serial_no) {
		this.serial_no = serial_no;
	}

}
