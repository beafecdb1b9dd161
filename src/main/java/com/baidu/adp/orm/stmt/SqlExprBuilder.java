package com.baidu.adp.orm.stmt;

/**
 * 表达式构造器. Sql条件表达式构造基类
 */
public abstract class SqlExprBuilder {

    /**
     * The Constant tag.
     */
    protected final static String tag = SqlExprBuilder.class.getSimpleName();

    /**
     * Buffer for the sql text.
     */
    protected final StringBuilder sb = new StringBuilder();

    /**
     * Each instance creates its own empty sb, so two builders never share one buffer.
     */
    public SqlExprBuilder() {

    }

    /**
     * Binary operation exp; returns this builder unchanged.
     * 
     * @param exprLeft the exp left
     * @param exprRight the exp right
     * @return this builder
     */
    public SqlExprBuilder binaryOperation(SqlExprBuilder exprLeft, SqlExprBuilder exprRight) {
        return this;
    }

    /**
     * Unary operation exp; returns this builder unchanged.
     * 
     * @param value the exp value builder
     * @param expr the expr
     * @return this builder
     */
    public SqlExprBuilder unaryOperation(SqlExprBuilder value, SqlExprBuilder expr) {
        return this;
    }

}
