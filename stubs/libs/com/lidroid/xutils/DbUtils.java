// Stand-in for xUtils 2's DbUtils: a small reflection ORM over Android SQLite (database xUtils.db).
// One table per entity class (its name with '.' as '_'), one column per non-static, non-transient,
// non-final field of a simple type (numbers, boolean, char, String, Date, byte[]); other fields are
// not stored (nor those of java/android superclasses). A field named id (or _id) is the primary key; an int/long id is auto-increment and a
// row whose id is 0 is inserted and gets its new id. Values always go as SQL parameters.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DbUtils {

	private static final String DB_NAME = "xUtils.db";
	private static final Map<String, DbUtils> instances = new HashMap<String, DbUtils>();
	private static final Map<Class<?>, Table> tables = new ConcurrentHashMap<Class<?>, Table>();

	private final SQLiteDatabase database;
	private final Set<String> createdTables = new HashSet<String>();

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	public static synchronized DbUtils create(Context context) {
		String key = context.getDatabasePath(DB_NAME).getAbsolutePath();
		DbUtils db = instances.get(key);
		if (db == null || !db.database.isOpen()) {
			db = new DbUtils(context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null));
			instances.put(key, db);
		}
		return db;
	}

	public synchronized void saveOrUpdate(Object entity) throws DbException {
		Table table = table(entity.getClass());
		try {
			ContentValues values = table.values(entity);
			if (table.id == null) {
				database.insertOrThrow(table.quotedName, null, values);
				return;
			}
			Object id = table.id.get(entity);
			if (table.autoId && (id == null || ((Number) id).longValue() == 0)) {
				values.remove("\"" + table.id.getName() + "\"");
				long rowId = database.insertOrThrow(table.quotedName, null, values);
				Class<?> t = table.id.getType();
				table.id.set(entity, t == int.class || t == Integer.class ? (Object) (int) rowId : (Object) rowId);
			} else if (id == null) {
				throw new DbException("id of " + entity.getClass().getName() + " is null");
			} else {
				database.replaceOrThrow(table.quotedName, null, values);
			}
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public synchronized void delete(Object entity) throws DbException {
		if (entity == null)
			return;
		Table table = table(entity.getClass());
		if (table.id == null)
			throw new DbException(entity.getClass().getName() + " has no id field");
		try {
			Object id = table.id.get(entity);
			if (id == null)
				throw new DbException("id of " + entity.getClass().getName() + " is null");
			database.delete(table.quotedName, "\"" + table.id.getName() + "\" = ?",
					new String[] { String.valueOf(id) });
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public synchronized void deleteAll(List<?> entities) throws DbException {
		if (entities == null || entities.isEmpty())
			return;
		database.beginTransaction();
		try {
			for (Object entity : entities)
				delete(entity);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	public synchronized void deleteAll(Class<?> entityType) throws DbException {
		Table table = table(entityType);
		try {
			database.delete(table.quotedName, null, null);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public synchronized <T> List<T> findAll(Class<T> entityType) throws DbException {
		return findAll(Selector.from(entityType));
	}

	public synchronized <T> List<T> findAll(Selector<T> selector) throws DbException {
		// table() creates the table when it is missing, so a class that was never saved gives an
		// empty list here; the library's findAll gives null when the table does not exist.
		Table table = table(selector.getEntityType());
		List<String> args = new ArrayList<String>();
		String sql = selector.toSql(table.name, table.columns.keySet(), args);
		List<T> result = new ArrayList<T>();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(sql, args.toArray(new String[0]));
			while (cursor.moveToNext())
				result.add(selector.getEntityType().cast(table.read(cursor)));
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return result;
	}

	public synchronized <T> T findFirst(Selector<T> selector) throws DbException {
		List<T> all = findAll(selector);
		return all.isEmpty() ? null : all.get(0);
	}

	/** The entity's table, created in this database on first use. */
	private Table table(Class<?> entityType) throws DbException {
		Table table = tables.get(entityType);
		if (table == null) {
			table = new Table(entityType);
			tables.put(entityType, table);
		}
		if (!createdTables.contains(table.name)) {
			try {
				database.execSQL(table.createSql());
			} catch (Exception e) {
				throw new DbException(e);
			}
			createdTables.add(table.name);
		}
		return table;
	}

	private static final class Table {
		final Class<?> type;
		final String name;
		final String quotedName;
		final Map<String, Field> columns = new LinkedHashMap<String, Field>();
		Field id;
		boolean autoId;

		Table(Class<?> type) {
			this.type = type;
			// No annotation is read, unlike the library: @Table, @Column, @Id, @Transient and
			// @NoAutoIncrement are ignored, so names come from the class and fields alone, and
			// every int or long id is auto-increment.
			this.name = type.getName().replace('.', '_');
			this.quotedName = "\"" + name + "\"";
			for (Class<?> c = type; c != null && !c.getName().startsWith("java.")
					&& !c.getName().startsWith("android."); c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					int m = f.getModifiers();
					if (Modifier.isStatic(m) || Modifier.isTransient(m) || Modifier.isFinal(m) || f.isSynthetic()
							|| sqlType(f.getType()) == null || columns.containsKey(f.getName()))
						continue;
					f.setAccessible(true);
					columns.put(f.getName(), f);
					if (id == null && (f.getName().equals("id") || f.getName().equals("_id")))
						id = f;
				}
			}
			if (id != null) {
				Class<?> t = id.getType();
				autoId = t == int.class || t == Integer.class || t == long.class || t == Long.class;
			}
		}

		String createSql() {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quotedName).append(" (");
			boolean first = true;
			for (Field f : columns.values()) {
				if (!first)
					sql.append(", ");
				first = false;
				sql.append('"').append(f.getName()).append("\" ").append(sqlType(f.getType()));
				if (f == id)
					sql.append(autoId ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
			}
			return sql.append(')').toString();
		}

		ContentValues values(Object entity) throws IllegalAccessException {
			ContentValues values = new ContentValues();
			for (Field f : columns.values()) {
				String key = "\"" + f.getName() + "\"";
				Object v = f.get(entity);
				if (v == null)
					values.putNull(key);
				else if (v instanceof Boolean)
					values.put(key, ((Boolean) v) ? 1 : 0);
				else if (v instanceof Float || v instanceof Double)
					values.put(key, ((Number) v).doubleValue());
				else if (v instanceof Number)
					values.put(key, ((Number) v).longValue());
				else if (v instanceof Date)
					values.put(key, ((Date) v).getTime());
				else if (v instanceof byte[])
					values.put(key, (byte[]) v);
				else
					values.put(key, v.toString());
			}
			return values;
		}

		Object read(Cursor cursor) throws Exception {
			Constructor<?> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			Object entity = constructor.newInstance();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				Field f = columns.get(cursor.getColumnName(i));
				if (f == null)
					continue;
				Class<?> t = f.getType();
				if (cursor.isNull(i)) {
					if (!t.isPrimitive())
						f.set(entity, null);
				} else if (t == int.class || t == Integer.class)
					f.set(entity, cursor.getInt(i));
				else if (t == long.class || t == Long.class)
					f.set(entity, cursor.getLong(i));
				else if (t == short.class || t == Short.class)
					f.set(entity, cursor.getShort(i));
				else if (t == byte.class || t == Byte.class)
					f.set(entity, (byte) cursor.getInt(i));
				else if (t == boolean.class || t == Boolean.class)
					f.set(entity, cursor.getInt(i) != 0);
				else if (t == float.class || t == Float.class)
					f.set(entity, cursor.getFloat(i));
				else if (t == double.class || t == Double.class)
					f.set(entity, cursor.getDouble(i));
				else if (t == Date.class)
					f.set(entity, new Date(cursor.getLong(i)));
				else if (t == byte[].class)
					f.set(entity, cursor.getBlob(i));
				else if (t == char.class || t == Character.class) {
					String s = cursor.getString(i);
					if (!s.isEmpty())
						f.set(entity, s.charAt(0));
				} else
					f.set(entity, cursor.getString(i));
			}
			return entity;
		}

		static String sqlType(Class<?> t) {
			if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
					|| t == Short.class || t == byte.class || t == Byte.class || t == boolean.class
					|| t == Boolean.class || t == Date.class)
				return "INTEGER";
			if (t == float.class || t == Float.class || t == double.class || t == Double.class)
				return "REAL";
			if (t == String.class || t == char.class || t == Character.class)
				return "TEXT";
			if (t == byte[].class)
				return "BLOB";
			return null;
		}
	}
}
