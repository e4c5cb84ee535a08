/*
 * Keeps crash reports in one SQLite table until they are uploaded. A single shared helper inserts
 * each report with ispost 0, reads rows back by that flag as CrashError objects carrying their row
 * id, and sets the flag to 1 by id once the server accepts them. The flag alone records what still
 * needs sending.
 */
package valledor.framework.logreport.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import valledor.framework.modules.logreport.model.CrashError;

public class CrashErrorDb extends SQLiteOpenHelper {
	private final String tag = "MonitorDb";
	private final String tableName = "CrashError";
	/**
	 * Created on the first getInstance call and reused afterwards; later calls ignore their
	 * context argument.
	 */
	private static CrashErrorDb instance=null;
	
	private CrashErrorDb(Context context) {
		// Schema version 1; raising it makes onUpgrade drop and recreate the table, discarding
		// reports not yet posted.
		super(context, "saf_framework_logreport.db", null, 1);
	}
	
	public static CrashErrorDb getInstance(Context context){
	 if(instance==null){
		 instance=new CrashErrorDb(context);
	 }
		return instance;
	}

	/*
	 * db column [_id, errorCode, MusicDownError_NowDate, PhoneNumber, CrashLog,
	 * ispost]
	 * 
	 * ispost: init = 0, posted = 1
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			db.execSQL("create table "+tableName+"(_id INTEGER primary key autoincrement,"
					+ "errorCode varchar(10),"
					+ "PhoneNumber varchar(20),"
					+ "CrashLog text," 
					+ "MusicDownError_NowDate varchar(50),"
					+ "ispost int);");
			Log.v(tag, "create Table Success!");
		} catch (Exception err) {
			Log.v(tag, "create Table Failed!");
			err.printStackTrace();
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists "+tableName);
		onCreate(db);
	}

	/**
	 * Stores one report as unposted; the autoincrement _id is not copied back onto the passed
	 * CrashError. Exceptions are only logged, so callers cannot tell whether the row was written.
	 */
	public void insertError(CrashError error) {
		try {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues initialValues = new ContentValues();
			initialValues.put("errorCode", error.getErrorCode());
			initialValues.put("MusicDownError_NowDate", error.getNowDate());
			initialValues.put("PhoneNumber", error.getPhoneNumber());
			initialValues.put("CrashLog", error.getCrashLog());
			//初始化都是 未上传时间0
			initialValues.put("ispost", 0);
			db.insert(tableName, null, initialValues);
			Log.v(tag, "DB inserting success");
		} catch (Exception e) {
			e.printStackTrace();
			Log.v(tag, "insertMusicError() error!");
		}
	}

	
	/** db column [_id, errorCode, MusicDownError_NowDate, PhoneNumber, CrashLog,
	 * ispost] */
	private List queryByPostState(int ispost) {
		// Returns an empty list, never null, when no row matches. Each row's numeric _id is stored
		// as a string id, which markCurrentPosted later parses back; the ispost value is not
		// copied.
		List<CrashError> list = new ArrayList<CrashError>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor=null;
		try {
			cursor = db.rawQuery("select * from " + tableName + " where ispost = "
					+ ispost, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String errorCode = cursor.getString(cursor
							.getColumnIndexOrThrow("errorCode"));
					String PhoneNumber = cursor.getString(cursor
							.getColumnIndexOrThrow("PhoneNumber"));
					String CrashLog = cursor.getString(cursor
							.getColumnIndexOrThrow("CrashLog"));
					String NowDate = cursor.getString(cursor
							.getColumnIndexOrThrow("MusicDownError_NowDate"));
					int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
					CrashError error=new CrashError();
					error.setId(String.valueOf(id));
					error.setErrorCode(errorCode);
					error.setCrashLog(CrashLog);
					error.setPhoneNumber(PhoneNumber);
					error.setNowDate(NowDate);
					list.add(error);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	public List loadUnposted() {
		return queryByPostState(0);
	}

	
	/**
	 * Joins ids for an SQL IN clause, e.g. 3 and 5 give "3,5". At least one id is needed: with
	 * none, deleteCharAt(-1) throws StringIndexOutOfBoundsException.
	 */
	public String joinIds(Integer... ids){
		StringBuffer params = new StringBuffer();
		for (int id : ids) {
			params.append(id).append(",");
		}
		params.deleteCharAt(params.length()-1);
		return params.toString();
	}
	/**
	 * @param ispost 1/0 1--> update to 1
	 * @param ids
	 * ispost: init = 0, posted = 1
	 */
	public void updatePostState(int ispost,Integer... ids) {
		SQLiteDatabase db = getWritableDatabase();
		// If execSQL throws, setTransactionSuccessful is skipped and endTransaction rolls the
		// update back.
		db.beginTransaction();
		try {
			String params = joinIds(ids);
			Log.e(tag, "params-->"+params);
			db.execSQL("update " +tableName + " set ispost = ? "
					+ "where _id in ("+params+")", new Object[] { ispost });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	
	public void markPosted(Integer... ids) {
		updatePostState(1, ids);
	}
}
