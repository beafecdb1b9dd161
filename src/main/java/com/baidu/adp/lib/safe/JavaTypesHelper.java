/*
 * Parses int and long text after trimming it. The given default comes back for null, empty or
 * malformed text, and for values outside the type's range.
 */
package com.baidu.adp.lib.safe;

/**
 * Number parsing that gives a default instead of throwing.
 */
public class JavaTypesHelper {

    public static int toInt(String str, int defValue) {
        if (str == null) {
            return defValue;
        }
        try {
            // A leading sign is accepted, so " -12 " gives -12. Text such as "1.5" or "0x10" falls
            // back to the default.
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static long toLong(String str, long defValue) {
        if (str == null) {
            return defValue;
        }
        try {
            return Long.parseLong(str.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
