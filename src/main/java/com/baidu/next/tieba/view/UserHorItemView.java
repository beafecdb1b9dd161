/*
 * Shows one user as a horizontal card: avatar, optional badge image, name, fan count, optional
 * recommendation reason and follow controls, all filled by bind from a UserData and a source type
 * string. Tapping the avatar or the name sends a message that opens that user's home page. Tapping
 * the follow button runs onAttentionClick, which redirects to login when signed out; otherwise it
 * maps the source type and calls followUser. A successful follow, or the error code treated as
 * already followed, goes through setUserAttention, which updates the UserData in place, refreshes
 * the controls and broadcasts the changed data. The child views are looked up once into
 * HorItemHolder and reused on every bind.
 */
package com.baidu.next.tieba.view;

import com.baidu.next.tieba.R;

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
import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.next.tieba.ActivityConfig.PersonHomeActivityConfig;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.data.user.UserData;
import com.baidu.next.tieba.util.FrescoLoader;
import com.baidu.next.tieba.util.NumberFormatter;
import com.baidu.next.tieba.util.UtilHelper;
import com.baidu.next.tieba.widget.ToastUtils;
import com.ralnevio.v4.api.NtClientApi;
import com.ralnevio.v4.callback.HttpTask;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import org.json.JSONObject;

public class UserHorItemView extends FrameLayout {

    public interface HorAttentionListener {
        //do nothing
    }

    /**
     * Child views found once after inflation; bind and the click handlers reach every view through
     * it.
     */
    private HorItemHolder holder;
    private HorAttentionListener attentionListener;

    public UserHorItemView(Context context) {
        this(context, null);
    }

    public UserHorItemView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public UserHorItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    /**
     * Inflating with this view as the root attaches the layout, so the card's content becomes
     * children of this FrameLayout.
     */
    private void initView() {
        View rootView = LayoutInflater.from(getContext())
                .inflate(R.layout.reply_card_user_layout, this);
        holder = new HorItemHolder(rootView);
    }

