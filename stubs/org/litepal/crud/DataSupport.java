// Stand-in for the LitePal ORM library (no registry serves it): a small working replacement of
// its base class for stored entities, over android.database.sqlite.
//
// Mapping, worked out by reflection from the entity class:
// - table = simple class name in lower case, created on first use (CREATE TABLE IF NOT EXISTS);
//   tables are never migrated, so a column added later needs a new database;
// - an integer primary key "id", kept in the private id field of this class;
// - one column per other non-static, non-transient field of type String, int, long, boolean,
//   float, double or their boxed types, named after the field; fields of other types are not
//   stored. Booleans are stored as 1/0, so conditions compare them with "1"/"0".
// - entities need a no-argument constructor, used to build them when rows are loaded.
// Conditions follow LitePal's convention: the first string is the WHERE clause with '?'
// placeholders and the rest are its arguments, bound as SQL parameters.
// The database is named by <dbname value="..."/> and <version value="..."/> in
// assets/litepal.xml, else "litepal"; it lives at context.getDatabasePath().
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.LitePalApplication;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DataSupport {
    private long id;

    private static SQLiteOpenHelper helper;
    private static Context helperContext;
    private static final Set<String> createdTables = ConcurrentHashMap.newKeySet();
    private static final Map<Class<?>, Table> tables = new HashMap<>();

    /**
     * Inserts this entity, or updates its row when it already has one (a positive id). A new row's
     * id is written back into the entity.
     */
    public boolean save() {
        Table table = table(getClass());
        SQLiteDatabase db = database(table);
        ContentValues values = table.toValues(this);
        if (id > 0) {
            if (db.update(table.name, values, "id = ?", new String[]{String.valueOf(id)}) > 0) {
                return true;
            }
            values.put("id", id);
        }
        long newId = db.insert(table.name, null, values);
        if (newId == -1) {
            return false;
        }
        id = newId;
        return true;
    }

    /**
     * Deletes this entity's row; an entity that was never saved deletes nothing.
     */
    public int delete() {
        Table table = table(getClass());
        if (id <= 0) {
            return 0;
        }
        int count = database(table).delete(table.name, "id = ?", new String[]{String.valueOf(id)});
        id = 0;
        return count;
    }

    public static <T extends DataSupport> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, null);
    }

    public static Query where(String... conditions) {
        return new Query(conditions);
    }

    public static boolean isExist(Class<?> modelClass, String... conditions) {
        Table table = table(modelClass);
        Cursor cursor = database(table).query(table.name, new String[]{"id"}, selection(conditions),
                selectionArgs(conditions), null, null, null, "1");
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        Table table = table(modelClass);
        return database(table).update(table.name, values, selection(conditions), selectionArgs(conditions));
    }

    /**
     * Saves every entity in one transaction.
     */
    public static <T extends DataSupport> void saveAll(Collection<T> collection) {
        if (collection == null || collection.isEmpty()) {
            return;
        }
        SQLiteDatabase db = database(table(collection.iterator().next().getClass()));
        db.beginTransaction();
        try {
            for (T entity : collection) {
                entity.save();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        Table table = table(modelClass);
        return database(table).delete(table.name, selection(conditions), selectionArgs(conditions));
    }

    /**
     * The conditions given to where(), waiting for the entity class to look in.
     */
    public static class Query {
        private final String[] conditions;

        Query(String[] conditions) {
            this.conditions = conditions;
        }

        public <T extends DataSupport> List<T> find(Class<T> modelClass) {
            return query(modelClass, conditions);
        }
    }

    private static String selection(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] selectionArgs(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static <T extends DataSupport> List<T> query(Class<T> modelClass, String[] conditions) {
        Table table = table(modelClass);
        List<T> result = new ArrayList<>();
        Cursor cursor = database(table).query(table.name, null, selection(conditions), selectionArgs(conditions),
                null, null, null);
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T entity = constructor.newInstance();
                table.fromCursor(entity, cursor);
                result.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot build " + modelClass.getName() + " from its row", e);
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Opens the database for the context given to LitePal.initialize() (reopening it when that
     * context changed) and makes sure the table exists. The table is created outside the lock:
     * another thread may hold the connection in a transaction (saveAll) and need this lock.
     */
    private static SQLiteDatabase database(Table table) {
        SQLiteDatabase db;
        synchronized (DataSupport.class) {
            Context context = LitePalApplication.getContext();
            if (context == null) {
                throw new IllegalStateException("LitePal.initialize(Context) has not been called");
            }
            if (helper == null || helperContext != context) {
                if (helper != null) {
                    helper.close();
                }
                helper = openHelper(context);
                helperContext = context;
                createdTables.clear();
            }
            db = helper.getWritableDatabase();
        }
        if (!createdTables.contains(table.name)) {
            db.execSQL(table.createSql());
            createdTables.add(table.name);
        }
        return db;
    }

    private static SQLiteOpenHelper openHelper(Context context) {
        String name = "litepal";
        int version = 1;
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String value = parser.getAttributeValue(null, "value");
                if (value == null) {
                    continue;
                }
                if ("dbname".equals(parser.getName())) {
                    name = value.trim();
                } else if ("version".equals(parser.getName())) {
                    version = Integer.parseInt(value.trim());
                }
            }
        } catch (Exception e) {
            // No (readable) litepal.xml: the defaults, or what was read before the error, apply.
        }
        if (!name.endsWith(".db")) {
            name = name + ".db";
        }
        return new SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are created on first use of each entity class.
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    private static synchronized Table table(Class<?> modelClass) {
        Table table = tables.get(modelClass);
        if (table == null) {
            table = new Table(modelClass);
            tables.put(modelClass, table);
        }
        return table;
    }

    /**
     * The reflected mapping of one entity class.
     */
    private static class Table {
        final String name;
        final Map<String, Field> columns = new LinkedHashMap<>();

        Table(Class<?> modelClass) {
            name = modelClass.getSimpleName().toLowerCase(Locale.ROOT);
            for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                            || columns.containsKey(field.getName())) {
                        continue;
                    }
                    if (sqlType(field.getType()) != null) {
                        field.setAccessible(true);
                        columns.put(field.getName(), field);
                    }
                }
            }
        }

        static String sqlType(Class<?> type) {
            if (type == String.class) {
                return "TEXT";
            }
            if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                    || type == boolean.class || type == Boolean.class) {
                return "INTEGER";
            }
            if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
                return "REAL";
            }
            return null;
        }

        String createSql() {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Map.Entry<String, Field> column : columns.entrySet()) {
                sql.append(", ").append(column.getKey()).append(' ').append(sqlType(column.getValue().getType()));
            }
            return sql.append(')').toString();
        }

        ContentValues toValues(DataSupport entity) {
            ContentValues values = new ContentValues();
            try {
                for (Map.Entry<String, Field> column : columns.entrySet()) {
                    String key = column.getKey();
                    Object value = column.getValue().get(entity);
                    if (value == null) {
                        values.putNull(key);
                    } else if (value instanceof String) {
                        values.put(key, (String) value);
                    } else if (value instanceof Integer) {
                        values.put(key, (Integer) value);
                    } else if (value instanceof Long) {
                        values.put(key, (Long) value);
                    } else if (value instanceof Boolean) {
                        values.put(key, (Boolean) value);
                    } else if (value instanceof Float) {
                        values.put(key, (Float) value);
                    } else {
                        values.put(key, (Double) value);
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            return values;
        }

        void fromCursor(DataSupport entity, Cursor cursor) throws IllegalAccessException {
            entity.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
            for (Map.Entry<String, Field> column : columns.entrySet()) {
                int index = cursor.getColumnIndex(column.getKey());
                Field field = column.getValue();
                Class<?> type = field.getType();
                if (index < 0 || cursor.isNull(index)) {
                    // A NULL leaves a primitive at its default; a String or boxed field gets null.
                    if (!type.isPrimitive()) {
                        field.set(entity, null);
                    }
                    continue;
                }
                Object value;
                if (type == String.class) {
                    value = cursor.getString(index);
                } else if (type == int.class || type == Integer.class) {
                    value = cursor.getInt(index);
                } else if (type == long.class || type == Long.class) {
                    value = cursor.getLong(index);
                } else if (type == boolean.class || type == Boolean.class) {
                    value = cursor.getInt(index) != 0;
                } else if (type == float.class || type == Float.class) {
                    value = cursor.getFloat(index);
                } else {
                    value = cursor.getDouble(index);
                }
                field.set(entity, value);
            }
        }
    }
}
