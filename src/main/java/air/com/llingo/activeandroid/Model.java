/*
 * Maps a subclass's @Column fields to a table row by reflection. Both save and load take their
 * fields from columnFields and their names from columnName, the same ones
 * ActiveAndroid.createTable used. save turns the field values into ContentValues and inserts or
 * updates depending on mId. load fills a fresh instance from the cursor row that its caller has
 * positioned.
 */
package air.com.llingo.activeandroid;

import air.com.llingo.activeandroid.annotation.Column;
import air.com.llingo.activeandroid.annotation.Table;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * A row of the table its @Table names. Every @Column field is stored (int, long and boolean as
 * INTEGER, String as TEXT); the Id column is the row id, null until the first save.
 */
public abstract class Model {
	public static final String ID = "Id";

	/**
	 * Null means the row is not yet inserted; the first save or load sets it.
	 */
	private Long mId = null;

	public final Long getId() {
		return mId;
	}

	/**
	 * Inserts the row on the first call and updates it on the later ones.
	 */
	public final void save() {
		ContentValues values = new ContentValues();
		try {
			for (Field field : columnFields(getClass())) {
				String name = columnName(field);
				Object value = field.get(this);
				// A null field is stored as SQL NULL; a primitive field is boxed here and is never
				// null.
				if (value == null) {
					values.putNull(name);
				} else if (value instanceof Boolean) {
					// true is stored as 1 and false as 0, matching load's "!= 0" read.
					values.put(name, (Boolean) value ? 1 : 0);
				} else if (value instanceof Integer) {
					values.put(name, (Integer) value);
				} else if (value instanceof Long) {
					values.put(name, (Long) value);
				} else {
					// Any other type is stored as its toString text, but load only fills String,
					// int, long and boolean fields back, so such a field keeps its default.
					values.put(name, value.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		String table = tableName(getClass());
		if (mId == null) {
			// insertOrThrow returns the new row id; if it throws, mId stays null and the next save
			// tries the insert again.
			mId = ActiveAndroid.getDatabase().insertOrThrow(table, null, values);
		} else {
			// Updates the row whose Id equals mId; if that row was deleted, nothing changes and
			// the row is not recreated.
			ActiveAndroid.getDatabase().update(table, values, ID + " = ?",
					new String[] { mId.toString() });
		}
	}

	/**
	 * Builds a model of the given class from the cursor's current row.
	 */
	public static <T extends Model> T load(Class<T> type, Cursor cursor) {
		try {
			// The class needs a no-argument constructor; without one the
			// ReflectiveOperationException is rethrown as IllegalStateException.
			T model = type.getDeclaredConstructor().newInstance();
			((Model) model).mId = cursor.getLong(cursor.getColumnIndexOrThrow(ID));
			for (Field field : columnFields(type)) {
				int index = cursor.getColumnIndex(columnName(field));
				// A column missing from the cursor leaves the field at its default instead of
				// failing.
				if (index < 0) {
					continue;
				}
				Class<?> fieldType = field.getType();
				if (fieldType == String.class) {
					field.set(model, cursor.isNull(index) ? null : cursor.getString(index));
				} else if (fieldType == int.class || fieldType == Integer.class) {
					field.set(model, cursor.getInt(index));
				} else if (fieldType == long.class || fieldType == Long.class) {
					field.set(model, cursor.getLong(index));
				} else if (fieldType == boolean.class || fieldType == Boolean.class) {
					field.set(model, cursor.getInt(index) != 0);
				}
			}
			return model;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot load " + type.getName(), e);
		}
	}

	public static String tableName(Class<?> type) {
		Table table = type.getAnnotation(Table.class);
		// Without @Table the simple class name is the table, e.g. a class Foo maps to table "Foo".
		return table != null ? table.name() : type.getSimpleName();
	}

	static String columnName(Field field) {
		// Only reached with fields from columnFields, so the annotation is present.
		return field.getAnnotation(Column.class).name();
	}

	static List<Field> columnFields(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		// Walks up from the subclass so @Column fields of intermediate base classes are stored
		// too, subclass fields first; it stops at Model.
		for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (field.isAnnotationPresent(Column.class)
						&& !Modifier.isStatic(field.getModifiers())) {
					// Lets save and load read and write private fields.
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}
}
