/*
 * Wraps one writable SQLite database from DbOpenHelper and runs insert, batch insert, update,
 * delete and single-row lookup on the prod_pv table. Every statement binds its values through ?
 * placeholders. Each method except delete returns 0 on success or -1 on failure. Insert, batch
 * insert and update print the caught exception, while delete prints failures and returns nothing.
 * The constructor opens the database once, so every call on an instance shares the same handle.
 */
package com.dralero.imeonmonitoring.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dralero.imeonmonitoring.beans.Production_data;

import java.util.List;

public class DbManager {
	private DbOpenHelper helper;
	private SQLiteDatabase db;
	
	public DbManager(Context context){
		helper=new DbOpenHelper(context);
		//得到一个可写的数据库
		db=helper.getWritableDatabase();
		System.out.println("ok!");
	}
	
	/**
	 * -1 wrong 0 right
	 */
	public int add(Production_data data) {
		int status=0;
		try{
			// No column list is given, so the values must follow the table's column order:
			// id_time, type_time, prod_status, prod_pv, serial_no.
			db.execSQL("insert into prod_pv values(?,?,?,?,?)",
					new Object[]{
					data.getId_time(),
					data.getType_time(),
					data.getProd_status(),
					data.getProd_pv(),
					data.getSerial_no()});
		}catch(Exception e){
			e.printStackTrace();
			System.out.println("Erreur insert into prod_pv");
			status=-1;
		}
		return status;
	}
	/**
	 * -1 wrong 0 right
	 */
	public int adds(List<Production_data> data) {
		int status=0;
		// 开启事务
		db.beginTransaction();
		try{
			// If any row fails, setTransactionSuccessful is skipped and endTransaction rolls back
			// every row from this call. An empty list inserts nothing and returns 0.
			for(Production_data d:data){
				db.execSQL("insert into prod_pv values(?,?,?,?,?)",
						new Object[]{
						d.getId_time(),
						d.getType_time(),
						d.getProd_status(),
						d.getProd_pv(),
						d.getSerial_no()});
			}
			db.setTransactionSuccessful();// 设置事务标志为成功，当结束事务时就会提交事务
		}catch(Exception e){
			e.printStackTrace();
			status=-1;
		}finally{
			// Runs in finally so the transaction is always closed, whether it committed or not.
			db.endTransaction();
		}
		return status;
		
	}
	/**
	 * -1 wrong 0 right
	 */
	public int update(Production_data data) {
		int status=0;
		try{
			// An update that matches no row is not treated as an error and still returns 0.
			db.execSQL("update prod_pv set type_time=?,prod_status=?,prod_pv=? " +
					"where id_time=? and serial_no=?",new Object[]{
					data.getType_time(),
					data.getProd_status(),
					data.getProd_pv(),
					data.getId_time(),
					data.getSerial_no()});
						
		}catch(Exception e){
			e.printStackTrace();
			System.out.println("Update prod_pv erreur!");
			status=-1;
		}
		return status;
	}
	/**
	 * Failures are only printed, so callers cannot tell whether a row was removed.
	 */
	public void delete(String id_time,String serial_no) {
		try{
			db.execSQL("delete from prod_pv where id_time=? and serial_no=?"
					, new Object[]{id_time,serial_no});
			
		}catch(Exception e){
			e.printStackTrace();
			System.out.println("Delete prod_pv erreur!");
		}
	}
	/** 
	 * -1 wrong 0 right
	 */
	public int queryOne(String id_time,String serial_no,Production_data data) {
		int status=0;
		// Exceptions from the query itself are not caught and reach the caller.
		Cursor c = db.rawQuery("select * from prod_pv where id_time=? and serial_no=?",
				new String[]{id_time, serial_no});
		// A fresh cursor sits before the first row, so moveToNext here lands on the first match.
		// Only that row is copied into data.
		if(c.moveToNext()){//最好moveToFirst
			data.setId_time(c.getString(c.getColumnIndex("id_time")));
			data.setType_time(c.getInt(c.getColumnIndex("type_time")));
			data.setProd_status(c.getInt(c.getColumnIndex("prod_status")));
			data.setProd_pv(c.getInt(c.getColumnIndex("prod_pv")));
			data.setSerial_no(c.getString(c.getColumnIndex("serial_no")));
			c.close();
		}else{
			// With no match, data is left unchanged and -1 is returned.
			c.close();
			status=-1;
		}
		
		return status;
	}
}
