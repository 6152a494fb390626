/*
 * Central store of string keys, SNMP object identifiers and numeric codes shared across the app,
 * all public static final, so they can be read without creating an instance. The identifiers are
 * grouped by use: monitoring readings, energy history, system time and configuration commands. The
 * numeric codes cover energy values, data types and SNMP errors.
 */
package com.dralero.imeonmonitoring.components;

public class Constants {
	// Shared - keys
	public final static String SHARED_MAIN_XML = "main.xml";
	/**
	 * These are plain strings and are not tied to SHARED_MAIN_XML by anything in this class.
	 */
	public final static String SHARED_MAIN = "main";
	public final static String KEY_IP = "ip";
	public final static String KEY_NUMBER = "number";
	public final static String KEY_NAME = "name";
	/**
	 * Ends with a slash, so anything appended directly follows a path separator.
	 */
	public final static String DATA_URL = "/data/data/";

	// SNMP
	public final static String SNMP_MODE_ID = ".1.3.6.1.4.1.21111.1.2.1.9";
	public final static String SNMP_SERIAL_NO = ".1.3.6.1.4.1.21111.1.2.1.4";

	/*** MONITORING ***/
	public final static String SNMP_PUISSANCE_PV = ".1.3.6.1.4.1.21111.1.2.6.3.1.3";
	/**
	 * Monitoring identifiers all sit under the same .1.3.6.1.4.1.21111.1.2 prefix and differ only
	 * in their trailing branches.
	 */
	public final static String SNMP_TENSION_PV = ".1.3.6.1.4.1.21111.1.2.6.3.1.2";
	public final static String SNMP_PUISSANCE_OUTPUT = ".1.3.6.1.4.1.21111.1.2.5.5.1.3";
	public final static String SNMP_PUISSANCE_GRID = ".1.3.6.1.4.1.21111.1.2.4.8.1.4";
	public final static String SNMP_TENSION_GRID = ".1.3.6.1.4.1.21111.1.2.4.8.1.2";
	public final static String SNMP_FREQUENCE_GRID = ".1.3.6.1.4.1.21111.1.2.4.4";
	public final static String SNMP_GRID_SOURCE = ".1.3.6.1.4.1.21111.1.2.4.1";
	public final static String SNMP_TENSION_BATTERY = ".1.3.6.1.4.1.21111.1.2.3.5";
	public final static String SNMP_LEVEL_BATTERY = ".1.3.6.1.4.1.21111.1.2.3.4";
	public final static String SNMP_STATUS = ".1.3.6.1.4.1.21111.1.2.4.7";
	// -ENERGY
	public final static String SNMP_FIRST_TIME_ENERGY =".1.3.6.1.4.1.21111.1.2.7.1";

	/**
	 * Hour, day and month energy each use a triple of identifiers, _ID, _E and _T, under the same
	 * .7 branch. Month, for example, uses .12, .7 and .6.
	 */
	public final static String SNMP_ENERGY_HOUR_ID =".1.3.6.1.4.1.21111.1.2.7.10";
	public final static String SNMP_ENERGY_HOUR_E =".1.3.6.1.4.1.21111.1.2.7.3";
	public final static String SNMP_ENERGY_HOUR_T =".1.3.6.1.4.1.21111.1.2.7.2";
	
	public final static String SNMP_ENERGY_DAY_ID =".1.3.6.1.4.1.21111.1.2.7.11";
	public final static String SNMP_ENERGY_DAY_E =".1.3.6.1.4.1.21111.1.2.7.5";
	public final static String SNMP_ENERGY_DAY_T =".1.3.6.1.4.1.21111.1.2.7.4";

	public final static String SNMP_ENERGY_MONTH_ID =".1.3.6.1.4.1.21111.1.2.7.12";
	public final static String SNMP_ENERGY_MONTH_E =".1.3.6.1.4.1.21111.1.2.7.7";
	public final static String SNMP_ENERGY_MONTH_T =".1.3.6.1.4.1.21111.1.2.7.6";
	//-Time
	public final static String SNMP_SYS_TIME = ".1.3.6.1.4.1.21111.1.2.12.1";
	//-UNLOCK
	public final static String SNMP_UNLOCK_ENERGY_HOUR ="ffffffffff";
	/**
	 * The unlock strings shorten by two characters per step: ten for hour, eight for day, six for
	 * month and four for year.
	 */
	public final static String SNMP_UNLOCK_ENERGY_DAY ="ffffffff";
	public final static String SNMP_UNLOCK_ENERGY_MON ="ffffff";
	public final static String SNMP_UNLOCK_ENERGY_YEAR ="ffff";
	// - Energy Integer value
	public final static long SNMP_INQUIRYING_ENERGE=2146435071;
	/**
	 * Equals Integer.MAX_VALUE. Both energy values are held as long and differ, so a reading can
	 * be compared against each one separately.
	 */
	public final static long SNMP_ERROR_VALUE_ENERGE=2147483647;
	
	/*** CONFIGURATION ***/
	public final static String SNMP_ACT_CONTROL = ".1.3.6.1.4.1.21111.1.2.11.4";
	/**
	 * Configuration identifiers are spread across two branches: .11 for the control and standby
	 * entries, and .14 for the battery and feed settings.
	 */
	public final static String SNMP_TURNTO_STANDBY = ".1.3.6.1.4.1.21111.1.2.11.3";
	public final static String SNMP_GRID_CHARGE_BAT = ".1.3.6.1.4.1.21111.1.2.14.37";
	public final static String SNMP_ALLOW_FEED = ".1.3.6.1.4.1.21111.1.2.14.38";
	public final static String SNMP_BAT_DISCHARG_PV_ACT = ".1.3.6.1.4.1.21111.1.2.14.39";
	public final static String SNMP_BAT_DISCHARG_PV_LOSS = ".1.3.6.1.4.1.21111.1.2.14.40";
	public final static String SNMP_BAT_CHARGE_INTERVAL = ".1.3.6.1.4.1.21111.1.2.14.53";


	// - SNMP type
	public final static int SNMP_DATA_TYPE_OCTETSTRING=1;
	/**
	 * Type codes 1 and 2 separate octet-string values from integer values when a value is written.
	 */
	public final static int SNMP_DATA_TYPE_OCTETINT=2;
	
	/*ERROR*/
	public final static int SNMP_ERROR_GENERR=5;
	/**
	 * Codes 5 and 3 match the SNMP error-status values genErr and badValue.
	 */
	public final static int SNMP_ERROR_BADVALUE=3;
	
} // End Class
