/*
 * Abstract TabActivity base with only an empty constructor.
 */
package com.baidu.megapp.ma;

import android.app.TabActivity;

public abstract class MATabActivity extends TabActivity {
    public MATabActivity() {
    }
}
