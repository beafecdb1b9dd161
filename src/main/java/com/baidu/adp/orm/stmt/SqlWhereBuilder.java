/*
 * Conditions join left to right without extra grouping, so and(a).or(b).and(c) yields (a) or (b)
 * and (c), and SQLite's own precedence of and over or applies to the joined text.
 */
package com.baidu.adp.orm.stmt;

/**
 * where子句的构造器. 每个条件是一段SQL表达式文本, 加上括号后用and/or连接,
 * 结果交给SqlQueryBuilder.where(SqlWhereBuilder).
 */
public class SqlWhereBuilder {

    private final StringBuilder where = new StringBuilder();

    public SqlWhereBuilder() {
    }

    public SqlWhereBuilder(String expr) {
        and(expr);
    }

    public SqlWhereBuilder and(String expr) {
        return append(" and ", expr);
    }

    public SqlWhereBuilder or(String expr) {
        return append(" or ", expr);
    }

    private SqlWhereBuilder append(String operator, String expr) {
        // Null or empty expressions are ignored, and the operator is written only between two
        // conditions, so the first condition never gets a leading and/or.
        if (expr != null && expr.length() > 0) {
            if (where.length() > 0) {
                where.append(operator);
            }
            where.append("(").append(expr).append(")");
        }
        return this;
    }

    @Override
    public String toString() {
        return where.toString();
    }
}
