/*
 * Creates and versions an SQLite database holding one table of replenish records: an autoincrement
 * id, a category name, a category type, an integer volume and a date-time stored as text.
 * SQLiteOpenHelper calls onCreate when the database file is first created and onUpgrade when the
 * stored version is older than DATABASE_VERSION. The upgrade path drops the table and rebuilds it,
 * so every stored row is lost.
 */
package su.daltavia.waterbalance.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySQLiteHelper extends SQLiteOpenHelper {


	public static final String TABLE_REPLENISH = "replenish";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_CATEGORY_NAME = "category_name";
	public static final String COLUMN_CATEGORY_TYPE = "category_type";
	public static final String COLUMN_VOLUME = "volume";
	public static final String COLUMN_DATETIME = "date_time";

	private static final String DATABASE_NAME = "waterbalance.replenish.db";

	/**
	 * Raising this number makes existing installs run onUpgrade on their next open, which deletes
	 * all replenish rows.
	 */
	private static final int DATABASE_VERSION = 4;

	private static final String REPLENISH_TABLE_CREATE = "create table "
			+ TABLE_REPLENISH + "(" + COLUMN_ID + " integer primary key autoincrement, " +
			COLUMN_CATEGORY_NAME + " text, " +
			COLUMN_CATEGORY_TYPE + " text, " + 
			COLUMN_VOLUME + " integer, " +
			COLUMN_DATETIME + " text" + ");";

	public MySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(REPLENISH_TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(MySQLiteHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
		// IF EXISTS lets the drop succeed even when the table was never created.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_REPLENISH);
		// Reusing onCreate keeps the rebuilt table identical to the one a fresh install gets.
		onCreate(db);
	}
	
}
