/*
 * Helpers for the reply input: one opens the soft keyboard on an EditText with the caret at the
 * end, the other builds the colored "reply to @name: " prefix whose span carries the target
 * comment so later code can find it in the text.
 */
package com.baidu.next.tieba.reply.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.data.feed.CommentData;

public class ReplyTextUitls {
    public static void showKeyboardAndFocus(final EditText edit) {
        // Caret goes to the end at once, then is set again after the 50 ms delay, once focus and
        // the keyboard have been requested.
        edit.setSelection(edit.getText().length());
        edit.postDelayed(new Runnable() {
            @Override
            public void run() {
                edit.requestFocus();
                InputMethodManager imm = (InputMethodManager) BaseApplication
                        .getInst()
                        .getContext()
                        .getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edit,
                        InputMethodManager.SHOW_IMPLICIT);
                edit.setSelection(edit.getText().length());
            }
        }, 50);
    }

    public static SpannableStringBuilder createReplyPrefix(CommentData commentData, String nameShow) {
        // Stays null when nameShow is null or empty, so callers must handle a null prefix.
        SpannableStringBuilder sb = null;
        if (!TextUtils.isEmpty(nameShow)) {
            sb = new SpannableStringBuilder();
            sb.append("回复");
            int before = sb.length();
            sb.append("@");
            sb.append(nameShow);
            int after = sb.length();
            sb.append(": ");
            UserForegroundColorSpan colorSpan = new UserForegroundColorSpan(Color.parseColor("#F62792"));
            colorSpan.setUser(commentData);
            // The colored span covers only "@" and the name: for nameShow "Ann" the prefix takes
            // offsets 0 to 2, the span runs from 2 to 6, and ": " is left uncolored.
            sb.setSpan(colorSpan, before, after, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }

    /**
     * A foreground color span that also holds a CommentData, letting code that scans the text's
     * spans recover which comment the mention refers to.
     */
    public static class UserForegroundColorSpan extends ForegroundColorSpan {
        private CommentData user;

        public CommentData getUser() {
            return user;
        }

        public void setUser(CommentData userData) {
            this.user = userData;
        }

        public UserForegroundColorSpan(int color) {
            super(color);
        }
    }
}
