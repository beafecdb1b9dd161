/*
 * Drives the reply screen's bottom bar, switching between a default bar and an editor bar inside
 * ReplyDetailView and sending typed text to the activity. setReplyTarget puts a reply prefix into
 * the EditText. A TextWatcher guards that shared prefix field: it rebuilds the prefix when an edit
 * cuts into it and caps the text at 100 characters beyond it. A key listener deletes the prefix as
 * a whole. The send handler strips the prefix when one user span is present, calls submitComment
 * and clears the prefix; login is checked before opening the editor and before sending.
 */
package com.baidu.next.tieba.reply.view;

import com.baidu.next.tieba.R;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.data.feed.CommentData;
import com.baidu.next.tieba.data.feed.ReplyData;
import com.baidu.next.tieba.reply.activity.ReplyDetailActivity;
import com.baidu.next.tieba.reply.utils.ReplyTextUitls;
import com.baidu.next.tieba.util.UtilHelper;
import com.baidu.next.tieba.widget.ToastUtils;

public class ReplyBottomBarController implements View.OnClickListener {
	private ReplyDetailActivity activity = null;
	private ReplyDetailView replyDetailView = null;
	private View bottomViewEditor = null;
    private EditText editText = null;
	private TextView sendButton = null;
	private View bottomViewDefault = null;
	private ImageView zanButton;
	
    /**
     * Null means a plain comment. The prefix is set by setReplyTarget and cleared after sending, by
     * clearInput, or when DEL is pressed right after it.
     */
    private SpannableStringBuilder prefix;//为xx的es添加的头部

	public ReplyBottomBarController(ReplyDetailActivity activity, ReplyDetailView replyDetailView) {
		this.activity = activity;
		this.replyDetailView = replyDetailView;
		initViews();
	}

	private void initViews() {
        View shareButton = replyDetailView.findViewById(R.id.reply_share);

         //点赞图标
        zanButton = (ImageView) replyDetailView.findViewById(R.id.replay_zan);
        
        // When getShowCommentId is true, share and like are hidden and get no click listener, so
        // onClick never receives their ids.
        if (activity.getShowCommentId()) {
        	shareButton.setVisibility(View.GONE);
        	zanButton.setVisibility(View.GONE);
        } else {
            zanButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);
        }

        bottomViewDefault = replyDetailView.findViewById(R.id.bottom_view_default);
        bottomViewEditor = replyDetailView.findViewById(R.id.bottom_view_editor);
        bottomViewDefault.setVisibility(View.VISIBLE);
        bottomViewEditor.setVisibility(View.GONE);
        editText = (EditText) replyDetailView.findViewById(R.id.bottom_view_editor_edittext);
        sendButton = (TextView) replyDetailView.findViewById(R.id.bottom_view_editor_send);
        replyDetailView.findViewById(R.id.write_comment_tv).setOnClickListener(this);

        editText.addTextChangedListener(new TextWatcher() {
			CharSequence beforeText;
			int start;
			int before;//输入框原有文字个数
			int count;//输入框增加文字个数

			@Override
			public void beforeTextChanged(CharSequence s, int start, int before,
					int count) {
				this.beforeText = s;

			}

			// start is where the edit began, before is how many characters were replaced and count
			// is how many were inserted; afterTextChanged's helpers read these values.
			@Override
			public void onTextChanged(CharSequence s, int st, int off, int af) {
				start = st;
				before = off;
				count = af;

			}

			@Override
			public void afterTextChanged(Editable s) {
				updateSendButton();
				if (restorePrefix(s)) {
					return;
				}
				limitLength(s);
			}

			// Rebuilds the prefix only when the edit began inside it. With a 10-character prefix
			// and one character deleted at index 5 (start 5, before 1, count 0), en = max(10 - 1 +
			// 0, 5) = 9, the first 9 characters are replaced by the prefix, and the cursor goes to
			// min(6, 10) = 6. The replace re-enters this watcher, and since the text now starts
			// with the prefix, that pass goes on to limitLength.
			private boolean restorePrefix(Editable s) {
				if (prefix != null && !s.toString().startsWith(prefix.toString())) {
					if (start < prefix.length()) {
						//用户只可以删除当前行,不能操作prefix输入
                        int en = Math.max(prefix.length() - before + count, start + count);
                        int sel = Math.min(start + before, prefix.length());
                        try {
                            editText.getText().replace(0, en, prefix);
                            editText.setSelection(sel);
                        } catch (Exception e) {
                        }
                        return true;
					}
				}
				return false;

			}

			// The limit is 100 characters, or 100 plus the prefix length. Pasting 15 characters at
			// index 97 behind a 10-character prefix gives 112; the text is cut to 110, and the
			// cursor, start + count = 112, is capped at 110.
			private void limitLength(Editable s) {
				if ((prefix == null && s.toString().length() > 100)
						|| (prefix != null && s.toString().length() > 100
								+ prefix.length())) {
					ToastUtils.showToast(activity, activity.getString(R.string.reply_comment_max_len, 100));
					int max = prefix == null ? 100 : 100 + prefix.length();
					if (s.toString().length() > max) {
						int sel = max;
						int selection = start + count;//原有文字加上后输入文字的截取位置就是新的光标位置
						editText.setText(s.subSequence(0, max));//截取字符串
						// Cursor is placed at start + count but capped at the allowed maximum.
						editText.setSelection(selection < sel ? selection : sel);
					}
				}
			}
		});

