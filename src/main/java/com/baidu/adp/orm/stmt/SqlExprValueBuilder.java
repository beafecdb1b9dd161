package com.baidu.adp.orm.stmt;

/**
 * The Class SqlExprValueBuilder.
 */
public class SqlExprValueBuilder extends SqlExprBuilder {

    /**
     * Function exp; returns this builder unchanged.
     * 
     * @param fuction the function
     * @return this builder
     */
    public SqlExprBuilder fuction(String fuction) {
        // Every method returns the same instance but typed as SqlExprBuilder. A chain after the
        // first call loses the SqlExprValueBuilder methods unless the result is cast back.
        return this;
    }

    /**
     * Aggregate function exp; returns this builder unchanged.
     * 
     * @param fuction the function
     * @return this builder
     */
    public SqlExprBuilder fuctionCollection(String fuction) {
        return this;
    }

    /**
     * Column exp; returns this builder unchanged.
     * 
     * @param value the column name
     * @return this builder
     */
    public SqlExprBuilder columnName(String value) {
        // Table and schema names are passed as plain strings. Nothing here checks them for null or
        // empty.
        return this;
    }

    /**
     * Column exp with table; returns this builder unchanged.
     * 
     * @param table the table name
     * @param value the column name
     * @return this builder
     */
    public SqlExprBuilder tableColumnName(String table, String value) {
        return this;
    }

    /**
     * Column exp with schema and table; returns this builder unchanged.
     * 
     * @param schema the schema name
     * @param table the table name
     * @param value the column name
     * @return this builder
     */
    public SqlExprBuilder dbTableColumnName(String schema, String table, String value) {
        return this;
    }

    /**
     * Value exp; returns this builder unchanged.
     * 
     * @param value the value
     * @return this builder
     */
    public SqlExprBuilder value(String value) {
        return this;
    }
}
