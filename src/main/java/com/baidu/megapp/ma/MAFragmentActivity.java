/*
 * Abstract support FragmentActivity whose getActivity returns the instance itself as an Activity.
 */
package com.baidu.megapp.ma;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

public abstract class MAFragmentActivity extends FragmentActivity{
    public Activity getActivity(){
        return this;
    }
}
