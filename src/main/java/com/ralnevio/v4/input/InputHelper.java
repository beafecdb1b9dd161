/*
 * Static helpers for the editor's text input: a bounds-checked test for a newline at an index, and
 * a call that places the cursor and brings up the soft keyboard.
 */
package com.ralnevio.v4.input;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class InputHelper {

	// 判断是否在行尾
	public static boolean isNewlineAt(String tempStr, int pos) {
		// A pos at or past the end returns false instead of throwing, but a negative pos reaches
		// charAt and throws.
		if (tempStr.length() > pos && tempStr.charAt(pos) == '\n') {
			return true;
		} else {
			return false;
		}
	}
	
	// 显示键盘，并选中光标位置
	public static void showKeyboardAt(final Context context, final EditText editText, final int position) {
		editText.setSelection(position);
		// Focus and the keyboard request run 50 ms after posting. The selection is set again after
		// requestFocus so that the cursor ends at position once the field has focus.
		editText.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				editText.requestFocus();
				InputMethodManager inputMethodManager = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.showSoftInput(editText,
						InputMethodManager.SHOW_IMPLICIT);
				editText.setSelection(position);
				
			}
		}, 50);
	}
	
}
