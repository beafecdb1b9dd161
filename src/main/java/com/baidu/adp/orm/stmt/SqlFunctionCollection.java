package com.baidu.adp.orm.stmt;

/**
 * The Class SqlFunctionCollection.
 */
public class SqlFunctionCollection {

    /**
     * Avg.
     * 
     * @param distinct the distinct
     * @param X the x
     * @return the string
     */
    public final static String avg(boolean distinct, String X) {
        return function("avg", distinct, X);
    }

    /**
     * Count.
     * 
     * @param distinct the distinct
     * @param X the x
     * @return the string
     */
    public final static String count(boolean distinct, String X) {
        return function("count", distinct, X);
    }

    /**
     * Count row.
     * 
     * @return the string
     */
    public final static String countRow() {
        // Never takes distinct and always gives "count(*)".
        return function("count", false, "*");
    }

    /**
     * Max.
     * 
     * @param distinct the distinct
     * @param X the x
     * @return the string
     */
    public final static String max(boolean distinct, String X) {
        return function("max", distinct, X);
    }

    /**
     * Min.
     * 
     * @param distinct the distinct
     * @param X the x
     * @return the string
     */
    public final static String min(boolean distinct, String X) {
        return function("min", distinct, X);
    }

    /**
     * Sum.
     * 
     * @param distinct the distinct
     * @param X the x
     * @return the string
     */
    public final static String sum(boolean distinct, String X) {
        return function("sum", distinct, X);
    }

    /**
     * Total.
     * 
     * @param distinct the distinct
     * @param X the x
     * @return the string
     */
    public final static String total(boolean distinct, String X) {
        return function("total", distinct, X);
    }

    /**
     * Group_concat.
     * 
     * @param distinct the distinct
     * @param X the x
     * @return the string
     */
    public final static String group_contact(boolean distinct, String... X) {
        // distinct is written once, before the first argument. (true, "a", "b") gives
        // "group_concat(distinct a,b)". With no arguments the text is "group_concat()".
        StringBuilder sb = new StringBuilder();
        sb.append("group_concat");
        sb.append("(");
        if (distinct) {
            sb.append("distinct ");
        }
        for (String str : X) {
            sb.append(str);
            sb.append(",");
        }

        if (X.length > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        sb.append(")");
        return sb.toString();
    }

    /**
     * A single argument needs no comma handling. ("sum", true, "price") gives "sum(distinct
     * price)", and X is not quoted.
     */
    private final static String function(String name, boolean distinct, String X) {
        StringBuilder sb = new StringBuilder();
        sb.append(name);
        sb.append("(");
        if (distinct) {
            sb.append("distinct ");
        }

        sb.append(X).append(")");
        return sb.toString();
    }
}
