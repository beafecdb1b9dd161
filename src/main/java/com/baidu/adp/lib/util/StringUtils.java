package com.baidu.adp.lib.util;

/**
 * String helpers of the framework.
 */
public class StringUtils {

    /**
     * @return true for null, an empty text or one of blanks only
     */
    public static boolean isNull(String str) {
        return isNull(str, false);
    }

    /**
     * @param nullTextIsNull also count the text "null" (any case) as null
     */
    public static boolean isNull(String str, boolean nullTextIsNull) {
        if (str == null || str.trim().length() == 0) {
            return true;
        }
        return nullTextIsNull && "null".equalsIgnoreCase(str.trim());
    }

    /**
     * Joins the parts' texts into one string.
     */
    public static String string(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static void clearStringBuilder(StringBuilder builder) {
        if (builder != null) {
            builder.setLength(0);
        }
    }
}
