/*
 * A link chip in the reply editor that shows the title of its ShareData as highlighted text and
 * keeps that text unchanged. setListener and setLink must be called before the user types, because
 * the text watcher compares the content with the link title and calls the layout. Text typed at
 * the very start or end of the chip is moved into a new block before or after it and the title is
 * restored; any other edit is undone by rewriting the title. Backspace at the start goes to the
 * layout's onBackspace and at the end removes the chip, and a tap inside the title opens the
 * link's URL in a web page.
 */
package com.baidu.next.tieba.reply.editor2.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.next.tieba.ActivityConfig.WebViewActivityConfig;
import com.baidu.next.tieba.reply.editor2.EditorLinearLayout;
import com.ralnevio.v4.sharedata.ShareData;
import com.ralnevio.v4.span.HighlightSpan;

/**
 * 链接样式组件<br>
 */
public class YunPanInput extends EditText {

	/** 编辑布局 */
	private EditorLinearLayout editorLayout = null;
	/** 云盘 */
	private ShareData link = null;

	public YunPanInput(Context context) {
		super(context);
		initListeners();
	}

	public YunPanInput(Context context, AttributeSet attrs) {
		super(context, attrs);
		initListeners();
	}

	public YunPanInput(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initListeners();
	}

	private void initListeners() {
		// 编辑框监听事件
		setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() != KeyEvent.ACTION_DOWN) {
					return false;
				}
				// Every backspace is consumed, so one with the caret inside the title does nothing
				// and the title cannot be cut.
				if (keyCode == KeyEvent.KEYCODE_DEL) {
					if (getSelectionStart() == 0) {
						editorLayout.onBackspace(YunPanInput.this);
					} else if (getSelectionStart() == getText().length()) {
						editorLayout.removeAndMerge(YunPanInput.this);
					}
					return true;
				}
				return false;
			}
		});

		// 标签文字输入变化监听
		addTextChangedListener(new TextWatcher() {

			// The caret position is recorded before each change so afterTextChanged knows whether
			// the typing was at the start or the end.
			private boolean atEnd, atStart;
			private int lastStart;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// For example, with the title "Doc" and the caret at 3, atEnd is set; with the
				// caret at 0, atStart.
				lastStart = getSelectionStart();
				if (lastStart == 0) {
					atStart = true;
					atEnd = false;
				} else if (lastStart == getText().length()) {
					atStart = false;
					atEnd = true;
				} else {
					atEnd = atStart = false;
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Rewriting the title fires this watcher again, but the text then equals the
				// title, so it does not loop.
				if (!s.toString().equals(link.getTitle())) {
					int n = getSelectionStart();
					if (atEnd) {
						if (n > lastStart) {
							// For example, typing "x" after "Doc" gives "Docx" with n=4, so "x"
							// goes to a new block after the chip and "Doc" is restored with the
							// caret at 3.
							editorLayout.insertAfter(YunPanInput.this, s.subSequence(lastStart, n).toString());
							setTextAndSelect(link.getTitle(), lastStart);
						}
					} else if (atStart) {
						if (n > lastStart) {
							// For example, typing "ab" before "Doc" gives "abDoc" with n=2, so
							// "ab" goes to a new block before the chip.
							editorLayout.insertBefore(YunPanInput.this, s.subSequence(lastStart, n).toString());
							setTextAndSelect(link.getTitle(), lastStart);
						}
					} else {
						// Edits inside the title are undone by restoring it, with the caret back
						// at its old position.
						setTextAndSelect(link.getTitle(), lastStart);
					}
				}
			}
		});

		// 点击链接中间部分时打开网页
		setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// A caret at either end means the tap only placed the caret, so only taps inside
				// the title open the link's URL in a web page.
				if (link != null && getSelectionStart() != 0 && getSelectionStart() != link.getTitle().length()) {
					WebViewActivityConfig webViewActivityConfig = new WebViewActivityConfig(getContext(), link.getUrl(),
							link.getTitle());
					MessageManager.getInstance().sendMessage(new CustomMessage(2002001, webViewActivityConfig));
				}
			}
		});
	}

	public int getType() {
		return 3;
	}

	public void setListener(EditorLinearLayout editorLayout) {
		this.editorLayout = editorLayout;
	}

	public void setLink(ShareData link) {
		this.link = link;
		// The caret is placed after the title, ready for typing after the link.
		setTextAndSelect(link.getTitle(), link.getTitle().length());
	}

	public void setTextAndSelect(String text, int offset) {
		// The offset is capped at the text length, so 10 on a 3-character title becomes 3.
		offset = offset > text.length() ? text.length() : offset;
		SpannableStringBuilder span = new SpannableStringBuilder(text);
		// The highlight covers the whole title, and the text is rebuilt with it each time it is
		// set.
		span.setSpan(new HighlightSpan(Color.parseColor("#E5E5E5"), 4), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		this.setText(span);
		setSelection(offset);
	}

	public ShareData getLink() {
		return link;
	}

}
