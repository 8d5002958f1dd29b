// Stand-in for xUtils 2's DbUtils: stores entity objects in SQLite, one table per class (@Table, @Column),
// keyed by the INTEGER PRIMARY KEY AUTOINCREMENT column of the entity's "id" field.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {
	private static final String ID_FIELD = "id";

	private final SQLiteDatabase db;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	public static DbUtils create(Context context, String dbName) {
		return new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
	}

	public boolean tableIsExist(Class<?> entityType) throws DbException {
		try {
			return DatabaseUtils.longForQuery(db,
					"SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
					new String[] { tableName(entityType) }) > 0;
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public long count(Class<?> entityType) throws DbException {
		try {
			createTableIfNotExist(entityType);
			return DatabaseUtils.queryNumEntries(db, tableName(entityType));
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return query(entityType, null, null, null);
	}

	@SuppressWarnings("unchecked")
	public <T> T findFirst(Selector selector) throws DbException {
		List<T> list = query((Class<T>) selector.getEntityType(), selector.getWhereClause(),
				selector.getWhereArgs(), "1");
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Inserts a new row (the id column is left to the database) and sets the new row id into the
	 * entity's id field.
	 */
	public void save(Object entity) throws DbException {
		Class<?> entityType = entity.getClass();
		try {
			createTableIfNotExist(entityType);
			ContentValues values = new ContentValues();
			Field idField = null;
			for (Field field : columnFields(entityType)) {
				if (ID_FIELD.equals(field.getName())) {
					idField = field;
				} else {
					putValue(values, columnName(field), field.get(entity));
				}
			}
			// Unlike xUtils's save, which leaves the entity's id field untouched (its
			// saveBindingId is the call that sets it), this stub always writes the new row id back
			// into the entity.
			long rowId = db.insertOrThrow(tableName(entityType), null, values);
			if (idField.getType() == long.class || idField.getType() == Long.class) {
				idField.set(entity, rowId);
			} else {
				idField.set(entity, (int) rowId);
			}
		} catch (SQLException | IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	public void delete(Object entity) throws DbException {
		Class<?> entityType = entity.getClass();
		try {
			createTableIfNotExist(entityType);
			Field idField = idField(entityType);
			db.delete(tableName(entityType), columnName(idField) + " = ?",
					new String[] { String.valueOf(idField.get(entity)) });
		} catch (SQLException | IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	private <T> List<T> query(Class<T> entityType, String selection, String[] selectionArgs,
			String limit) throws DbException {
		List<T> result = new ArrayList<T>();
		Cursor cursor = null;
		try {
			// A missing table is created here, so the result is an empty list; xUtils's findAll
			// and findFirst return null when the entity's table does not exist.
			createTableIfNotExist(entityType);
			cursor = db.query(tableName(entityType), null, selection, selectionArgs, null, null,
					null, limit);
			List<Field> fields = columnFields(entityType);
			Constructor<T> constructor = entityType.getDeclaredConstructor();
			constructor.setAccessible(true);
			while (cursor.moveToNext()) {
				T entity = constructor.newInstance();
				for (Field field : fields) {
					int index = cursor.getColumnIndex(columnName(field));
					if (index < 0) {
						continue;
					}
					Object value = readValue(cursor, index, field.getType());
					if (value != null || !field.getType().isPrimitive()) {
						field.set(entity, value);
					}
				}
				result.add(entity);
			}
		} catch (SQLException | ReflectiveOperationException e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	private void createTableIfNotExist(Class<?> entityType) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
				.append(tableName(entityType)).append(" (");
		List<Field> fields = columnFields(entityType);
		for (int i = 0; i < fields.size(); i++) {
			Field field = fields.get(i);
			if (i > 0) {
				sql.append(", ");
			}
			sql.append(columnName(field)).append(' ');
			if (ID_FIELD.equals(field.getName())) {
				sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
			} else {
				sql.append(columnType(field.getType()));
			}
		}
		db.execSQL(sql.append(')').toString());
	}

	private static String tableName(Class<?> entityType) {
		Table table = entityType.getAnnotation(Table.class);
		return table != null ? table.name() : entityType.getSimpleName();
	}

	private static String columnName(Field field) {
		Column column = field.getAnnotation(Column.class);
		return column != null ? column.column() : field.getName();
	}

	/**
	 * Every non-static, non-transient field of the class and its superclasses, superclass fields
	 * first.
	 */
	private static List<Field> columnFields(Class<?> entityType) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
			List<Field> own = new ArrayList<Field>();
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
						|| field.isSynthetic()) {
					continue;
				}
				field.setAccessible(true);
				own.add(field);
			}
			fields.addAll(0, own);
		}
		return fields;
	}

	private static Field idField(Class<?> entityType) {
		for (Field field : columnFields(entityType)) {
			if (ID_FIELD.equals(field.getName())) {
				return field;
			}
		}
		return null;
	}

	private static String columnType(Class<?> type) {
		if (type == int.class || type == Integer.class || type == long.class
				|| type == Long.class || type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		}
		if (type == float.class || type == Float.class || type == double.class
				|| type == Double.class) {
			return "REAL";
		}
		return "TEXT";
	}

	private static void putValue(ContentValues values, String column, Object value) {
		if (value == null) {
			values.putNull(column);
		} else if (value instanceof Boolean) {
			values.put(column, ((Boolean) value) ? 1 : 0);
		} else if (value instanceof Integer || value instanceof Long) {
			values.put(column, ((Number) value).longValue());
		} else if (value instanceof Float || value instanceof Double) {
			values.put(column, ((Number) value).doubleValue());
		} else {
			values.put(column, value.toString());
		}
	}

	private static Object readValue(Cursor cursor, int index, Class<?> type) {
		if (cursor.isNull(index)) {
			return null;
		}
		if (type == int.class || type == Integer.class) {
			return cursor.getInt(index);
		}
		if (type == long.class || type == Long.class) {
			return cursor.getLong(index);
		}
		if (type == boolean.class || type == Boolean.class) {
			return cursor.getInt(index) != 0;
		}
		if (type == float.class || type == Float.class) {
			return cursor.getFloat(index);
		}
		if (type == double.class || type == Double.class) {
			return cursor.getDouble(index);
		}
		return cursor.getString(index);
	}
}
