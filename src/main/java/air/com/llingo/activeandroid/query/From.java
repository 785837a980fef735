package air.com.llingo.activeandroid.query;

import air.com.llingo.activeandroid.ActiveAndroid;
import air.com.llingo.activeandroid.Model;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The table part of a Select or a Delete. The where clause's values are bound as parameters; a
 * null value matches no row.
 */
public final class From {
	private final Class<? extends Model> mType;
	private final boolean mDelete;
	private String mWhere;
	/**
	 * Empty by default, so a query without where binds nothing.
	 */
	private Object[] mArguments = new Object[0];
	private String mOrderBy;

	From(Class<? extends Model> type, boolean delete) {
		mType = type;
		mDelete = delete;
	}

	public From where(String clause, Object... args) {
		mWhere = clause;
		// Replaces any earlier arguments. Each ? in the clause takes the next one in order.
		mArguments = args;
		return this;
	}

	public From orderBy(String orderBy) {
		mOrderBy = orderBy;
		return this;
	}

	/**
	 * Returns the selected rows; a Delete removes them and returns an empty list.
	 */
	public <T extends Model> List<T> execute() {
		return query(null);
	}

	/**
	 * The first selected row, or null when none matches.
	 */
	public <T extends Model> T executeSingle() {
		// LIMIT 1 stops the query after the first row.
		List<T> rows = query("1");
		return rows.isEmpty() ? null : rows.get(0);
	}

	@SuppressWarnings("unchecked")
	private <T extends Model> List<T> query(String limit) {
		StringBuilder sql = new StringBuilder(mDelete ? "DELETE" : "SELECT *")
				.append(" FROM ").append(Model.tableName(mType));
		if (mWhere != null) {
			sql.append(" WHERE ").append(mWhere);
		}
		List<T> rows = new ArrayList<T>();
		if (mDelete) {
			// Deletes bind the objects as they are and skip the null check below; a null still
			// matches no row.
			ActiveAndroid.getDatabase().execSQL(sql.toString(), mArguments);
			return rows;
		}
		if (Arrays.asList(mArguments).contains(null)) {
			// "column = NULL" is never true; rawQuery can't bind a null
			return rows;
		}
		if (mOrderBy != null) {
			sql.append(" ORDER BY ").append(mOrderBy);
		}
		if (limit != null) {
			sql.append(" LIMIT ").append(limit);
		}
		Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql.toString(), selectionArguments());
		try {
			while (cursor.moveToNext()) {
				rows.add((T) Model.load(mType, cursor));
			}
		} finally {
			// Closed even if Model.load throws.
			cursor.close();
		}
		return rows;
	}

	private String[] selectionArguments() {
		String[] args = new String[mArguments.length];
		for (int i = 0; i < args.length; i++) {
			Object value = mArguments[i];
			if (value instanceof Boolean) {
				// Booleans are bound as 1 and 0, the way save stores them.
				value = (Boolean) value ? 1 : 0;
			}
			// Other values are bound as text; for example 42 becomes "42".
			args[i] = String.valueOf(value);
		}
		return args;
	}
}
