/*
 * Abstract Activity base whose getActivity returns the instance itself.
 */
package com.baidu.megapp.ma;

import android.app.Activity;

public abstract class MAActivity extends Activity {
    public Activity getActivity() {
        return this;
    }
}
