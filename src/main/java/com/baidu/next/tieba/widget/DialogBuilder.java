/*
 * Builds and shows a styled alert dialog from one inflated layout. Setters record the title,
 * message, custom view, button texts and callbacks, and build() fills the layout once from them.
 * The first show() creates the AlertDialog, applies the cancel settings, sizes and dims its window
 * and installs the prepared root view; later calls show that same dialog again. build() must run
 * before show(), or showing throws. reset() lets build() run again.
 */
package com.baidu.next.tieba.widget;

import com.baidu.next.tieba.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.adp.lib.safe.ShowUtil;
import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.adp.lib.util.StringUtils;
import com.baidu.next.tieba.util.ViewTraverser;

import java.util.concurrent.atomic.AtomicBoolean;

public class DialogBuilder {
    private TextView positiveButton;
    private TextView negativeButton;
    private String title;
    private String message;
    private View customView;
    private String positiveText;
    private String negativeText;
    private ButtonCallback positiveListener;

    private DialogInterface.OnKeyListener keyListener;
    private DialogInterface.OnCancelListener cancelListener;
    /**
     * Inflated once in the constructor; build() fills it and the first show makes it the window
     * content, so every button and divider lives in this one tree.
     */
    private final ViewGroup rootView;
    private ViewGroup contentView;
    private ButtonCallback negativeListener;
    private boolean cancelable;
    private AlertDialog dialog;
    /**
     * -1 means unset; the first show replaces it with Gravity.CENTER before applying it to the
     * window.
     */
    private int gravity = -1;
    private boolean titleCentered = false;
    private boolean messageCentered = false;
    /**
     * -1 means no override; only another value makes build() recolor the button texts.
     */
    private int textColor = -1;
    /**
     * 1 selects the ds40 side margin in getMarginPx; any other value selects ds90.
     */
    private int widthType = 0;
    protected final Activity activity;
    private Object tag;
    private View yesNoDivider;
    private View bottomDivider;

    /**
     * Guards build() so the layout is filled only once, and showDialog refuses to run until it is
     * true.
     */
    private boolean created = false;

    /**
     * Nullable on purpose: null makes the first show fall back to the cancelable flag.
     */
    private Boolean canceledOnTouchOutside;

    private boolean showNegative = true;


    public interface ButtonCallback {
        public void onClick(DialogBuilder builder);
    }

    /**
     * Passes a button click to its callback together with the builder, so the callback can dismiss
     * it. Nothing is closed here, so each callback decides whether the dialog goes away.
     */
    private class ButtonClickListener implements View.OnClickListener {

        private final DialogBuilder dialog;
        private final ButtonCallback callback;

        public ButtonClickListener(DialogBuilder dialog, ButtonCallback callback) {
            this.dialog = dialog;
            this.callback = callback;
        }

        @Override
        public void onClick(final View v) {
            if (callback != null) {
                callback.onClick(dialog);
            }
        }
    }


