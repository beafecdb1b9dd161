/*
 * Two text checks: null or zero length counts as empty, and a character counts as Chinese by the
 * Unicode block it falls in.
 */
package com.baidu.adp.lib.util;

/**
 * Text checks of the framework.
 */
public class BdStringHelper {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * @return true for a CJK ideograph or CJK punctuation
     */
    public static boolean isChinese(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        // These blocks are broad. General punctuation such as the em dash and fullwidth Latin
        // letters also return true. Ideographs outside the basic plane cannot be passed as a
        // single char.
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || block == Character.UnicodeBlock.GENERAL_PUNCTUATION;
    }
}
