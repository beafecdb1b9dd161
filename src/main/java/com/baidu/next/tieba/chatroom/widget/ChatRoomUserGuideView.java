/*
 * Shows one-time guide tips over the chat room as image overlays. Each tip is gated by its own
 * boolean in SharedPrefManager, so it appears at most once while that flag stays set. Callers
 * trigger tips through showFirstEnterTip and showForceDownTip, and the message listener triggers
 * showOwnerOrQueueTip. Each trigger shows the whole view plus one tip image and records that tip
 * in currentTipId. A tap on a tip or on the overlay hides it, except that the send tip hands over
 * to the slide-up tip. setGroupOwnerId must be called before the owner checks can match, and
 * removeMessageListener when the view is discarded.
 */
package com.baidu.next.tieba.chatroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.listener.CustomMessageListener;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.framework.message.ResponsedMessage;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.sharedPref.SharedPrefManager;
import com.baidu.next.tieba.util.UtilHelper;
import com.ralnevio.v4.group.TopicInfo;

public class ChatRoomUserGuideView extends FrameLayout implements View.OnClickListener {
    /**
     * Records whether initView registered messageListener, so removeMessageListener only
     * unregisters what was actually registered.
     */
    private boolean hasRegisteredListener = false;
    /**
     * Resource id of the tip now shown; the initial -1 means none, which the overlay click branch
     * treats as simply hiding the view.
     */
    private int currentTipId = -1;
    private ImageView sendTipView;
    private ImageView forceDownView;
    private ImageView forceTopView;
    private ImageView slideUpView;
    private ImageView queueTipView;

    private String groupOwnerId;

    /**
     * Listens on message id 2016210 and answers every such message by trying the owner or queue
     * tip; the cast assumes each delivered message is a CustomResponsedMessage.
     */
    public CustomMessageListener messageListener = new CustomMessageListener(2016210) {
        @Override
        public void onMessage(ResponsedMessage message) {
            handleMessage((CustomResponsedMessage<?>) message);
        }

        public void handleMessage(CustomResponsedMessage<?> message) {
            showOwnerOrQueueTip();
        }
    };

    public ChatRoomUserGuideView(Context context) {
        super(context);
        initView();
    }

