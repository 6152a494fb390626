package com.dralero.imeonmonitoring.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the production store. The columns follow DbManager's insert order, and id_time with
 * serial_no picks a row.
 */
public class DbOpenHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "production.db";
	/**
	 * A higher version runs onUpgrade on an existing store; the table is made only in onCreate.
	 */
	private static final int DB_VERSION = 1;

	public DbOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The primary key allows one row per id_time and serial_no pair.
		db.execSQL("create table prod_pv (id_time text not null, type_time integer, "
				+ "prod_status integer, prod_pv integer, serial_no text not null, "
				+ "primary key (id_time, serial_no))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
