/*
 * Runs its setup once, when the class is initialized: it maps SearchTagActivityConfig to
 * SearchTagActivity and registers a global listener for command 2016209. When that message carries
 * a SearchFragmentCallback, the listener hands it a factory that creates a new SearchFragment on
 * each createFragment call.
 */
package com.baidu.next.tieba.search;

import android.support.v4.app.Fragment;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.listener.CustomMessageListener;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.next.tieba.ActivityConfig.SearchTagActivityConfig;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.maintab.SearchFragmentCallback;

public class SearchStatic {
    static {
        BaseApplication.getInst().RegisterIntent(SearchTagActivityConfig.class, SearchTagActivity.class);
        CustomMessageListener searchListener = new CustomMessageListener(2016209) {
            @Override
            public void onMessage(CustomResponsedMessage<?> responsedMessage) {
                // The cmd check repeats the listener's own command; data of any other type would
                // fail the cast below.
                if (responsedMessage != null && responsedMessage.getCmd() == 2016209 && responsedMessage.getData() != null) {
                    SearchFragmentCallback callback = (SearchFragmentCallback) responsedMessage.getData();
                    callback.setSearchResult(new SearchFragmentCallback.SearchFragmentResult() {
                        @Override
                        public Fragment createFragment() {
                            return new SearchFragment();
                        }
                    });
                }
            }
        };
        MessageManager.getInstance().registerListener(searchListener);
    }
}
