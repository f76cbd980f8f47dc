// Stand-in for xUtils 2 (com.lidroid.xutils): one WHERE condition for DbUtils, its value bound as a parameter.
package com.lidroid.xutils.db.sqlite;

import java.util.Collections;
import java.util.Date;
import java.util.List;

public class WhereBuilder {

    private final String sql;
    private final List<String> args;

    private WhereBuilder(String sql, List<String> args) {
        this.sql = sql;
        this.args = args;
    }

    /** column op ?, e.g. b("type", "=", 1); a null value with "=" becomes IS NULL. */
    public static WhereBuilder b(String column, String op, Object value) {
        String col = "\"" + column + "\"";
        if (value == null) {
            String o = op.trim();
            String nullSql = "=".equals(o) ? " IS NULL" : "!=".equals(o) || "<>".equals(o) ? " IS NOT NULL" : " " + op + " NULL";
            return new WhereBuilder(col + nullSql, Collections.<String>emptyList());
        }
        // xUtils 2 writes the value into the WHERE text; this stub puts a ? there and returns the
        // value from getBindArgs.
        return new WhereBuilder(col + " " + op + " ?", Collections.singletonList(toArg(value)));
    }

    public String toSql() {
        return sql;
    }

    public List<String> getBindArgs() {
        return args;
    }

    private static String toArg(Object value) {
        if (value instanceof Date) {
            return String.valueOf(((Date) value).getTime());
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        return String.valueOf(value);
    }
}
