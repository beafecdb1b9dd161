/*
 * Calls show or dismiss only when the dialog and activity are non-null and the activity is not
 * finishing, logging any exception the call throws. Each method returns true only when the call
 * ran without throwing.
 */
package com.baidu.adp.lib.safe;

import android.app.Activity;
import android.app.Dialog;

import com.baidu.adp.lib.util.BdLog;

/**
 * Shows and dismisses dialogs only while their activity is alive.
 */
public class ShowUtil {

    public static boolean showDialog(Dialog dialog, Activity activity) {
        if (dialog == null || activity == null || activity.isFinishing()) {
            return false;
        }
        try {
            dialog.show();
            return true;
        } catch (Exception e) {
            BdLog.detailException(e);
            return false;
        }
    }

    public static boolean dismissDialog(Dialog dialog, Activity activity) {
        // A dialog that is not showing counts as nothing done, and false is returned without
        // calling dismiss.
        if (dialog == null || activity == null || activity.isFinishing() || !dialog.isShowing()) {
            return false;
        }
        try {
            dialog.dismiss();
            return true;
        } catch (Exception e) {
            BdLog.detailException(e);
            return false;
        }
    }
}
