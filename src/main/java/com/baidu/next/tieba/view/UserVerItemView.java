/*
 * Shows one user as a vertical recommendation card with two stacked avatar layers, a name, a tag
 * line and follow controls. bindWithPosition fills the card. Its avatar step, bindWithAnimation,
 * loads the new user into the primary layer. Then, either at once or after a 500 ms slide of that
 * layer, setHideUserData copies the same user into the second layer and shifts the primary layer
 * up by one avatar size. Whether the slide runs depends on currentUser, which only binds with a
 * nonnegative position set and clearCurrentUser clears. Follow taps call followUser directly and,
 * on success, update the shared UserData and broadcast it; tapping the card opens the user's home
 * page.
 */
package com.baidu.next.tieba.view;

import com.baidu.next.tieba.R;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.next.tieba.ActivityConfig.PersonHomeActivityConfig;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.data.user.UserData;
import com.baidu.next.tieba.stats.StatEvent;
import com.baidu.next.tieba.util.FrescoLoader;
import com.baidu.next.tieba.util.TiebaStatic;
import com.baidu.next.tieba.util.UtilHelper;
import com.baidu.next.tieba.widget.ToastUtils;
import com.ralnevio.v4.api.NtClientApi;
import com.ralnevio.v4.callback.HttpTask;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import org.json.JSONObject;

public class UserVerItemView extends FrameLayout {

    public interface VerAttentionListener {
        // do nothing
    }

    /**
     * Child views found once after inflation; every bind step reads views through it.
     */
    private VerItemHolder holder;

    private VerAttentionListener attentionListener;

    /**
     * The user from the last bind with a position of 0 or more. When it is non-null, the next bind
     * animates the primary layer instead of setting it at once.
     */
    private UserData currentUser;

    public UserVerItemView(Context context) {
        this(context, null);
    }

