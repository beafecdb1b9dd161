/*
 * Listens for network-change messages only while attached, and on each attach re-reads the current
 * state, so a view attached after a change still starts correct. Visibility is set on every
 * update, but listeners are called only when the state differs from the last one seen.
 */
package com.baidu.next.tieba.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.listener.CustomMessageListener;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.util.NetworkChangeMonitor;

import java.util.ArrayList;
import java.util.List;

/**
 * 没有网络时显示的提示条；有网络时隐藏。网络状态来自 NetworkChangeMonitor 的消息，
 * 每次状态改变都通知已添加的 NetworkChangeListener。
 */
public class NoNetworkView extends FrameLayout {
    private List<NetworkChangeListener> listeners = new ArrayList<NetworkChangeListener>();
    /**
     * Starts true, so a first attach with no network notifies listeners, while a first attach with
     * network does not.
     */
    private boolean networkAvailable = true;

    private CustomMessageListener networkListener = new CustomMessageListener(NetworkChangeMonitor.CMD_NETWORK_CHANGED) {
        @Override
        public void onMessage(CustomResponsedMessage<?> responsedMessage) {
            // Messages whose data is not a Boolean are ignored.
            if (responsedMessage.getData() instanceof Boolean) {
                update((Boolean) responsedMessage.getData());
            }
        }
    };

    public NoNetworkView(Context context) {
        super(context);
        init();
    }

    public NoNetworkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        TextView tipView = new TextView(getContext());
        tipView.setGravity(Gravity.CENTER);
        tipView.setText(R.string.net_error);
        addView(tipView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
    }

    public void addNetworkChangeListener(NetworkChangeListener listener) {
        // Null and duplicate listeners are ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MessageManager.getInstance().registerListener(networkListener);
        update(NetworkChangeMonitor.isNetworkAvailable(getContext()));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A detached view gets no updates; the next attach catches up through onAttachedToWindow.
        MessageManager.getInstance().unRegisterListener(networkListener);
    }

    private void update(boolean available) {
        setVisibility(available ? GONE : VISIBLE);
        if (available != networkAvailable) {
            networkAvailable = available;
            // Iterates over a copy, so a listener that adds another listener during its callback
            // does not disturb the loop.
            for (NetworkChangeListener listener : new ArrayList<NetworkChangeListener>(listeners)) {
                listener.onNetworkChange(available);
            }
        }
    }

    public interface NetworkChangeListener {
        void onNetworkChange(boolean networkAvailable);
    }
}
