/*
 * Concrete Activity with only an empty constructor, adding no behavior.
 */
package com.baidu.megapp.ma;

import android.app.Activity;

public class MADialogActivity extends Activity {
    public MADialogActivity() {
    }
}
