/*
 * Placeholder page that only inflates holder_view into the pager's container; SearchPagerAdapter
 * returns it for every tab while the keyword is null.
 */
package com.baidu.next.tieba.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.next.tieba.R;

public class HolderFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.holder_view, container, false);
    }
}
