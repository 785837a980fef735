/*
 * Keeps the one open SQLite database for the Model layer in the static sDatabase. initialize
 * closes any earlier database, opens Application.db, then runs one CREATE TABLE IF NOT EXISTS per
 * model class named in the manifest meta-data. Each table gets an Id column plus one column per
 * @Column field. getDatabase and the transaction wrappers all read sDatabase, so initialize must
 * run before any save or query, and after dispose they throw until initialize runs again.
 */
package air.com.llingo.activeandroid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * The app's small ORM over android.database.sqlite. The model classes are listed, comma
 * separated, in the manifest's "AA_MODELS" meta-data; initialize opens the database and creates
 * the table of each of them that is not there yet, so raw SQL works before any row is saved.
 */
public final class ActiveAndroid {
	private static final String TAG = ActiveAndroid.class.getName();
	private static final String DATABASE_NAME = "Application.db";
	private static final String KEY_MODELS = "AA_MODELS";
	private static SQLiteDatabase sDatabase;

	private ActiveAndroid() {
	}

	public static synchronized void initialize(Context context) {
		// Closing first means a second initialize does not leave the earlier handle open.
		dispose();
		sDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			String models = metaData == null ? null : metaData.getString(KEY_MODELS);
			if (models == null) {
				// Without the AA_MODELS entry the database stays open but no table is created.
				return;
			}
			// "a.B, c.D" splits into two names and trim drops the space after the comma; a
			// trailing comma adds nothing because split drops trailing empty strings.
			for (String name : models.split(",")) {
				createTable(Class.forName(name.trim()));
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "no application info", e);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("model class not found", e);
		}
	}

	private static void createTable(Class<?> type) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
				.append(Model.tableName(type))
				.append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field field : Model.columnFields(type)) {
			Class<?> fieldType = field.getType();
			// Every field that is not a String, boolean included, becomes INTEGER; since the table
			// is only created when absent, a column added to a model later is not added to an
			// existing table.
			String sqlType = fieldType == String.class ? "TEXT" : "INTEGER";
			sql.append(", ").append(Model.columnName(field)).append(' ').append(sqlType);
		}
		sDatabase.execSQL(sql.append(')').toString());
	}

	public static synchronized SQLiteDatabase getDatabase() {
		// Shares the lock with initialize and dispose, so a caller never gets a handle while it is
		// being replaced.
		if (sDatabase == null) {
			throw new IllegalStateException("ActiveAndroid.initialize has not run");
		}
		return sDatabase;
	}

	public static synchronized void dispose() {
		if (sDatabase != null) {
			sDatabase.close();
			sDatabase = null;
		}
	}

	public static void beginTransaction() {
		getDatabase().beginTransaction();
	}

	public static void setTransactionSuccessful() {
		getDatabase().setTransactionSuccessful();
	}

	public static void endTransaction() {
		getDatabase().endTransaction();
	}
}
