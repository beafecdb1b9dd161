/*
 * Runs a user profile screen, for the signed-in user or for another user, on top of a host
 * BaseActivity. initView finds the views. bindListeners wires clicks, scrolling, pull-to-refresh
 * and message listeners. setupViews picks self or other-user mode and asks the PersonFeedRequest
 * to load data. The results come back through onProfileLoaded, onFollowResult, onUnfollowResult
 * and onRequestFailed, which fill the header, the badge counts and up to four activity cards.
 * Shared state such as profileData, isSelf, isFollowed and joinGroupPending ties these callbacks
 * to onClick and handleActivityResult. readSelfFlag has to run before bindListeners and
 * setupViews, because both branch on isSelf, which starts as true.
 */
package com.baidu.next.tieba.person.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.adp.base.BdBaseView;
import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.listener.CustomMessageListener;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.framework.message.ResponsedMessage;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;
import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.adp.lib.util.StringUtils;
import com.baidu.next.tieba.ActivityConfig.SettingActivityConfig;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.account.AccountData;
import com.baidu.next.tieba.account.AccountSettingStore;
import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.data.feed.ReplyMedia;
import com.baidu.next.tieba.data.feed.TagData;
import com.baidu.next.tieba.data.feed.TopicData;
import com.baidu.next.tieba.data.image.ImageData;
import com.baidu.next.tieba.data.user.UserData;
import com.baidu.next.tieba.like.LikeAction;
import com.baidu.next.tieba.like.LikeAnimationView;
import com.baidu.next.tieba.like.LikeController;
import com.baidu.next.tieba.person.widget.PersonScrollView;
import com.baidu.next.tieba.util.BitmapTask;
import com.baidu.next.tieba.util.UtilHelper;
import com.baidu.next.tieba.view.ReplyOperationItemView;
import com.baidu.next.tieba.view.ReplyTopicItemView;
import com.baidu.next.tieba.view.TopicItemView;
import com.baidu.next.tieba.widget.DialogBuilder;
import com.baidu.next.tieba.widget.NavigationBar;
import com.baidu.next.tieba.widget.ToastUtils;
import com.baidu.ufosdk.UfoSDK;
import com.ralnevio.v4.data.GroupData;
import com.ralnevio.v4.data.MessageCounts;
import com.ralnevio.v4.data.PersonProfileData;
import com.ralnevio.v4.data.PersonTopicData;
import com.ralnevio.v4.data.PersonUserData;
import com.ralnevio.v4.data.ReplyItem;
import com.ralnevio.v4.data.TagInfo;
import com.ralnevio.v4.message.ContentPayload;
import com.ralnevio.v4.message.FeedPayload;
import com.ralnevio.v4.message.GroupPayload;
import com.ralnevio.v4.message.PersonPayload;
import com.ralnevio.v4.request.PersonFeedRequest;
import com.ralnevio.v4.route.PersonRouter;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import ntim.NtPushMsg.DataRes;

import org.json.JSONObject;

/**
 * Profile page for the signed-in user or another user. It loads the profile through
 * PersonFeedRequest, fills the header and activity cards, and handles follow, group and
 * message-badge actions. Clicks are delivered to the activity, which is expected to pass them on
 * to onClick.
 */
public class PersonHomeView extends BdBaseView {
    /**
     * Host screen. It receives every click set up in bindListeners, supplies the intent extras
     * that choose self or other-user mode, and is the context for every resource and router call.
     */
    private BaseActivity activity;
    /**
     * Request object built with this view as its argument. The view asks it to load the own
     * profile, another user's home, and to follow or unfollow a user.
     */
    private PersonFeedRequest presenter;
    /**
     * Keeps the avatar bitmap task started by a feedback click referenced while it runs.
     */
    private BitmapTask feedbackTask;

    /**
     * Transparent bar drawn over the header image, with white icons. The scroll listener fades it
     * out as the header scrolls away.
     */
    private NavigationBar navBar;
    /**
     * Second bar with dark icons that starts fully transparent and fades in once the header is
     * half scrolled. Its back, feedback and setting controls mirror those of navBar, so the hidden
     * twin still matches in onClick.
     */
    private NavigationBar navBarHold;

    private View backButtonLayout;
    private ImageView backButton;
    private View backLayoutHold;
    private ImageView backButtonHold;
    private View rightLayout;
    private View rightLayoutHold;
    private Button editButton;
    private Button settingButton;
    private Button settingButtonHold;
    private TextView feedbackText;
    private TextView feedbackTextHold;
    private TextView navTitleText;
    private TextView navTitleHoldText;

    private ImageView topBgImage;
    private RelativeLayout userInfoLayout;
    private SimpleDraweeView avatarView;
    private TextView nickNameText;
    private TextView signatureText;
    private ImageView sexIcon;
    private SimpleDraweeView bigVIcon;
    /**
     * The follow button's text, background and icon switch between a followed and an unfollowed
     * look, in onProfileLoaded, onFollowResult and onUnfollowResult.
     */
    private TextView followButtonText;
    private ImageView followIcon;

    private LinearLayout rewardZanLayout;
    private View followNumLayout;
    private View fansLayout;
    private View replyLayout;
    private View topicLayout;
    private View followTopicLayout;
    private View followTagLayout;
    private TextView rewardZanNumText;
    private TextView followNumText;
    private TextView fansNumText;
    private TextView replyNumText;
    private TextView topicNumText;
    private TextView followTopicNumText;
    private TextView followTagNumText;

    /**
     * Holds the three message-badge rows. setupViews shows it only when the profile is the
     * signed-in user's own.
     */
    private LinearLayout operationItemLayout;
    private View replyAndCommentLayout;
    private View followAndZanLayout;
    private View systemMessageLayout;
    private TextView replyAndCommentNumText;
    private TextView followAndZanNumText;
    private TextView systemMessageNumText;
    private ImageView replyAndCommentArrow;
    private ImageView followAndZanArrow;
    private ImageView systemMessageArrow;

    private LinearLayout bottomLayout;
    private RelativeLayout groupLayout;
    private TextView groupNameText;
    private TextView groupNumText;
    private View followButtonLayout;
    private View groupEnterButton;

    private PersonScrollView scrollContainer;
    private SwipeRefreshLayout refreshLayout;
    private TextView replyDescText;
    private TextView topicDescText;

    /**
     * Activity cards, filled in onProfileLoaded in a fixed order: added reply, created topic,
     * followed topic, followed tag. emptyCard stands in when all four are absent.
     */
    private View addReplyCard;
    private View followTopicCard;
    private View addTopicCard;
    private View followTagCard;

    private View emptyCard;

    /**
     * The like animation views of the reply card layout currently in use. bindReplyCard reassigns
     * both each time it runs, to the word or the media pair, and the praise listener reads them
     * when clicked.
     */
    private LikeAnimationView zanAnimView;
    private LikeAnimationView caiAnimView;

    /**
     * Starts as true, so the screen is in self mode until readSelfFlag or a pull-to-refresh reads
     * key_is_self from the intent.
     */
    private boolean isSelf = true;
    private boolean isMale = true;
    private boolean isBigV = false;
    private boolean isTalent = false;
    private boolean isFollowed = false;
    /**
     * Set when the user confirms the join-group dialog. onFollowResult then opens the group chat
     * after a successful follow and clears it, and it is also cleared when the follow fails.
     */
    private boolean joinGroupPending = false;
    /**
     * Set to true by replyChangeListener each time it applies a reply change to the loaded
     * profile.
     */
    private boolean hasLocalChange = false;

    /**
     * -1 means the header has not been measured yet, and while it holds the scroll listener leaves
     * both bars' alpha untouched. onProfileLoaded sets it to the header height minus the bar
     * height.
     */
    private int scrollRange = -1;
    /**
     * Name shown before each card title: the "I" string for self, otherwise the nickname. It is
     * stored so replyChangeListener can rebind the reply card with the same prefix.
     */
    private String displayName = "";
    /**
     * Parsed profile, null until the first successful load. Every click action that needs the
     * user's name, id or counts checks it first.
     */
    private PersonProfileData profileData = null;
    /**
     * User passed in the intent as key_user_data, when present. Follow results update its follow
     * flag and fan count and broadcast it.
     */
    private UserData userData;

    /**
     * Swipe-back and immersive styling are set on the activity here, before initView calls
     * setContentView, and the request object is created at once so setupViews can use it.
     */
    public PersonHomeView(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        this.activity.setIsAddSwipeBackLayout(true);
        this.activity.setSwipeBackEnabled(true);
        this.activity.setUseStyleImmersiveSticky(true);
        presenter = new PersonFeedRequest(this);
    }

