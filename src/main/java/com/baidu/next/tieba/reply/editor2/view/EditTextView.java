/*
 * A text block in the multi-part reply editor that reports type 1, while image blocks report 2 and
 * link blocks report 3. Each constructor installs key and text listeners that send
 * backspace-at-start and content changes to the EditorLinearLayout given by setListener, so that
 * layout must be set before the user types or presses a key. prepareFocus puts the caret at the
 * front, after a leading newline, and splitTextAtCursor cuts the block at the caret and returns
 * the part after it.
 */
package com.baidu.next.tieba.reply.editor2.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.baidu.next.tieba.reply.editor2.EditorLinearLayout;

/**
 * 多功能编辑框<br>
 */
public class EditTextView extends EditText {

	/** 编辑布局<br> */
	private EditorLinearLayout editorLayout = null;

	public int getType() {
		return 1;
	}

	public EditTextView(Context context) {
		super(context);
		initListeners(); // 设置监听器
	}

	public EditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initListeners();
	}

	public EditTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initListeners();
	}

	private void initListeners() {
		// 编辑框启动监听事件
		setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only key-down is handled, so each press acts once and key-up events go on to the
				// default handling.
				if (event.getAction() != KeyEvent.ACTION_DOWN) {
					return false;
				}
				// 正在删除
				if (keyCode == KeyEvent.KEYCODE_DEL && getSelectionStart() == 0) {
					// A block that still has text is not changed; focus just moves to the previous
					// block.
					if (!TextUtils.isEmpty(EditTextView.this.getText().toString())) {
						editorLayout.focusPrevious(EditTextView.this);
					} else {
						// An empty block that is the last child only gives up focus, so the final
						// text block stays; an empty block anywhere else is removed and merged.
						if (editorLayout.findChildIndex(EditTextView.this) == editorLayout.getChildCount() - 1) {
							editorLayout.focusPrevious(EditTextView.this);
						} else {
							editorLayout.removeAndMerge(EditTextView.this);
						}
					}
					// The event is consumed so the EditText does not also handle the delete.
					return true;
				}
				return false;
			}
		});


		// 监听输入事件
		addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// 没做处理
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 没做处理
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any text makes the post sendable; once the block is empty, updateActivityState
				// decides whether sending is still allowed.
				if (getText().toString().length() > 0) {
					editorLayout.setSendable(true);
				} else {
					editorLayout.updateActivityState();
				}
			}
		});
	}

	public void setListener(EditorLinearLayout editorLayout) {
		this.editorLayout = editorLayout;
	}

	/**
	 * 换行<br>
	 */
	public void prepareFocus() {
		// The block is made to start with a newline and the caret goes before it, for example
		// "abc" becomes "\nabc" with the caret at 0; an existing leading newline is reused and an
		// empty block is left as it is.
		String s = getText().toString();
		if (TextUtils.isEmpty(s)) {
			// 空文本不处理
		} else if ('\n' == s.charAt(0)) {
			setSelection(0);
		} else {
			getEditableText().insert(0, "\n");
			setSelection(0);
		}
		editorLayout.focusEditText(this);
	}

	/**
	 * 在光标处截断文本，返回光标后的内容<br>
	 */
	public String splitTextAtCursor() {
		String s = getText().toString();
		String newtext = null;
		// An empty block removes itself from the layout and returns null.
		if (TextUtils.isEmpty(s)) {
			editorLayout.removeView(this);
		} else {
			int edt1viewSelection = getSelectionStart();
			// If the caret follows a newline, that newline is dropped along with the tail, for
			// example "ab\ncd" with the caret at 3 returns "cd" and leaves "ab".
			if (edt1viewSelection - 1 >= 0 && '\n' == s.charAt(edt1viewSelection - 1)) {
				newtext = getText().subSequence(edt1viewSelection, getText().length()).toString();
				getEditableText().replace(edt1viewSelection - 1, getText().length(), "");
			} else {
				newtext = getText().subSequence(edt1viewSelection, getText().length()).toString();
				// With the caret at 0 the whole text is returned and the view is removed from the
				// layout, without clearing its text.
				if (edt1viewSelection == 0) {
					editorLayout.removeView(this);
				} else {
					getEditableText().replace(edt1viewSelection, getText().length(), "");
				}
			}
		}
		return newtext;
	}

}
