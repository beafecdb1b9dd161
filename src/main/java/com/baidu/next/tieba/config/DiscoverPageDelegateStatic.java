/*
 * Adds the tab at index 1, which hosts the DiscoverFragment from the v4 discover package. Loading
 * the class runs its static block, which registers one listener for custom message 2007002 at
 * priority 2. Each such message creates a new delegate and attaches it to the TabDataHolder
 * carried as the message data. If the holder has an item, an empty Bundle is set as the tab
 * fragment's arguments. The tab framework calls createTabItem and createTabIndicator to build the
 * fragment and the tab header.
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
import com.ralnevio.v4.discover.DiscoverFragment;

public class DiscoverPageDelegateStatic extends TabDelegate {
    /**
     * The badge created with the indicator; it starts hidden and is handed to the indicator
     * config.
     */
    private ImageView badgeView;
    /**
     * Held statically, so one listener exists per class however many delegates are created. The
     * command id passed here is checked again in dispatchMessage.
     */
    private static final CustomMessageListener listener = new CustomMessageListener(2007002) {
        @Override
        public void onMessage(ResponsedMessage<?> responsedMessage) {
            // Narrows the message to the custom type so dispatchMessage can read its data.
            dispatchMessage((CustomResponsedMessage<?>) responsedMessage);
        }

        public void dispatchMessage(CustomResponsedMessage<?> message) {
            // Ignores null messages, other commands and messages without data; the data must be a
            // TabDataHolder, since it is cast without a check.
            if (message != null && message.getCmd() == 2007002 && message.getData() != null) {
                // Every qualifying message produces a fresh delegate, so the holder never shares a
                // delegate with an earlier message.
                DiscoverPageDelegateStatic discoverPageDelegateStatic = new DiscoverPageDelegateStatic();
                ((TabDataHolder) message.getData()).attach(discoverPageDelegateStatic);
                if (((TabDataHolder) message.getData()).getItem() != null) {
                    TabItem tabItem = discoverPageDelegateStatic.getTabItem();
                    if (tabItem != null) {
                        // An empty Bundle replaces whatever arguments the fragment had, so the
                        // fragment receives no extra values from here.
                        Bundle arguments = new Bundle();
                        tabItem.fragment.setArguments(arguments);
                    }
                }
            }
        }
    };

    static {
        // Priority is set before registering, and both run once, when the class is first loaded;
        // the Home, Discover and IM delegates use 1, 2 and 3.
        listener.setPriority(2);
        MessageManager.getInstance().registerListener(listener);
    }

    @Override
    public TabItem createTabItem() {
        TabItem tabItem = new TabItem();
        tabItem.fragment = new DiscoverFragment();
        // Index 1 sits between the Home tab (0) and the IM tab (2).
        tabItem.index = 1;
        tabItem.titleRes = R.string.goto_discover;
        return tabItem;
    }

    @Override
    public FragmentTabIndicator createTabIndicator(Context context) {
        // Inflated with no parent view, so the caller must attach the indicator itself.
        this.tabIndicator = (FragmentTabIndicator) LayoutInflater.from(context).inflate(R.layout.fragmenttabindicator, null);
        this.badgeView = new ImageView(context);
        FragmentTabIndicator.TabIndicatorConfig tabIndicatorConfig = new FragmentTabIndicator.TabIndicatorConfig();
        tabIndicatorConfig.indicator = this.tabIndicator;
        // Three density-independent pixels converted to pixels, e.g. about 9 px on a screen with
        // density 3.0.
        tabIndicatorConfig.paddingPx = BdUtilHelper.dip2px(context, 3.0f);
        tabIndicatorConfig.badgeView = this.badgeView;
        // 8 is View.GONE, so the badge is hidden and takes no layout space.
        this.badgeView.setVisibility(8);
        // Registers the header under the tag "emotion", the same tag the other two tab delegates
        // pass.
        this.tabIndicator.addTab("emotion", tabIndicatorConfig);
        return this.tabIndicator;
    }
}
