/*
 * Builds the column list of a select, which SqlQueryBuilder.select(SqlSelectBuilder) reads through
 * toSql(); an empty builder yields * for all columns.
 */
package com.baidu.adp.orm.stmt;

import android.text.TextUtils;

import com.baidu.adp.lib.util.StringUtils;

public class SqlSelectBuilder {

    private final StringBuilder select = new StringBuilder();

    public String toSql() {
        return TextUtils.isEmpty(select) ? "*" : select.toString();
    }

    public SqlSelectBuilder count(boolean distinct) {
        // Earlier columns are discarded, so the list holds only the row count, aliased count.
        StringUtils.clearStringBuilder(select);
        return columnAsName(distinct, SqlFunctionCollection.countRow(), "count");
    }

    public SqlSelectBuilder columnName(boolean distinct, String columnName) {
        // Columns after the first are separated by a comma. distinct is placed before this column
        // only.
        if (select.length() > 0) {
            select.append(" , ");
        }
        if (distinct) {
            select.append(" distinct ");
        }
        select.append(columnName);
        return this;
    }

    public SqlSelectBuilder columnAsName(boolean distinct, String columnName, String alias) {
        columnName(distinct, columnName);
        select.append(StringUtils.string(" as ", alias));
        return this;
    }
}
