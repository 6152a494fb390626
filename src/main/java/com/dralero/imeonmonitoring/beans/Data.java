/*
 * Base holder for a serial number and an operating time string. The no-argument constructor starts
 * both as empty strings, so getters return non-null until null is passed in.
 */
package com.dralero.imeonmonitoring.beans;

public class Data {
	private String serial_number;
	private String op_time;

	public Data(){
		serial_number="";
		op_time="";
	}
	/**
	 * Stores both values exactly as given, null included.
	 */
	public Data(String serial_number,String op_time){
		this.serial_number=serial_number;
		this.op_time=op_time;
	}
	public String getSerial_number() {
		return serial_number;
	}
	public void setSerial_number(String serial_number) {
		this.serial_number = serial_number;
	}
	
	public String getOp_time() {
		return op_time;
	}
	public void setOp_time(String op_time) {
		this.op_time = op_time;
	}

}
