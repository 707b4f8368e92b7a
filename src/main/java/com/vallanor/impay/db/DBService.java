package com.vallanor.impay.db;

import android.database.Cursor;

public class DBService {
	private MyDatabase db;

	public DBService(MyDatabase db) {
		this.db = db;
	}

	/** True when no request of this phone and amount is recorded. */
	public boolean checkCanSendRequest(String mobileNo, String amount) {
		Cursor cursor = db.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + MyDatabase.TABLE_SEND_REQUEST
				+ " WHERE phone = ? AND amount = ?", new String[] { mobileNo, amount });
		try {
			return cursor.moveToFirst() && cursor.getInt(0) == 0;
		} finally {
			cursor.close();
		}
	}
}
