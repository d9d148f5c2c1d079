/*
 * Stores rows of a num value and a long time in table hr of hr.db, and reads them back by id, all
 * rows by time, rows in a time range, or the MAX, MIN or AVG of num over a range. SQLiteOpenHelper
 * calls onCreate the first time the database is opened and onUpgrade when DATABASE_VERSION is
 * raised. Each read or write method opens the database itself through getReadableDatabase or
 * getWritableDatabase, so callers need only the constructor. populateContent and populateModel
 * hold the mapping between Hr objects and rows, shared by the write and read paths.
 */
package com.lanriren.band.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

public class HrDBHelper extends SQLiteOpenHelper {
	 
	// 数据库名
	public static final String DATABASE_NAME = "hr.db";
	// 数据库版本
	public static final int DATABASE_VERSION = 1;
	// 表名
	public static final String TABLE_NAME = "hr";
	// 构建表使用的ID
	public static final String _ID = "_id";

	public static final String COLUMN_NAME_HR_NUM = "num";
	public static final String COLUMN_NAME_HR_TIME = "time";
	
	/**
	 * _id is AUTOINCREMENT, so SQLite assigns ids and does not reuse those of deleted rows. The
	 * type name LONG gives time numeric affinity, so BETWEEN and ORDER BY compare it as a number.
	 */
	private static final String SQL_CREATE_HR = "CREATE TABLE "
			+ TABLE_NAME + " (" + _ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_NAME_HR_NUM
			+ " INTEGER," + COLUMN_NAME_HR_TIME + " LONG )";
	private static final String SQL_DELETE_HR =
            "DROP TABLE IF EXISTS " + TABLE_NAME;


