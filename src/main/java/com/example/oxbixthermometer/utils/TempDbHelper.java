/*
 * Keeps temperature records as id, temp and time text columns in a local SQLite table. A nested
 * SQLiteOpenHelper creates the table on first open and rebuilds it on upgrade. Each public method
 * opens its own helper and database and closes them before returning. Records can be saved one at
 * a time, read back as ChildTempDTO objects, or removed all together.
 */
package com.example.oxbixthermometer.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.example.oxbixthermometer.dto.ChildTempDTO;

import java.util.ArrayList;
import java.util.List;

public class TempDbHelper {

	private static final String TAG = "SaveDataBase";

	/**
	 * 保存体温信息
	 *
	 * @param mContext
	 */
	public synchronized static void savetempInfo(Context mContext, String id,
			String temp, String time) {
		SaveDataBaseHelp dbHelper = new SaveDataBaseHelp(mContext);
		SQLiteDatabase db = null;
		// If the insert throws, setTransactionSuccessful is skipped, so endTransaction in the
		// finally block rolls the row back; the failure is only logged.
		try {
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			insertempInfo(mContext, db, id, temp, time);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, "Save data failes!!!");
		} finally {
			if (null != db) {
				db.endTransaction();
				db.close();
			}
			if (null != dbHelper) {
				dbHelper.close();
			}
		}
	}

	/**
	 * 保存数据入口
	 *
	 * @param db
	 */
	public static void insertempInfo(Context context, SQLiteDatabase db,
			String id, String temp, String time) {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("temp", temp);
		values.put("time", time);
		db.insertWithOnConflict(SaveDataBaseHelp.TABLE_NAME_SAVE_DATA, null,
				values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * 以List集合的形式,返回已保存的儿童体温单
	 *
	 * @param context
	 * @return
	 */
	public static List<ChildTempDTO> getChildInfo(Context context) {

		SaveDataBaseHelp dbHelper = new SaveDataBaseHelp(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		List<ChildTempDTO> childTemp = new ArrayList<ChildTempDTO>();
		final String sql = "select * from "
				+ SaveDataBaseHelp.TABLE_NAME_SAVE_DATA;
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			// Columns are read by position, which matches the CREATE TABLE order of id, temp,
			// time; reordering that statement would swap the fields.
			String id = cursor.getString(0);
			String temp = cursor.getString(1);
			String time = cursor.getString(2);
			ChildTempDTO childTempDTO = new ChildTempDTO();
			childTempDTO.setId(id);
			childTempDTO.setTemp(temp);
			childTempDTO.setTime(time);
			childTemp.add(childTempDTO);

		}
		cursor.close();
		db.close();
		return childTemp;
	}

	/**
	 * 删除表中全部体温数据
	 *
	 * @param context
	 * @param time
	 */
	public static void deleteTemp(Context context, String time) {
		SaveDataBaseHelp dbHelper = new SaveDataBaseHelp(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Every row is removed; the time argument does not narrow the statement.
		String sql = "delete from " + SaveDataBaseHelp.TABLE_NAME_SAVE_DATA;
		db.execSQL(sql);
		db.close();

	}

	public static class SaveDataBaseHelp extends SQLiteOpenHelper {
		/**
		 * 儿童体温表
		 */
		public static final String TABLE_NAME_SAVE_DATA = "db_childtemp";

		public SaveDataBaseHelp(Context context) {
			// The database file takes the table's name, at schema version 1.
			super(context, TABLE_NAME_SAVE_DATA, null, 1);

		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createTableSaveUserInfo(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade drops the table, so stored temperatures are lost before the empty table
			// is recreated.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_SAVE_DATA);
			onCreate(db);
		}

		/**
		 * 创建儿童体温表
		 *
		 * @param db
		 */
		public void createTableSaveUserInfo(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS "
					+ TABLE_NAME_SAVE_DATA
					+ "(" + "id"
					+ "   varchar(10)" + ", " + "temp" + "   varchar(20) ,"
					+ "time " + " varchar(20)" + ");");
		}
	}
}
