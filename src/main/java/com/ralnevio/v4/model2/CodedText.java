/*
 * Pairs a text with an integer code; the one-argument constructor leaves the code at 0, and only
 * the text can be read back.
 */
package com.ralnevio.v4.model2;

public class CodedText {
    private int code;
    private String text;
    public CodedText(String str) {
        this.text = str;
    }

    public CodedText(int code, String text) {
        this.code = code;
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
