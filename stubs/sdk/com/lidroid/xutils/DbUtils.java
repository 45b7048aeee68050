// Stand-in for the xUtils SDK (com.lidroid.xutils), written for this app from its callers.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Finder;
import com.lidroid.xutils.db.annotation.Foreign;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Entities kept in an SQLite database. A class's table is its @Table name, or its class name with
 * the dots turned into underscores, and is created on first use. The columns are its fields of
 * simple types (named by @Column, else by the field; static and transient fields are left out)
 * and its @Foreign fields, which hold the parent's key. The @Id field, or else a field named id or
 * _id, is the primary key, numbered by SQLite when it is an int or long. @Finder lists are filled
 * when an entity is read. Values are always bound as parameters.
 */
public class DbUtils {
	private static final Map<String, DbUtils> OPEN = new HashMap<String, DbUtils>();
	/**
	 * Fields of any other type are not stored, so Date and byte[] fields are left out, while
	 * xUtils converts both.
	 */
	private static final List<Class<?>> SIMPLE = Arrays.<Class<?>>asList(String.class, Integer.class, Long.class,
			Short.class, Byte.class, Boolean.class, Float.class, Double.class, Character.class);
	private final SQLiteDatabase db;
	private final Set<Class<?>> tables = new HashSet<Class<?>>();
	private boolean allowTransaction;
	private boolean debug;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	public static DbUtils create(Context context) {
		return create(context, "xUtils.db");
	}

	public static synchronized DbUtils create(Context context, String dbName) {
		String path = context.getDatabasePath(dbName).getPath();
		DbUtils utils = OPEN.get(path);
		if (utils == null || !utils.db.isOpen()) {
			utils = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
			OPEN.put(path, utils);
		}
		return utils;
	}

	/** saveBindingIdAll runs in one transaction when allowed. */
	public void configAllowTransaction(boolean allowTransaction) {
		// Unlike xUtils, which wraps each save, update and delete in a transaction when this is
		// allowed, only saveBindingIdAll reads this flag.
		this.allowTransaction = allowTransaction;
	}

	/** Logs each SQL statement. */
	public void configDebug(boolean debug) {
		this.debug = debug;
	}

