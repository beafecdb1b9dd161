/*
 * Defers a one-time load until the fragment's view exists and the fragment is visible. Visibility
 * hints and onViewCreated each retry, and the first time both conditions hold, onLazyLoad runs
 * once.
 */
package com.baidu.next.tieba.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.baidu.next.tieba.base.BaseFragment;

public class LazyLoadFragment extends BaseFragment {
    private boolean viewCreated = false;
    private boolean loaded = false;

    protected boolean visibleToUser;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        tryLoad();
    }

    protected void onVisible() {
        visibleToUser = true;
        tryLoad();
    }

    private void tryLoad() {
        // loaded is never cleared in this class, so showing the fragment again does not reload. If
        // the fragment becomes visible before its view exists, the load waits for onViewCreated.
        if (!loaded && viewCreated && visibleToUser) {
            loaded = true;
            onLazyLoad();
        }
    }

    protected void onLazyLoad() {}

    protected void onInvisible() {
        visibleToUser = false;
    }
}
