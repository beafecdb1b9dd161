/*
 * Builds toasts from an inflated layout that holds an optional icon and a message. Each makeToast
 * factory creates an instance, sets the message and optionally the icon, and calls build. build
 * creates the Toast, cancels the previously built one recorded in a static SoftReference, applies
 * icon visibility, text colour, gravity, duration and padding, and attaches the layout. show
 * reapplies text, gravity and duration, then displays it. build must run before show, because show
 * uses the toast that build creates.
 */
package com.baidu.next.tieba.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.next.tieba.R;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class BdToast {

    public enum DefaultIcon {
        SUCCESS,
        FAILURE,
        NOT
    }

    /**
     * Maps each DefaultIcon to a drawable id; NOT maps to 0.
     */
    private static HashMap<BdToast.DefaultIcon, Integer> iconResIds = new HashMap<BdToast.DefaultIcon, Integer>(2);
    static {
        iconResIds.put(BdToast.DefaultIcon.SUCCESS, R.drawable.icon_unite_pass);
        iconResIds.put(BdToast.DefaultIcon.FAILURE, R.drawable.icon_unite_lose);
        iconResIds.put(BdToast.DefaultIcon.NOT, 0);
    }

    // remember the last Toast built, to cancel currently-showing Toast before showing the new one
    private static SoftReference<Toast> lastToast;

    private final Context context;
    private Toast toast;

    private final ViewGroup layout;
    private final ImageView iconView;
    private final TextView messageView;

    /**
     * -1 means no icon, and build then hides the icon view with GONE so it takes no space; any
     * other value, including 0, makes the icon visible.
     */
    private int iconRes = -1;
    private CharSequence message;
    /**
     * Default placement is vertically centred with zero offsets and the short duration.
     */
    private int gravity = Gravity.CENTER_VERTICAL;
    private int duration = Toast.LENGTH_SHORT;
    private int xOffset = 0;
    private int yOffset = 0;
    private int padding = 0;

    private BdToast(Context context) {
        this.context = context;
        this.layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_bdtoast, null);
        this.iconView = (ImageView) layout.findViewById(R.id.toast_icon);
        this.messageView = (TextView) layout.findViewById(R.id.toast_message);
    }

    public BdToast setMessage(CharSequence message) {
        this.message = message;
        this.messageView.setText(this.message);
        return this;
    }

    public BdToast setIcon(int res) {
        this.iconRes = res;
        return this;
    }

    public BdToast build() {
        // before show the toast, remove the previous
        toast = new Toast(context);
        // This runs after the new Toast exists, so that after cancelling the older toast it can
        // store the new one as the latest.
        cancelPrevious();
        if (iconRes != -1) {
            iconView.setImageResource(iconRes);
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
        messageView.setTextColor(context.getResources().getColor(R.color.cp_cont_g));

        messageView.setText(message);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.setDuration(duration);
        applyPadding(padding);
        toast.setView(layout);
        return this;
    }

    private void cancelPrevious() {
        // A toast that the soft reference has already let go of is skipped; only one still
        // reachable is cancelled.
        if (lastToast != null && lastToast.get() != null) {
            lastToast.get().cancel();
        }
        lastToast = new SoftReference<Toast>(toast);
    }

    private void applyPadding(int padding) {
        // Padding of 0 or less leaves the layout's padding unchanged.
        if (padding > 0) {
            final int paddingLeft = padding;
            final int paddingTop = layout.getTop();
            final int paddingRight = padding;
            final int paddingBottom = layout.getBottom();
            layout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    public BdToast show() {
        // Text, gravity and duration are applied again, so the toast shows the current values of
        // these fields.
        messageView.setText(message);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.setDuration(duration);

        toast.show();
        return this;
    }

    public static BdToast makeToast(Context context, CharSequence message) {
        return new BdToast(context)
                .setMessage(message)
                .build();
    }

    /**
     * iconRes is passed to setIcon as given; -1 gives a toast with no icon.
     */
    public static BdToast makeToast(Context context, CharSequence message, int iconRes) {
        return new BdToast(context)
                .setMessage(message)
                .setIcon(iconRes)
                .build();
    }

}