    public ChatRoomUserGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ChatRoomUserGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.chat_room_user_guide, this);
        sendTipView = (ImageView) findViewById(R.id.chat_room_send_tips);
        sendTipView.setOnClickListener(this);
        forceDownView = (ImageView) findViewById(R.id.chat_room_force_down);
        forceDownView.setOnClickListener(this);
        forceTopView = (ImageView) findViewById(R.id.chat_room_force_top);
        forceTopView.setOnClickListener(this);
        slideUpView = (ImageView) findViewById(R.id.chat_room_slide_up);
        slideUpView.setOnClickListener(this);
        queueTipView = (ImageView) findViewById(R.id.chat_room_queue_tips);
        queueTipView.setOnClickListener(this);

        // The casts below require these three images to sit directly inside a RelativeLayout in
        // chat_room_user_guide; their top margins become ds224 or ds178 minus the status bar
        // height.
        if (!UtilHelper.canUseStyleImmersiveSticky()) {
            int forceTopMarginTop = this.getResources().getDimensionPixelSize(R.dimen.ds224) - UtilHelper.getStatusBarHeight();
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) forceDownView.getLayoutParams();
            lp.setMargins(0, forceTopMarginTop, 0, 0);
            forceDownView.setLayoutParams(lp);

            lp = (RelativeLayout.LayoutParams) forceTopView.getLayoutParams();
            lp.setMargins(0, forceTopMarginTop, 0, 0);
            forceTopView.setLayoutParams(lp);

            int queueTipMarginTop = this.getResources().getDimensionPixelSize(R.dimen.ds178) - UtilHelper.getStatusBarHeight();
            lp = (RelativeLayout.LayoutParams) queueTipView.getLayoutParams();
            lp.setMargins(0, queueTipMarginTop, 0, 0);
            queueTipView.setLayoutParams(lp);
        }

        // The listener is only needed while at least one of the two first-send tips is still
        // unshown; if both flags are already true, nothing is registered and hasRegisteredListener
        // stays false.
        if (!SharedPrefManager.getInstance().getBoolean("chat_room_owner_first_send", false)
                || !SharedPrefManager.getInstance().getBoolean("chat_room_first_send", false)) {
            MessageManager.getInstance().registerListener(messageListener);
            hasRegisteredListener = true;
        }
        // Clicks on the overlay itself also reach onClick, where they are resolved through
        // currentTipId rather than the clicked id.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A tap on a tip image is resolved by that image's id: the send tip hands over to the
        // slide-up tip and keeps the overlay visible, while every other tip hides itself and the
        // whole view.
        if (id == R.id.chat_room_send_tips) {
            sendTipView.setVisibility(GONE);
            slideUpView.setOnClickListener(ChatRoomUserGuideView.this);
            slideUpView.setVisibility(VISIBLE);
            currentTipId = R.id.chat_room_slide_up;
        } else if (id == R.id.chat_room_force_down) {
            forceDownView.setVisibility(GONE);
            this.setVisibility(GONE);
        } else if (id == R.id.chat_room_force_top) {
            forceTopView.setVisibility(GONE);
            this.setVisibility(GONE);
        } else if (id == R.id.chat_room_slide_up) {
            slideUpView.setVisibility(GONE);
            this.setVisibility(GONE);
        } else if (id == R.id.chat_room_queue_tips) {
            queueTipView.setVisibility(GONE);
            this.setVisibility(GONE);
        } else {
            // Taps outside the tip images act on the tip recorded in currentTipId, mirroring the
            // branches above.
            if (currentTipId <= 0) {
                this.setVisibility(GONE);
            } else if (currentTipId == R.id.chat_room_send_tips) {
                sendTipView.setVisibility(GONE);
                slideUpView.setVisibility(VISIBLE);
                currentTipId = R.id.chat_room_slide_up;
            } else if (currentTipId == R.id.chat_room_force_down) {
                forceDownView.setVisibility(GONE);
                this.setVisibility(GONE);
            } else if (currentTipId == R.id.chat_room_force_top) {
                forceTopView.setVisibility(GONE);
                this.setVisibility(GONE);
            } else if (currentTipId == R.id.chat_room_slide_up) {
                slideUpView.setVisibility(GONE);
                this.setVisibility(GONE);
            } else {
                queueTipView.setVisibility(GONE);
                this.setVisibility(GONE);
            }
        }
    }

    public void showFirstEnterTip() {
        // The flag is written as soon as the tip is shown, not when it is dismissed, so leaving
        // before tapping still counts as seen.
        boolean firstEnter = SharedPrefManager.getInstance().getBoolean("chat_room_first_enter", false);
        if (!firstEnter) {
            this.setVisibility(VISIBLE);
            sendTipView.setVisibility(VISIBLE);
            currentTipId = R.id.chat_room_send_tips;
            SharedPrefManager.getInstance().putBoolean("chat_room_first_enter", true);
        }
    }

    public void showOwnerOrQueueTip() {
        // An account equal to groupOwnerId gets the force-top tip and all others the queue tip;
        // each branch reads and sets only its own flag.
        if (BaseApplication.getCurrentAccount() != null && BaseApplication.getCurrentAccount().equals(groupOwnerId)) {
            boolean ownerFirstSendMessage = SharedPrefManager.getInstance().getBoolean("chat_room_owner_first_send", false);
            if (!ownerFirstSendMessage) {
                this.setVisibility(VISIBLE);
                forceTopView.setVisibility(VISIBLE);
                currentTipId = R.id.chat_room_force_top;
                SharedPrefManager.getInstance().putBoolean("chat_room_owner_first_send", true);
            }
        } else {
            boolean firstSendMessage = SharedPrefManager.getInstance().getBoolean("chat_room_first_send", false);
            if (!firstSendMessage) {
                this.setVisibility(VISIBLE);
                currentTipId = R.id.chat_room_queue_tips;
                queueTipView.setVisibility(VISIBLE);
                SharedPrefManager.getInstance().putBoolean("chat_room_first_send", true);
            }
        }
    }

    public void showForceDownTip(TopicInfo topic) {
        // Shows only to a logged-in owner viewing a topic posted by someone else: owner "a"
        // opening a topic by "b" sees it once, while a topic by "a", a null topic or a null user
        // id shows nothing and leaves the flag unset.
        if (BaseApplication.getInst().isLogin()) {
            boolean isForceDownPrefed = SharedPrefManager.getInstance().getBoolean("chat_room_force_down", false);
            if (!isForceDownPrefed && topic != null
                    && topic.getUserId() != null && groupOwnerId != null
                    && groupOwnerId.equals(BaseApplication.getCurrentAccount())
                    && !topic.getUserId().equals(groupOwnerId)) {
                this.setVisibility(VISIBLE);
                currentTipId = R.id.chat_room_force_down;
                forceDownView.setVisibility(VISIBLE);
                SharedPrefManager.getInstance().putBoolean("chat_room_force_down", true);
            }
        }
    }

    public void setGroupOwnerId(String groupOwnerId) {
        this.groupOwnerId = groupOwnerId;
    }

    /**
     * Call when the view is discarded; if initView skipped registration, this does nothing.
     */
    public void removeMessageListener() {
        if (hasRegisteredListener) {
            MessageManager.getInstance().unRegisterListener(messageListener);
        }
    }
}