	public HrDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		com.socks.library.KLog.e("sql == "+SQL_CREATE_HR);
		db.execSQL(SQL_CREATE_HR);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The drop must come first because the CREATE TABLE has no IF NOT EXISTS; as a result any
		// version change discards every stored row.
		db.execSQL(SQL_DELETE_HR);
		onCreate(db);
	}

	private Hr populateModel(Cursor c) {
		Hr model = new Hr();
		// Columns are looked up by name, so a query feeding this method must select _id, num and
		// time, as the SELECT * queries here do.
		model.setId(c.getInt(c.getColumnIndex(_ID)));
		model.setNum(c.getInt(c.getColumnIndex(COLUMN_NAME_HR_NUM)));
		model.setTime(c.getLong(c.getColumnIndex(COLUMN_NAME_HR_TIME)));
		return model;
	}

	private android.content.ContentValues populateContent(Hr model) {
		android.content.ContentValues values = new android.content.ContentValues();
		// _id is left out, so insert lets SQLite assign it and update never rewrites the key.
		values.put(COLUMN_NAME_HR_NUM, model.getNum());
		values.put(COLUMN_NAME_HR_TIME, model.getTime());
		return values;
	}

   //增加
	public long createHr(Hr model) {
		android.content.ContentValues values = populateContent(model);
		// Returns the new row id, or -1 if the insert fails, as SQLiteDatabase.insert does.
		return getWritableDatabase().insert(TABLE_NAME, null, values);
	}
    //更新
	public long updateHr(Hr model) {
		android.content.ContentValues values = populateContent(model);
		// Matches on model.id, so the object must carry the id of an existing row; returns the
		// count of changed rows, 0 when no row has that id.
		return getWritableDatabase().update(TABLE_NAME, values, _ID + " = ?",
				new String[] { String.valueOf(model.id) });
	}

    //删除
	public boolean deleteDatabase(Context context) {
		// Removes the whole hr.db database through the Context, not just its rows; returns false
		// if nothing was deleted.
		return context.deleteDatabase(DATABASE_NAME);
	}

	//查询一个，根据id
	public Hr getHr(long id) {
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + _ID + " = " + id;
		Cursor c = db.rawQuery(sql, null);
		// Only the first matching row is read; with no match the result is null.
		if (c.moveToNext()) {
			return populateModel(c);
		} else {
			return null;
		}
	}

	//查询所有
	public List<Hr> getHrs() {
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "SELECT * FROM "
				+ TABLE_NAME
				+" ORDER BY " + COLUMN_NAME_HR_TIME + " DESC ";
		Cursor c = db.rawQuery(sql, null);

		List<Hr> models = new ArrayList<Hr>();
		while (c.moveToNext()) {
			models.add(populateModel(c));
		}
		// Unlike getDayHrs, an empty table yields null rather than an empty list, so callers must
		// check for null.
		if (models.isEmpty()) {
			models = null;
		}
		return models;
	}
	
	
	//仅仅当天的数据
	public List<Hr> getDayHrs(long startDay,long endDay,String orderType) {
		SQLiteDatabase db = this.getReadableDatabase();
		// BETWEEN includes both ends: with rows at times 100, 200 and 300, a range of 100 to 200
		// returns the first two. orderType is appended as is after the ORDER BY column, e.g. ASC
		// or DESC.
		String sql = "SELECT * FROM "
				+ TABLE_NAME
				+ " WHERE " + COLUMN_NAME_HR_TIME + " BETWEEN "+startDay+" AND "+endDay
				+" ORDER BY " + COLUMN_NAME_HR_TIME + " "+orderType;
		KLog.e("sql : == "+sql);
		Cursor c = db.rawQuery(sql, null);

		List<Hr> models = new ArrayList<Hr>();
		while (c.moveToNext()) {
			models.add(populateModel(c));
		}
		if (models.isEmpty()) {
			c.close();//需要一定关闭
			db.close();
		}
		// An empty result still comes back as an empty list, never null.
		return models;
	}
	
	//获取最大最小值
	   public int  getDayHrM(long startDay,long endDay,int max){
		   SQLiteDatabase db = this.getReadableDatabase();
		   String sql="";
		   // max picks the aggregate: 1 gives MAX, 2 gives MIN, and any other value gives AVG of
		   // num over the inclusive time range.
		   if(max==1) {
			   sql = "SELECT MAX(" + COLUMN_NAME_HR_NUM +")"+ " FROM " + TABLE_NAME + " WHERE " + COLUMN_NAME_HR_TIME + " BETWEEN "+startDay+" AND "+endDay;
		   }else if(max==2) {
			   sql = "SELECT MIN(" + COLUMN_NAME_HR_NUM +")"+ " FROM " + TABLE_NAME + " WHERE " + COLUMN_NAME_HR_TIME + " BETWEEN "+startDay+" AND "+endDay;
		   }else{
			   sql="SELECT AVG(" + COLUMN_NAME_HR_NUM +")"+ " FROM " + TABLE_NAME + " WHERE " + COLUMN_NAME_HR_TIME + " BETWEEN "+startDay+" AND "+endDay;
		   }
		   Cursor c = db.rawQuery(sql, null);
		   int hr_mun = 0;
			while (c.moveToNext()) {
				// The aggregate query yields a single row; reading it with getInt drops any
				// fraction, so an average of 71.6 comes back as 71.
				hr_mun = c.getInt(0);
			}
			c.close();
			// The connection is closed after each call; the next call reopens it through
			// getReadableDatabase.
			db.close();
		   return hr_mun;
	   }
	   
	   //获取平均值 一天 一周评价
	   public Double  getDayAvg(long startDay,long endDay){
		   SQLiteDatabase db = this.getReadableDatabase();
		   String sql="";
		   sql="SELECT AVG(" + COLUMN_NAME_HR_NUM +")"+ " FROM " + TABLE_NAME + " WHERE " + COLUMN_NAME_HR_TIME + " BETWEEN "+startDay+" AND "+endDay;
		   Cursor c = db.rawQuery(sql, null);
		   double hr_avg = 0;
			while (c.moveToNext()) {
				// Read as a double, so the fraction that getDayHrM drops for its AVG case is kept:
				// 71.6 stays 71.6.
				hr_avg = c.getDouble(0);
			}
			
			c.close();
			db.close();
		   // The primitive is boxed on return, so the Double is never null.
		   return hr_avg;
	   }

	//删除所有数据
	public void deleteAll(){
		SQLiteDatabase mDatabase = this.getReadableDatabase();
		// Removes every row but keeps the table, so the AUTOINCREMENT counter is not reset and new
		// ids continue after the old ones.
		String sql = "DELETE  FROM " + TABLE_NAME;
		mDatabase.execSQL(sql);
		mDatabase.close();
	}
}
