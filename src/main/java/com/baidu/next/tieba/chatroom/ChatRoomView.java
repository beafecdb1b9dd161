/*
 * Builds and drives a chat room screen: a topic area at the top, a chat list, an input bar, a
 * sliding history panel and a queue popup, all found and wired in initViews using the owning
 * ChatRoomActivity. Server results come in through onMessage and onRequestError, keyed by a
 * command number. Topic results go through updateTopic, which starts a CountDownTimer for the
 * topic's remaining seconds; when that timer finishes, it asks the activity's controller for the
 * next topic. Local broadcasts and swipe callbacks both lead into onAction, which slides the
 * history panel and background wall. The host calls onShow to start the first countdown and
 * register the receiver, release to undo that, and onStop to tear down the child views and timers.
 */
package com.baidu.next.tieba.chatroom;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.next.tieba.ActivityConfig.ChatRoomResourceActivityConfig;
import com.baidu.next.tieba.ActivityConfig.GroupSettingIndexActivityConfig;
import com.baidu.next.tieba.ActivityConfig.PersonHomeActivityConfig;
import com.baidu.next.tieba.ActivityConfig.ResourceListActivityConfig;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.chatroom.widget.ChatRoomUserGuideView;
import com.baidu.next.tieba.chatroom.widget.CircleProgressBar;
import com.baidu.next.tieba.chatroom.widget.HistoryListView;
import com.baidu.next.tieba.chatroom.widget.InputBar;
import com.baidu.next.tieba.chatroom.widget.ResourceView;
import com.baidu.next.tieba.chatroom.widget.UserQueuePopup;
import com.baidu.next.tieba.chatroom.widget.ViewAnimations;
import com.baidu.next.tieba.im.GroupSendManager;
import com.baidu.next.tieba.like.LikeAnimationView;
import com.baidu.next.tieba.util.DisplayUtil;
import com.baidu.next.tieba.util.TiebaStatic;
import com.baidu.next.tieba.view.addreply.AddReplyController;
import com.baidu.next.tieba.view.addreply.AddReplyView;
import com.baidu.next.tieba.widget.ToastUtils;
import com.ralnevio.v4.adapter3.ChatListAdapter;
import com.ralnevio.v4.group.FeedList;
import com.ralnevio.v4.group.GroupInfo;
import com.ralnevio.v4.group.TopicInfo;
import com.ralnevio.v4.group.TopicSummary;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import ntim.NtPushMsg.DataRes;

/**
 * Acts as its own click listener, InputBar callback and ResourceView swipe listener, so taps,
 * input-bar buttons and swipes all arrive in this class.
 */
public class ChatRoomView extends FrameLayout implements View.OnClickListener, InputBar.Callback, ResourceView.SwipeListener {

    private View statusBarView;
    private ImageView backButton;
    private TextView titleView;
    private View backgroundWall;
    private TextView resourceButton;
    private ImageView groupSettingButton;
    private View durationLayout;
    private TextView currentUserNameView;
    private SimpleDraweeView currentUserAvatar;
    private TextView prepareListButton;
    private ImageView downArrowView;
    private TextView lastTimeView;
    private CircleProgressBar resourceProgress;
    private ResourceView topLayout;

    /**
     * Set to true when any next-topic result (cmd 65544) arrives, whatever its payload; action 3
     * passes it to historyList.setVisible.
     */
    private boolean resourceLoaded = false;
    private LikeAnimationView praiseAnimView;
    private LikeAnimationView trampleAnimView;
    private ListView recordList;
    private ChatListAdapter chatAdapter;
    private HistoryListView historyList;
    private ChatRoomUserGuideView userGuideView;
    private AddReplyView replyView;
    private AddReplyController replyController;
    public InputBar inputBar;
    private UserQueuePopup menuPopup;
    private CountDownTimer countDownTimer;
    /**
     * True from a start of countDownTimer until it finishes or is cancelled; it keeps onShow and
     * the play broadcast from starting a running timer a second time.
     */
    private boolean isCountingDown;
    private QueueCallback queueCallback;
    private Toast countDownToast;
    private View countDownView;
    private TextView timeTipsView;

