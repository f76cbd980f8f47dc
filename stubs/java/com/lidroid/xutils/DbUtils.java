// Stand-in for xUtils 2 (com.lidroid.xutils): a small ORM over android.database.sqlite for @Table/@Column
// entities with an auto-increment int `id`; tables are created on demand, values are bound as parameters.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DbUtils {

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private static final String TAG = "DbUtils";
    private static final Map<Class<?>, TableInfo> TABLE_INFOS = new ConcurrentHashMap<>();

    private final SQLiteDatabase database;
    private final Set<String> knownTables = Collections.synchronizedSet(new HashSet<String>());
    private volatile boolean debug;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /** Opens (or creates) the database; calls listener.onUpgrade when an existing one has an older version. */
    public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        SQLiteDatabase db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
        DbUtils utils = new DbUtils(db);
        int oldVersion = db.getVersion();
        if (oldVersion != dbVersion) {
            if (oldVersion != 0 && oldVersion < dbVersion && listener != null) {
                listener.onUpgrade(utils, oldVersion, dbVersion);
            }
            db.setVersion(dbVersion);
        }
        return utils;
    }

    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    // ---------------------------------------------------------------- find

    /** The first row of the table, or null when it is empty or does not exist. */
    public <T> T findFirst(Class<T> entityType) throws DbException {
        List<T> list = query(entityType, null, Collections.<String>emptyList(), null, true);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        List<T> list = (List<T>) query(selector.getEntityType(), selector.getWhereSql(), selector.getBindArgs(),
                selector.getOrderBySql(), true);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** All matching rows, or null when the table does not exist. */
    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        return (List<T>) query(selector.getEntityType(), selector.getWhereSql(), selector.getBindArgs(),
                selector.getOrderBySql(), false);
    }

    // ---------------------------------------------------------------- save / update

    /** Updates the row with the entity's id when id != 0 and that row exists, else inserts and binds the new id. */
    public void saveOrUpdate(Object entity) throws DbException {
        try {
            TableInfo table = tableInfo(entity.getClass());
            createTableIfNotExists(table);
            if (table.getId(entity) == 0 || updateById(table, entity) == 0) {
                insert(table, entity, true);
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void saveAll(List<?> entities) throws DbException {
        insertAll(entities, false);
    }

    /** Inserts every entity and sets its generated id. */
    public void saveBindingIdAll(List<?> entities) throws DbException {
        insertAll(entities, true);
    }

    /**
     * Sets the given columns (all columns when none are given) of the rows matching whereBuilder
     * (the entity's own row when it is null) to each entity's values.
     */
    public void updateAll(List<?> entities, WhereBuilder whereBuilder, String... updateColumnNames) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        try {
            database.beginTransaction();
            try {
                for (Object entity : entities) {
                    TableInfo table = tableInfo(entity.getClass());
                    createTableIfNotExists(table);
                    List<Field> fields = table.select(updateColumnNames);
                    if (fields.isEmpty()) {
                        continue;
                    }
                    StringBuilder sql = new StringBuilder("UPDATE ").append(quote(table.name)).append(" SET ");
                    for (int i = 0; i < fields.size(); i++) {
                        sql.append(i > 0 ? ", " : "").append(quote(table.columnOf(fields.get(i)))).append(" = ?");
                    }
                    List<Object> args = new ArrayList<>();
                    for (Field f : fields) {
                        args.add(toDbValue(f, entity));
                    }
                    if (whereBuilder != null) {
                        sql.append(" WHERE ").append(whereBuilder.toSql());
                        args.addAll(whereBuilder.getBindArgs());
                    } else {
                        sql.append(" WHERE ").append(quote(table.columnOf(table.id))).append(" = ?");
                        args.add(table.getId(entity));
                    }
                    executeUpdateDelete(sql.toString(), args);
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    // ---------------------------------------------------------------- delete

    /** Deletes the entity's row (by id). */
    public void delete(Object entity) throws DbException {
        try {
            TableInfo table = tableInfo(entity.getClass());
            if (!tableExists(table)) {
                return;
            }
            String sql = "DELETE FROM " + quote(table.name) + " WHERE " + quote(table.columnOf(table.id)) + " = ?";
            executeUpdateDelete(sql, Collections.<Object>singletonList(table.getId(entity)));
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        try {
            TableInfo table = tableInfo(entityType);
            if (!tableExists(table)) {
                return;
            }
            String sql = "DELETE FROM " + quote(table.name);
            List<Object> args = new ArrayList<>();
            if (whereBuilder != null) {
                sql += " WHERE " + whereBuilder.toSql();
                args.addAll(whereBuilder.getBindArgs());
            }
            executeUpdateDelete(sql, args);
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        delete(entityType, null);
    }

    // ---------------------------------------------------------------- internals

    private void insertAll(List<?> entities, boolean bindId) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        try {
            database.beginTransaction();
            try {
                for (Object entity : entities) {
                    TableInfo table = tableInfo(entity.getClass());
                    createTableIfNotExists(table);
                    insert(table, entity, bindId);
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private void insert(TableInfo table, Object entity, boolean bindId) throws Exception {
        StringBuilder sql = new StringBuilder("INSERT INTO ").append(quote(table.name)).append(" (");
        StringBuilder marks = new StringBuilder();
        List<Object> args = new ArrayList<>();
        for (int i = 0; i < table.columns.size(); i++) {
            Field f = table.columns.get(i);
            sql.append(i > 0 ? ", " : "").append(quote(table.columnOf(f)));
            marks.append(i > 0 ? ", ?" : "?");
            args.add(toDbValue(f, entity));
        }
        sql.append(") VALUES (").append(marks).append(')');
        debugSql(sql.toString());
        SQLiteStatement statement = database.compileStatement(sql.toString());
        try {
            bindArgs(statement, args);
            long rowId = statement.executeInsert();
            if (rowId == -1) {
                throw new DbException("insert into " + table.name + " failed");
            }
            if (bindId) {
                table.setId(entity, rowId);
            }
        } finally {
            statement.close();
        }
    }

    /** Returns the number of rows changed. */
    private int updateById(TableInfo table, Object entity) throws Exception {
        StringBuilder sql = new StringBuilder("UPDATE ").append(quote(table.name)).append(" SET ");
        List<Object> args = new ArrayList<>();
        for (int i = 0; i < table.columns.size(); i++) {
            Field f = table.columns.get(i);
            sql.append(i > 0 ? ", " : "").append(quote(table.columnOf(f))).append(" = ?");
            args.add(toDbValue(f, entity));
        }
        sql.append(" WHERE ").append(quote(table.columnOf(table.id))).append(" = ?");
        args.add(table.getId(entity));
        return executeUpdateDelete(sql.toString(), args);
    }

    private int executeUpdateDelete(String sql, List<?> args) {
        debugSql(sql);
        SQLiteStatement statement = database.compileStatement(sql);
        try {
            bindArgs(statement, args);
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    private <T> List<T> query(Class<T> entityType, String where, List<String> whereArgs, String orderBy,
                              boolean firstOnly) throws DbException {
        try {
            TableInfo table = tableInfo(entityType);
            if (!tableExists(table)) {
                return null;
            }
            StringBuilder sql = new StringBuilder("SELECT * FROM ").append(quote(table.name));
            if (where != null) {
                sql.append(" WHERE ").append(where);
            }
            if (orderBy != null) {
                sql.append(" ORDER BY ").append(orderBy);
            }
            if (firstOnly) {
                sql.append(" LIMIT 1");
            }
            debugSql(sql.toString());
            List<T> result = new ArrayList<>();
            Cursor cursor = database.rawQuery(sql.toString(), whereArgs.toArray(new String[whereArgs.size()]));
            try {
                Field[] fields = table.all.toArray(new Field[table.all.size()]);
                int[] indexes = new int[fields.length];
                for (int i = 0; i < fields.length; i++) {
                    indexes[i] = cursor.getColumnIndex(table.columnOf(fields[i]));
                }
                while (cursor.moveToNext()) {
                    T entity = table.newInstance(entityType);
                    for (int i = 0; i < fields.length; i++) {
                        if (indexes[i] >= 0) {
                            readField(cursor, indexes[i], fields[i], entity);
                        }
                    }
                    result.add(entity);
                }
            } finally {
                cursor.close();
            }
            return result;
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private void createTableIfNotExists(TableInfo table) {
        if (knownTables.contains(table.name)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table.name)).append(" (")
                .append(quote(table.columnOf(table.id))).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : table.columns) {
            sql.append(", ").append(quote(table.columnOf(f))).append(' ').append(sqlType(f.getType()));
        }
        sql.append(')');
        debugSql(sql.toString());
        database.execSQL(sql.toString());
        knownTables.add(table.name);
    }

    private boolean tableExists(TableInfo table) {
        if (knownTables.contains(table.name)) {
            return true;
        }
        Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table.name});
        try {
            if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
                knownTables.add(table.name);
                return true;
            }
            return false;
        } finally {
            cursor.close();
        }
    }

    private void debugSql(String sql) {
        if (debug) {
            Log.d(TAG, sql);
        }
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }

    private static void bindArgs(SQLiteStatement statement, List<?> args) {
        for (int i = 0; i < args.size(); i++) {
            Object v = args.get(i);
            int index = i + 1;
            if (v == null) {
                statement.bindNull(index);
            } else if (v instanceof Long || v instanceof Integer) {
                statement.bindLong(index, ((Number) v).longValue());
            } else if (v instanceof Double) {
                statement.bindDouble(index, (Double) v);
            } else {
                statement.bindString(index, v.toString());
            }
        }
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == boolean.class || type == Boolean.class
                || type == Date.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return "TEXT";
    }

    /** Long, Double, String or null. */
    private static Object toDbValue(Field field, Object entity) throws IllegalAccessException {
        Object v = field.get(entity);
        if (v == null) {
            return null;
        }
        if (v instanceof Date) {
            return ((Date) v).getTime();
        }
        if (v instanceof Boolean) {
            return ((Boolean) v) ? 1L : 0L;
        }
        if (v instanceof Float || v instanceof Double) {
            return ((Number) v).doubleValue();
        }
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        return v.toString();
    }

    private static void readField(Cursor cursor, int index, Field field, Object entity) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (cursor.isNull(index)) {
            if (!type.isPrimitive()) {
                field.set(entity, null);
            }
            return;
        }
        if (type == int.class || type == Integer.class) {
            field.set(entity, cursor.getInt(index));
        } else if (type == long.class || type == Long.class) {
            field.set(entity, cursor.getLong(index));
        } else if (type == short.class || type == Short.class) {
            field.set(entity, cursor.getShort(index));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(entity, cursor.getInt(index) != 0);
        } else if (type == float.class || type == Float.class) {
            field.set(entity, cursor.getFloat(index));
        } else if (type == double.class || type == Double.class) {
            field.set(entity, cursor.getDouble(index));
        } else if (type == Date.class) {
            field.set(entity, new Date(cursor.getLong(index)));
        } else if (type == String.class) {
            field.set(entity, cursor.getString(index));
        }
    }

    private static TableInfo tableInfo(Class<?> entityType) throws DbException {
        TableInfo info = TABLE_INFOS.get(entityType);
        if (info == null) {
            info = new TableInfo(entityType);
            TABLE_INFOS.put(entityType, info);
        }
        return info;
    }

    /** Table name, the `id` field and the @Column fields of an entity class and its superclasses. */
    private static final class TableInfo {
        final String name;
        final Field id;
        final List<Field> columns = new ArrayList<>();
        final List<Field> all = new ArrayList<>();

        TableInfo(Class<?> entityType) throws DbException {
            Table table = entityType.getAnnotation(Table.class);
            name = table != null ? table.name() : entityType.getName().replace('.', '_');
            Field idField = null;
            List<Class<?>> hierarchy = new ArrayList<>();
            for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
                hierarchy.add(0, c);
            }
            for (Class<?> c : hierarchy) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers())) {
                        continue;
                    }
                    if ("id".equals(f.getName())) {
                        f.setAccessible(true);
                        idField = f;
                    } else if (f.getAnnotation(Column.class) != null) {
                        f.setAccessible(true);
                        columns.add(f);
                    }
                }
            }
            if (idField == null) {
                throw new DbException("no id field in " + entityType.getName());
            }
            id = idField;
            all.add(id);
            all.addAll(columns);
        }

        String columnOf(Field f) {
            Column column = f.getAnnotation(Column.class);
            return column != null ? column.column() : f.getName();
        }

        /** The fields whose column or field name is given, or all columns when none is given. */
        List<Field> select(String... names) {
            if (names == null || names.length == 0) {
                return columns;
            }
            List<String> wanted = Arrays.asList(names);
            List<Field> fields = new ArrayList<>();
            for (Field f : columns) {
                if (wanted.contains(columnOf(f)) || wanted.contains(f.getName())) {
                    fields.add(f);
                }
            }
            return fields;
        }

        long getId(Object entity) throws IllegalAccessException {
            Object v = id.get(entity);
            return v == null ? 0 : ((Number) v).longValue();
        }

        void setId(Object entity, long rowId) throws IllegalAccessException {
            Class<?> type = id.getType();
            if (type == int.class || type == Integer.class) {
                id.set(entity, (int) rowId);
            } else {
                id.set(entity, rowId);
            }
        }

        <T> T newInstance(Class<T> entityType) throws Exception {
            Constructor<T> constructor = entityType.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        }
    }
}
