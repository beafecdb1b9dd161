/*
 * Keeps a vertical stack of reply editor blocks: text edits, image blocks and share-link blocks.
 * New images or links go in just after the focused child, and a text edit is then placed or
 * focused after them so typing can go on. Each child is given this layout through
 * setListener(this), and the insert, backspace and remove methods below reshape the stack and
 * merge neighbouring text. Once the activity has been set with setActivity, every change refreshes
 * the send button through updateActivityState. Focus always moves through focusEditTextAt, which
 * posts the focus request and the keyboard call.
 */
package com.baidu.next.tieba.reply.editor2;

import com.baidu.next.tieba.R;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.baidu.next.tieba.data.image.ImageFileInfo;
import com.baidu.next.tieba.data.image.WriteImagesInfo;
import com.baidu.next.tieba.reply.activity.ReplyEditorActivity;
import com.baidu.next.tieba.reply.editor2.view.EditTextView;
import com.baidu.next.tieba.reply.editor2.view.ImageEditView;
import com.baidu.next.tieba.reply.editor2.view.YunPanInput;
import com.baidu.next.tieba.widget.ToastUtils;
import com.ralnevio.v4.html.HtmlBuilder;
import com.ralnevio.v4.input.InputHelper;
import com.ralnevio.v4.sharedata.ShareData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EditorLinearLayout extends LinearLayout {
    /**
     * Stays null until setActivity is called; until then hasContent reports false and the
     * send-state methods do nothing.
     */
    private ReplyEditorActivity activity;

    public EditorLinearLayout(Context context) {
        super(context);
        init();
    }

    public EditorLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditorLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor starts the stack with one empty text edit at index 0, carrying the hint
     * string.
     */
    private void init() {
        addEditText(0).setHint(getResources().getString(R.string.editor_editor_hit));

        // Lets a tap on empty space below the last block focus that block, at its end.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getChildCount() <= 0) {
                    return;
                }
                View child = getChildAt(getChildCount() - 1);
                int[] location = new int[2];
                try {
                    // getLocationOnScreen may throw here; ignore the click in that case
                    child.getLocationOnScreen(location);
                } catch (NullPointerException e) {
                    return;
                }

                // The last child gets focus only when its bottom edge, measured from this
                // layout's top on screen, is less than this layout's height.
                int[] selfLocation = new int[2];
                getLocationOnScreen(selfLocation);
                // Example: the child is at screen y 500, this layout at y 300 and the child is 100
                // tall, so maxY is 300; with a layout 800 tall, 300 < 800 and the last child is
                // focused.
                int maxY = location[1] - selfLocation[1] + child.getHeight();
                if (maxY < getHeight()) {
                    setChildForcus(child);
                }
            }
        });
    }

    /**
     * Any image block or link block counts as content; a text edit counts only if it holds at
     * least one character.
     */
    public boolean hasContent() {
        if (activity == null) {
            return false;
        }

        if (getChildCount() == 0) {
            return false;
        }

        int childCount = getChildCount();
        View child;
        for (int i = 0; i < childCount; i++) {
            child = getChildAt(i);
            if (child instanceof ImageEditView || child instanceof YunPanInput) {
                return true;
            } else if (((EditTextView) child).getText().toString().length() > 0) {
                return true;
            }
        }

        return false;
    }

    public void updateActivityState() {
        if (activity == null) {
            return;
        }
        if (hasContent()) {
            activity.setSendEnabled(true);
        } else {
            activity.setSendEnabled(false);
        }
    }

    public void setSendable(boolean canSend) {
        if (activity == null) {
            return;
        }
        activity.setSendEnabled(canSend);
    }

    public void addImages(WriteImagesInfo images) {
        // If nothing has focus, getFoucsViewIndex returns the last index, so the images are
        // appended at the end.
        addImagesAt(getFoucsViewIndex() + 1, images);
    }

    public YunPanInput addYunPan(ShareData link) {
        return addYunPanAt(link, getFoucsViewIndex() + 1);
    }

    public EditTextView addEditText(int index) {
        return addEditTextWithText(index, null);
    }

    public EditTextView addEditTextWithText(int index, String text) {
        // Inflated with no parent, so addView below supplies default LinearLayout params, and
        // their margins are then changed in place.
        EditTextView newEdit = (EditTextView) LayoutInflater.from(getContext())
                .inflate(R.layout.editor_default_editor, null);

        newEdit.setListener(this);
        addView(newEdit, index);
        newEdit.setText(text);
        LayoutParams lp = (LayoutParams) newEdit.getLayoutParams();
        lp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.ds10);
        // The first block gets no top margin, so the stack starts flush with its top.
        if (index != 0) {
            lp.topMargin = getResources().getDimensionPixelSize(R.dimen.ds10);
        }
        lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.ds30);
        lp.rightMargin = getResources().getDimensionPixelSize(R.dimen.ds30);

        updateActivityState();

        // Focus goes to the end of the child before the new edit, not to the new edit itself;
        // callers that want the new edit focused call focusEditTextAt afterwards.
        focusPrevious(newEdit);
        return newEdit;
    }

    public void addImagesAt(int index, WriteImagesInfo images) {
        if (images == null || images.getChosedFiles() == null || images.getChosedFiles().size() <= 0) {
            return;
        }

        int startIndex = index;
        List<ImageFileInfo> imageItems = images.getChosedFiles();
        ImageFileInfo imageItem;
        ImageEditView lastView = null;
        int i = 0;
        int imageCount = getImageCount();
        // At most 20 image blocks in total. Example: with 18 present and 5 chosen, leftCount is 2,
        // so two images are added and the third shows the limit toast and stops the loop.
        int leftCount = 20 - imageCount;
        for (Iterator iterator = imageItems.iterator(); iterator.hasNext(); ) {
            imageItem = (ImageFileInfo) iterator.next();
            if (i >= leftCount) {
                ToastUtils.showToast(activity, activity.getString(R.string.reply_edit_max_image, Integer.valueOf(20)));
                break;
            }

            ++i;
            lastView = new ImageEditView(getContext());
            addView(lastView, index);
            // An image placed at the top has its top margin cleared.
            if (index == 0) {
                LayoutParams lp = (LayoutParams) lastView.getLayoutParams();
                lp.topMargin = 0;
            }

            lastView.setImageData(imageItem);
            lastView.setListener(this);
            ++index;
        }

        if (lastView != null) {
            // startIndex is still the slot before the images, so getPrevText reads the child just
            // above them. Its result becomes the text of a new edit after the last image.
            focusNextOrInsert(lastView, getPrevText(startIndex));
        }
        updateActivityState();
    }

    /**
     * Inserts a link block at index, then focuses or creates a text edit after it and refreshes
     * the send state.
     */
    public YunPanInput addYunPanAt(ShareData shareData, int index) {
        YunPanInput newEdit = (YunPanInput) LayoutInflater.from(getContext())
                .inflate(R.layout.editor_yunpan_editor, null);

        newEdit.setListener(this);
        newEdit.setLink(shareData);
        addView(newEdit, index);
        LayoutParams lp = (LayoutParams) newEdit.getLayoutParams();
        lp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.ds10);
        if (index != 0) {
            lp.topMargin = getResources().getDimensionPixelSize(R.dimen.ds10);
        }
        // Unlike text edits, the side spacing here is padding inside the block, not margins.
        newEdit.setPadding(getResources().getDimensionPixelSize(R.dimen.ds30),
                0, getResources().getDimensionPixelSize(R.dimen.ds30), 0);

        focusNextOrInsert(newEdit, getPrevText(index));
        updateActivityState();

        return newEdit;
    }

    /**
     * Reads the child just before index, or index 0 itself when index is 0. Returns what
     * splitTextAtCursor gives for a text edit, and null for any other child.
     */
    private String getPrevText(int index) {
        if (index >= 1) {
            index -= 1;
        }

        View target = getChildAt(index);
        String text = null;
        if (target instanceof EditTextView) {
            text = ((EditTextView) target).splitTextAtCursor();
        }
        return text;
    }

    /**
     * When view is the last child, or the next child is not a text edit, a new edit holding text
     * is inserted right after view; otherwise the next edit is prepared and text is not used.
     */
    public void focusNextOrInsert(View view, String text) {
        int index = findChildIndex(view);
        if (index >= getChildCount() - 1) {
            addEditTextWithText(index + 1, text);
        } else {
            View nextView = getChildAt(index + 1);
            if (nextView instanceof EditTextView) {
                ((EditTextView) nextView).prepareFocus();
            } else {
                addEditTextWithText(index + 1, text);
            }
        }
    }

    /**
     * An image block also counts as focused when one of its inner edits has focus. With no focus
     * this falls back to the last index, which is -1 for an empty stack.
     */
    public int getFoucsViewIndex() {
        View child;
        for (int i = 0; i < getChildCount(); ++i) {
            child = getChildAt(i);
            if (child.hasFocus() || child instanceof ImageEditView && ((ImageEditView) child).hasFocusedChild()) {
                return i;
            }
        }
        return getChildCount() - 1;
    }

    public void focusPrevious(View view) {
        int index = findChildIndex(view);
        if (index > 0) {
            setChildForcus(getChildAt(index - 1));
        }
    }

    /**
     * Puts the cursor at the end of a text or link block; for an image block it focuses its
     * right-hand edit.
     */
    private void setChildForcus(View child) {
        if (child instanceof EditTextView) {
            EditTextView editText = (EditTextView) child;
            focusEditTextAt(editText, editText.getText().length());
        } else if (child instanceof ImageEditView) {
            focusEditText(((ImageEditView) child).getRightEditText());
        } else if (child instanceof YunPanInput) {
            YunPanInput editText = (YunPanInput) child;
            focusEditTextAt(editText, editText.getText().length());
        }
    }

    /**
     * Mirror of setChildForcus: puts the cursor at the start, or focuses an image block's
     * left-hand edit.
     */
    private void setChildForcus2Front(View child) {
        if (child instanceof EditTextView) {
            focusEditTextAt((EditTextView) child, 0);
        } else if (child instanceof ImageEditView) {
            focusEditText(((ImageEditView) child).getLeftEditText());
        } else if (child instanceof YunPanInput) {
            focusEditTextAt((YunPanInput) child, 0);
        }
    }

    public int findChildIndex(View child) {
        for (int i = 0; i < getChildCount(); ++i) {
            if (getChildAt(i) == child) {
                return i;
            }
        }
        return -1;
    }

    public void focusEditText(EditText edit) {
        focusEditTextAt(edit, 0);
    }

    /**
     * The selection is set now and again in the delayed task, which runs after 50 ms, takes focus
     * and asks for the soft keyboard with flag 1, the implicit request.
     */
    public void focusEditTextAt(final EditText edit, final int position) {
        edit.setSelection(position);

        postDelayed(new Runnable() {
            @Override
            public void run() {
                edit.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(edit, 1);
                edit.setSelection(position);
            }
        }, 50);
    }

    /**
     * After view is removed, the child that followed it moves to its old index. If both neighbours
     * are text edits, the later one's text is appended to the former one and the later edit is
     * removed.
     */
    public void removeAndMerge(View view) {
        int index = findChildIndex(view);
        View former = null;
        if (index > 0) {
            former = getChildAt(index - 1);
        }

        removeView(view);

        if (former == null) {
            setChildForcus(getChildAt(0));
        } else if (former instanceof EditTextView) {
            EditTextView editView = (EditTextView) former;
            View last = getChildAt(index);
            if (last instanceof EditTextView) {
                String text = ((EditTextView) last).getText().toString();
                // A newline separates the merged texts only when the later text is non-empty.
                // Example: "ab", an image and "cd" become one edit "ab\ncd" once the image is
                // removed.
                if(!TextUtils.isEmpty(text)){
                    text="\n"+text;
                }

                editView.getEditableText().replace(editView.getText().length(), editView.getText().length(), text);

                removeView(last);
            }

            setChildForcus(former);
        } else {
            setChildForcus(former);
        }

        updateActivityState();
    }

    /**
     * Handles backspace from editView's start, based on the block before it.
     */
    public void onBackspace(View editView) {
        int index = findChildIndex(editView);
        View former = null;
        if (index > 0) {
            former = getChildAt(index - 1);
        }

        if (former instanceof EditTextView) {
            EditTextView edit = (EditTextView) former;
            // An empty previous edit is removed through removeAndMerge, and the cursor then goes
            // to the front of editView.
            if (edit.getText().length() == 0) {
                removeAndMerge(edit);
                setChildForcus2Front(editView);
            } else if (InputHelper.isNewlineAt(edit.getText().toString(), edit.getText().toString().length() - 1)) {
                edit.getEditableText().replace(edit.getText().toString().length() - 1, edit.getText().toString().length(), "");
            } else {
                focusPrevious(editView);
            }
        } else {
            focusPrevious(editView);
        }
    }

    /**
     * Puts text just before view: into a new edit when view is first or follows an image or link
     * block, or at the end of a previous edit. The cursor goes after the inserted text.
     */
    public void insertBefore(View view, String text) {
        // A lone newline goes through insertTextAtFront instead, which keeps the cursor at the
        // front of view.
        if (text.equals("\n")) {
            insertTextAtFront(view, text);
            return;
        }

        int index = findChildIndex(view);
        if (index == 0) {
            EditTextView edit = addEditTextWithText(0, text);
            focusEditTextAt(edit, edit.getText().length());
        } else {
            View former = getChildAt(index - 1);
            if (former instanceof EditTextView) {
                EditTextView edit = (EditTextView) former;
                edit.getEditableText().replace(edit.getText().length(), edit.getText().length(), text);
                focusEditTextAt(edit, edit.getText().length());
            } else if (former instanceof ImageEditView || former instanceof YunPanInput) {
                EditTextView edit = addEditTextWithText(index, text);
                focusEditTextAt(edit, edit.getText().length());
            }
        }
    }

    /**
     * Puts text just after view: into a new edit when view is last or is followed by a non-text
     * block, or at the start of the following edit.
     */
    public void insertAfter(View view, String text) {
        int index = findChildIndex(view);
        if (index == getChildCount() - 1) {
            EditTextView edit = addEditTextWithText(getChildCount(), text);
            focusEditTextAt(edit, edit.getText().length());
        } else {
            View later = getChildAt(index + 1);
            if (later instanceof EditTextView) {
                EditTextView edit = (EditTextView) later;
                // A newline is added after non-newline text so that it stays on its own line above
                // the existing text.
                if (!text.equals("\n")) {
                    text = text + "\n";
                }
                edit.getEditableText().replace(0, 0, text);
                // Example: "ab" becomes "ab\n", and the cursor lands at 2, right after "ab". A
                // lone "\n" leaves the cursor at 0.
                focusEditTextAt(edit, text.length() - 1);
            } else if (later instanceof ImageEditView || later instanceof YunPanInput) {
                EditTextView edit = addEditTextWithText(index + 1, text);
                focusEditTextAt(edit, edit.getText().length());
            }
        }
    }

    /**
     * Like insertBefore, except that focus returns to the front of view rather than following the
     * inserted text.
     */
    public void insertTextAtFront(View view, String text) {
        int index = findChildIndex(view);
        if (index == 0) {
            addEditTextWithText(0, text);
            setChildForcus2Front(view);
        } else {
            View former = getChildAt(index - 1);
            if (former instanceof EditTextView) {
                EditTextView edit = (EditTextView) former;
                edit.getEditableText().replace(edit.getText().length(), edit.getText().length(), text);
            } else if (former instanceof ImageEditView || former instanceof YunPanInput) {
                addEditTextWithText(index, text);
            }
            setChildForcus2Front(view);
        }
    }

    public List<ImageEditView> getAllImageView() {
        List<ImageEditView> list = new ArrayList<ImageEditView>();
        View v = null;
        for (int i = 0; i < getChildCount(); ++i) {
            v = getChildAt(i);
            if (v instanceof ImageEditView) {
                list.add((ImageEditView) v);
            }
        }

        return list;
    }

    public List<YunPanInput> getAllYunPanInput() {
        List<YunPanInput> list = new ArrayList<YunPanInput>();
        View v = null;
        for (int i = 0; i < getChildCount(); ++i) {
            v = getChildAt(i);
            if (v instanceof YunPanInput) {
                list.add((YunPanInput) v);
            }
        }

        return list;
    }

    public String getHtmlText() {
        // The HTML is built by HtmlBuilder from the activity's isResource flag and this layout.
        // The activity must be set before this is called.
        String pictureHtml = new HtmlBuilder().toHtml(activity.isResource(), this);
        Log.i("kcc", "contentHtml->" + pictureHtml);

        return pictureHtml;
    }

    public void setActivity(ReplyEditorActivity activity) {
        this.activity = activity;
    }

    public int getImageCount() {
        int count = 0;
        for (int i = 0; i < getChildCount(); ++i) {
            if (getChildAt(i) instanceof ImageEditView) {
                ++count;
            }
        }
        return count;
    }

    public int getYunPanCount() {
        int count = 0;
        for (int i = 0; i < getChildCount(); ++i) {
            if (getChildAt(i) instanceof YunPanInput) {
                ++count;
            }
        }
        return count;
    }

    /**
     * Counts characters in text edits only; image and link blocks add nothing.
     */
    public int getTextCount() {
        int count = 0;
        View child;
        for (int i = 0; i < getChildCount(); ++i) {
            child = getChildAt(i);
            if (child instanceof EditTextView) {
                count += ((EditTextView) child).getText().toString().length();
            }
        }

        return count;
    }
}
