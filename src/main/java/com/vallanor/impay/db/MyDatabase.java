/*
 * Singleton SQLiteOpenHelper over the database file "impay.db" at schema version 1. onCreate
 * builds the send_request table the first time the database is opened, and DBService counts rows
 * in that table.
 */
package com.vallanor.impay.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's local database: one table of sent requests (phone, amount, time). */
public class MyDatabase extends SQLiteOpenHelper {
	/**
	 * Package-private so that DBService in the same package can name the table in its SQL.
	 */
	static final String TABLE_SEND_REQUEST = "send_request";
	private static MyDatabase instance;

	private MyDatabase(Context context) {
		super(context, "impay.db", null, 1);
	}

	public static synchronized MyDatabase getInstance(Context context) {
		if (instance == null) {
			// Uses the application context because the static instance lives as long as the
			// process and must not hold on to an Activity.
			instance = new MyDatabase(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_SEND_REQUEST
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, phone TEXT, amount TEXT, time INTEGER)");
	}

	/**
	 * Runs only after the version passed to super is raised above 1, so any change to the table
	 * layout needs its migration written here.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
