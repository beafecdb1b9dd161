/*
 * Collects the clauses of one SQLite query as strings and renders them as select or delete text.
 * Each setter stores its clause and returns the builder for chaining. Calling a setter again
 * replaces its clause, except where(column, value), which appends. Values are written into the SQL
 * text, not bound as parameters.
 */
package com.baidu.adp.orm.stmt;

import android.text.TextUtils;

import com.baidu.adp.lib.util.StringUtils;

public class SqlQueryBuilder {
    private String select;

    private String from;

    private StringBuilder where = new StringBuilder();

    private String group;

    private String having;

    private String order;

    private String limit;

    /**
     * Uses only the table and the where clause; select, group, order and limit are ignored. An
     * empty where clause deletes every row of the table.
     */
    public String buildDeleteSql() throws Exception {
        StringBuilder sql = new StringBuilder();
        sql.append("delete from ");
        sql.append(from);
        if (!TextUtils.isEmpty(where.toString())) {
            sql.append(" where ");
            sql.append(where);
        }
        return sql.toString();
    }

    public String buildSelectSql() throws Exception {
        // Only the table is required; with nothing else set the result is a plain select of all
        // columns.
        if (TextUtils.isEmpty(from)) {
            throw new Exception("table name can not be null");
        }
        StringBuilder sql = new StringBuilder();
        sql.append("select ");
        if (TextUtils.isEmpty(select)) {
            sql.append("*");
        } else {
            sql.append(select.toString());
        }
        sql.append(" from ");
        sql.append(from);

        if (!TextUtils.isEmpty(where.toString())) {
            sql.append(" where ");
            sql.append(where);
        }

        if (!TextUtils.isEmpty(group)) {
            sql.append(" group by ");
            sql.append(group);

            // having is written only inside a group by; if it is set without one, it is dropped.
            if (!TextUtils.isEmpty(having)) {
                sql.append(" having ");
                sql.append(having);
            }
        }

        if (!TextUtils.isEmpty(order)) {
            sql.append(" order by ");
            sql.append(order);
        }

        if (!TextUtils.isEmpty(limit)) {
            sql.append(" limit ");
            sql.append(limit);
        }
        return sql.toString();
    }

    public SqlQueryBuilder select(String columnNames) {
        select = columnNames;
        return this;
    }

    public SqlQueryBuilder select(SqlSelectBuilder sqlSelectBuilder) {
        if (sqlSelectBuilder != null) {
            select = sqlSelectBuilder.toSql();
        }
        return this;
    }

    public SqlQueryBuilder from(String tableName) {
        if (tableName != null) {
            from = tableName;
        }
        return this;
    }

    /**
     * Each call adds one equality test joined to earlier ones with and. String.valueOf turns a
     * null value into the text null, compared as a quoted string, not as SQL NULL.
     */
    public SqlQueryBuilder where(String column, Object value) {
        if (!TextUtils.isEmpty(where.toString())) {
            where.append(" and ");
        }
        // single quotes in the value are doubled so it stays one SQL literal
        where.append(StringUtils.string(column, " = '", String.valueOf(value).replace("'", "''") + "'"));
        return this;
    }

    /**
     * Replaces any conditions added by where(column, value); a null builder leaves them in place.
     */
    public SqlQueryBuilder where(SqlWhereBuilder sqlWhereBuilder) {
        if (sqlWhereBuilder != null) {
            StringUtils.clearStringBuilder(where);
            where.append(sqlWhereBuilder.toString());
        }
        return this;
    }

    public SqlQueryBuilder groupBy(String columnNames) {
        if (columnNames != null) {
            group = columnNames;
        }
        return this;
    }

    public SqlQueryBuilder having(String expr) {
        if (expr != null) {
            having = expr;
        }
        return this;
    }

    public SqlQueryBuilder orderBy(String columnName, boolean desc) {
        if (columnName != null) {
            order = StringUtils.string(columnName, " ", (desc ? "desc" : "asc"));
        }
        return this;
    }

    /**
     * pageNum counts from zero: limit(2, 10) gives offset 2*10 = 20 and count 10 in SQLite's
     * offset,count form, so rows 21 to 30.
     */
    public SqlQueryBuilder limit(int pageNum, int pageSize) {
        limit = StringUtils.string(pageNum * pageSize, ",", pageSize);
        return this;
    }

    /**
     * Gives the same window in count offset n form: limitOffset(20, 10) also returns rows 21 to
     * 30.
     */
    public SqlQueryBuilder limitOffset(int offset, int rowCount) {
        limit = StringUtils.string(rowCount, " offset ", offset);
        return this;
    }
}
