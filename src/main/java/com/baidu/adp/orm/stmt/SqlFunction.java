package com.baidu.adp.orm.stmt;

/**
 * The Class SqlFunction.
 */
public class SqlFunction {

    /**
     * Abs.
     * 
     * @param X the x
     * @return the string
     */
    public final static String abs(String X) {
        return functionInternal("abs", X);
    }

    /**
     * Coalesce.
     * 
     * @param X the x
     * @return the string
     */
    public final static String coalesce(String... X) {
        // With no arguments this gives "coalesce()".
        return functionInternal("coalesce", X);
    }

    /**
     * Glob.
     * 
     * @param X the x
     * @param Y the y
     * @return the string
     */
    public final static String glob(String X, String Y) {
        return functionInternal("glob", X, Y);
    }

    /**
     * If null.
     * 
     * @param X the x
     * @param Y the y
     * @return the string
     */
    public final static String ifNull(String X, String Y) {
        return functionInternal("ifnull", X, Y);
    }

    /**
     * Last_insert_rowid.
     * 
     * @return the string
     */
    public final static String last_insert_rowid() {
        return functionInternal("last_insert_rowid");
    }

    /**
     * Length.
     * 
     * @param X the x
     * @return the string
     */
    public final static String length(String X) {
        return functionInternal("length", X);
    }

    /**
     * Lower.
     * 
     * @param X the x
     * @return the string
     */
    public final static String lower(String X) {
        return functionInternal("lower", X);
    }

    /**
     * Upper.
     * 
     * @param X the x
     * @return the string
     */
    public final static String upper(String X) {
        return functionInternal("upper", X);
    }

    /**
     * Min.
     * 
     * @param X the x
     * @return the string
     */
    public final static String min(String... X) {
        return functionInternal("min", X);
    }

    /**
     * Max.
     * 
     * @param X the x
     * @return the string
     */
    public final static String max(String... X) {
        return functionInternal("max", X);
    }

    /**
     * Nullif.
     * 
     * @param X the x
     * @param Y the y
     * @return the string
     */
    public final static String nullif(String X, String Y) {
        return functionInternal("nullif", X, Y);
    }

    /**
     * Quote.
     * 
     * @param X the x
     * @return the string
     */
    public final static String quote(String X) {
        return functionInternal("quote", X);
    }

    /**
     * Random.
     * 
     * @return the string
     */
    public final static String random() {
        // The argument is the literal "*", so the text is "random(*)".
        return functionInternal("random", "*");
    }

    /**
     * Round.
     * 
     * @param X the x
     * @param Y the y
     * @return the string
     */
    public final static String round(int X, int Y) {
        // Both values are ints, so only numeric literals fit. round(3, 1) gives "round(3,1)".
        return functionInternal("round", String.valueOf(X), String.valueOf(Y));
    }

    /**
     * Round.
     * 
     * @param X the x
     * @return the string
     */
    public final static String round(int X) {
        // Y defaults to 0: round(5) gives "round(5,0)".
        return round(X, 0);
    }

    /**
     * Soundex.
     * 
     * @param X the x
     * @return the string
     */
    public final static String soundex(String X) {
        return functionInternal("soundex", X);
    }

    /**
     * Sqlite_version.
     * 
     * @return the string
     */
    public final static String sqlite_version() {
        return functionInternal("sqlite_version", "*");
    }

    /**
     * Substr.
     * 
     * @param X the x
     * @param P the p
     * @param Y the y
     * @return the string
     */
    public final static String substr(String X, int P, int Y) {
        // substr("name", 2, 3) gives "substr(name,2,3)".
        return functionInternal("substr", X, String.valueOf(P), String.valueOf(Y));
    }

    /**
     * Typeof.
     * 
     * @param X the x
     * @return the string
     */
    public final static String typeof(String X) {
        return functionInternal("typeof", X);
    }

    /**
     * Each argument is appended raw, with no quoting or escaping, followed by a comma. The last
     * comma is then removed. Example: ("ifnull", "a", "0") gives "ifnull(a,0)". A null argument is
     * written as the text null.
     */
    private final static String functionInternal(String name, String... X) {
        StringBuilder sb = new StringBuilder();
        sb.append(name);
        sb.append("(");
        for (String str : X) {
            sb.append(str);
            sb.append(",");
        }

        // With no arguments there is no trailing comma to remove, so last_insert_rowid() gives
        // "last_insert_rowid()". Without this check the "(" would be deleted.
        if (X.length > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append(")");
        return sb.toString();
    }
}
