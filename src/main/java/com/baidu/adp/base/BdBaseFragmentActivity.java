/*
 * Base page that stamps its own BdUniqueId on every untagged listener it registers and every
 * untagged message it sends through MessageManager. A listener marked as self-listening then gets
 * only responses whose original message carries the same tag. onDestroy runs the subclass's
 * releaseResouce hook after the framework's own teardown.
 */
package com.baidu.adp.base;

import android.view.View;

import com.baidu.adp.BdUniqueId;
import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.listener.MessageListener;
import com.baidu.adp.framework.message.Message;
import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.adp.widget.ListView.BdListView;
import com.baidu.megapp.ma.MAFragmentActivity;

/**
 * 所有页面的基类. 每个页面有自己的BdUniqueId: 页面发出的消息和注册的监听都带上这个id,
 * 回来的消息可以按getOrginalMessage().getTag()认出是不是本页面的.
 */
public class BdBaseFragmentActivity<T> extends MAFragmentActivity implements View.OnClickListener {

    /**
     * Generated once per page instance; since gen() never repeats, two pages never share a tag.
     */
    private final BdUniqueId mId = BdUniqueId.gen();

    public BdUniqueId getUniqueId() {
        return mId;
    }

    /**
     * 注册监听; 没有tag的监听打上本页面的id
     */
    public void registerListener(MessageListener listener) {
        if (listener == null) {
            return;
        }
        // A tag the caller already set is kept, so a listener built with another id keeps that id.
        if (listener.getTag() == null) {
            listener.setTag(mId);
        }
        MessageManager.getInstance().registerListener(listener);
    }

    public void unRegisterListener(MessageListener listener) {
        if (listener == null) {
            return;
        }
        MessageManager.getInstance().unRegisterListener(listener);
    }

    /**
     * 发送消息; 没有tag的消息打上本页面的id
     */
    public void sendMessage(Message message) {
        if (message == null) {
            return;
        }
        if (message.getTag() == null) {
            message.setTag(mId);
        }
        MessageManager.getInstance().sendMessage(message);
    }

    public void showToast(String msg) {
        BdUtilHelper.showToast(getActivity(), msg);
    }

    /**
     * 页面中的BdListView停止滚动时调用, 子类在这里预加载可见的内容
     */
    public void onPreLoad(BdListView view) {
    }

    /**
     * 页面销毁时调用, 子类在这里释放资源
     */
    public void releaseResouce() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy(), so the page's resources are freed only once the
        // framework teardown has finished.
        releaseResouce();
    }
}
