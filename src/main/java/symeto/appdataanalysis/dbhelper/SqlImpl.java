/*
 * Keeps objects as SQLite rows through reflection. open creates a class's table on first use from
 * the fields that columns lists; insert writes one object, searchAllData rebuilds objects from
 * rows, and deleteById removes one by key. Every public method runs inside the static LOCK, which
 * also covers createdTables because open is only reached from inside it.
 */
package symeto.appdataanalysis.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 待上传统计记录的本地队列（SQLite）。每个实体类一张表，以类名为表名、字段名为列名，
 * id 自增；searchAllData 按 id 升序返回，最早记录的在前。
 * 记录在主线程写入，上传和删除在定时线程里做，所以每个操作都在同一把锁里进行。
 */
public class SqlImpl {
	private static final String DB_NAME = "appdataanalysis.db";
	private static final int DB_VERSION = 1;
	private static final String ID = "id";
	/** Shared by every instance: PassParameter makes a new SqlImpl for each of its instances. */
	private static final Object LOCK = new Object();

	private final SQLiteOpenHelper helper;
	/**
	 * Kept per instance, so each new SqlImpl repeats the CREATE once per class; IF NOT EXISTS
	 * makes the repeat a no-op.
	 */
	private final Set<String> createdTables = new HashSet<String>();

	public SqlImpl(Context context) {
		helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// 表在第一次用到某个实体类时建立
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/**
	 * 写入一条记录；id 字段不写，由数据库生成
	 */
	public void insert(Object entity) {
		synchronized (LOCK) {
			Class<?> clazz = entity.getClass();
			SQLiteDatabase db = open(clazz);
			ContentValues values = new ContentValues();
			try {
				for (Field field : columns(clazz)) {
					// Left out so that AUTOINCREMENT assigns the key.
					if (ID.equals(field.getName())) {
						continue;
					}
					Object value = field.get(entity);
					if (value == null) {
						values.putNull(field.getName());
					} else if (field.getType() == int.class) {
						values.put(field.getName(), (Integer) value);
					} else {
						values.put(field.getName(), value.toString());
					}
				}
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
			db.insert(clazz.getSimpleName(), null, values);
		}
	}

	/**
	 * 读出某类的全部记录，按 id 升序（先进先出），id 一并填回
	 */
	public <T> List<T> searchAllData(Class<T> clazz) {
		synchronized (LOCK) {
			List<T> list = new ArrayList<T>();
			// Ordering by id returns rows in insertion order; for example, ids 3, 5 and 9 come
			// back in that order even after 4 was deleted.
			Cursor cursor = open(clazz).query(clazz.getSimpleName(), null, null, null, null, null, ID + " ASC");
			try {
				List<Field> fields = columns(clazz);
				while (cursor.moveToNext()) {
					// Requires a no-argument constructor; a missing one surfaces as an
					// IllegalStateException.
					T item = clazz.getDeclaredConstructor().newInstance();
					for (Field field : fields) {
						int index = cursor.getColumnIndex(field.getName());
						// A missing column (index -1) or a NULL value leaves the constructor's
						// default: 0 for int, null for a String.
						if (index < 0 || cursor.isNull(index)) {
							continue;
						}
						if (field.getType() == int.class) {
							field.setInt(item, cursor.getInt(index));
						} else {
							// Non-int fields are set from getString, so only int and String fields
							// round-trip.
							field.set(item, cursor.getString(index));
						}
					}
					list.add(item);
				}
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			} finally {
				cursor.close();
			}
			return list;
		}
	}

	public void deleteById(Class<?> clazz, int id) {
		synchronized (LOCK) {
			open(clazz).delete(clazz.getSimpleName(), ID + " = ?", new String[] { String.valueOf(id) });
		}
	}

	private SQLiteDatabase open(Class<?> clazz) {
		SQLiteDatabase db = helper.getWritableDatabase();
		String table = clazz.getSimpleName();
		if (!createdTables.contains(table)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
					.append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field field : columns(clazz)) {
				if (!ID.equals(field.getName())) {
					// For example, a class Foo with fields id, type (int) and name (String) gives
					// CREATE TABLE IF NOT EXISTS Foo (id INTEGER PRIMARY KEY AUTOINCREMENT, type
					// INTEGER, name TEXT).
					sql.append(", ").append(field.getName()).append(field.getType() == int.class ? " INTEGER" : " TEXT");
				}
			}
			db.execSQL(sql.append(")").toString());
			// Recorded only after execSQL succeeds, so a failed create is tried again on the next
			// call.
			createdTables.add(table);
		}
		return db;
	}

	private static List<Field> columns(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : clazz.getDeclaredFields()) {
			// Static and synthetic fields are not columns, and getDeclaredFields leaves out
			// inherited ones.
			if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}
}