    /**
     * Assigned only by the ChatRoomActivity constructor, before initViews runs; initViews and most
     * handlers read the group id, groupInfo, topicListener and controller from it.
     */
    public ChatRoomActivity activity;

    /**
     * True until the first onShow; while it holds, updateTopic builds the timer but leaves
     * starting it to onShow, so a topic loaded before the screen appears does not count down
     * unseen.
     */
    private boolean isFirstShow = true;
    /**
     * Handles the four actions registered in registerReceivers; LocalBroadcastManager delivers on
     * the main thread, so the handler can touch views directly.
     */
    private BroadcastReceiver chatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A play broadcast starts a timer that exists and is idle; it has no effect while a
            // countdown runs or after a group result without a topic has dropped the timer.
            if ("com.wefans.video.play".equals(intent.getAction())) {
                if (countDownTimer != null && !isCountingDown) {
                    countDownTimer.start();
                    isCountingDown = true;
                }
            } else if ("swipe_action".equals(intent.getAction())) {
                // The swipe direction goes straight to onAction; the -1 default matches no branch
                // there, so a broadcast without the extra changes nothing.
                int direction = intent.getIntExtra("direction", -1);
                onAction(direction);
            } else if ("gone_action".equals(intent.getAction())) {
                // Action 4 slides the top area and wall back and pushes the history panel
                // off-screen, then the top area resumes.
                onAction(4);
                topLayout.onResume();
            } else if ("group_forbidden".equals(intent.getAction())) {
                // 设置禁言
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The soft keyboard is closed before the input field is hidden, so it is not left
                // open over a hidden field.
                if (imm.isActive()) {
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                inputBar.setInputHidden(true);
                // Marks the current user forbidden locally, so the send-resource button shows the
                // forbid toast from then on without fetching the group again.
                if (activity.groupInfo != null && activity.groupInfo.getUserInfo() != null) {
                    activity.groupInfo.getUserInfo().setForbid(1);
                }
            }
        }
    };

    public ChatRoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ChatRoomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public ChatRoomView(ChatRoomActivity context) {
        super(context);
        activity = context;
        initViews();
    }

    /**
     * Needs activity to be set, since the reply controller, screen width, input bar, history list,
     * top area and popup all take it; each lookup expects its id in the activity_chat_room layout.
     */
    private void initViews() {
        isFirstShow = true;
        inflate(getContext(), R.layout.activity_chat_room, this);

        statusBarView = findViewById(R.id.th_status_bar);

        backButton = (ImageView) findViewById(R.id.chat_room_back);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.chat_room_title);

        backgroundWall = findViewById(R.id.chat_room_background_wall_other);
        backgroundWall.setVisibility(View.VISIBLE);

        resourceButton = (TextView) findViewById(R.id.chat_room_resource);
        resourceButton.setOnClickListener(this);

        groupSettingButton = (ImageView) findViewById(R.id.chat_room_group_setting);
        groupSettingButton.setOnClickListener(this);
        replyView = (AddReplyView) findViewById(R.id.chat_room_send_resource);
        replyView.setOnClickListener(this);
        // The reply controller gets type 1 and the group id here, but it is shown only later, from
        // the send-resource click.
        replyController = new AddReplyController(activity, replyView);
        replyController.setType(1);
        replyController.setGroupId(activity.getGroupId());

        durationLayout = findViewById(R.id.chat_room_duration_layout);
        currentUserNameView = (TextView) findViewById(R.id.chat_room_current_resource_user_name);
        currentUserNameView.setOnClickListener(this);
        currentUserAvatar = (SimpleDraweeView) findViewById(R.id.chat_room_current_resource_user_avatar);
        currentUserAvatar.setOnClickListener(this);
        prepareListButton = (TextView) findViewById(R.id.chat_room_prepare_resource_list);
        prepareListButton.setOnClickListener(this);
        downArrowView = (ImageView) findViewById(R.id.chat_room_down_arrows);
        downArrowView.setOnClickListener(this);
        resourceProgress = (CircleProgressBar) findViewById(R.id.chat_room_resource_progress);

        topLayout = (ResourceView) findViewById(R.id.chat_room_top_layout);
        praiseAnimView = (LikeAnimationView) findViewById(R.id.chat_room_praise_anim);
        praiseAnimView.setFlyType(LikeAnimationView.FlyType.LEFT_BOTTOM_TO_TOP_RIGHT);
        praiseAnimView.setPraiseMode();
        trampleAnimView = (LikeAnimationView) findViewById(R.id.chat_room_trample_anim);
        trampleAnimView.setFlyType(LikeAnimationView.FlyType.RIGHT_BOTTOM_TO_LEFT_TOP);
        trampleAnimView.setTrampleMode();

        chatAdapter = new ChatListAdapter(getContext());
        recordList = (ListView) findViewById(R.id.chat_room_record_list);
        recordList.setAdapter(chatAdapter);
        // The chat list is 65% of the screen width, truncated to an int: a 1080 px screen gives
        // 702 px.
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) recordList.getLayoutParams();
        lp.width = (int) (screenWidth * 0.65);
        recordList.setLayoutParams(lp);

        inputBar = (InputBar) findViewById(R.id.chat_room_input_bar);
        inputBar.bind(activity, topLayout, this);

        historyList = (HistoryListView) findViewById(R.id.chat_room_resource_history);
        historyList.setActivity(activity);
        // The history panel starts one screen height below its place; onAction and restoreLayout
        // read translationY > 0 as hidden and 0 as open.
        historyList.setTranslationY(DisplayUtil.getScreenHeight());

        // The top area gets the input bar, history list, wall and this view as its swipe listener,
        // so it is set up only after all of them have been found.
        topLayout.setup(activity, inputBar, historyList, backgroundWall, this);

        // 初始化队列弹窗
        menuPopup = new UserQueuePopup(activity, this);
        userGuideView = (ChatRoomUserGuideView) findViewById(R.id.chat_room_user_guide);
        // While the guide view is visible, onAction ignores every action.
        userGuideView.showFirstEnterTip();

        initCountDownView();
    }

    /**
     * Builds the custom toast shown in a topic's last seconds; lastTimeView and timeTipsView live
     * inside it and are updated by the timer and by onForceDown.
     */
    private void initCountDownView() {
        countDownView = LayoutInflater.from(getContext()).inflate(R.layout.resource_count_down, null);
        lastTimeView = (TextView) countDownView.findViewById(R.id.chat_resource_last_time);
        timeTipsView = (TextView) countDownView.findViewById(R.id.chat_resource_time_tips);
        countDownToast = new Toast(activity);
        countDownToast.setDuration(Toast.LENGTH_LONG);
        countDownToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        countDownToast.setView(countDownView);
    }

    @Override
    public void onClick(View view) {
        // Screens are opened by posting a CustomMessage with id 2002001 to MessageManager,
        // carrying an activity config with the group or user ids.
        int id = view.getId();
        if (id == R.id.chat_room_back) {
            if (activity != null) {
                // When the user is logged out, back asks for login instead of closing the screen.
                if (!BaseApplication.getInst().isLogin()) {
                    activity.showLoginDialog();
                } else {
                    activity.finish();
                }
            }
        } else if (id == R.id.chat_room_resource) {
            MessageManager.getInstance().sendMessage(new CustomMessage<>(2002001,
                    new ResourceListActivityConfig(activity, activity.getGroupId(), activity.getGroupOwnerId())));
        } else if (id == R.id.chat_room_group_setting) {
            if (BaseApplication.getInst().isLogin()) {
                MessageManager.getInstance().sendMessage(new CustomMessage<>(2002001,
                        new GroupSettingIndexActivityConfig(activity, activity.getGroupId(), 0)));
            } else {
                // A logged-out user gets a check_login broadcast carrying the group-setting tip;
                // the send-resource branch sends the same action without the msg extra.
                Intent loginIntent = new Intent("check_login");
                loginIntent.putExtra("msg", getResources().getString(R.string.chat_room_group_setting_tips));
                LocalBroadcastManager.getInstance(activity).sendBroadcast(loginIntent);
            }
        } else if (id == R.id.chat_room_prepare_resource_list || id == R.id.chat_room_down_arrows) {
            menuPopup.showAsDropDown(prepareListButton);
        } else if (id == R.id.chat_room_send_resource) {
            if (BaseApplication.getInst().isLogin()) {
                // Checks run in order: logged in, not waiting in the queue, not forbidden, a
                // member. If groupInfo or its user info is missing, the forbid and member checks
                // are skipped and the reply panel opens.
                if (menuPopup.isInQueue()) {
                    ToastUtils.show(activity, getResources().getString(R.string.chat_room_cant_send));
                } else {
                    if (activity.groupInfo != null && activity.groupInfo.getUserInfo() != null) {
                        // 禁言
                        if (activity.groupInfo.getUserInfo().isForbid()) {
                            ToastUtils.show(activity, getResources().getString(R.string.chat_room_forbid_chat));
                            return;
                        }
                        // 非圈成员
                        if (!activity.groupInfo.getUserInfo().isMember()) {
                            ToastUtils.show(activity, getResources().getString(R.string.chat_room_not_member_chat));
                            return;
                        }
                    }
                    replyController.show();
                }
            } else {
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("check_login"));
            }
        } else if (id == R.id.chat_room_current_resource_user_name
                || id == R.id.chat_room_current_resource_user_avatar) {
            // The avatar and name open the home page of the user behind the current topic; with no
            // current topic, the tap does nothing.
            if (activity.topicListener != null) {
                MessageManager.getInstance().sendMessage(new CustomMessage<>(2002001,
                        new PersonHomeActivityConfig(activity, activity.topicListener.getUserId(),
                                activity.topicListener.getUserName(), activity.topicListener.getNickName())));
            }
        }
    }

    /**
     * The top area resumes only when the history panel is GONE. The timer starts here only on the
     * first show; after that, updateTopic starts it itself. Each call registers the receiver
     * again, and release undoes that.
     */
    public void onShow() {
        if (historyList.getVisibility() == View.GONE) {
            topLayout.onResume();
        }
        if (countDownTimer != null && isFirstShow && !isCountingDown) {
            countDownTimer.start();
            isCountingDown = true;
        }
        isFirstShow = false;
        historyList.showEmptyState();
        registerReceivers();
    }

    /**
     * Undoes onShow: unregisters the receiver, clears the GroupSendManager listener, hides the
     * popup and toast, pauses the top area and puts the history panel back into its loading state.
     * The countdown keeps running.
     */
    public void release() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(chatReceiver);
        GroupSendManager.getInstance().setSendListener(null);
        if (menuPopup != null) {
            menuPopup.dismissPopup();
        }
        if (countDownToast != null) {
            countDownToast.cancel();
        }
        topLayout.onPause();
        historyList.showLoadingState();
    }

    /**
     * Cancels the timer and any pending retry, detaches the top area, and releases the adapter,
     * history list and guide listener.
     */
    public void onStop() {
        topLayout.detach();
        chatAdapter.release();
        historyList.release();
        userGuideView.removeMessageListener();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        handler.removeCallbacks(retryRunnable);
    }

    /**
     * The loading view is hidden for every failed command. Failures for 65541 and 65542, whose
     * successes go to queueCallback, stop there. For 65543 and 65544, the top area is cleared and
     * the duration bar hidden, the same state as having no topic.
     */
    public void onRequestError(int cmd, int errCode, String data, Object extra) {
        activity.hideLoadingView(this);
        if (cmd != 65541 && cmd != 65542) {
            if (cmd == 65538) {
                historyList.disableLoadMore();
            } else if (cmd == 65544) {
                topLayout.bindData(null);
                updateListMargin(false);
            } else if (cmd == 65543) {
                topLayout.bindData(null);
                updateListMargin(false);
            }
        }
    }

    /**
     * Dispatches on cmd, and each branch checks the payload type first, so a payload of another
     * type is dropped without any change.
     */
    public void onMessage(int cmd, Object data, Object extra) {
        if (cmd == 65538) {
            if (data instanceof FeedList) {
                historyList.onHistoryLoaded((FeedList) data);
            }
        } else if (cmd == 65537) {
            if (data instanceof List) {
                chatAdapter.addMessages((List) data);
                chatAdapter.notifyDataSetChanged();
                recordList.setSelection(recordList.getCount() - 1);
            }
        } else if (cmd == 65543) {
            // 获取圈信息
            activity.hideLoadingView(this);
            if (data instanceof GroupInfo) {
                GroupInfo group = (GroupInfo) data;
                titleView.setText(group.getGroupName());
                activity.setGroupInfo(group);
                // A group counts as having a live topic only when its latest topic is present and
                // its topic count is positive.
                if (group.getLatestTopic() != null && group.getTopicNum() > 0) {
                    updateTopic(group.getLatestTopic());
                } else {
                    // With no current topic, the timer is cancelled and its reference dropped, so
                    // onShow and the play broadcast have nothing to start.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    countDownTimer = null;
                    isCountingDown = false;
                    updateListMargin(false);
                }
                // The guide update and queue reload run for every group result, with or without a
                // topic.
                userGuideView.setGroupOwnerId(group.getGroupOwnerId());
                userGuideView.showForceDownTip(group.getLatestTopic());
                menuPopup.loadQueue();
            }
        } else if (cmd == 65544) {
            // 获取下一条话题内容
            resourceLoaded = true;
            if (data instanceof TopicInfo) {
                TopicInfo info = (TopicInfo) data;
                updateTopic(info);
                userGuideView.showForceDownTip(info);
            } else {
                // 没有话题，需要继续等待下一个话题
                updateListMargin(false);
                topLayout.bindData(null);
                activity.topicListener = null;
                menuPopup.clearQueueState();
            }
        } else if (cmd == 65541) {
            // Queue results come in extra, not data: 65541 is reported as type 2 and 65542 as type
            // 1, both with code 0 and an empty message. They are dropped when no callback is set.
            if (extra instanceof TopicSummary && queueCallback != null) {
                queueCallback.onResult(2, 0, "", (TopicSummary) extra);
            }
        } else if (cmd == 65542) {
            if (extra instanceof TopicSummary && queueCallback != null) {
                queueCallback.onResult(1, 0, "", (TopicSummary) extra);
            }
        }
    }

    /**
     * 初始化资源时长进度条
     */
    private void initProgress(TopicInfo info) {
        resourceProgress.setMax(180);
    }

    /**
     * Counts back-to-back retries for a topic that had already expired when it arrived;
     * updateTopic resets it on a valid topic or after the second retry.
     */
    private int retryCount = 0;
    private Handler handler = new Handler();
    /**
     * Posted by updateTopic 2000 ms after an expired topic: it counts the retry, reloads the
     * current topic and queue, and shows the toast only while the activity is resumed.
     */
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            retryCount++;
            activity.getController().loadCurrentTopic(activity.getGroupId());
            menuPopup.loadQueue();
            if (activity.isActivityResumed()) {
                ToastUtils.show(activity, getResources().getString(R.string.chat_room_get_next_resource));
            }
        }
    };
    /**
     * Replaces any existing timer with a new one lasting duration seconds and ticking once a
     * second, but does not start it; each caller decides when to start. A duration of 30 gives
     * 30000 ms.
     */
    private void startCountDown(int duration) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
            isCountingDown = false;
        }
        countDownTimer = new CountDownTimer(duration * 1000, 1000) {
            @Override
            public void onTick(long remain) {
                // Progress holds the remaining whole seconds: 4500 ms remaining gives 4.
                resourceProgress.setProgress((int) remain / 1000);
                // Below 6000 ms the timer enters its last-seconds mode: it shows the number (3200
                // ms gives "3"), closes the popup, and shows the toast on each tick only while the
                // activity is resumed and the history panel is not VISIBLE.
                if (remain < 6000) {
                    lastTimeView.setText(Long.toString(remain / 1000));
                    if (menuPopup != null && menuPopup.isShowing()) {
                        menuPopup.dismiss();
                    }
                    if (!activity.isActivityResumed() || historyList.getVisibility() == View.VISIBLE) {
                        countDownToast.cancel();
                    } else {
                        countDownToast.show();
                    }
                }
            }

            @Override
            public void onFinish() {
                // When time runs out, the top area is cleared, the duration bar hidden, and the
                // next topic and the queue requested, the same path as an expired-topic retry.
                resourceProgress.setProgress(0);
                countDownToast.cancel();
                timeTipsView.setText(R.string.chat_room_next_topic);
                // 时间到，隐藏掉下面时长选项
                topLayout.bindData(null);
                updateListMargin(false);
                activity.getController().loadCurrentTopic(activity.getGroupId());
                menuPopup.loadQueue();
                if (activity.isActivityResumed()) {
                    ToastUtils.show(activity, getResources().getString(R.string.chat_room_get_next_resource));
                }
                isCountingDown = false;
            }
        };
    }

    /**
     * 更新话题
     */
    private void updateTopic(TopicInfo topicInfo) {
        int durationRemain;
        if (topicInfo != null) {
            // The remaining seconds are the end time minus the server timestamp, both read from
            // the topic, so the device clock plays no part: end 1000 and stamp 970 give a
            // 30-second timer.
            durationRemain = topicInfo.getEndTime() - topicInfo.getServerTimeStamp();
            // An expired topic is retried up to twice, 2000 ms apart. Trace: the first expired
            // result posts a retry (count becomes 1), the second posts again (count 2), and the
            // third finds count 2, resets it to 0 and returns with nothing shown. Removing pending
            // callbacks first keeps at most one retry queued.
            if (durationRemain <= 0) {
                if (retryCount >= 2) {
                    retryCount = 0;
                    return;
                }
                handler.removeCallbacks(retryRunnable);
                handler.postDelayed(retryRunnable, 2000);
                return;
            }
            retryCount = 0;
            startCountDown(durationRemain);
            currentUserAvatar.setImageURI(topicInfo.getAvatar());
            currentUserNameView.setText(topicInfo.getNickName());
            // bindData returns whether the topic is streaming; the queue bar below is hidden when
            // it is.
            boolean isStreaming = topLayout.bindData(topicInfo);
            initProgress(topicInfo);
            // Before the first onShow, the timer stays idle and onShow starts it.
            if (!isFirstShow) {
                countDownTimer.start();
                isCountingDown = true;
            }
            activity.setTopicListener(topicInfo);
            // The counts for the praise (256) and trample (257) buttons start from each new topic's
            // own totals.
            inputBar.setCount(topicInfo.getPraiseNum(), topicInfo.getTrampleNum());
            // The duration bar and queue count show only when the total count is positive and the
            // topic is not streaming; the popup reloads only if it is already open.
            if (topicInfo.getTotalCnt() > 0 && !isStreaming) {
                updateListMargin(true);
                prepareListButton.setText(String.format(activity.getString(R.string.chat_room_queue), topicInfo.getTotalCnt()));
                if (menuPopup.isShowing()) {
                    menuPopup.loadQueue();
                }
            } else {
                updateListMargin(false);
            }
        }
    }

    /**
     * 更新列表的头部间距
     */
    private void updateListMargin(boolean visible) {
        // Top margin is ds20 without the duration bar and ds100 with it, so the chat list starts
        // below the bar.
        int margin = getResources().getDimensionPixelSize(R.dimen.ds20);
        if (visible) {
            durationLayout.setVisibility(View.VISIBLE);
            margin = getResources().getDimensionPixelSize(R.dimen.ds100);
        } else {
            durationLayout.setVisibility(View.GONE);
        }
        LayoutParams lp = (LayoutParams) recordList.getLayoutParams();
        lp.setMargins(lp.leftMargin, margin, lp.rightMargin, lp.bottomMargin);
        recordList.setLayoutParams(lp);
    }

    /**
     * 注册消息接收器
     */
    private void registerReceivers() {
        // The adapter becomes GroupSendManager's send listener; release clears it again.
        GroupSendManager.getInstance().setSendListener(chatAdapter);
        // 监听整个应用程序的滑动消息
        IntentFilter filter = new IntentFilter("com.wefans.video.play");
        filter.addAction("swipe_action");
        filter.addAction("gone_action");
        // 禁言
        filter.addAction("group_forbidden");
        LocalBroadcastManager.getInstance(BaseApplication.getInst()).registerReceiver(chatReceiver, filter);
    }

    /**
     * Receives queue results from onMessage: type 2 for cmd 65541 and type 1 for 65542, always
     * with code 0 and an empty message.
     */
    public interface QueueCallback {
        void onResult(int type, int code, String msg, TopicSummary info);
    }

    public void setQueueCallback(QueueCallback queueCallback) {
        this.queueCallback = queueCallback;
    }

    /**
     * Only a fully open history panel (translationY exactly 0) is closed: top area and wall slide
     * back over 500 ms, the panel drops off-screen and goes to loading, and false is returned. Any
     * other offset, including one mid-animation, returns true with no change.
     */
    public boolean restoreLayout() {
        if (historyList.getTranslationY() == 0) {
            backgroundWall.setVisibility(View.VISIBLE);
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(topLayout, "translationY",
                    new float[]{topLayout.getTranslationY(), 0});
            animator1.setDuration(500).start();
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(backgroundWall, "translationY",
                    new float[]{backgroundWall.getTranslationY(), 0});
            animator2.setDuration(500).start();
            ObjectAnimator showAnimator = ObjectAnimator.ofFloat(historyList, "translationY",
                    new float[]{historyList.getTranslationY(), DisplayUtil.getScreenHeight()});
            showAnimator.setDuration(500).start();
            historyList.showLoadingState();
            return false;
        }
        return true;
    }

    @Override
    public void onInputToggled(boolean visible) {
        if (visible) {
            replyView.setVisibility(View.GONE);
        } else {
            replyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onInputAction(int buttonId) {
        // 256 plays the praise animation, 257 the trample animation, and 258 jumps the chat list
        // to its last row.
        if (buttonId == 256) {
            praiseAnimView.playAnimation();
        } else if (buttonId == 257) {
            trampleAnimView.playAnimation();
        } else if (buttonId == 258) {
            recordList.setSelection(recordList.getCount() - 1);
        }
    }

    @Override
    public void onAction(int buttonId) {
        // Nothing happens while the guide view is visible.
        if (userGuideView.getVisibility() == View.VISIBLE) {
            return;
        }

        // Action 1 hides the wall and action 2 shows it, each only while the history panel is
        // off-screen and the wall is in the opposite state; action 1 is also logged.
        if (buttonId == 1) {
            TiebaStatic.log("c11559");
            if (historyList.getTranslationY() > 0 && backgroundWall.getVisibility() == View.VISIBLE) {
                backgroundWall.startAnimation(ViewAnimations.hideAnimation());
                backgroundWall.setVisibility(View.GONE);
            }
        } else if (buttonId == 2) {
            if (historyList.getTranslationY() > 0 && backgroundWall.getVisibility() == View.GONE) {
                backgroundWall.startAnimation(ViewAnimations.showAnimation());
                backgroundWall.setVisibility(View.VISIBLE);
            }
        } else if (buttonId == 3) {
            // Action 3 opens the history panel when the wall is visible or the panel is
            // off-screen. It hides the keyboard, pauses the top area, and tells the panel whether
            // a next-topic result has arrived.
            if (backgroundWall.getVisibility() == View.VISIBLE || historyList.getTranslationY() > 0) {
                TiebaStatic.log("c11560");
                historyList.showEmptyState();
                statusBarView.setBackgroundResource(R.color.transparent);
                historyList.setVisible(resourceLoaded);
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(inputBar.getWindowToken(), 0);
                topLayout.onPause();
            }
        } else if (buttonId == 4) {
            // Action 4 does the same slide-back as restoreLayout, but without its open check or
            // the switch to the loading state.
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(topLayout, "translationY",
                    new float[]{topLayout.getTranslationY(), 0});
            animator1.setDuration(500).start();
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(backgroundWall, "translationY",
                    new float[]{backgroundWall.getTranslationY(), 0});
            animator2.setDuration(500).start();
            ObjectAnimator showAnimator = ObjectAnimator.ofFloat(historyList, "translationY",
                    new float[]{historyList.getTranslationY(), DisplayUtil.getScreenHeight()});
            showAnimator.setDuration(500).start();
        } else if (buttonId == 5) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Action 5 first closes the keyboard if the input is open. Otherwise it opens the
            // resource screen for the current topic, unless there is no topic or its type is 2;
            // the origin, picture and owner id are copied only when present.
            if (inputBar.isInputVisible()) {
                imm.hideSoftInputFromWindow(inputBar.getWindowToken(), 0);
            } else {
                if (activity.topicListener != null && activity.topicListener.getType() != 2) {
                    ChatRoomResourceActivityConfig config = new ChatRoomResourceActivityConfig(activity,
                            activity.topicListener.getTopicId(), activity.topicListener.getContent(), activity.topicListener.getType());
                    if (activity.topicListener.getResourceOriginString() != null) {
                        config.setResourceOringin(activity.topicListener.getResourceOriginString());
                    }
                    if (activity.topicListener.getPic() != null) {
                        config.setPicOringin(activity.topicListener.getPic());
                    }
                    if (activity.groupInfo != null && activity.groupInfo.getGroupOwnerId() != null) {
                        config.setGroupOwnerId(activity.groupInfo.getGroupOwnerId());
                    }
                    MessageManager.getInstance().sendMessage(new CustomMessage<>(2002001, config));
                }
            }
        }
    }

    /**
     * Stops the current countdown, refreshes the queue, closes the popup and shows the force-down
     * tip. It then runs a 6-second countdown, started at once even before the first onShow, so
     * onTick reaches the last-seconds toast almost at once. Its onFinish then asks for the next
     * topic, as at normal expiry.
     */
    public void onForceDown(DataRes data) {
        // 取消计时器
        if (countDownTimer != null) {
            countDownTimer.cancel();
            isCountingDown = false;
        }
        menuPopup.loadQueue();
        if (menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
        timeTipsView.setText(R.string.chat_room_force_down);
        startCountDown(6);
        countDownTimer.start();
        isCountingDown = true;
    }

    /**
     * Puts the queue count from data.ext into the queue button text, then reloads the queue and
     * the current topic.
     */
    public void onQueueUpdate(DataRes data) {
        menuPopup.loadQueue();
        prepareListButton.setText(String.format(activity.getString(R.string.chat_room_queue), data.ext));
        activity.getController().loadCurrentTopic(activity.getGroupId());
    }

    public void setChatRoomTitle(String title) {
        titleView.setText(title);
    }
}