		sendButton = (TextView) replyDetailView.findViewById(R.id.bottom_view_editor_send);
		sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	
            	if (!BaseApplication.isLogin()) {
        			UtilHelper.skipToLoginActivity(activity, 0, -1,
        					true, 10000);
        			return;
        		}
            	
                String text = editText.getText().toString();
                // A reply target is taken only when exactly one user span exists; with none or
                // several, user stays null and the full text, prefix included, is submitted.
                ReplyTextUitls.UserForegroundColorSpan[] spans = editText.getText().getSpans(0, editText.getText().length(), ReplyTextUitls.UserForegroundColorSpan.class);
                CommentData user = null;
                if (spans != null && spans.length == 1) {
                    ReplyTextUitls.UserForegroundColorSpan exunit = spans[0];
                    user = exunit.getUser();

                    if (prefix != null) {
                    	//输入框内文字需要删除前面为xx回复的前缀
                        text = text.substring(prefix.length());
                    }
                }
                activity.submitComment(user, text);
                prefix = null;
            }
        });
	}

	public boolean isEditorShown() {
		return bottomViewEditor != null && bottomViewEditor.getVisibility() == View.VISIBLE;
	}

	/**
     * 判断输入框是保存内容为回复内容，如果没有输入文字，前缀为@xxx称呼不为回复内容
     *
     * @return true发送按钮可点，false发送按钮不可点
     */
    private boolean hasValidContent() {
        // With a 12-character prefix, sending is enabled only at 13 characters or more.
        if ((prefix == null && editText.getText().toString().length() > 0)
                || (prefix != null && editText.getText().toString().length() > prefix.length())) {
            return true;
        }
        return false;
    }
    
    private void updateSendButton() {
        if (hasValidContent()) {
            sendButton.setEnabled(true);
        } else {
            sendButton.setEnabled(false);
        }
    }

    /**
     * Returns whether the editor was open and has now been closed.
     */
    public boolean hideEditorIfShown() {
        if (isEditorShown()) {
            setEditorShown(false);
            return true;
        }
        return false;
    }

    public void setEditorShown(boolean shown) {
        // Does nothing when already in the requested state, so repeated calls don't redo keyboard
        // handling.
        if (isEditorShown() != shown) {
            if (shown) {
                bottomViewDefault.setVisibility(View.GONE);
                bottomViewEditor.setVisibility(View.VISIBLE);
                ReplyTextUitls.showKeyboardAndFocus(editText);
                updateSendButton();
                activity.getReplyDetailView().getListViewScrollManager().ensureListScrolled();
            } else {
                bottomViewDefault.setVisibility(View.VISIBLE);
                bottomViewEditor.setVisibility(View.GONE);
                // The keyboard is hidden through the focused view's window token; with no focused
                // view it is left as it is.
                View focusView = activity.getWindow().getCurrentFocus();
                if (focusView != null) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                }
            }
        }

    }

    /**
     * 清空输入框的所有内容包括回复xx<br>
     * 调用setReplyTarget(CommentData ed)设置回复xx
     */
    public void clearInput() {
        // The prefix is cleared before the text, so the watcher, seeing no prefix, doesn't put it
        // back into the emptied field.
        prefix = null;
        editText.setText("");
    }

	public void setReplyTarget(CommentData ds) {
        // The prefix is set before setText, so the watcher sees text that already starts with it
        // and leaves it alone.
        prefix = ReplyTextUitls.createReplyPrefix(ds, ds.getNikeName());
        editText.setText(prefix);

        // Each call installs a new key listener that replaces the previous one.
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // DEL with the cursor right after the prefix removes the whole prefix at once;
                    // prefix is set to null first so the watcher doesn't rebuild it during the
                    // delete.
                    if (prefix != null && editText.getSelectionStart() == prefix.length() && keyCode == KeyEvent.KEYCODE_DEL) {
                        int lenth = prefix.length();
                        prefix = null;
                        editText.getText().delete(0, lenth);
                        return true;
                    }
                }
                return false;
            }
        });
        setEditorShown(true);
        // Puts the cursor after the prefix so typing starts there.
        if (prefix != null) {
            editText.setSelection(prefix.length());
        }
    }

	@Override
	public void onClick(View v) {
		/**分享*/
		int id = v.getId();
		if (id == R.id.reply_share) {
			activity.shareReply();
		} else if (id == R.id.replay_zan) {
			replyDetailView.showLikeAnimation(v);
		} else if (id == R.id.write_comment_tv) {
			if (!BaseApplication.isLogin()) {
				UtilHelper.skipToLoginActivity(activity, 0, -1, true, 10000);
				return;
			}
			
			setEditorShown(true);
		}
	}
	
	/**
	 * Action 1 and action 2 select the two icons; any other value, or a null reply, leaves the
	 * icon unchanged.
	 */
	public void updateZanIcon(ReplyData reply) {
		if (reply != null) {
		    if (reply.getAction() == 1) {
		    	zanButton.setImageResource(R.drawable.icn_homepage_gz);
		    } else if (reply.getAction() == 2) {
		    	zanButton.setImageResource(R.drawable.icn_homepage_bb);
		    }
		}
	}

}
