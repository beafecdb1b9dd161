package com.baidu.adp.orm.stmt;

import com.baidu.adp.lib.util.BdLog;

/**
 * The sql exp builder involves mainly boolean expression.
 */
public class SqlExprBooleanBuilder extends SqlExprBuilder {

    /**
     * IS NULL exp; returns this builder unchanged.
     * 
     * @param value the exp value builder, such as "age"
     * @return this builder
     */
    public SqlExprBuilder exprIsnull(SqlExprValueBuilder value) {
        return this;
    }

    /**
     * NOT NULL exp; returns this builder unchanged.
     * 
     * @param value the exp value builder, such as "age"
     * @return this builder
     */
    public SqlExprBuilder exprNotnull(SqlExprValueBuilder value) {
        return this;
    }

    /**
     * BETWEEN exp; returns this builder unchanged.
     * 
     * @param value1 the exp value builder
     * @param value2 the exp value builder
     * @return this builder
     */
    public SqlExprBuilder exprBetween(SqlExprValueBuilder value1, SqlExprValueBuilder value2) {
        return this;
    }

    /**
     * NOT BETWEEN exp; returns this builder unchanged.
     * 
     * @param value1 the exp value builder
     * @param value2 the exp value builder
     * @return this builder
     */
    public SqlExprBuilder exprNotbetween(SqlExprValueBuilder value1, SqlExprValueBuilder value2) {
        return this;
    }

    /**
     * IN exp; returns this builder unchanged.
     * 
     * @param values the values
     * @return this builder
     */
    public SqlExprBuilder exprIn(Object... values) {
        // Each method returns the same instance typed as SqlExprBuilder, so a chained call after
        // it cannot reach the SqlExprBooleanBuilder methods without a cast.
        return this;
    }

    /**
     * NOT IN exp; returns this builder unchanged.
     * 
     * @param values the values
     * @return this builder
     */
    public SqlExprBuilder exprNotin(Object... values) {
        return this;
    }

    /**
     * IN exp with a sub query; returns this builder unchanged.
     * 
     * @param builder the sql query builder
     * @return this builder
     */
    public SqlExprBuilder exprIn(SqlQueryBuilder builder) {
        // checks for a single-column select; the result is not used
        try {
            // buildSelectSql throws when no table is set. The exception is logged, not passed on,
            // and this builder is still returned.
            String sql = builder.buildSelectSql();
            // The test only looks at the text. With no select set, the text is "select * from t",
            // which holds " * ". A comma inside a function such as ifnull(a,b) also makes the
            // select look like several columns.
            if (sql != null && sql.indexOf(",") == -1) {
                sql.indexOf(" * ");
            }
        } catch (Exception e) {
            BdLog.detailException(e);
        }
        return this;
    }

    /**
     * NOT IN exp with a sub query; returns this builder unchanged.
     * 
     * @param builder the sql query builder
     * @return this builder
     */
    public SqlExprBuilder exprNotin(SqlQueryBuilder builder) {
        // checks for a single-column select; the result is not used
        try {
            // Same text test as the IN form. An exception from buildSelectSql is logged and
            // swallowed.
            String sql = builder.buildSelectSql();
            if (sql != null && sql.indexOf(",") == -1) {
                sql.indexOf(" * ");
            }
        } catch (Exception e) {
            BdLog.detailException(e);
        }
        return this;
    }

    /**
     * IN exp with a table; returns this builder unchanged.
     * 
     * @param dbSchema the schema name
     * @param tbSchema the table schema name
     * @return this builder
     */
    public SqlExprBuilder exprIn(String dbSchema, String tbSchema) {
        return this;
    }

    /**
     * NOT IN exp with a table; returns this builder unchanged.
     * 
     * @param dbSchema the schema name
     * @param tbSchema the table schema name
     * @return this builder
     */
    public SqlExprBuilder exprNotin(String dbSchema, String tbSchema) {
        return this;
    }

    /**
     * LIKE exp; returns this builder unchanged.
     * 
     * @param value1 the exp value builder
     * @param value2 the exp value builder
     * @return this builder
     */
    public SqlExprBuilder exprLike(SqlExprValueBuilder value1, SqlExprValueBuilder value2) {
        return this;
    }

    /**
     * NOT LIKE exp; returns this builder unchanged.
     * 
     * @param value1 the exp value builder
     * @param value2 the exp value builder
     * @return this builder
     */
    public SqlExprBuilder exprNotlike(SqlExprValueBuilder value1, SqlExprValueBuilder value2) {
        return this;
    }

    /**
     * GLOB exp; returns this builder unchanged.
     * 
     * @param value1 the exp value builder
     * @param value2 the exp value builder
     * @return this builder
     */
    public SqlExprBuilder exprGlob(SqlExprValueBuilder value1, SqlExprValueBuilder value2) {
        return this;
    }

    /**
     * NOT GLOB exp; returns this builder unchanged.
     * 
     * @param value1 the exp value builder
     * @param value2 the exp value builder
     * @return this builder
     */
    public SqlExprBuilder exprNotglob(SqlExprValueBuilder value1, SqlExprValueBuilder value2) {
        return this;
    }
}
