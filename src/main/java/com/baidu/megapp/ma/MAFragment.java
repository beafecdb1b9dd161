/*
 * Abstract support Fragment whose getTargetActivity returns the host activity, which is null while
 * the fragment is detached.
 */
package com.baidu.megapp.ma;

import android.support.v4.app.Fragment;

public abstract class MAFragment extends Fragment {

    public Object getTargetActivity() {
        return getActivity();
    }
    public MAFragment() {
    }
}