    public UserVerItemView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public UserVerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(getContext())
                .inflate(R.layout.user_card_recommend_layout, this);
        holder = new VerItemHolder(rootView);
    }

    /**
     * Binds with position -1, which never records currentUser, so such binds animate only if an
     * earlier positioned bind left currentUser set.
     */
    public void bind(final UserData data, final String type) {
        bindWithPosition(data, -1, type);
    }

    /**
     * After this call, the next bind skips the slide and sets both layers at once.
     */
    public void clearCurrentUser() {
        currentUser = null;
    }

    public void bindWithPosition(final UserData data, final int position, final String type) {
        if (data == null) {
            return;
        }

        // Runs before currentUser is updated at the end of this method, so the animation decision
        // sees the previously bound user.
        bindWithAnimation(data, position);
        String showName = data.getNickname();
        if (TextUtils.isEmpty(data.getNickname())) {
            showName = data.getUser_name();
        }
        holder.nameView.setText(showName);

        // Prefers the recommendation reason; when it is null or empty, the mark text is shown
        // instead.
        if (!TextUtils.isEmpty(data.getRecommend_reason())) {
            holder.tagView.setText(data.getRecommend_reason());
        } else {
            holder.tagView.setText(data.getMark());
        }

        // On the user's own card both follow controls are hidden; otherwise the boolean from
        // Is_followed picks between the followed mark and the button.
        if (!BaseApplication.isLogin()
                || TextUtils.isEmpty(BaseApplication.getCurrentAccount())
                || !BaseApplication.getCurrentAccount().equals(data.getUser_id())) {
            setFollowed(data.Is_followed());
        } else {
            holder.followedView.setVisibility(GONE);
            holder.attentionButton.setVisibility(GONE);
        }

        // The listener is replaced on each bind, so it captures this bind's data and type; type
        // goes to followUser unchanged.
        holder.attentionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BaseApplication.isLogin()) {
                    UtilHelper.skipToLoginActivity(getContext(), 0,
                            -1, true, 10000);
                    return;
                }

                // Logged before the request is sent, so each signed-in tap is counted whether or
                // not the follow succeeds.
                TiebaStatic.log(new StatEvent("c11562").addParam("obj_locate", 6));
                NtClientApi.getInstance().followUser(data.getUser_id(), type,
                        new HttpTask.Callback() {
                            @Override
                            public void onSuccess(JSONObject jsonResult) {
                                // Marks the user followed with value 1 and adds one fan to the
                                // shared UserData, then broadcasts it under response id 2007010
                                // for other listeners.
                                data.setIs_followed(1);
                                data.setFan_num(data.getFan_num() + 1);
                                setFollowed(true);
                                MessageManager.getInstance().dispatchResponsedMessage(
                                        new CustomResponsedMessage<>(2007010, data));
                            }

                            @Override
                            public void onError(int code, String errMsg) {
                                // On this code the user is marked followed without changing the
                                // fan count; other codes leave the card as it was and show a
                                // failure toast.
                                if (code == 3160007) {
                                    // user already followed
                                    data.setIs_followed(1);
                                    setFollowed(true);
                                } else {
                                    ToastUtils.show(getContext(), getResources().getString(R.string.operate_fail));
                                }
                            }
                        });
            }
        });

        // 跳转个人主页
        holder.rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TiebaStatic.log(new StatEvent("c11543").addParam("obj_locate", 2));
                CustomMessage customMessage = new CustomMessage(
                        2002001,
                        new PersonHomeActivityConfig(getContext(), data));
                MessageManager.getInstance().sendMessage(customMessage);
            }
        });

        // Recorded last, after the animation decision, so it only affects the next bind.
        if (position >= 0) {
            currentUser = data;
        }
    }

    /**
     * Loads the avatar and badge into the primary layer, then chooses between placing the second
     * layer at once and sliding the primary layer first.
     */
    private void bindWithAnimation(UserData data, int position) {
        int DEFAULT_SIZE = getResources().getDimensionPixelOffset(R.dimen.ds100);
        int SIZE_USER_V = getResources().getDimensionPixelOffset(R.dimen.ds30);
        PipelineDraweeController pipelineDraweeController = FrescoLoader.createController(
                data.getAvatar(), DEFAULT_SIZE, DEFAULT_SIZE, holder.portraitView.getController());
        if (pipelineDraweeController != null) {
            holder.portraitView.setController(pipelineDraweeController);
        } else {
            holder.portraitView.setImageURI(data.getAvatar());
        }

        if (data.getUser_type() == 0 || TextUtils.isEmpty(data.getUser_url())) {
            holder.userVView.setVisibility(GONE);
        } else {
            holder.userVView.setVisibility(VISIBLE);

            pipelineDraweeController = FrescoLoader.createController(
                    data.getUser_url(), SIZE_USER_V, SIZE_USER_V, holder.userVView.getController());
            if (pipelineDraweeController != null) {
                holder.userVView.setController(pipelineDraweeController);
            } else {
                holder.userVView.setImageURI(data.getUser_url());
            }
        }

        final UserData currentData = data;

        // With no previous user there is nothing to slide from, so the second layer is filled and
        // both positions are set immediately.
        if (currentUser == null) {
            setHideUserData(currentData);
        } else {
            // With a single value, ObjectAnimator starts from the layout's current translationY.
            // For example, if ds100 is 100 px, setHideUserData left iconLayout at -100. It slides
            // down to 0 over 500 ms to show the newly loaded avatar. At the end, setHideUserData
            // moves it back to -100 and loads the same user into the second layer.
            ObjectAnimator animator = ObjectAnimator.ofFloat(holder.iconLayout, "translationY", 0f);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    setHideUserData(currentData);
                }
            });
            animator.setDuration(500);
            animator.start();
        }
    }

    /**
     * Fills the second layer using the same avatar and badge rules as the primary one. It then
     * snaps both layouts with zero duration: the primary layout moves up by DEFAULT_SIZE and the
     * second returns to 0.
     */
    private void setHideUserData(UserData currentData) {
        int DEFAULT_SIZE = getResources().getDimensionPixelOffset(R.dimen.ds100);
        int SIZE_USER_V = getResources().getDimensionPixelOffset(R.dimen.ds30);
        PipelineDraweeController pipelineDraweeController = FrescoLoader.createController(
                currentData.getAvatar(), DEFAULT_SIZE, DEFAULT_SIZE, holder.slidePortraitView.getController());
        if (pipelineDraweeController != null) {
            holder.slidePortraitView.setController(pipelineDraweeController);
        } else {
            holder.slidePortraitView.setImageURI(currentData.getAvatar());
        }

        if (currentData.getUser_type() == 0 || TextUtils.isEmpty(currentData.getUser_url())) {
            holder.slideUserVView.setVisibility(GONE);
        } else {
            holder.slideUserVView.setVisibility(VISIBLE);

            pipelineDraweeController = FrescoLoader.createController(
                    currentData.getUser_url(), SIZE_USER_V, SIZE_USER_V, holder.slideUserVView.getController());
            if (pipelineDraweeController != null) {
                holder.slideUserVView.setController(pipelineDraweeController);
            } else {
                holder.slideUserVView.setImageURI(currentData.getUser_url());
            }
        }
        holder.iconLayout.animate().translationY(0 - DEFAULT_SIZE).setDuration(0).start();
        holder.slideIconLayout.animate().translationY(0).setDuration(0).start();
    }

    /**
     * true shows the followed mark and hides the button; false does the reverse.
     */
    private void setFollowed(boolean followed) {
        if (followed) {
            holder.followedView.setVisibility(VISIBLE);
            holder.attentionButton.setVisibility(GONE);
        } else {
            holder.followedView.setVisibility(GONE);
            holder.attentionButton.setVisibility(VISIBLE);
        }
    }

    public void setOnAttentionClickListener(VerAttentionListener listener){
        attentionListener = listener;
    }

    public class VerItemHolder {

        public View rootView;

        // 头像
        public SimpleDraweeView portraitView;
        // 大V
        public SimpleDraweeView userVView;

        /**
         * The second avatar layer inside slideIconLayout, which setHideUserData fills with the
         * same user as the primary layer.
         */
        public SimpleDraweeView slidePortraitView;
        public SimpleDraweeView slideUserVView;

        // 标题
        public TextView nameView;
        // 推荐理由
        public TextView tagView;
        // 关注
        public View attentionButton;
        // 已关注
        public View followedView;
        // 动画layout
        public FrameLayout iconLayout;
        public FrameLayout slideIconLayout;


        /**
         * Each id must exist in user_card_recommend_layout; a missing one leaves a null field that
         * the bind methods would dereference.
         */
        public VerItemHolder(View view) {
            rootView = view;
            portraitView = (SimpleDraweeView) rootView.findViewById(R.id.user_portrait);
            nameView = (TextView) rootView.findViewById(R.id.user_name);
            tagView = (TextView) rootView.findViewById(R.id.user_tag);
            attentionButton = rootView.findViewById(R.id.attention_white);
            followedView = rootView.findViewById(R.id.already_attention);
            userVView = (SimpleDraweeView) rootView.findViewById(R.id.user_v);
            slidePortraitView = (SimpleDraweeView) rootView.findViewById(R.id.user_portrait2);
            slideUserVView = (SimpleDraweeView) rootView.findViewById(R.id.user_v2);
            iconLayout = (FrameLayout) rootView.findViewById(R.id.icon_layout);
            slideIconLayout = (FrameLayout) rootView.findViewById(R.id.icon_layout2);
        }
    }
}
