/*
 * Static wrappers that build and show a toast, a loading dialog and a two-button alert for a
 * BaseActivity. The two dialog helpers return the object they created, and the caller uses it
 * afterwards.
 */
package com.baidu.next.tieba.util;

import com.baidu.next.tieba.R;
import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.widget.BdToast;
import com.baidu.next.tieba.widget.DialogBuilder;
import com.ralnevio.v4.attach.LoadingDialog;

/**
 * The toast, progress and alert that BaseActivity shows.
 */
public class UiHelper {

    /**
     * These are the style codes for showToast, and only the values 1 and 2 add an icon.
     */
    public static final int TOAST_PLAIN = 0;
    public static final int TOAST_SUCCESS = 1;
    public static final int TOAST_FAILURE = 2;

    /**
     * style TOAST_SUCCESS or TOAST_FAILURE adds the matching icon; any other value shows the text
     * alone.
     */
    public static void showToast(BaseActivity activity, String msg, int style) {
        // Only showToast checks for a null activity.
        if (activity == null) {
            return;
        }
        if (style == TOAST_SUCCESS) {
            BdToast.makeToast(activity, msg, R.drawable.icon_unite_pass).show();
        } else if (style == TOAST_FAILURE) {
            BdToast.makeToast(activity, msg, R.drawable.icon_unite_lose).show();
        } else {
            BdToast.makeToast(activity, msg).show();
        }
    }

    /**
     * Each call creates and shows a new dialog, and the returned dialog is the caller's to hide.
     */
    public static LoadingDialog showProgress(BaseActivity activity, String msg) {
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.setText(msg);
        dialog.setShowing(true);
        return dialog;
    }

    public static DialogBuilder showAlert(BaseActivity activity, String title, String msg, String posText,
                                          DialogBuilder.ButtonCallback posCall, String negText,
                                          DialogBuilder.ButtonCallback negCall) {
        DialogBuilder builder = new DialogBuilder(activity);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(posText, posCall);
        builder.setNegativeButton(negText, negCall);
        // build is called after every setter and before show, and the same builder is returned
        // while it is showing.
        builder.build();
        builder.show();
        return builder;
    }
}
