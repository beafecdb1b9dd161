/*
 * Builds a horizontal search bar in code: an EditText that takes the remaining width, followed by
 * a clear button. The clear button is visible only while the field holds text. The editor-action
 * listener turns the search action or an Enter key-down into onSubmit with the current text. The
 * clear button sets empty text, which hides the button through the internal watcher, and then
 * calls onClear. An optional extra watcher can be swapped in beside the internal one, and focus
 * requests are passed on to the field.
 */
package com.baidu.next.tieba.widget.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.next.tieba.R;

/**
 * A one-line search field with a clear button. The keyboard's search key hands the text to the
 * OnSubmitListener; the clear button empties the field and tells the OnClearListener.
 */
public class SearchBar extends LinearLayout {

    public interface OnSubmitListener {
        void onSubmit(String keyword);
    }

    public interface OnClearListener {
        void onClear();
    }

    private EditText editView;
    private TextView clearButton;
    private OnSubmitListener submitListener;
    private OnClearListener clearListener;
    private TextWatcher textWatcher;

    public SearchBar(Context context) {
        super(context);
        initViews(context);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        editView = new EditText(context);
        editView.setSingleLine(true);
        editView.setBackgroundDrawable(null);
        editView.setPadding(0, 0, 0, 0);
        editView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // The dimension is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled a
        // second time.
        editView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ds30));
        editView.setTextColor(getResources().getColor(R.color.color_404040));
        editView.setHintTextColor(getResources().getColor(R.color.color_999999));
        editView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts either the search action or an Enter key-down; a key-up fails the test,
                // so one Enter press submits once.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (submitListener != null) {
                        // The text is passed exactly as typed, empty or untrimmed, and the event
                        // is consumed even when no listener is set.
                        submitListener.onSubmit(editView.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });
        editView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs after every change, including setText calls, so the clear button also
                // follows text set in code.
                clearButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }
        });
        // A zero width with weight 1 gives the field all the space left after the clear button.
        addView(editView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));

        clearButton = new TextView(context);
        clearButton.setText("\u00d7");
        clearButton.setGravity(Gravity.CENTER);
        clearButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ds40));
        clearButton.setTextColor(getResources().getColor(R.color.color_999999));
        int padding = getResources().getDimensionPixelSize(R.dimen.ds16);
        clearButton.setPadding(padding, 0, padding, 0);
        // The field starts empty, so the button starts hidden until the watcher shows it.
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text runs afterTextChanged, which hides the button, and also any
                // extra watcher, before onClear is called.
                editView.setText("");
                if (clearListener != null) {
                    clearListener.onClear();
                }
            }
        });
        addView(clearButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The default look: a light grey rounded field with side padding.
     */
    public void initStyle() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(getResources().getColor(R.color.color_F2F2F2));
        background.setCornerRadius(getResources().getDimension(R.dimen.ds30));
        // Any earlier background is replaced; padding is set on the left only, so the clear button
        // reaches the right edge.
        setBackgroundDrawable(background);
        int padding = getResources().getDimensionPixelSize(R.dimen.ds24);
        setPadding(padding, 0, 0, 0);
    }

    public EditText getEditView() {
        return editView;
    }

    public void setHint(String hint) {
        editView.setHint(hint);
    }

    public void setText(String text) {
        editView.setText(text);
        // The cursor moves to the end of the new text so typing continues after it; this is
        // skipped for null.
        if (text != null) {
            editView.setSelection(editView.getText().length());
        }
    }

    /**
     * Replaces the watcher set before; null only removes it.
     */
    public void setTextWatcher(TextWatcher watcher) {
        // Only the watcher stored here is removed; the internal watcher that toggles the clear
        // button stays attached.
        if (textWatcher != null) {
            editView.removeTextChangedListener(textWatcher);
        }
        textWatcher = watcher;
        if (watcher != null) {
            editView.addTextChangedListener(watcher);
        }
    }

    public void setOnSubmitListener(OnSubmitListener listener) {
        this.submitListener = listener;
    }

    public void setOnClearListener(OnClearListener listener) {
        this.clearListener = listener;
    }

    /**
     * While the field is disabled the bar itself takes the taps (its own click listener runs).
     */
    @Override
    public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
        // While the field is disabled, the EditText and the clear button get no touch events;
        // while it is enabled, the default decision applies.
        return !editView.isEnabled() || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean requestFocus(int direction, android.graphics.Rect previouslyFocusedRect) {
        // Focus is always handed to the EditText, so focusing the bar opens the field instead of
        // focusing the container.
        return editView.requestFocus(direction, previouslyFocusedRect);
    }
}