    /**
     * Can be called again on a reused view: each visibility is set on both branches and the click
     * listeners are replaced, so they act on the latest data. A null data returns early and leaves
     * the previous content in place.
     */
    public void bind(final UserData data, final String type) {
        if (data == null) {
            return;
        }

        int DEFAULT_SIZE = getResources().getDimensionPixelOffset(R.dimen.ds64);
        int SIZE_USER_V = getResources().getDimensionPixelOffset(R.dimen.ds30);
        // Passes the view's current controller to createController; when it returns null, the
        // plain setImageURI path is used instead.
        PipelineDraweeController pipelineDraweeController = FrescoLoader.createController(
                data.getAvatar(), DEFAULT_SIZE, DEFAULT_SIZE, holder.portraitView.getController());
        if (pipelineDraweeController != null) {
            holder.portraitView.setController(pipelineDraweeController);
        } else {
            holder.portraitView.setImageURI(data.getAvatar());
        }

        // The badge is shown only when the user type is nonzero and the badge URL is non-empty;
        // both conditions must hold.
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

        String showName = data.getNickname();
        // Falls back to the user name when the nickname is null or empty.
        if (TextUtils.isEmpty(data.getNickname())) {
            showName = data.getUser_name();
        }
        holder.nameView.setText(showName);

        // A zero or negative fan count hides the line instead of showing 0.
        if (data.getFan_num() <= 0) {
            holder.fansNumView.setVisibility(GONE);
        } else {
            holder.fansNumView.setVisibility(VISIBLE);
            holder.fansNumView.setText(String.format(
                    getResources().getString(R.string.fans_num),
                    NumberFormatter.format(data.getFan_num())));
        }

        // Cards from this source show the recommendation reason and cap the name width at ds250;
        // other sources hide the reason and allow the full screen width.
        if ("FROM_HOME_OTHER".equals(type)) {
            // 限制长度
            holder.nameView.setMaxWidth(getResources().getDimensionPixelOffset(R.dimen.ds250));
            holder.recommendReasonView.setText(data.getRecommend_reason());
            holder.recommendReasonView.setVisibility(VISIBLE);
        } else {
            holder.nameView.setMaxWidth(BdUtilHelper.getScreenDimensions(getContext())[0]);
            holder.recommendReasonView.setVisibility(GONE);
        }

        // The follow controls are hidden only when a signed-in account id equals this user's id,
        // so users never see a follow button on their own card; signed-out viewers still see the
        // follow state.
        if (!BaseApplication.isLogin()
                || TextUtils.isEmpty(BaseApplication.getCurrentAccount())
                || !BaseApplication.getCurrentAccount().equals(data.getUser_id())) {
            updateFollowState(data.getIs_followed());
        } else {
            holder.followedView.setVisibility(GONE);
            holder.attentionButton.setVisibility(GONE);
        }

        holder.attentionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onAttentionClick(v, data, type);
            }
        });

        // 点击跳转个人主页
        holder.portraitView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openPersonHome(data);
            }
        });
        holder.nameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openPersonHome(data);
            }
        });
    }

    /**
     * State 2 shows the followed mark, state 1 hides both controls, and any other value, including
     * 0, shows the follow button.
     */
    private void updateFollowState(int state) {
        if (state == 1) {
            holder.followedView.setVisibility(GONE);
            holder.attentionButton.setVisibility(GONE);
        } else if (state == 2) {
            holder.followedView.setVisibility(VISIBLE);
            holder.attentionButton.setVisibility(GONE);
        } else {
            holder.followedView.setVisibility(GONE);
            holder.attentionButton.setVisibility(VISIBLE);
        }
    }

    private void openPersonHome(UserData data) {
        // The message carries a PersonHomeActivityConfig built for this user, and MessageManager
        // routes it to whatever handles that command id.
        CustomMessage customMessage = new CustomMessage(
                2002001,
                new PersonHomeActivityConfig(getContext(), data));
        MessageManager.getInstance().sendMessage(customMessage);
    }

    /** 关注事件 **/
    private void onAttentionClick(View v, final UserData data, String type) {
        // A tap while signed out goes to login and makes no request.
        if (!BaseApplication.isLogin()) {
            UtilHelper.skipToLoginActivity(getContext(), 0,
                    -1, true, 10000);
            return;
        }

        // map the list source to the follow source
        if ("FROM_HOME_OTHER".equals(type)) {
            if (TextUtils.isEmpty(data.getRecommend_reason())) {
                type = "FROM_HOME_COMMEND_REPLY";
            } else {
                type = "FROM_HOME_REPLY";
            }
        } else if ("FROM_TOPIC_DETAIL_OTHER".equals(type)) {
            type = "FROM_TOPIC_DETAIL_COMMENTANDFOLLOW";
        }
        // By now type is the follow source. For example, a FROM_HOME_OTHER card with an empty
        // reason is sent as FROM_HOME_COMMEND_REPLY and one with a reason as FROM_HOME_REPLY, a
        // topic-detail card becomes FROM_TOPIC_DETAIL_COMMENTANDFOLLOW, and other types pass
        // through unchanged.
        NtClientApi.getInstance().followUser(data.getUser_id(), type, new HttpTask.Callback() {
            @Override
            public void onSuccess(JSONObject jsonResult) {
                setUserAttention(data);
            }

            @Override
            public void onError(int code, String errMsg) {
                if (code == 3160007) {
                    // user already followed
                    setUserAttention(data);
                } else {
                    // Any other error code leaves the data and controls unchanged and only shows a
                    // failure toast.
                    ToastUtils.show(getContext(), getResources().getString(R.string.operate_fail));
                }
            }
        });
    }

    /**
     * Sets the follow state to 2, which updateFollowState shows as the followed mark, and adds one
     * fan to the shared UserData. Both paths that reach here add that fan. The fan text on this
     * card is not redrawn until the next bind. The changed data is then broadcast under response
     * id 2007010 for listeners elsewhere.
     */
    private void setUserAttention(UserData data) {
        data.setIs_followed(2);
        data.setFan_num(data.getFan_num() + 1);
        updateFollowState(data.getIs_followed());
        MessageManager.getInstance().dispatchResponsedMessage(
                new CustomResponsedMessage<>(2007010, data));
    }

    public void setOnAttentionClickListener(HorAttentionListener listener){
        attentionListener = listener;
    }

    /**
     * A non-static inner class, so each holder belongs to its card; its fields are public and are
     * read directly by bind.
     */
    public class HorItemHolder {

        public View rootView;

        // 头像
        public SimpleDraweeView portraitView;
        // 大V
        public SimpleDraweeView userVView;
        // 标题
        public TextView nameView;
        // 推荐理由
        public TextView recommendReasonView;
        // 粉丝量
        public TextView fansNumView;
        // 关注
        public View attentionButton;
        // 已关注
        public View followedView;

        /**
         * Each id must exist in reply_card_user_layout; a missing one leaves a null field that
         * bind would dereference.
         */
        public HorItemHolder(View view) {
            rootView = view;
            portraitView = (SimpleDraweeView) rootView.findViewById(R.id.reply_user_portrait);
            nameView = (TextView) rootView.findViewById(R.id.user_name);
            recommendReasonView = (TextView) rootView.findViewById(R.id.topic_type);
            fansNumView = (TextView) rootView.findViewById(R.id.fans_num);
            attentionButton = rootView.findViewById(R.id.attention_white);
            followedView = rootView.findViewById(R.id.already_attention);
            userVView = (SimpleDraweeView) rootView.findViewById(R.id.user_v);
        }
    }
}