    /**
     * The layout is inflated without a parent and is only attached to a window later, when the
     * dialog is first shown; dialogs start out cancelable.
     */
    public DialogBuilder(Activity activity) {
        this.activity = activity;
        rootView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.dialog_bdalert, null);
        contentView = (ViewGroup) rootView.findViewById(R.id.real_view);
        cancelable = true;
    }

    public DialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Resolves the string at once through the activity's resources.
     */
    public DialogBuilder setTitle(int title) {
        return setTitle(activity.getResources().getString(title));
    }

    public DialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }


    public DialogBuilder setCustomView(View view) {
        this.customView = view;
        return this;
    }

    public DialogBuilder setPositiveButton(String name, ButtonCallback callback) {
        this.positiveText = name;
        this.positiveListener = callback;
        return this;
    }

    public DialogBuilder setNegativeButton(String name, ButtonCallback callback) {
        this.negativeText = name;
        this.negativeListener = callback;
        return this;
    }

    /**
     * With a null activity, both the text and the callback stay as they were.
     */
    public DialogBuilder setPositiveButton(int name, ButtonCallback callback) {
        if(activity != null){
            this.positiveText = activity.getResources().getString(name);
            this.positiveListener = callback;
        }
        return this;
    }

    public DialogBuilder setNegativeButton(int name, ButtonCallback callback) {
        if(activity != null){
            this.negativeText = activity.getResources().getString(name);
            this.negativeListener = callback;
        }
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DialogBuilder build() {
        if (!created) {
            created = true;
            LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.dialog_content);
            positiveButton = (TextView) rootView.findViewById(R.id.yes);
            negativeButton = (TextView) rootView.findViewById(R.id.no);
            yesNoDivider = rootView.findViewById(R.id.divider_yes_no_button);
            bottomDivider = rootView.findViewById(R.id.bdDialog_divider_line);

            // A custom view takes priority over title and message. If there is neither a custom
            // view nor generated content, the layout keeps whatever it held when inflated.
            if (customView != null) {
                layout.removeAllViews();
                layout.addView(customView);
            } else {
                View view = createContentView();
                if (view != null) {
                    layout.removeAllViews();
                    layout.addView(view);
                }
            }

            if (textColor != -1) {
                if (positiveButton != null) {
                    positiveButton.setTextColor(textColor);
                }
                if (negativeButton != null) {
                    negativeButton.setTextColor(textColor);
                }

            }
            boolean hasPositive = false;
            boolean hasNegative = false;

            // A button counts only when it has non-empty text and a view in the layout. Only the
            // positive button gets the tag, and without a callback its clicks do nothing.
            if (!TextUtils.isEmpty(positiveText) && positiveButton != null) {
                hasPositive = true;
                positiveButton.setText(positiveText);
                positiveButton.setTag(tag);
                if (positiveListener != null) {
                    positiveButton.setOnClickListener(new ButtonClickListener(this, positiveListener));
                }

            }

            if (!TextUtils.isEmpty(negativeText) && negativeButton != null) {
                hasNegative = true;
                negativeButton.setText(negativeText);
                if (negativeListener != null) {
                    negativeButton.setOnClickListener(new ButtonClickListener(this, negativeListener));
                }
            }
            updateButtons(hasPositive, hasNegative);
        }
        return this;
    }

    /**
     * Unset, an outside touch cancels exactly when the dialog is cancelable.
     */
    public DialogBuilder setCanceledOnTouchOutside(boolean cancel) {
        this.canceledOnTouchOutside = cancel;
        // Applied at once if the dialog already exists; otherwise it is stored and used at the
        // first show.
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancel);
        }
        return this;
    }

    /**
     * Returns null when both title and message are empty, leaving the layout unchanged. With both
     * present it uses the two-text layout, where titleCentered centers both texts. With only one
     * it uses the single-text layout, and a lone title goes into the message view.
     */
    public View createContentView() {
        LinearLayout contentView;
        boolean has_title = !StringUtils.isNull(title);
        boolean has_message = !StringUtils.isNull(message);
        if (!has_title && !has_message) {
            return null;
        }
        if (has_title && has_message) {
            contentView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.bdalert_two_message_view, null);

            TextView titleView = (TextView) contentView.findViewById(R.id.title_view);
            TextView messageView = (TextView) contentView.findViewById(R.id.message_view);


            if (titleCentered) {
                titleView.setGravity(Gravity.CENTER);
                messageView.setGravity(Gravity.CENTER);
            }

            if (messageCentered) {
                titleView.setGravity(Gravity.CENTER);
            }

            titleView.setText(title);
            messageView.setText(message);
        } else {
            contentView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.bdalert_one_message_view, null);

            TextView messageView = (TextView) contentView.findViewById(R.id.message_view);
            if (has_title) {
                messageView.setText(title);
            } else {
                messageView.setText(message);
            }
        }

        return contentView;
    }

    /**
     * With both buttons, both dividers are shown. With exactly one, the divider between the
     * buttons is hidden and the present button gets the single-button background. The other button
     * is hidden and the bottom divider is shown. With none, both buttons and both dividers are
     * hidden. Each visibility change happens only when the views it touches were found in the
     * layout.
     */
    private void updateButtons(boolean hasPositive, boolean hasNegative) {
        if (hasPositive && hasNegative) {
            if (yesNoDivider != null) {
                yesNoDivider.setVisibility(View.VISIBLE);
            }
            if (bottomDivider != null) {
                bottomDivider.setVisibility(View.VISIBLE);
            }
        } else {
            if (yesNoDivider != null) {
                yesNoDivider.setVisibility(View.GONE);
            }
            if (!hasPositive && !hasNegative) {
                if (positiveButton != null && negativeButton != null && yesNoDivider != null && bottomDivider != null) {
                    positiveButton.setVisibility(View.GONE);
                    negativeButton.setVisibility(View.GONE);
                    yesNoDivider.setVisibility(View.GONE);
                    bottomDivider.setVisibility(View.GONE);
                }
            } else {
                if (hasPositive) {
                    positiveButton.setBackgroundResource(R.drawable.dialog_single_button_bg_selector);
                    if (negativeButton != null && yesNoDivider != null && bottomDivider != null) {
                        bottomDivider.setVisibility(View.VISIBLE);
                        positiveButton.setVisibility(View.VISIBLE);
                        negativeButton.setVisibility(View.GONE);
                    }
                } else {
                    if (hasNegative) {
                        negativeButton.setBackgroundResource(R.drawable.dialog_single_button_bg_selector);
                        if (positiveButton != null && yesNoDivider != null && bottomDivider != null) {
                            bottomDivider.setVisibility(View.VISIBLE);
                            negativeButton.setVisibility(View.VISIBLE);
                            positiveButton.setVisibility(View.GONE);
                        }

                    } else {
                        if (positiveButton != null && negativeButton != null && bottomDivider != null) {
                            bottomDivider.setVisibility(View.GONE);
                            positiveButton.setVisibility(View.GONE);
                            negativeButton.setVisibility(View.GONE);
                        }

                    }
                }
            }

        }
    }

    private DialogBuilder showDialog(boolean useShowUtil) {
        if (!created) {
            throw new RuntimeException("Dialog must be created by function create()!");
        }
        // An existing dialog is just shown again; window and cancel settings changed since the
        // first show, apart from setCanceledOnTouchOutside, are not applied to it.
        if (dialog != null) {

            if (useShowUtil) {
                ShowUtil.showDialog(dialog, activity);
            } else {
                dialog.show();
            }

        } else {
            dialog = new AlertDialog.Builder(activity).create();
            // With no explicit outside-touch setting, a cancelable dialog also cancels on an
            // outside touch.
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside != null ? canceledOnTouchOutside : cancelable);
            dialog.setCancelable(cancelable);
            dialog.setOnKeyListener(keyListener);

            if (cancelListener != null) {
                dialog.setOnCancelListener(cancelListener);
            }

            if (useShowUtil) {
                ShowUtil.showDialog(dialog, activity);
            } else {
                dialog.show();
            }
            // The window is set up after show(), because AlertDialog installs its own layout the
            // first time it is shown; setting rootView afterwards replaces that layout.
            Window window = dialog.getWindow();

            if (gravity == -1) {
                gravity = Gravity.CENTER;
            }

            window.setGravity(gravity);
            window.setBackgroundDrawableResource(R.drawable.transparent_bg);
            WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.dimAmount = 0.7f;
            attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
            DisplayMetrics metrics = BdUtilHelper.getScreenSize(activity);
            // Without screen metrics the width stays MATCH_PARENT.
            if (metrics != null) {
                int actualWidth;
                int dW = getMarginPx();
                // Subtracts the margin from both sides; for example, a 1080-pixel-wide screen with
                // a 60-pixel margin gives a 960-pixel dialog.
                actualWidth = metrics.widthPixels - dW * 2;
                attrs.width = actualWidth;
            }

            attrs.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attrs);
            window.setContentView(rootView);
            // 内容中含有输入框时，允许弹出软键盘
            final AtomicBoolean hasEditText = new AtomicBoolean(false);
            // A final holder is needed because the anonymous visitor can only capture effectively
            // final locals; any visited EditText sets the flag.
            ViewTraverser.traverse(rootView, false, new ViewTraverser.Visitor() {
                @Override
                public boolean visit(View view) {
                    if (view instanceof EditText) {
                        hasEditText.set(true);
                        return true;
                    }
                    return false;
                }
            });
            if (hasEditText.get()) {
                // Clearing both flags lets the dialog window take focus and bring up the soft
                // keyboard for that field.
                window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }


        }
        return this;
    }

    /**
     * Side margin in pixels for each edge, read from a dimension resource chosen by widthType.
     */
    public int getMarginPx() {
        if (widthType == 1) {
            return BdUtilHelper.getDimens(activity, R.dimen.ds40);
        } else {
            return BdUtilHelper.getDimens(activity, R.dimen.ds90);
        }

    }

    public DialogBuilder show() {
        return showDialog(true);
    }

    /**
     * Before the first show no dialog exists, so this does nothing.
     */
    public void dismiss() {
        if (dialog != null) {
            ShowUtil.dismissDialog(dialog, activity);
        }
    }

    /**
     * Lets the next build() fill the layout again; a dialog that was already created is reused by
     * show().
     */
    public void reset() {
        created = false;
    }

}
