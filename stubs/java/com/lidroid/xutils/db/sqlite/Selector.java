// Stand-in for xUtils 2 (com.lidroid.xutils): a DbUtils query (entity class, AND-ed conditions, order).
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class Selector {

    private final Class<?> entityType;
    private final List<WhereBuilder> wheres = new ArrayList<>();
    private final StringBuilder orderBy = new StringBuilder();

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(WhereBuilder where) {
        wheres.clear();
        wheres.add(where);
        return this;
    }

    /** Adds AND (where). */
    public Selector and(WhereBuilder where) {
        wheres.add(where);
        return this;
    }

    /** Ascending. */
    public Selector orderBy(String column) {
        return orderBy(column, false);
    }

    public Selector orderBy(String column, boolean desc) {
        if (orderBy.length() > 0) {
            orderBy.append(", ");
        }
        orderBy.append('"').append(column).append('"').append(desc ? " DESC" : " ASC");
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The WHERE clause without the keyword, or null when there is no condition. */
    public String getWhereSql() {
        if (wheres.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (WhereBuilder w : wheres) {
            if (sb.length() > 0) {
                sb.append(" AND ");
            }
            sb.append('(').append(w.toSql()).append(')');
        }
        return sb.toString();
    }

    public List<String> getBindArgs() {
        List<String> args = new ArrayList<>();
        for (WhereBuilder w : wheres) {
            args.addAll(w.getBindArgs());
        }
        return args;
    }

    /** The ORDER BY list without the keyword, or null. */
    public String getOrderBySql() {
        return orderBy.length() > 0 ? orderBy.toString() : null;
    }
}
