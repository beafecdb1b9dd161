/*
 * Abstract PreferenceActivity base with only an empty constructor.
 */
package com.baidu.megapp.ma;

import android.preference.PreferenceActivity;

public abstract class MAPreferenceActivity extends PreferenceActivity{
    public MAPreferenceActivity()
    {
    }
}
