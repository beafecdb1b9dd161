/*
 * Adds the tab at index 0, which hosts the DiscoverFragment from the discover.ui package, a
 * different class from the one the Discover tab uses. The static block registers a listener for
 * message 2007002 at priority 1, the lowest of the three tab delegates. The listener builds a
 * delegate per message, attaches it to the TabDataHolder in the message data, and sets an empty
 * Bundle as the fragment's arguments when the holder has an item. createTabIndicator builds the
 * header with a hidden badge.
 */
package com.baidu.next.tieba.config;

import com.baidu.next.tieba.R;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.listener.CustomMessageListener;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.framework.message.ResponsedMessage;
import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.next.tieba.maintab.FragmentTabIndicator;
import com.baidu.next.tieba.maintab.TabDataHolder;
import com.baidu.next.tieba.maintab.TabDelegate;
import com.baidu.next.tieba.maintab.TabItem;
import com.ralnevio.discover.ui.DiscoverFragment;

public class HomePageDelegateStatic extends TabDelegate {
    /**
     * The badge view for this tab's header, created in createTabIndicator and kept hidden there.
     */
    private ImageView badgeView;
    /**
     * One static listener for the whole class, created when the class loads; dispatchMessage
     * repeats the command check.
     */
    private static final CustomMessageListener listener = new CustomMessageListener(2007002) {
        @Override
        public void onMessage(ResponsedMessage<?> responsedMessage) {
            dispatchMessage((CustomResponsedMessage<?>) responsedMessage);
        }

        public void dispatchMessage(CustomResponsedMessage<?> message) {
            // Only non-null messages with command 2007002 and non-null data go on; the data is
            // cast to TabDataHolder without a type check.
            if (message != null && message.getCmd() == 2007002 && message.getData() != null) {
                HomePageDelegateStatic homePageDelegateStatic = new HomePageDelegateStatic();
                ((TabDataHolder) message.getData()).attach(homePageDelegateStatic);
                // The arguments step runs only when the holder reports an item and this delegate's
                // tab item is not null.
                if (((TabDataHolder) message.getData()).getItem() != null) {
                    TabItem tabItem = homePageDelegateStatic.getTabItem();
                    if (tabItem != null) {
                        Bundle arguments = new Bundle();
                        // The fragment ends up with an empty Bundle, replacing any arguments it
                        // already had.
                        tabItem.fragment.setArguments(arguments);
                    }
                }
            }
        }
    };

    static {
        // Priority 1 here, against 2 for Discover and 3 for IM; registration happens once at class
        // load.
        listener.setPriority(1);
        MessageManager.getInstance().registerListener(listener);
    }

    @Override
    public TabItem createTabItem() {
        new TabItem();
        TabItem tabItem = new TabItem();
        tabItem.fragment = new DiscoverFragment();
        // Index 0 places this tab first, before Discover (1) and IM (2).
        tabItem.index = 0;
        tabItem.titleRes = R.string.goto_homepage;
        return tabItem;
    }

    @Override
    public FragmentTabIndicator createTabIndicator(Context context) {
        this.tabIndicator = (FragmentTabIndicator) LayoutInflater.from(context).inflate(R.layout.fragmenttabindicator, null);
        this.badgeView = new ImageView(context);
        FragmentTabIndicator.TabIndicatorConfig tabIndicatorConfig = new FragmentTabIndicator.TabIndicatorConfig();
        tabIndicatorConfig.indicator = this.tabIndicator;
        // The 3 dp padding becomes pixels through dip2px, e.g. 6 px at density 2.0.
        tabIndicatorConfig.paddingPx = BdUtilHelper.dip2px(context, 3.0f);
        tabIndicatorConfig.badgeView = this.badgeView;
        // Hidden with View.GONE (8) right after creation.
        this.badgeView.setVisibility(8);
        this.tabIndicator.addTab("emotion", tabIndicatorConfig);
        return this.tabIndicator;
    }
}
