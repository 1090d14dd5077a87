// Stand-in for LitePal (org.litepal.crud.DataHandler): maps entity classes to SQLite tables and rows.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DataHandler {
    private static final Map<Class<?>, List<Field>> COLUMNS = new HashMap<>();
    private static final Map<Class<?>, Field> ID_FIELDS = new HashMap<>();
    private static final Set<Class<?>> READY = new HashSet<>();
    private static SQLiteDatabase sReadyDb;

    private DataHandler() {
    }

    public static <T> List<T> query(Class<T> modelClass, String where, String[] args, String orderBy, String limit) {
        List<T> result = new ArrayList<>();
        try (Cursor cursor = db(modelClass).query(table(modelClass), null, where, args, null, null, orderBy, limit)) {
            while (cursor.moveToNext()) {
                result.add(read(modelClass, cursor));
            }
        }
        return result;
    }

    public static int delete(Class<?> modelClass, String... conditions) {
        String where = conditions == null || conditions.length == 0 ? null : conditions[0];
        String[] args = null;
        if (where != null) {
            args = new String[conditions.length - 1];
            System.arraycopy(conditions, 1, args, 0, args.length);
        }
        return db(modelClass).delete(table(modelClass), where, args);
    }

    static long insert(Object model) {
        return db(model.getClass()).insertOrThrow(table(model.getClass()), null, values(model));
    }

    static int update(Object model, long id) {
        return db(model.getClass()).update(table(model.getClass()), values(model), "id = ?", new String[]{String.valueOf(id)});
    }

    static int deleteRow(Object model, long id) {
        return db(model.getClass()).delete(table(model.getClass()), "id = ?", new String[]{String.valueOf(id)});
    }

    static void setId(Object model, long id) {
        Field f = idField(model.getClass());
        if (f == null) return;
        try {
            Class<?> t = f.getType();
            if (t == long.class || t == Long.class) f.set(model, id);
            else if (t == int.class || t == Integer.class) f.set(model, (int) id);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String table(Class<?> c) {
        return '"' + c.getSimpleName() + '"';
    }

    /** Creates the table on first use, and adds columns for fields the class gained since. */
    private static synchronized SQLiteDatabase db(Class<?> c) {
        SQLiteDatabase db = LitePal.getDatabase();
        if (db != sReadyDb) {
            READY.clear();
            sReadyDb = db;
        }
        if (READY.contains(c)) return db;
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(c) + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : columns(c)) sql.append(", \"").append(f.getName()).append("\" ").append(sqlType(f.getType()));
        db.execSQL(sql.append(')').toString());
        Set<String> present = new HashSet<>();
        try (Cursor info = db.rawQuery("PRAGMA table_info(" + table(c) + ")", null)) {
            while (info.moveToNext()) present.add(info.getString(1).toLowerCase());
        }
        for (Field f : columns(c)) {
            if (!present.contains(f.getName().toLowerCase())) {
                db.execSQL("ALTER TABLE " + table(c) + " ADD COLUMN \"" + f.getName() + "\" " + sqlType(f.getType()));
            }
        }
        READY.add(c);
        return db;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) return "TEXT";
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
        return "INTEGER";
    }

    private static boolean supported(Class<?> t) {
        return t == String.class || t == Date.class || t == int.class || t == Integer.class || t == long.class
                || t == Long.class || t == boolean.class || t == Boolean.class || t == float.class || t == Float.class
                || t == double.class || t == Double.class;
    }

    private static boolean isIdName(String name) {
        return name.equalsIgnoreCase("id") || name.equalsIgnoreCase("_id");
    }

    /** The entity's stored fields: non-static fields of supported types, down to LitePalSupport, except the id. */
    private static synchronized List<Field> columns(Class<?> c) {
        List<Field> list = COLUMNS.get(c);
        if (list != null) return list;
        list = new ArrayList<>();
        for (Class<?> k = c; k != null && k != LitePalSupport.class && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic() || !supported(f.getType())) continue;
                f.setAccessible(true);
                if (isIdName(f.getName())) {
                    if (!ID_FIELDS.containsKey(c)) ID_FIELDS.put(c, f);
                } else {
                    list.add(f);
                }
            }
        }
        COLUMNS.put(c, list);
        return list;
    }

    private static synchronized Field idField(Class<?> c) {
        columns(c);
        return ID_FIELDS.get(c);
    }

    private static ContentValues values(Object model) {
        ContentValues cv = new ContentValues();
        try {
            for (Field f : columns(model.getClass())) {
                String key = '"' + f.getName() + '"';
                Object v = f.get(model);
                if (v == null) cv.putNull(key);
                else if (v instanceof Boolean) cv.put(key, (Boolean) v ? 1 : 0);
                else if (v instanceof Date) cv.put(key, ((Date) v).getTime());
                else if (v instanceof Integer) cv.put(key, (Integer) v);
                else if (v instanceof Long) cv.put(key, (Long) v);
                else if (v instanceof Float) cv.put(key, (Float) v);
                else if (v instanceof Double) cv.put(key, (Double) v);
                else cv.put(key, v.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return cv;
    }

    private static <T> T read(Class<T> c, Cursor cursor) {
        try {
            T model = newInstance(c);
            for (Field f : columns(c)) {
                int i = cursor.getColumnIndex(f.getName());
                if (i < 0 || cursor.isNull(i)) continue;
                Class<?> t = f.getType();
                if (t == String.class) f.set(model, cursor.getString(i));
                else if (t == int.class || t == Integer.class) f.set(model, cursor.getInt(i));
                else if (t == long.class || t == Long.class) f.set(model, cursor.getLong(i));
                else if (t == boolean.class || t == Boolean.class) f.set(model, cursor.getInt(i) != 0);
                else if (t == float.class || t == Float.class) f.set(model, cursor.getFloat(i));
                else if (t == double.class || t == Double.class) f.set(model, cursor.getDouble(i));
                else if (t == Date.class) f.set(model, new Date(cursor.getLong(i)));
            }
            long id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
            setId(model, id);
            if (model instanceof LitePalSupport) ((LitePalSupport) model).baseObjId = id;
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Like LitePal: the no-argument constructor, else the one with the fewest parameters given default values. */
    @SuppressWarnings("unchecked")
    private static <T> T newInstance(Class<T> c) throws ReflectiveOperationException {
        Constructor<?> best = null;
        for (Constructor<?> k : c.getDeclaredConstructors()) {
            if (best == null || k.getParameterTypes().length < best.getParameterTypes().length) best = k;
        }
        Class<?>[] types = best.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            Class<?> t = types[i];
            if (t == boolean.class) args[i] = false;
            else if (t == char.class) args[i] = '\0';
            else if (t == byte.class) args[i] = (byte) 0;
            else if (t == short.class) args[i] = (short) 0;
            else if (t == int.class) args[i] = 0;
            else if (t == long.class) args[i] = 0L;
            else if (t == float.class) args[i] = 0f;
            else if (t == double.class) args[i] = 0d;
        }
        best.setAccessible(true);
        return (T) best.newInstance(args);
    }
}