    /**
     * setContentView has to come first, because every findViewById below resolves against the
     * layout it inflates.
     */
    public void initView() {
        activity.setContentView(R.layout.person_home_activity);
        navBar = (NavigationBar) activity.findViewById(R.id.person_nb_topbar);
        navBar.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
        navBar.showBottomLine(false);
        // The left control is the standard back button. Its image is swapped for a white variant
        // that suits the transparent bar over the header.
        backButtonLayout = navBar.addControl(NavigationBar.ControlAlign.HORIZONTAL_LEFT, NavigationBar.ControlType.BACK_BUTTON);
        backButton = (ImageView) backButtonLayout.findViewById(R.id.widget_navi_back_button);
        backButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_back_nav_mine));
        // The right-hand layout, with the feedback text and setting button, is inflated once per
        // bar. Each copy gets its own field, and onClick treats either copy the same way.
        rightLayout = navBar.addCustomView(NavigationBar.ControlAlign.HORIZONTAL_RIGHT,
                R.layout.person_ng_right_layout, null);
        feedbackText = (TextView) rightLayout.findViewById(R.id.person_tv_feedback);
        settingButton = (Button) rightLayout.findViewById(R.id.person_btn_setting);
        settingButton.setBackgroundResource(R.drawable.icn_mine_setting_w);

        navBarHold = (NavigationBar) activity.findViewById(R.id.person_nb_topbar_hold);
        backLayoutHold = navBarHold.addControl(NavigationBar.ControlAlign.HORIZONTAL_LEFT, NavigationBar.ControlType.BACK_BUTTON);
        backButtonHold = (ImageView) backLayoutHold.findViewById(R.id.widget_navi_back_button);
        backButtonHold.setImageDrawable(activity.getResources().getDrawable(R.drawable.nav_back_black_selector));
        rightLayoutHold = navBarHold.addCustomView(NavigationBar.ControlAlign.HORIZONTAL_RIGHT,
                R.layout.person_ng_right_layout, null);
        feedbackTextHold = (TextView) rightLayoutHold.findViewById(R.id.person_tv_feedback);
        // The hold bar gets grey feedback text and a dark setting icon, because it fades in over a
        // light background, while the top bar keeps white icons.
        feedbackTextHold.setTextColor(activity.getResources().getColor(R.color.color_808080));
        settingButtonHold = (Button) rightLayoutHold.findViewById(R.id.person_btn_setting);
        settingButtonHold.setBackgroundResource(R.drawable.icn_mine_setting_b);
        // Hidden at start so only the transparent bar shows until the scroll listener starts
        // fading.
        navBarHold.setAlpha(0.0f);

        avatarView = (SimpleDraweeView) activity.findViewById(R.id.person_iv_avatar);
        nickNameText = (TextView) activity.findViewById(R.id.person_tv_nick_name);
        sexIcon = (ImageView) activity.findViewById(R.id.person_iv_sex);
        signatureText = (TextView) activity.findViewById(R.id.person_tv_singnature);
        rewardZanNumText = (TextView) activity.findViewById(R.id.person_tv_reward_zan_num);
        followNumText = (TextView) activity.findViewById(R.id.person_tv_follow_num);
        fansNumText = (TextView) activity.findViewById(R.id.person_tv_fans_num);
        replyNumText = (TextView) activity.findViewById(R.id.person_tv_reply_num);
        topicNumText = (TextView) activity.findViewById(R.id.person_tv_topic_num);
        followTopicNumText = (TextView) activity.findViewById(R.id.person_tv_follow_topic_num);
        followTagNumText = (TextView) activity.findViewById(R.id.person_tv_follow_tag_num);
        replyDescText = (TextView) activity.findViewById(R.id.person_tv_reply_desc);
        topicDescText = (TextView) activity.findViewById(R.id.person_tv_topic_desc);
        rewardZanLayout = (LinearLayout) activity.findViewById(R.id.person_ll_reward_zan_num);
        followNumLayout = activity.findViewById(R.id.person_ll_follow_num);
        fansLayout = activity.findViewById(R.id.person_ll_fans_num);
        replyLayout = activity.findViewById(R.id.person_ll_reply_num);
        topicLayout = activity.findViewById(R.id.person_ll_topic_num);
        followTopicLayout = activity.findViewById(R.id.person_ll_follow_topic_num);
        followTagLayout = activity.findViewById(R.id.person_ll_follow_tag_num);
        replyAndCommentLayout = activity.findViewById(R.id.person_ll_reply_and_comment);
        followAndZanLayout = activity.findViewById(R.id.person_ll_follow_and_zan);
        systemMessageLayout = activity.findViewById(R.id.person_ll_system_message);
        groupLayout = (RelativeLayout) activity.findViewById(R.id.person_ll_group);
        groupNameText = (TextView) activity.findViewById(R.id.person_tv_group_name);
        groupNumText = (TextView) activity.findViewById(R.id.person_tv_group_num);
        editButton = (Button) activity.findViewById(R.id.person_btn_edit);
        bigVIcon =  (SimpleDraweeView) activity.findViewById(R.id.person_iv_big_v);
        followButtonLayout = activity.findViewById(R.id.person_ll_follow_btn);
        followButtonText = (TextView) activity.findViewById(R.id.person_tv_follow_btn);
        followIcon = (ImageView) activity.findViewById(R.id.person_iv_follow_btn_icon);
        groupEnterButton = activity.findViewById(R.id.person_ll_group_enter_btn);

        operationItemLayout = (LinearLayout) activity.findViewById(R.id.person_ll_operation_item);
        topBgImage = (ImageView) activity.findViewById(R.id.person_iv_top_bg);
        userInfoLayout = (RelativeLayout) activity.findViewById(R.id.person_rl_user_info);
        bottomLayout = (LinearLayout) activity.findViewById(R.id.person_ll_bottom);

        replyAndCommentNumText = (TextView) activity.findViewById(R.id.person_tv_reply_and_comment_num);
        followAndZanNumText = (TextView) activity.findViewById(R.id.person_tv_follow_and_zan_num);
        systemMessageNumText = (TextView) activity.findViewById(R.id.person_tv_system_message_num);
        replyAndCommentArrow = (ImageView) activity.findViewById(R.id.person_iv_reply_and_comment_arrow);
        followAndZanArrow = (ImageView) activity.findViewById(R.id.person_iv_follow_and_zan_arrow);
        systemMessageArrow = (ImageView) activity.findViewById(R.id.person_iv_system_message_arrow);

        scrollContainer = (PersonScrollView) activity.findViewById(R.id.person_sv_container);
        addReplyCard = activity.findViewById(R.id.person_ci_add_reply);
        followTopicCard = activity.findViewById(R.id.person_ci_follow_topic);
        followTagCard = activity.findViewById(R.id.person_ci_follow_tag);
        addTopicCard = activity.findViewById(R.id.person_ci_add_topic);
        emptyCard = activity.findViewById(R.id.person_ci_empty);
        refreshLayout = (SwipeRefreshLayout) activity.findViewById(R.id.person_srl_refresh_container);
        // Pull-to-refresh is turned off here. The refresh listener is still attached in
        // bindListeners, and the load callbacks stop the spinner if it is running.
        refreshLayout.setEnabled(false);
    }

    /**
     * Every tappable view gets the activity as its click listener. The activity is expected to
     * pass the click on to onClick, which tells the views apart by identity.
     */
    public void bindListeners() {
        avatarView.setOnClickListener(this.activity);
        followNumLayout.setOnClickListener(this.activity);
        fansLayout.setOnClickListener(this.activity);
        replyLayout.setOnClickListener(this.activity);
        topicLayout.setOnClickListener(this.activity);
        followTopicLayout.setOnClickListener(this.activity);
        followTagLayout.setOnClickListener(this.activity);
        replyAndCommentLayout.setOnClickListener(this.activity);
        followAndZanLayout.setOnClickListener(this.activity);
        systemMessageLayout.setOnClickListener(this.activity);
        editButton.setOnClickListener(this.activity);
        // The signature is clickable only on one's own profile. onClick routes it to the same
        // edit-profile screen as the edit button.
        if (isSelf) {
            signatureText.setOnClickListener(this.activity);
        }
        followButtonLayout.setOnClickListener(this.activity);
        groupEnterButton.setOnClickListener(this.activity);

        feedbackText.setOnClickListener(this.activity);
        settingButton.setOnClickListener(this.activity);
        feedbackTextHold.setOnClickListener(this.activity);
        settingButtonHold.setOnClickListener(this.activity);

        scrollContainer.setOnScrollChangeListener(new PersonScrollView.OnScrollListener() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                // Plays the reply card's media only while the scroll offset t lies inside a window
                // below the card's top. For example, if the card sits at y=1000 and the two dimens
                // come to 400 and 600 px, the video plays for t from 1400 up to 1599 and is paused
                // above and below that.
                if (addReplyCard != null) {
                    PersonReplyMediaItemView layout = (PersonReplyMediaItemView) addReplyCard.findViewById(R.id.person_media_reply_layout);
                    float startPosition = addReplyCard.getY() + BdUtilHelper.getDimens(activity, R.dimen.ds400);
                    float endPosition = addReplyCard.getY() + BdUtilHelper.getDimens(activity, R.dimen.ds600);
                    if (t < startPosition) {
                        layout.pauseVideo();
                    } else if (t >= startPosition && t < endPosition) {
                        layout.startVideo();
                    } else if (t >= endPosition) {
                        layout.pauseVideo();
                    }
                }

                // Cross-fades the two bars over scrollRange. For example, with scrollRange 400 the
                // switch is at 200. At t=100 navBar has alpha 0.5 and the hold bar 0. At t=300
                // navBar is at 0 and the hold bar at (300-200)/200=0.5. Past 400 the hold bar is
                // fully opaque. At exactly t=200 the first branch runs and both bars are at 0.
                if (scrollRange != -1) {
                    int switchHeight = scrollRange / 2;
                    if (t <= switchHeight) {
                        float alpha = (float) Math.min(t, switchHeight) / switchHeight;
                        navBar.setAlpha(1.0f - alpha);
                        navBarHold.setAlpha(0.0f);
                    } else if (t >= switchHeight && t <= scrollRange) {
                        float alpha = (float) Math.min(t - switchHeight, switchHeight) / switchHeight;
                        navBar.setAlpha(0.0f);
                        navBarHold.setAlpha(alpha);
                    } else {
                        navBar.setAlpha(0.0f);
                        navBarHold.setAlpha(1.0f);
                    }
                }
            }
        });

        // A refresh reads the mode and names again from the intent. Unlike setupViews it uses only
        // the string extras and not the key_user_data parcel.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isSelf = activity.getIntent().getExtras().getBoolean("key_is_self", true);

                if (!isSelf) {
                    String userName = activity.getIntent().getExtras().getString("key_user_name", "");
                    String nickName = activity.getIntent().getExtras().getString("key_nick_name", "");
                    presenter.loadUserHome(userName, nickName);
                } else {
                    presenter.loadUserProfile();
                }
            }
        });

        // The badge listener is registered only for self, since badge rows exist only in self
        // mode. The reply change listener is registered in both modes, because either kind of
        // profile can show a reply card.
        if (isSelf) {
            this.activity.registerListener(msgCountListener);
        }
        this.activity.registerListener(replyChangeListener);
    }

    public void readSelfFlag() {
        // Defaults to true when the extra is absent, so a plain launch shows the signed-in user's
        // own profile.
        isSelf = activity.getIntent().getBooleanExtra("key_is_self", true);
    }

    public void setupViews() {
        refreshLayout.setColorSchemeResources(R.color.color_f62792);
        refreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);

        // Names from the key_user_data parcel, when given, take precedence over the separate
        // string extras. Other-user mode hides the feedback, settings, edit and badge controls and
        // shows the follow button instead.
        if (!isSelf) {
            String userName = activity.getIntent().getStringExtra("key_user_name");
            String nickName = activity.getIntent().getStringExtra("key_nick_name");
            userData = (UserData) activity.getIntent().getParcelableExtra("key_user_data");
            if (userData != null) {
                userName = userData.getUser_name();
                nickName = userData.getNickname();
            }
            presenter.loadUserHome(userName, nickName);

            rightLayout.setVisibility(View.GONE);
            rightLayoutHold.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            followButtonLayout.setVisibility(View.VISIBLE);
            operationItemLayout.setVisibility(View.GONE);
        } else {
            presenter.loadUserProfile();

            rightLayout.setVisibility(View.VISIBLE);
            rightLayoutHold.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.VISIBLE);
            followButtonLayout.setVisibility(View.GONE);
            operationItemLayout.setVisibility(View.VISIBLE);
        }

        topBgImage.setVisibility(View.VISIBLE);
        // Until data arrives, the empty card shows a titled placeholder, so the page is not blank.
        // onProfileLoaded hides it again if any card has content.
        showEmptyCard(activity.getString(isSelf? R.string.person_i : R.string.person_he),
                activity.getString(R.string.person_s_tidings), true);
        // The reward count starts at a formatted zero, so the label never shows an unfilled format
        // string.
        rewardZanNumText.setText(String.format(activity.getString(R.string.person_reward_zan_num),
                com.baidu.next.tieba.util.NumberFormatter.formatCount(0L)));
    }

    /**
     * 个人资料及动态卡片
     */
    public void onProfileLoaded(JSONObject json) {
        // The spinner is stopped before the response is checked, so it stops on success and on
        // error alike.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

        // A response counts as failed if it is null, has an empty or missing "data", or has a
        // missing or nonzero "errno". Since "data" is checked first, a response like
        // {"errno":5,"errmsg":"x"} with no data shows the generic network error rather than "x".
        // Only a response that does carry data has its errmsg shown.
        boolean hasError = false;
        String errorMessage = "";
        if (json == null) {
            hasError = true;
        } else if (StringUtils.isNull(json.optString("data"))) {
            hasError = true;
        } else if (StringUtils.isNull(json.optString("errno")) || json.optInt("errno", 0) != 0) {
            hasError = true;
            errorMessage = json.optString("errmsg", "");
        }

        if (hasError) {
            showEmptyCard(activity.getString(isSelf? R.string.person_i : R.string.person_he),
                    activity.getString(R.string.person_s_tidings), true);
            com.baidu.next.tieba.widget.ToastUtils.show(activity, StringUtils.isNull(errorMessage)?
                    activity.getString(R.string.neterror) : errorMessage);
        } else {
            String data = json.optString("data");
            if (json == null || StringUtils.isNull(data)) {
                ToastUtils.show(activity, activity.getString(R.string.neterror));
                return;
            }

            // The "data" field holds the profile as a JSON string, which the ORM helper maps onto
            // PersonProfileData. The result replaces the previous profileData.
            profileData = OrmObject.objectWithJsonStr(data, PersonProfileData.class);
            MessageCounts msg = profileData.getMsgSetting();
            // The server's message switches are saved to AccountSettingStore before
            // refreshMessageCounts runs, and refreshMessageCounts reads switch values from that
            // same store.
            if (msg != null) {
                AccountSettingStore.saveMsgSwitches(msg.getReplyMsg(), msg.getZanMsg(), msg.getTopicMsg(), msg.getFansMsg(),
                        msg.getCommentMsg());
            }

            // Does nothing in other-user mode, since refreshMessageCounts only acts when isSelf is
            // set.
            refreshMessageCounts();

            // header
            avatarView.setImageURI(Uri.parse(profileData.getAvatar()));
            nickNameText.setText(profileData.getNickname());
            signatureText.setText(profileData.getIntro());
            rewardZanNumText.setText(String.format(activity.getString(R.string.person_reward_zan_num),
                    com.baidu.next.tieba.util.NumberFormatter.formatCount(profileData.getZan_num())));
            followNumText.setText(com.baidu.next.tieba.util.NumberFormatter.formatCount(profileData.getFollow_num()));
            fansNumText.setText(com.baidu.next.tieba.util.NumberFormatter.formatCount(profileData.getFan_num()));
            replyNumText.setText(com.baidu.next.tieba.util.NumberFormatter.formatCount(profileData.getReply_num()));
            topicNumText.setText(com.baidu.next.tieba.util.NumberFormatter.formatCount(profileData.getTopic_num()));
            followTopicNumText.setText(com.baidu.next.tieba.util.NumberFormatter.formatCount(profileData.getFollow_topic_num()));
            followTagNumText.setText(com.baidu.next.tieba.util.NumberFormatter.formatCount(profileData.getFollow_tag_num()));

            isMale = profileData.isMale();
            if (isMale) {
                sexIcon.setImageResource(R.drawable.icn_mine_boy);
            } else {
                sexIcon.setImageResource(R.drawable.icn_mine_girl);
            }

            isBigV = profileData.isBigV();
            isTalent = profileData.isTalent();
            String userUrl = profileData.getUser_url();
            // The badge icon shows for either flag, but only when a URL is present. A flagged user
            // without a URL gets the icon hidden.
            if ((isBigV || isTalent) && !StringUtils.isNull(userUrl)) {
                bigVIcon.setVisibility(View.VISIBLE);
                bigVIcon.setImageURI(Uri.parse(userUrl));
            } else {
                bigVIcon.setVisibility(View.GONE);
            }

            // The hold bar's title is always set first to the "mine" string. In other-user mode it
            // is then overwritten with the nickname, and the transparent bar gets no title in that
            // case.
            navTitleHoldText = navBarHold.setTitleText(activity.getResources().getString(R.string.person_mine));
            navTitleHoldText.setTextColor(activity.getResources().getColor(R.color.color_404040));
            navTitleHoldText.setGravity(Gravity.CENTER);
            if (isSelf) {
                // On one's own profile, the cached current account is refreshed with the freshly
                // loaded avatar, nickname, gender, type and URL, and then handed back to the
                // application.
                AccountData account = BaseApplication.getCurrentAccountObj();
                account.portrait = profileData.getAvatar();
                account.mNickName = profileData.getNickname();
                account.mSex = profileData.getGender();
                account.userType = profileData.getUser_type();
                account.userUrl = profileData.getUser_url();
                BaseApplication.setCurrentAccountInUI(account, activity);
                navTitleText = navBar.setTitleText(activity.getResources().getString(R.string.person_mine));
                navTitleText.setTextColor(activity.getResources().getColor(R.color.cp_bg_line_d));
                navTitleText.setGravity(Gravity.CENTER);
            } else {
                navTitleHoldText.setText(profileData.getNickname());
                // Only the first group in the list is shown. The group-enter button in onClick
                // uses that same first entry.
                if (profileData.getGroups() != null && profileData.getGroups().size() > 0) {
                    GroupData group = profileData.getGroups().get(0);
                    groupNameText.setText(group.getGroup_name());
                    groupNumText.setText(String.format(activity.getString(R.string.person_group_member),
                            group.getMember_num()));

                    groupLayout.setVisibility(View.VISIBLE);
                } else {
                    groupLayout.setVisibility(View.GONE);
                }
            }

            // isFollowed drives both the follow button's look and the branch onClick takes for the
            // follow and group buttons.
            isFollowed = profileData.isFollow();
            if (isFollowed) {
                followButtonText.setText(activity.getString(R.string.person_has_followed));
                followButtonLayout.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
                followIcon.setImageResource(R.drawable.icn_mine_follow_finish);
            } else {
                followButtonText.setText(activity.getString(R.string.person_follow));
                followButtonLayout.setBackgroundDrawable(activity.getResources().
                        getDrawable(R.drawable.icn_round_shape_white));
                followIcon.setImageResource(R.drawable.icon_mine_follow);
            }

            // bottom
            displayName = activity.getString(R.string.person_he);
            String preposition = activity.getString(R.string.person_he);
            if (isSelf) {
                displayName = activity.getString(R.string.person_i);
                preposition = activity.getString(R.string.person_i);
                replyDescText.setText(activity.getResources().getString(R.string.person_mine) +
                        activity.getResources().getString(R.string.person_reply));
                topicDescText.setText(activity.getResources().getString(R.string.person_mine) +
                        activity.getResources().getString(R.string.person_topic));
            } else {
                displayName = profileData.getNickname();
                if (isMale) {
                    preposition = activity.getString(R.string.person_he);
                    replyDescText.setText(activity.getResources().getString(R.string.person_his) +
                            activity.getResources().getString(R.string.person_reply));
                    topicDescText.setText(activity.getResources().getString(R.string.person_his) +
                            activity.getResources().getString(R.string.person_topic));
                } else {
                    preposition = activity.getString(R.string.person_she);
                    replyDescText.setText(activity.getResources().getString(R.string.person_her) +
                            activity.getResources().getString(R.string.person_reply));
                    topicDescText.setText(activity.getResources().getString(R.string.person_her) +
                            activity.getResources().getString(R.string.person_topic));
                }
            }

            // The header background is sized to cover both the user info block and the bar. For
            // example, with an info block of 600 px and a bar of 120 px, the background is 720 px
            // and scrollRange is 480, so the bars swap at a scroll of 240.
            topBgImage.setVisibility(View.VISIBLE);
            topBgImage.getLayoutParams().height = userInfoLayout.getMeasuredHeight() + navBar.getMeasuredHeight();
            scrollRange = userInfoLayout.getMeasuredHeight() - navBar.getMeasuredHeight();

            // Stays true until a card is shown. Only the first visible card, in the order reply,
            // created topic, followed topic, followed tag, shows the section title, and each later
            // card hides its own.
            boolean lastVisible = true;

            ReplyItem replyItem = profileData.getAdd_reply();
            if (replyItem != null) {
                addReplyCard.setVisibility(View.VISIBLE);
                LinearLayout llParentTitle = (LinearLayout) addReplyCard.findViewById(R.id.person_ll_parent_title);
                TextView tvParentTitle = (TextView) addReplyCard.findViewById(R.id.person_tv_parent_title);
                // The reply card is checked first, so whenever it is shown it always carries the
                // section title.
                tvParentTitle.setText(preposition + activity.getString(R.string.person_s_tidings));
                llParentTitle.setVisibility(View.VISIBLE);
                lastVisible = false;

                // The avatar URL is passed only for other users. bindReplyCard shows the avatar
                // only when the URL is not empty, so self-mode cards carry no avatar.
                bindReplyCard(addReplyCard, replyItem, displayName, activity.getString(R.string.person_reply_topic),
                        isSelf? "" : profileData.getAvatar());

            } else {
                addReplyCard.setVisibility(View.GONE);
            }

            PersonTopicData addTopic = profileData.getAdd_topic();
            if (addTopic != null) {
                addTopicCard.setVisibility(View.VISIBLE);
                LinearLayout llParentTitle = (LinearLayout) addTopicCard.findViewById(R.id.person_ll_parent_title);
                TextView tvParentTitle = (TextView) addTopicCard.findViewById(R.id.person_tv_parent_title);
                // If the reply card was absent, this card is first and takes the section title.
                // Otherwise its title row is hidden.
                if (lastVisible) {
                    tvParentTitle.setText(preposition + activity.getString(R.string.person_s_tidings));
                    llParentTitle.setVisibility(View.VISIBLE);
                } else {
                    llParentTitle.setVisibility(View.GONE);
                }
                lastVisible = false;

                bindTopicCard(addTopicCard, addTopic, displayName, activity.getString(R.string.person_created_topic),
                        isSelf ? "" : profileData.getAvatar());
            } else {
                addTopicCard.setVisibility(View.GONE);
            }

            PersonTopicData followTopic = profileData.getFollow_topic();
            if (followTopic != null) {
                followTopicCard.setVisibility(View.VISIBLE);
                LinearLayout llParentTitle = (LinearLayout) followTopicCard.findViewById(R.id.person_ll_parent_title);
                TextView tvParentTitle = (TextView) followTopicCard.findViewById(R.id.person_tv_parent_title);
                if (lastVisible) {
                    tvParentTitle.setText(preposition + activity.getString(R.string.person_s_tidings));
                    llParentTitle.setVisibility(View.VISIBLE);
                } else {
                    llParentTitle.setVisibility(View.GONE);
                }
                lastVisible = false;

                bindTopicCard(followTopicCard, followTopic, displayName, activity.getString(R.string.person_followed_topic),
                        isSelf ? "" : profileData.getAvatar());
            } else {
                followTopicCard.setVisibility(View.GONE);
            }

            TagInfo followTag = profileData.getFollow_tag();
            if (followTag != null) {
                followTagCard.setVisibility(View.VISIBLE);
                LinearLayout llParentTitle = (LinearLayout) followTagCard.findViewById(R.id.person_ll_parent_title);
                TextView tvParentTitle = (TextView) followTagCard.findViewById(R.id.person_tv_parent_title);
                if (lastVisible) {
                    tvParentTitle.setText(preposition + activity.getString(R.string.person_s_tidings));
                    llParentTitle.setVisibility(View.VISIBLE);
                } else {
                    llParentTitle.setVisibility(View.GONE);
                }
                lastVisible = false;

                bindTagCard(followTagCard, followTag, displayName, activity.getString(R.string.person_followed_tag),
                        isSelf ? "" :  profileData.getAvatar());
            } else {
                followTagCard.setVisibility(View.GONE);
            }

            // With no card to show, lastVisible is still true here, so the empty card always gets
            // the section title.
            if (replyItem == null && followTopic == null && followTag == null && addTopic == null) {
                showEmptyCard(preposition, activity.getString(R.string.person_s_tidings), lastVisible);
            } else {
                emptyCard.setVisibility(View.GONE);
            }
        }
    }

    /**
     * hasTitle adds a ds20 top margin and fills the title as preposition plus title, for example
     * "he" plus the tidings string. Without a title only the title row is hidden, and the margin
     * keeps whatever value it had.
     */
    private void showEmptyCard(String preposition, String title, boolean hasTitle) {
        emptyCard.setVisibility(View.VISIBLE);
        LinearLayout llEmptyTitle = (LinearLayout) emptyCard.findViewById(R.id.person_ll_parent_title);
        TextView tvEmptyTitle = (TextView) emptyCard.findViewById(R.id.person_tv_parent_title);
        if (hasTitle) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) emptyCard.getLayoutParams();
            layoutParams.setMargins(0, BdUtilHelper.getDimens(mContext, R.dimen.ds20), 0, 0);
            emptyCard.setLayoutParams(layoutParams);
            tvEmptyTitle.setText(preposition + title);
            llEmptyTitle.setVisibility(View.VISIBLE);
        } else {
            llEmptyTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the ReplyItem into a ReplyData that the shared reply views take. Then it chooses a
     * plain-text or media layout and wires the clicks for topics, tags, the reply and likes. It is
     * called again by replyChangeListener, so each listener and animation binding is reset on each
     * call.
     */
    private void bindReplyCard(View addReplyCard, final ReplyItem replyItem, String displayName, String desc, String avatarUrl) {
        TextView tvTitlePrefix = (TextView) addReplyCard.findViewById(R.id.person_tv_title_prefix);
        TextView tvTitle = (TextView) addReplyCard.findViewById(R.id.person_tv_title);
        SimpleDraweeView avatar = (SimpleDraweeView) addReplyCard.findViewById(R.id.person_iv_avatar);
        // The avatar is only made visible here. An empty URL leaves the view as the layout or an
        // earlier bind left it.
        if (!StringUtils.isNull(avatarUrl)) {
            avatar.setVisibility(View.VISIBLE);
            avatar.setImageURI(Uri.parse(avatarUrl));
        }
        tvTitlePrefix.setText(displayName);
        tvTitle.setText(desc);

        final View wordReplyLayout = addReplyCard.findViewById(R.id.person_word_reply_card);
        final View mediaReplyLayout = addReplyCard.findViewById(R.id.person_media_reply_card);

        // This object is captured by the like callbacks below, which change its counts and action
        // and rebind the operation view with it. The copy therefore lasts for as long as the card
        // stays bound.
        final com.baidu.next.tieba.data.feed.ReplyData replyData = new com.baidu.next.tieba.data.feed.ReplyData();
        replyData.setReply_id(replyItem.getReply_id());
        replyData.setUser_id(replyItem.getUser_id());
        replyData.setReply_type(replyItem.getReply_type());
        replyData.setCai_num(replyItem.getCai_num());
        replyData.setZan_num(replyItem.getZan_num());
        replyData.setComment_num(replyItem.getComment_num());
        replyData.setForward_num(replyItem.getForward_num());
        replyData.setDigest(replyItem.getDigest());
        replyData.setAction(replyItem.getAction());
        ReplyMedia replyMedia = replyItem.getMedia();
        if (replyMedia != null) {
            replyData.setMedia(replyMedia);
        }

        final PersonTopicData topic = replyItem.getTopic();
        // Text layout only for reply_type 1 without pictures. A type 1 reply with a null media, a
        // null picture list or an empty one takes this branch. A type 1 reply with pictures, or
        // any other type, takes the media layout.
        if (replyItem.getReply_type() == 1 && (replyItem.getMedia() == null || replyItem.getMedia().getPic() == null
                    || replyItem.getMedia().getPic().isEmpty())) {
            wordReplyLayout.setVisibility(View.VISIBLE);
            mediaReplyLayout.setVisibility(View.GONE);

            // Each layout has its own like animation pair, so the fields are pointed at the pair
            // inside the chosen layout. The praise listener uses whichever pair was bound last.
            zanAnimView = (LikeAnimationView) addReplyCard.findViewById(R.id.person_word_zan_anim);
            caiAnimView = (LikeAnimationView) addReplyCard.findViewById(R.id.person_word_cai_anim);

            TopicItemView topicItemView = (TopicItemView) addReplyCard.findViewById(R.id.person_word_topic_layout);
            PersonReplyWordItemView replyItemView = (PersonReplyWordItemView) addReplyCard.findViewById(R.id.person_word_reply_layout);
            // This branch reads topic without a null check, so a text reply needs a topic, and
            // that topic's tag list must be non-null for the loop below.
            TopicData topicModel = new TopicData();
            topicModel.setTopic_id(topic.getTopic_id());
            topicModel.setTitle(topic.getTitle());
            topicModel.setDescription(topic.getDesc());
            topicModel.setFollow_num(topic.getFollow_num());
            topicModel.setReply_num(topic.getReply_num());
            PersonUserData userData = replyItem.getPersonUserIdData();
            if (userData != null) {
                topicModel.setUser_id(userData.getUser_id());
            }
            ArrayList<TagData> tagModelList = new ArrayList<>();
            ArrayList<TagInfo> tagList = replyItem.getTopic().getTags();
            for (TagInfo tagInfo : tagList) {
                TagData tagModel = new TagData();
                tagModel.setTag_id(tagInfo.getTag_id());
                tagModel.setTag_name(tagInfo.getTag_name());
                tagModelList.add(tagModel);
            }
            topicModel.setTags(tagModelList);
            if (topicModel != null) {
                topicItemView.bindTopic(topicModel, false);
                topicItemView.setOnTagClickListener(new TopicItemView.OnTagClickListener() {
                    @Override
                    public void onTagClick(View view, TagData tagInfoModel) {
                        // Tag clicks need a non-empty tag id and pass the fast-click guard, like
                        // the other navigation clicks on this page.
                        if (!BdUtilHelper.isFastClick() && tagInfoModel != null && !StringUtils.isNull(tagInfoModel.getTag_id())) {
                            PersonRouter.openTagDetail(activity, tagInfoModel.getTag_id(), "FROM_PERSONAL_FEED");
                        }
                    }
                });
                topicItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!BdUtilHelper.isFastClick()) {
                            PersonRouter.openTopicDetail(activity, topic.getTopic_id(), "FROM_PERSONAL_FEED");
                        }
                    }
                });
            }
            if (replyData != null) {
                replyItemView.bind(replyData, topic.getTopic_id());
                replyItemView.setOnReplyItemClickListener(new PersonReplyWordItemView.ReplyListener() {
                    @Override
                    public void onReplyClick(com.baidu.next.tieba.data.feed.ReplyData replyData, String topicId) {
                        if (!BdUtilHelper.isFastClick()) {
                            PersonRouter.openReplyDetail(activity, topic.getTopic_id(),
                                    replyItem.getReply_id(), "FROM_PERSONAL_FEED");
                        }
                    }
                });
            }

        } else {
            wordReplyLayout.setVisibility(View.GONE);
            mediaReplyLayout.setVisibility(View.VISIBLE);
            zanAnimView = (LikeAnimationView) addReplyCard.findViewById(R.id.person_media_zan_anim);
            caiAnimView = (LikeAnimationView) addReplyCard.findViewById(R.id.person_media_cai_anim);

            // Binds the media view with the topic id taken from replyItem.getTopic() when present.
            PersonReplyMediaItemView replyItemView = (PersonReplyMediaItemView) addReplyCard.findViewById(R.id.person_media_reply_layout);
            // Binding the media view does not need a topic. When the topic is null it falls back
            // to the topic id stored on the reply itself.
            replyItemView.bind(replyData, topic != null ? topic.getTopic_id() : replyItem.getTopic_id());

            // The topic view and the reply-click listener are wired only when the reply carries a
            // topic. Without one, the media reply gets no click listener from this method.
            if (topic != null) {
                ReplyTopicItemView mediaTopicView = (ReplyTopicItemView) addReplyCard.findViewById(R.id.person_media_topic_layout);
                TopicData topicModel = new TopicData();
                topicModel.setTitle(replyItem.getTopic().getTitle());
                topicModel.setReply_num(replyItem.getTopic().getReply_num());
                topicModel.setDescription(replyItem.getTopic().getDesc());
                ArrayList<TagData> tagModelList = new ArrayList<>();
                ArrayList<TagInfo> tagList = replyItem.getTopic().getTags();
                for (TagInfo tagInfo : tagList) {
                    TagData tagModel = new TagData();
                    tagModel.setTag_id(tagInfo.getTag_id());
                    tagModel.setTag_name(tagInfo.getTag_name());
                    tagModelList.add(tagModel);
                }
                topicModel.setTags(tagModelList);
                mediaTopicView.setModel(topicModel);
                mediaTopicView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!BdUtilHelper.isFastClick()) {
                            PersonRouter.openTopicDetail(activity, topic.getTopic_id(), "FROM_PERSONAL_FEED");
                        }
                    }
                });
                mediaTopicView.setOnTagClickListener(new ReplyTopicItemView.TopicTagListener() {
                    @Override
                    public void onTagClick(View tagView, TagData tagModel) {
                        if (!BdUtilHelper.isFastClick() && tagModel != null && !StringUtils.isNull(tagModel.getTag_id())) {
                            PersonRouter.openTagDetail(activity, tagModel.getTag_id(), "FROM_PERSONAL_FEED");
                        }
                    }
                });
                replyItemView.setOnReplyItemClickListener(new PersonReplyMediaItemView.ReplyListener() {
                    @Override
                    public void onReplyClick(com.baidu.next.tieba.data.feed.ReplyData reply, String topicId) {
                        PersonRouter.openReplyDetail(activity, topic.getTopic_id(),
                                replyItem.getReply_id(), "FROM_PERSONAL_FEED");
                    }
                });
            }
        }

        // A tap anywhere else on the card opens the reply's topic, read from the nested topic
        // object.
        addReplyCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BdUtilHelper.isFastClick()) {
                    PersonRouter.openTopicDetail(activity, topic.getTopic_id(), "FROM_PERSONAL_FEED");
                }
            }
        });

        final ReplyOperationItemView replyOperationView = (ReplyOperationItemView) addReplyCard.findViewById(R.id.person_operation_layout);
        // The first bind uses the reply's own topic id, while the like callbacks below rebind with
        // the nested topic's id.
        replyOperationView.bind(replyData, replyItem.getTopic_id(), "FROM_PERSONAL_FEED");
        replyOperationView.setOnPraiseClickListener(new ReplyOperationItemView.OperationPraiseListener() {
            @Override
            public void onPraiseClick(final View view, final com.baidu.next.tieba.data.feed.ReplyData clickedReply) {
                // A new controller is created per click and handed the animation pair bound last,
                // so it animates in the layout that is currently visible.
                LikeController likeController = new LikeController(activity, clickedReply, "FROM_PERSONAL_FEED");
                likeController.setZanAnimView(zanAnimView);
                likeController.setCaiAnimView(caiAnimView);
                likeController.setCallback(new LikeController.LikeCallback() {
                    @Override
                    public void onZan(int code, String msg, long number) {
                        // A code of 0 means success. The new like count and action 1 are written
                        // into replyData and the operation view is rebound, so the shown count
                        // changes without a reload. Any other code only shows a failure toast.
                        if (code != 0) {
                            BdUtilHelper.showToast(activity, R.string.operaton_fail);
                        } else {
                            replyData.setZan_num(number);
                            replyData.setAction(1);
                            replyOperationView.bind(replyData, topic.getTopic_id(), "FROM_PERSONAL_FEED");
                        }
                    }

                    @Override
                    public void onCai(int code, String msg, long number) {
                        if (code != 0) {
                            BdUtilHelper.showToast(activity, R.string.operaton_fail);
                        } else {
                            replyData.setCai_num(number);
                            replyData.setAction(2);
                            replyOperationView.bind(replyData, topic.getTopic_id(), "FROM_PERSONAL_FEED");
                        }
                    }
                });
                ((LikeAction) likeController).handleClick(view);
            }
        });

        // Both animations are reset on every bind and given opposite flight paths and their own
        // style, so a rebind does not leave an animation halfway through.
        zanAnimView.reset();
        zanAnimView.setFlyType(LikeAnimationView.FlyType.LEFT_BOTTOM_TO_TOP_RIGHT);
        zanAnimView.applyZanStyle();

        caiAnimView.reset();
        caiAnimView.setFlyType(LikeAnimationView.FlyType.RIGHT_BOTTOM_TO_LEFT_TOP);
        caiAnimView.applyCaiStyle();
    }

    /**
     * Fills the followed-tag card: a name prefix, an action label, an optional avatar, the tag's
     * name, intro, follower count and icon. A tap on the card opens the tag's detail page.
     */
    private void bindTagCard(View followTagCard, final TagInfo tagInfo, String displayName, String desc, String avatarUrl) {
        TextView tvTitlePrefix = (TextView) followTagCard.findViewById(R.id.person_tv_title_prefix);
        TextView tvTitle = (TextView) followTagCard.findViewById(R.id.person_tv_title);
        SimpleDraweeView avatar = (SimpleDraweeView) followTagCard.findViewById(R.id.person_iv_avatar);
        if (!StringUtils.isNull(avatarUrl)) {
            avatar.setVisibility(View.VISIBLE);
            avatar.setImageURI(Uri.parse(avatarUrl));
        }

        tvTitlePrefix.setText(displayName);
        tvTitle.setText(desc);

        SimpleDraweeView tagIconView = (SimpleDraweeView) followTagCard.findViewById(R.id.person_iv_tag_icon);
        TextView tvTagName = (TextView) followTagCard.findViewById(R.id.person_tv_tag_name);
        TextView tvTagDesc = (TextView) followTagCard.findViewById(R.id.person_tv_tag_desc);
        TextView tvFollowNum = (TextView) followTagCard.findViewById(R.id.person_tv_follow_num);
        tvTagName.setText(tagInfo.getTag_name());
        tvTagDesc.setText(tagInfo.getTag_intro());
        tvFollowNum.setText(String.format(activity.getResources().getString(R.string.person_follow_num),
                com.baidu.next.tieba.util.NumberFormatter.formatCount(tagInfo.getFollow_num())));
        tagIconView.setImageURI(Uri.parse(tagInfo.getTag_icon()));

        followTagCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BdUtilHelper.isFastClick()) {
                    PersonRouter.openTagDetail(activity, tagInfo.getTag_id(), "FROM_PERSONAL_FEED");
                }
            }
        });
    }

    /**
     * Fills a topic card and lays out at most five topic tags in one row, ending with an ellipsis
     * when space runs out. A tap anywhere on the card opens the topic.
     */
    private void bindTopicCard(View followTopicCard, final PersonTopicData topic, String displayName, String desc, String avatarUrl) {
        TextView tvTitlePrefix = (TextView) followTopicCard.findViewById(R.id.person_tv_title_prefix);
        TextView tvTitle = (TextView) followTopicCard.findViewById(R.id.person_tv_title);
        SimpleDraweeView avatar = (SimpleDraweeView) followTopicCard.findViewById(R.id.person_iv_avatar);
        if (!StringUtils.isNull(avatarUrl)) {
            avatar.setVisibility(View.VISIBLE);
            avatar.setImageURI(Uri.parse(avatarUrl));
        }
        tvTitlePrefix.setText(displayName);
        tvTitle.setText(desc);

        TextView tvTopicTitle = (TextView) followTopicCard.findViewById(R.id.person_tv_topic_title);
        final LinearLayout tagBox = (LinearLayout) followTopicCard.findViewById(R.id.person_ll_tag_box);
        tvTopicTitle.setText(topic.getTitle());

        // The card may be bound more than once, for example after a refresh, so old tag views are
        // removed before new ones are added.
        if (tagBox.getChildCount() > 0) {
            tagBox.removeAllViews();
        }

        // TextView.setTextSize(float) reads its argument as sp, so the ds24 pixel size is
        // converted down to dip before use.
        final float tagTextSize = BdUtilHelper.px2dip(activity, BdUtilHelper.getDimens(activity, R.dimen.ds24));
        final int tagPaddingVertical = BdUtilHelper.getDimens(activity, R.dimen.ds5);
        final int tagPaddingHorizontal = BdUtilHelper.getDimens(activity, R.dimen.ds18);
        final int tagMarginLeft = BdUtilHelper.getDimens(activity, R.dimen.ds18);
        // Posted so the code runs after layout, when tagBox has a measured width to fit the tags
        // against.
        followTopicCard.post(new Runnable() {
            @Override
            public void run() {
                // Usable width is the box width less its padding and a ds30 reserve, which leaves
                // space for the ellipsis.
                int parentWidth = tagBox.getMeasuredWidth() - tagBox.getPaddingLeft() - tagBox.getPaddingRight() -
                        activity.getResources().getDimensionPixelOffset(R.dimen.ds30);
                int sumTextWidth = 0;

                ArrayList<TagInfo> tags = topic.getTags();
                // At most five tags are tried. Running out of width can stop the loop earlier.
                for (int i = 0; i < Math.min(tags.size(), 5); i++) {
                    TagInfo tag = tags.get(i);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    TextView tvTag = new TextView(activity);
                    tvTag.setText(tag.getTag_name());
                    tvTag.setTextColor(activity.getResources().getColor(R.color.color_404040));
                    tvTag.setTextSize(tagTextSize);
                    tvTag.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.icn_round_shape_gray));
                    tvTag.setLayoutParams(params);
                    tvTag.setPadding(tagPaddingHorizontal, tagPaddingVertical, tagPaddingHorizontal, tagPaddingVertical);
                    if (i != 0) {
                        params.setMargins(tagMarginLeft, 0, 0, 0);
                    }
                    // measure(0, 0) uses unspecified specs, so the tag reports its natural width
                    // before it is added.
                    tvTag.measure(0, 0);

                    // 放不下的标签用省略号代替
                    if ((tvTag.getMeasuredWidth() + sumTextWidth > parentWidth) && i > 0) {
                        LinearLayout.LayoutParams moreParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        TextView tvMore = new TextView(activity);
                        tvMore.setText(activity.getString(R.string.person_three_point));
                        tvMore.setTextColor(activity.getResources().getColor(R.color.color_404040));

                        // The ellipsis size is given in raw pixels, while the tags use the
                        // converted value above.
                        tvMore.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().
                                getDimensionPixelOffset(R.dimen.fontsize24));
                        moreParams.setMargins(tagMarginLeft, 0, 0, 0);
                        tagBox.addView(tvMore, moreParams);
                        break;
                    }

                    tagBox.addView(tvTag);
                    // The running width adds a ds12 gap per tag instead of the tagMarginLeft set
                    // on the params.
                    sumTextWidth += tvTag.getMeasuredWidth() + activity.getResources().getDimensionPixelOffset(R.dimen.ds12);
                }
            }
        });
        followTopicCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BdUtilHelper.isFastClick()) {
                    PersonRouter.openTopicDetail(activity, topic.getTopic_id(), "FROM_PERSONAL_FEED");
                }
            }
        });
    }


    /**
     * One fast-click guard covers every branch. The clicked view is matched by identity against
     * the fields, and any view that matches none is ignored.
     */
    public void onClick(View v) {
        if (!BdUtilHelper.isFastClick()) {
            // Opens the avatar full-screen as a one-image gallery starting at index 0.
            if (v == avatarView) {
                if (profileData != null) {
                    ArrayList<ImageData> imageDatas = new ArrayList<>();
                    ImageData data = new ImageData();
                    data.setUrl(profileData.getAvatar());
                    imageDatas.add(data);
                    PersonRouter.openBigImage(activity, 0, imageDatas);
                }
            } else if (v == followNumLayout) {
                if (profileData != null) {
                    // followNumLayout passes 0 and fansLayout passes 1 to the same person-list
                    // route, along with the mode, gender and names.
                    PersonRouter.openPersonList(activity, 0, isSelf, isMale, profileData.getUser_name(),
                            profileData.getNickname());
                }
            } else if (v == fansLayout) {
                if (profileData != null) {
                    PersonRouter.openPersonList(activity, 1, isSelf, isMale, profileData.getUser_name(),
                            profileData.getNickname());
                }
            } else if (v == replyLayout) {
                if (profileData != null) {
                    PersonRouter.openPersonHomeReply(activity, isSelf, isMale, profileData.getUser_name(),
                            profileData.getNickname());
                }
            } else if (v == topicLayout) {
                if (profileData != null) {
                    // topicLayout passes 1 and followTopicLayout passes 0 to the same topic-list
                    // route.
                    PersonRouter.openPersonTopic(activity, 1, isSelf, isMale, profileData.getUser_name(),
                            profileData.getNickname());
                }
            } else if (v == followTopicLayout) {
                if (profileData != null) {
                    PersonRouter.openPersonTopic(activity, 0, isSelf, isMale, profileData.getUser_name(),
                            profileData.getNickname());
                }
            } else if (v == followTagLayout) {
                if (profileData != null) {
                    PersonRouter.openFollowTag(activity, profileData.getUser_name(), profileData.getNickname());
                }
            } else if (v == replyAndCommentLayout) {
                if (profileData != null) {
                    // The current counts travel with request code 1002. handleActivityResult
                    // matches that code and refreshes the reply-and-comment badge from whatever
                    // counts the screen sends back.
                    long replyCount = profileData.getReply_me_num();
                    long commentCount = profileData.getComment_me_num();
                    PersonRouter.openReplyComment(activity, profileData.getUser_name(), profileData.getNickname(),
                            replyCount, commentCount, 1002);
                }
            } else if (v == followAndZanLayout) {
                if (profileData != null) {
                    long followCount = profileData.getFollow_me_num();
                    long zanCount = profileData.getZan_me_num();
                    // Request code 1003 pairs this screen with the follow-and-zan branch of
                    // handleActivityResult.
                    PersonRouter.openFollowZan(activity, profileData.getUser_name(), profileData.getNickname(),
                            followCount, zanCount, 1003);
                }
            } else if (v == systemMessageLayout) {
                if (profileData != null) {
                    // Request code 1004 pairs this screen with the branch of handleActivityResult
                    // that clears the system message count.
                    PersonRouter.openSystemMessage(activity, 1004);
                }
            } else if (v == editButton || v == signatureText) {
                if (profileData != null) {
                    // Request code 1001 leads handleActivityResult to reload the whole profile
                    // after an edit succeeds.
                    PersonRouter.openEditProfile(activity, isMale, profileData.getAvatar(), profileData.getNickname(),
                            profileData.getIntro(), 1001);
                }
            } else if (v == followButtonLayout) {
                // Following needs a login, and login redirects to the login screen. An
                // already-followed user is unfollowed only after confirmation, through
                // presenter.unfollowUser. Otherwise presenter.followUser is called straight
                // away. Nothing happens when the profile has no user id.
                if (BaseApplication.isLogin()) {
                    if (profileData != null) {
                        String followUserId = profileData.getUser_id();
                        if (!StringUtils.isNull(followUserId)) {
                            if (isFollowed) {
                                activity.showAlertDialog("",
                                        activity.getString(R.string.person_no_longer_follow_user),
                                        activity.getString(R.string.person_confirm),
                                        new DialogBuilder.ButtonCallback() {
                                            @Override
                                            public void onClick(DialogBuilder dialog) {
                                                dialog.dismiss();
                                                // The user id is read again when the dialog is
                                                // confirmed, from whatever profile is loaded at that
                                                // moment.
                                                String unfollowUserId = profileData.getUser_id();
                                                presenter.unfollowUser(unfollowUserId);
                                            }
                                        }, activity.getString(R.string.person_cancel),
                                        new DialogBuilder.ButtonCallback() {
                                            @Override
                                            public void onClick(DialogBuilder dialog) {
                                                dialog.dismiss();
                                            }
                                        });
                            } else {
                                presenter.followUser(followUserId);
                            }
                        }
                    }
                } else {
                    UtilHelper.skipToLoginActivity(activity, 0, 4, true, 10000);
                }
            } else if (v == feedbackText || v == feedbackTextHold) {
                if (BaseApplication.isLogin()) {
                    if (BaseApplication.getCurrentAccountObj() != null &&
                            !StringUtils.isNull(BaseApplication.getCurrentAccountObj().portrait)) {
                        // Feedback needs a signed-in account that has a portrait URL. The portrait
                        // is decoded at 100×100, set as the feedback SDK's user icon, and only
                        // then is the feedback input screen started. With no portrait, nothing
                        // happens.
                        feedbackTask = new BitmapTask(activity.getPageContext(), 100, 100, new BitmapTask.Callback() {
                            @Override
                            public void onBitmapReady(final Bitmap bitmap) {
                                UfoSDK.setCurrentUserIcon(bitmap);
                                Intent intent = UfoSDK.getFeedbackInputIntent(activity.getPageContext(), 0);
                                activity.getActivity().startActivity(intent);
                            }
                        });
                        Uri uri = Uri.parse(BaseApplication.getCurrentAccountObj().portrait);
                        feedbackTask.execute(uri);
                    }
                } else {
                    UtilHelper.skipToLoginActivity(activity, 0, 4, true, 10000);
                }
            } else if (v == settingButton || v == settingButtonHold) {
                // Settings opens through the message manager, with a SettingActivityConfig carried
                // in a custom message, not through a direct intent.
                SettingActivityConfig settingActivityConfig = new SettingActivityConfig(activity);
                MessageManager.getInstance().sendMessage(new CustomMessage<Object>(2002001,
                        settingActivityConfig));
            } else if (v == groupEnterButton) {
                // Entering a group needs a login and at least one group on the loaded profile. A
                // user who already follows goes straight to the first group's chat. Otherwise a
                // confirmation dialog leads to a follow request, and onFollowResult opens the chat
                // once joinGroupPending is set.
                if (BaseApplication.isLogin()) {
                    if (profileData != null && profileData.getGroups() != null && profileData.getGroups().size() > 0) {
                        if (isFollowed) {
                            String groupId = profileData.getGroups().get(0).getGroup_id();
                            PersonRouter.openChatRoom(activity, groupId);
                        } else {
                            activity.showAlertDialog("",
                                    activity.getString(R.string.person_join_dialog_confirm),
                                    activity.getString(R.string.person_confirm),
                                    new DialogBuilder.ButtonCallback() {
                                        @Override
                                        public void onClick(DialogBuilder dialog) {
                                            dialog.dismiss();
                                            joinGroupPending = true;
                                            String followUserId = profileData.getUser_id();
                                            presenter.followUser(followUserId);
                                        }
                                    }, activity.getString(R.string.person_cancel),
                                    new DialogBuilder.ButtonCallback() {
                                        @Override
                                        public void onClick(DialogBuilder dialog) {
                                            dialog.dismiss();
                                        }
                                    });
                        }
                    }
                } else {
                    UtilHelper.skipToLoginActivity(activity, 0, 4, true, 10000);
                }
            }
        }
    }

    /**
     * Stops the spinner and shows the server message, or the generic network error when the
     * message is empty.
     */
    public void onRequestFailed(int errno, String msg) {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

        if (StringUtils.isNull(msg)) {
            ToastUtils.show(activity, activity.getString(R.string.neterror));
        } else {
            ToastUtils.show(activity, msg);
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled. A cancelled screen leaves the page unchanged.
        if (resultCode == Activity.RESULT_OK) {
            // Edit-profile result: the page reloads. In other-user mode the nickname comes from
            // the result data, while the user name still comes from the launching intent.
            if (requestCode == 1001) {
                if (!isSelf) {
                    String userName = activity.getIntent().getExtras().getString("key_user_name", "");
                    String nickName = data.getStringExtra("key_nickname");
                    presenter.loadUserHome(userName, nickName);
                } else {
                    presenter.loadUserProfile();
                }
            } else if (requestCode == 1002) {
                // -1 marks a count the result did not supply, and a missing count keeps its old
                // value. For example, a result with a reply count of 3 and no comment count shows
                // 3 plus the old comment count. These codes are launched only when profileData is
                // set, so it is non-null here. Unlike refreshMessageCounts, the sum here ignores
                // the message switches.
                long replyNum = data.getLongExtra("key_reply_me_num", -1);
                long commentNum = data.getLongExtra("key_comment_me_num", -1);
                if (replyNum != -1) {
                    profileData.setReply_me_num(replyNum);
                }
                if (commentNum != -1) {
                    profileData.setComment_me_num(commentNum);
                }
                long sum = profileData.getReply_me_num() + profileData.getComment_me_num();
                if (sum > 0) {
                    replyAndCommentArrow.setVisibility(View.GONE);
                    replyAndCommentNumText.setVisibility(View.VISIBLE);
                    replyAndCommentNumText.setText(com.baidu.next.tieba.util.NumberFormatter.formatBadgeCount(sum));
                } else {
                    replyAndCommentArrow.setVisibility(View.VISIBLE);
                    replyAndCommentNumText.setVisibility(View.GONE);
                    replyAndCommentNumText.setText("");
                }
            } else if (requestCode == 1003) {
                long followNum = data.getLongExtra("key_follow_me_num", -1);
                long zanNum = data.getLongExtra("key_zan_me_num", -1);
                if (followNum != -1) {
                    profileData.setFollow_me_num(followNum);
                }
                if (zanNum != -1) {
                    profileData.setZan_me_num(zanNum);
                }
                long sum = profileData.getFollow_me_num() + profileData.getZan_me_num();
                if (sum > 0) {
                    followAndZanArrow.setVisibility(View.GONE);
                    followAndZanNumText.setVisibility(View.VISIBLE);
                    followAndZanNumText.setText(com.baidu.next.tieba.util.NumberFormatter.formatBadgeCount(sum));
                } else {
                    followAndZanArrow.setVisibility(View.VISIBLE);
                    followAndZanNumText.setVisibility(View.GONE);
                    followAndZanNumText.setText("");
                }
            } else if (requestCode == 1004) {
                // The system count is set to zero before it is read, so this branch always shows
                // the arrow and hides the number.
                profileData.setSystem_msg_num(0);
                long systemMsgNum = profileData.getSystem_msg_num();
                if (systemMsgNum > 0) {
                    systemMessageArrow.setVisibility(View.GONE);
                    systemMessageNumText.setVisibility(View.VISIBLE);
                    systemMessageNumText.setText(com.baidu.next.tieba.util.NumberFormatter.formatBadgeCount(systemMsgNum));
                } else {
                    systemMessageArrow.setVisibility(View.VISIBLE);
                    systemMessageNumText.setVisibility(View.GONE);
                    systemMessageNumText.setText("");
                }
            }
        }
    }

    /**
     * 关注用户的结果、加入群聊
     */
    public void onFollowResult(JSONObject json) {
        // Same error rules as the profile load, except that "data" is not required. Any failure
        // also clears joinGroupPending, so a later follow does not open a chat.
        boolean hasError = false;
        String errorMessage = "";
        if (json == null) {
            hasError = true;
        } else if (StringUtils.isNull(json.optString("errno")) || json.optInt("errno", 0) != 0) {
            hasError = true;
            errorMessage = json.optString("errmsg", "");
        }

        if (hasError) {
            joinGroupPending = false;
            com.baidu.next.tieba.widget.ToastUtils.show(activity, StringUtils.isNull(errorMessage)?
                    activity.getString(R.string.neterror) : errorMessage);
        } else if (json != null) {
            followButtonText.setText(activity.getString(R.string.person_has_followed));
            followButtonLayout.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
            followIcon.setImageResource(R.drawable.icn_mine_follow_finish);
            isFollowed = true;

            // The fan count is raised by one locally rather than reloaded, so the header updates
            // right away.
            long fansNum = profileData.getFan_num();
            profileData.setFan_num(fansNum + 1);
            fansNumText.setText(com.baidu.next.tieba.util.NumberFormatter.formatCount(profileData.getFan_num()));

            // When the screen was opened with a user parcel, it is updated to match and dispatched
            // under id 2007009, so listeners for that id receive the new follow state.
            if (userData != null) {
                userData.setIs_followed(1);
                userData.setFan_num(userData.getFan_num() + 1);
                MessageManager.getInstance().dispatchResponsedMessage(new CustomResponsedMessage<>(
                        2007009, userData));
            }

            // Reached after the group-join dialog. That dialog only appears when the profile has
            // at least one group, so index 0 exists.
            if (joinGroupPending) {
                joinGroupPending = false;
                String groupId = profileData.getGroups().get(0).getGroup_id();
                PersonRouter.openChatRoom(activity, groupId);
            }
        } else {
            ToastUtils.show(activity, activity.getString(R.string.neterror));
        }
    }

    public void onUnfollowResult(JSONObject json) {
        // Starts as an error, so a null response is reported without a separate null branch. Only
        // a present, zero "errno" clears it.
        boolean hasError = true;
        String errorMessage = "";

        if (json != null) {
            if (StringUtils.isNull(json.optString("errno")) || json.optInt("errno", 0) != 0) {
                hasError = true;
                errorMessage = json.optString("errmsg", "");
            } else {
                hasError = false;
            }
        }

        if (hasError) {
            ToastUtils.show(activity, StringUtils.isNull(errorMessage)?
                    activity.getString(R.string.neterror) : errorMessage);
        } else if (json != null) {
            followButtonText.setText(activity.getString(R.string.person_follow));
            followButtonLayout.setBackgroundDrawable(activity.getResources().
                    getDrawable(R.drawable.icn_round_shape_white));
            followIcon.setImageResource(R.drawable.icon_mine_follow);
            isFollowed = false;

            // Mirrors the follow path: the fan count drops by one locally, and the user parcel is
            // updated and dispatched under the same id.
            long fansNum = profileData.getFan_num();
            profileData.setFan_num(fansNum - 1);
            fansNumText.setText(com.baidu.next.tieba.util.NumberFormatter.formatCount(profileData.getFan_num()));

            if (userData != null) {
                userData.setIs_followed(0);
                userData.setFan_num(userData.getFan_num() - 1);
                MessageManager.getInstance().dispatchResponsedMessage(new CustomResponsedMessage<>(
                        2007009, userData));
            }
        } else {
            ToastUtils.show(activity, activity.getString(R.string.neterror));
        }
    }

    /**
     * Badge counts are shown only in self mode. Each count is zeroed when its switch is off, and
     * each row shows either a number or an arrow.
     */
    private void refreshMessageCounts() {
        if (profileData != null && isSelf) {
            boolean replyCommentSwitch = AccountSettingStore.getSwitch("switch_reply_comment");
            boolean newReplySwitch = AccountSettingStore.getSwitch("switch_new_reply");
            boolean commentReplySwitch = AccountSettingStore.getSwitch("switch_comment_reply");
            boolean newFansSwitch = AccountSettingStore.getSwitch("switch_new_fans");
            boolean commendReplySwitch = AccountSettingStore.getSwitch("switch_commend_reply");

            long replyCount = newReplySwitch ? profileData.getReply_me_num() : 0;
            // The comment count is shown if either of the two comment switches is on. For example,
            // with 2 replies and 3 comments, new-reply on and both comment switches off, the badge
            // reads 2.
            long commentCount = commentReplySwitch || replyCommentSwitch?
                    profileData.getComment_me_num() : 0;
            long followCount = newFansSwitch ? profileData.getFollow_me_num() : 0;
            long zanCount = commendReplySwitch ? profileData.getZan_me_num() : 0;

            long replyAndCommentCount = commentCount + replyCount;
            long followAndZanCount = zanCount + followCount;
            // The system message count is not gated by any switch.
            long systemMsgCount = profileData.getSystem_msg_num();

            // A positive sum hides the arrow and shows the formatted count. A zero sum restores
            // the arrow and clears the text.
            if (replyAndCommentCount > 0) {
                replyAndCommentArrow.setVisibility(View.GONE);
                replyAndCommentNumText.setVisibility(View.VISIBLE);
                replyAndCommentNumText.setText(com.baidu.next.tieba.util.NumberFormatter.formatBadgeCount(replyAndCommentCount));
            } else {
                replyAndCommentArrow.setVisibility(View.VISIBLE);
                replyAndCommentNumText.setVisibility(View.GONE);
                replyAndCommentNumText.setText("");
            }

            if (followAndZanCount > 0) {
                followAndZanArrow.setVisibility(View.GONE);
                followAndZanNumText.setVisibility(View.VISIBLE);
                followAndZanNumText.setText(com.baidu.next.tieba.util.NumberFormatter.formatBadgeCount(followAndZanCount));
            } else {
                followAndZanArrow.setVisibility(View.VISIBLE);
                followAndZanNumText.setVisibility(View.GONE);
                followAndZanNumText.setText("");
            }

            if (systemMsgCount > 0) {
                systemMessageArrow.setVisibility(View.GONE);
                systemMessageNumText.setVisibility(View.VISIBLE);
                systemMessageNumText.setText(com.baidu.next.tieba.util.NumberFormatter.formatBadgeCount(systemMsgCount));
            } else {
                systemMessageArrow.setVisibility(View.VISIBLE);
                systemMessageNumText.setVisibility(View.GONE);
                systemMessageNumText.setText("");
            }
        }
    }

    /**
     * Listens on id 2004002 and is registered in bindListeners only in self mode. It applies
     * pushed message counts to the loaded profile.
     */
    private CustomMessageListener msgCountListener = new CustomMessageListener(2004002) {
        @Override
        public void onMessage(ResponsedMessage<?> responsedMessage) {
            handleSystemMessage((CustomResponsedMessage<?>) responsedMessage);
        }

        // Acts only on DataRes payloads with one of the listed msg_type values, and only once a
        // profile is loaded. It overwrites all five counts from the push, then redraws the badges.
        public void handleSystemMessage(CustomResponsedMessage<?> customResponsedMessage) {
            if (customResponsedMessage != null && customResponsedMessage.getData() != null &&
                    customResponsedMessage.getData() instanceof DataRes && profileData != null) {
                DataRes dataRes = (DataRes) customResponsedMessage.getData();
                if (dataRes.msg_type.intValue() == 5 || dataRes.msg_type.intValue() == 7
                        || dataRes.msg_type.intValue() == 6 || dataRes.msg_type.intValue() == 8
                        || dataRes.msg_type.intValue() == 9 || dataRes.msg_type.intValue() == 10
                        || dataRes.msg_type.intValue() == 11) {
                    profileData.setReply_me_num(dataRes.reply_me_num.intValue());
                    profileData.setComment_me_num(dataRes.comment_me_num.intValue());
                    profileData.setFollow_me_num(dataRes.follow_me_num.intValue());
                    profileData.setZan_me_num(dataRes.zan_me_num.intValue());
                    profileData.setSystem_msg_num(dataRes.system_msg_num.intValue());
                    refreshMessageCounts();
                }
            }
        }
    };

    /**
     * Listens on id 2016214 for changes to a reply. It updates the loaded profile's added reply
     * when the payload refers to that reply's id.
     */
    private CustomMessageListener replyChangeListener = new CustomMessageListener(2016214) {
        @Override
        public void onMessage(ResponsedMessage<?> responsedMessage) {
            handleReplyChange((CustomResponsedMessage<?>) responsedMessage);
        }

        // Ignored until a profile with an added reply is loaded. Each matching payload updates the
        // stored reply, and then the card is rebound with it, even if no payload type matched.
        public void handleReplyChange(CustomResponsedMessage<?> customResponsedMessage) {
            if (customResponsedMessage != null && customResponsedMessage.getData() != null
                    && profileData != null && profileData.getAdd_reply() != null) {
                hasLocalChange = true;
                // A GroupPayload whose getGroupName equals the reply id sets action 1 and takes
                // getGroupId as the like count. A PersonPayload matched by getName sets action 2
                // and stores getId through setCai_num.
                if (customResponsedMessage.getData() instanceof GroupPayload && profileData.getAdd_reply().getReply_id().
                        equals(((GroupPayload) customResponsedMessage.getData()).getGroupName())) {
                    profileData.getAdd_reply().setAction(1);
                    profileData.getAdd_reply().setZan_num(((GroupPayload) customResponsedMessage.getData()).getGroupId());
                }

                if (customResponsedMessage.getData() instanceof PersonPayload && profileData.getAdd_reply().getReply_id().
                        equals(((PersonPayload) customResponsedMessage.getData()).getName())) {
                    profileData.getAdd_reply().setAction(2);
                    profileData.getAdd_reply().setCai_num(((PersonPayload) customResponsedMessage.getData()).getId());
                }

                if (customResponsedMessage.getData() instanceof FeedPayload && profileData.getAdd_reply().getReply_id().
                        equals(((FeedPayload) customResponsedMessage.getData()).getText())) {
                    // A FeedPayload whose text equals the reply id adds one to the comment count.
                    profileData.getAdd_reply().setComment_num(profileData.getAdd_reply().getComment_num() + 1);
                }

                if (customResponsedMessage.getData() instanceof ContentPayload && profileData.getAdd_reply().getReply_id().
                        equals(((ContentPayload) customResponsedMessage.getData()).getContent())) {
                    // A ContentPayload whose content equals the reply id adds one to the forward
                    // count.
                    profileData.getAdd_reply().setForward_num(profileData.getAdd_reply().getForward_num() + 1);
                }

                // Rebinding redraws the reply card and its counts with the stored displayName. The
                // card title row set in onProfileLoaded is not touched.
                bindReplyCard(addReplyCard, profileData.getAdd_reply(), displayName,
                        activity.getString(R.string.person_reply_topic), isSelf ? "" : profileData.getAvatar());
            }
        }
    };

    /**
     * Detaches both message listeners from the activity. The badge listener is unregistered even
     * in other-user mode, where bindListeners never registered it.
     */
    public void unregisterListeners() {
        if (msgCountListener != null) {
            activity.unRegisterListener(msgCountListener);
        }

        if (replyChangeListener != null) {
            activity.unRegisterListener(replyChangeListener);
        }
    }

}
