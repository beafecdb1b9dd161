// Stand-in for the feedback SDK's com.baidu.ufosdk.UfoSDK: it configures and opens the local feedback screen.
package com.baidu.ufosdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.baidu.ufosdk.ui.FeedbackInputActivity;

/**
 * Settings for the feedback screen, kept for the process.
 */
public final class UfoSDK {

    public static final String EXTRA_FEEDBACK_CHANNEL = "feedback_channel";

    private static boolean showFeedbackBtn = true;
    private static int titleTextColor = Color.BLACK;
    private static int rightBtnTextColor = Color.BLACK;
    private static Bitmap currentUserIcon;

    private UfoSDK() {
    }

    /**
     * The screen keeps what is sent on the device, so there is nothing to set up.
     */
    public static void init(Context context) {
    }

    /**
     * Whether the feedback screen shows its send button.
     */
    public static void isShowFeedbackBtn(boolean show) {
        showFeedbackBtn = show;
    }

    public static void setTitleTextColor(int color) {
        titleTextColor = color;
    }

    public static void setRightBtnTextColor(int color) {
        rightBtnTextColor = color;
    }

    /**
     * The picture shown beside the text box.
     */
    public static void setCurrentUserIcon(Bitmap icon) {
        currentUserIcon = icon;
    }

    public static boolean getShowFeedbackBtn() {
        return showFeedbackBtn;
    }

    public static int getTitleTextColor() {
        return titleTextColor;
    }

    public static int getRightBtnTextColor() {
        return rightBtnTextColor;
    }

    public static Bitmap getCurrentUserIcon() {
        return currentUserIcon;
    }

    /**
     * Opens the feedback screen; channel tells where it was opened from.
     */
    public static Intent getFeedbackInputIntent(Context context, int channel) {
        Intent intent = new Intent(context, FeedbackInputActivity.class);
        intent.putExtra(EXTRA_FEEDBACK_CHANNEL, channel);
        return intent;
    }
}