	public void save(Object entity) throws DbException {
		try {
			insert(entity, false);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** Inserts, or replaces the row with the same id. */
	public void saveOrUpdate(Object entity) throws DbException {
		try {
			insert(entity, true);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** Saves each entity and sets its new id on it; an unsaved @Foreign parent is saved first. */
	public void saveBindingIdAll(List<?> entities) throws DbException {
		if (entities == null)
			return;
		if (allowTransaction)
			db.beginTransaction();
		try {
			for (Object entity : entities)
				insert(entity, false);
			if (allowTransaction)
				db.setTransactionSuccessful();
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			if (allowTransaction)
				db.endTransaction();
		}
	}

	/** Deletes the entity's row, found by its id. */
	public void delete(Object entity) throws DbException {
		try {
			Field id = idField(entity.getClass());
			// A null id deletes nothing and raises no error, while xUtils throws a DbException for
			// it.
			exec("DELETE FROM " + table(entity.getClass()) + " WHERE \"" + column(id) + "\" = ?", id.get(entity));
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public <T> T findFirst(Selector selector) throws DbException {
		List<T> list = query(selector, " LIMIT 1");
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> List<T> findAll(Selector selector) throws DbException {
		// A missing table is created here, so this gives an empty list where xUtils returns null
		// for a table that does not exist yet.
		return query(selector, "");
	}

	public long count(Selector selector) throws DbException {
		try {
			Cursor cursor = select(selector, "COUNT(*)", "");
			try {
				cursor.moveToFirst();
				return cursor.getLong(0);
			} finally {
				cursor.close();
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> query(Selector selector, String suffix) throws DbException {
		try {
			Class<?> type = selector.getEntityType();
			List<T> list = new ArrayList<T>();
			List<Field> fields = fields(type);
			Constructor<?> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			Cursor cursor = select(selector, "*", suffix);
			try {
				while (cursor.moveToNext()) {
					Object entity = constructor.newInstance();
					for (Field f : fields) {
						int i = cursor.getColumnIndex(column(f));
						// @Foreign fields keep their default after a read, whereas xUtils loads
						// the parent entity, or a lazy loader, from the stored key.
						if (i >= 0 && !cursor.isNull(i) && !f.isAnnotationPresent(Foreign.class))
							f.set(entity, read(cursor, i, f.getType()));
					}
					list.add((T) entity);
				}
			} finally {
				cursor.close();
			}
			for (Field f : declared(type)) {
				Finder finder = f.getAnnotation(Finder.class);
				if (finder == null)
					continue;
				Class<?> element = (Class<?>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
				Field value = byColumn(type, finder.valueColumn());
				for (T entity : list)
					f.set(entity, findAll(Selector.from(element)
							.where(WhereBuilder.b(finder.targetColumn(), "=", value.get(entity)))));
			}
			return list;
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private Cursor select(Selector selector, String what, String suffix) {
		WhereBuilder where = selector.getWhere();
		String sql = "SELECT " + what + " FROM " + table(selector.getEntityType())
				+ (where == null ? "" : " WHERE " + where) + suffix;
		if (debug)
			LogUtils.d(sql);
		return db.rawQuery(sql, where == null ? null : where.getArgs());
	}

	private void insert(Object entity, boolean replace) throws IllegalAccessException {
		Class<?> type = entity.getClass();
		Field id = idField(type);
		StringBuilder columns = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		List<Object> values = new ArrayList<Object>();
		for (Field f : fields(type)) {
			Object value = f.get(entity);
			if (f.equals(id) && unset(value))
				continue; // SQLite numbers it
			Foreign foreign = f.getAnnotation(Foreign.class);
			if (foreign != null && value != null) {
				Field key = byColumn(f.getType(), foreign.foreign());
				if (key.equals(idField(f.getType())) && unset(key.get(value)))
					insert(value, true);
				value = key.get(value);
			}
			columns.append(columns.length() == 0 ? "\"" : ", \"").append(column(f)).append('"');
			marks.append(marks.length() == 0 ? "?" : ", ?");
			values.add(value);
		}
		String sql = (replace ? "INSERT OR REPLACE INTO " : "INSERT INTO ") + table(type) + " (" + columns
				+ ") VALUES (" + marks + ")";
		if (debug)
			LogUtils.d(sql);
		SQLiteStatement statement = db.compileStatement(sql);
		try {
			for (int i = 0; i < values.size(); i++)
				DatabaseUtils.bindObjectToProgram(statement, i + 1, values.get(i));
			long row = statement.executeInsert();
			if (id != null && unset(id.get(entity)) && auto(id))
				id.set(entity, id.getType() == long.class || id.getType() == Long.class ? (Object) row : (Object) (int) row);
		} finally {
			statement.close();
		}
	}

	private void exec(String sql, Object... args) {
		if (debug)
			LogUtils.d(sql);
		db.execSQL(sql, args);
	}

	/** The quoted table name of type; the table is created if this instance has not yet done so. */
	private String table(Class<?> type) {
		Table table = type.getAnnotation(Table.class);
		String name = "\"" + (table != null ? table.name() : type.getName().replace('.', '_')) + "\"";
		if (!tables.contains(type)) {
			Field id = idField(type);
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (");
			for (Field f : fields(type)) {
				Foreign foreign = f.getAnnotation(Foreign.class);
				Class<?> stored = foreign == null ? f.getType() : byColumn(f.getType(), foreign.foreign()).getType();
				sql.append(sql.charAt(sql.length() - 1) == '(' ? "\"" : ", \"").append(column(f)).append("\" ")
						.append(sqlType(stored));
				if (f.equals(id))
					sql.append(auto(id) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
			}
			exec(sql.append(')').toString());
			tables.add(type);
		}
		return name;
	}

	/** Fields that are not static or transient, from type up to its first java.* or android.* superclass. */
	private static List<Field> declared(Class<?> type) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> c = type; c != null && !c.getName().startsWith("java.") && !c.getName().startsWith("android."); c = c.getSuperclass())
			for (Field f : c.getDeclaredFields())
				if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
					f.setAccessible(true);
					list.add(f);
				}
		return list;
	}

	/** The stored fields: simple types and @Foreign. */
	private static List<Field> fields(Class<?> type) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : declared(type))
			if (f.getType().isPrimitive() || SIMPLE.contains(f.getType()) || f.isAnnotationPresent(Foreign.class))
				list.add(f);
		return list;
	}

	private static Field idField(Class<?> type) {
		Field named = null;
		for (Field f : fields(type)) {
			if (f.isAnnotationPresent(Id.class))
				return f;
			if (named == null && (f.getName().equals("id") || f.getName().equals("_id")))
				named = f;
		}
		return named;
	}

	private static Field byColumn(Class<?> type, String column) {
		for (Field f : fields(type))
			if (column(f).equals(column))
				return f;
		throw new IllegalArgumentException("no column " + column + " in " + type.getName());
	}

	private static String column(Field f) {
		Column column = f.getAnnotation(Column.class);
		Foreign foreign = f.getAnnotation(Foreign.class);
		return column != null ? column.column() : foreign != null ? foreign.column() : f.getName();
	}

	private static boolean auto(Field id) {
		return Arrays.asList("int", "integer", "long").contains(id.getType().getSimpleName().toLowerCase());
	}

	private static boolean unset(Object value) {
		return value == null || value instanceof Number && ((Number) value).longValue() == 0;
	}

	private static String sqlType(Class<?> type) {
		switch (type.getSimpleName().toLowerCase()) {
		case "int": case "integer": case "long": case "short": case "byte": case "boolean":
			return "INTEGER";
		case "float": case "double":
			return "REAL";
		default:
			return "TEXT";
		}
	}

	private static Object read(Cursor cursor, int i, Class<?> type) {
		switch (type.getSimpleName().toLowerCase()) {
		case "int": case "integer":
			return cursor.getInt(i);
		case "long":
			return cursor.getLong(i);
		case "short":
			return cursor.getShort(i);
		case "byte":
			return (byte) cursor.getInt(i);
		case "boolean":
			return cursor.getInt(i) != 0;
		case "float":
			return cursor.getFloat(i);
		case "double":
			return cursor.getDouble(i);
		case "char": case "character":
			return cursor.getString(i).charAt(0);
		default:
			return cursor.getString(i);
		}
	}
}
