package air.com.llingo.activeandroid.util;

import air.com.llingo.activeandroid.ActiveAndroid;

import android.database.Cursor;

/**
 * Raw SQL helpers that run on ActiveAndroid's database.
 */
public final class SQLiteUtils {

	private SQLiteUtils() {
	}

	/**
	 * The first column of the first row as an int, or 0 when the query returns no row.
	 */
	public static int intQuery(String sql, String[] selectionArgs) {
		Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql, selectionArgs);
		try {
			// The cursor is closed even if getInt throws.
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}
}
