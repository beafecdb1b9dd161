package com.baidu.next.tieba.like;

import com.baidu.next.tieba.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.config.CmdConfigHttp;
import com.baidu.next.tieba.config.TbConfig;
import com.baidu.next.tieba.data.feed.ReplyData;
import com.baidu.next.tieba.util.ReplySourceUtil;
import com.baidu.next.tieba.util.UtilHelper;
import com.ralnevio.v4.callback.HttpTask;

import org.json.JSONObject;

/**
 * Like (赞) or dislike (踩) of one reply. A tap on the like button opens a small chooser above it;
 * the choice plays its fly animation and is sent to reply/submit/addZan or addCai. The callback
 * gets the server's errno and the new count of the chosen kind. A user holds one of the two at
 * most, so the server answers with both counts and the action now held.
 */
public class LikeController implements LikeAction {
    public static final int ACTION_ZAN = 1;
    public static final int ACTION_CAI = 2;

    private Context context;
    private ReplyData reply;
    private String from;
    private LikeAnimationView zanAnimView;
    private LikeAnimationView caiAnimView;
    private LikeCallback callback;
    private PopupWindow chooser;

    public LikeController(Context context, ReplyData reply, String from) {
        this.context = context;
        this.reply = reply;
        this.from = from;
    }

    public void setZanAnimView(LikeAnimationView view) {
        this.zanAnimView = view;
    }

    public void setCaiAnimView(LikeAnimationView view) {
        this.caiAnimView = view;
    }

    public void setLikeAnimView(LikeAnimationView view) {
        setZanAnimView(view);
    }

    public void setDislikeAnimView(LikeAnimationView view) {
        setCaiAnimView(view);
    }

    public void setLikeView(LikeAnimationView view) {
        setZanAnimView(view);
    }

    public void setDislikeView(LikeAnimationView view) {
        setCaiAnimView(view);
    }

    public void setCallback(LikeCallback callback) {
        this.callback = callback;
    }

    public void setLikeCallback(LikeCallback callback) {
        setCallback(callback);
    }

    /**
     * Signed out: the login tip and the login screen. Signed in: the chooser above the button.
     */
    @Override
    public void handleClick(View v) {
        if (!BaseApplication.isLogin()) {
            BdUtilHelper.showToast(context, R.string.login_and_like_tip);
            UtilHelper.skipToLoginActivity(context, 0, -1, true, 10000);
            return;
        }
        showChooser(v);
    }

    private void showChooser(View anchor) {
        View content = LayoutInflater.from(context).inflate(R.layout.like_choose_popup, null);
        content.findViewById(R.id.like_choose_zan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(ACTION_ZAN);
            }
        });
        content.findViewById(R.id.like_choose_cai).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(ACTION_CAI);
            }
        });
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        chooser = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        chooser.setOutsideTouchable(true);
        chooser.setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));
        // Above the button, centred on it.
        int xoff = (anchor.getWidth() - content.getMeasuredWidth()) / 2;
        int yoff = -(anchor.getHeight() + content.getMeasuredHeight());
        chooser.showAsDropDown(anchor, xoff, yoff);
    }

    private void choose(int action) {
        if (chooser != null) {
            chooser.dismiss();
            chooser = null;
        }
        LikeAnimationView anim = action == ACTION_ZAN ? zanAnimView : caiAnimView;
        if (anim != null) {
            anim.playAnimation();
        }
        submit(action);
    }

    private void submit(final int action) {
        HttpTask task;
        if (action == ACTION_ZAN) {
            task = new HttpTask(CmdConfigHttp.LIKE_ADD_ZAN, TbConfig.LIKE_ADD_ZAN);
        } else {
            task = new HttpTask(CmdConfigHttp.LIKE_ADD_CAI, TbConfig.LIKE_ADD_CAI);
        }
        task.addStringParam("reply_id", reply.getReply_id());
        task.addIntParam("obj_source", ReplySourceUtil.getSource(from));
        task.send(new HttpTask.Callback() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                long number = 0;
                if (data != null) {
                    number = data.optLong(action == ACTION_ZAN ? "zan_num" : "cai_num");
                }
                deliver(action, 0, null, number);
            }

            @Override
            public void onError(int code, String msg) {
                deliver(action, code, msg, 0);
            }
        });
    }

    private void deliver(int action, int code, String msg, long number) {
        if (callback == null) {
            return;
        }
        if (action == ACTION_ZAN) {
            callback.onZan(code, msg, number);
        } else {
            callback.onCai(code, msg, number);
        }
    }

    /**
     * The result of a like (onZan, also called onLikeResult) or a dislike (onCai, also called
     * onDislikeResult): errno, errmsg and the new count of that kind. Callers override the pair
     * they use.
     */
    public static abstract class LikeCallback {
        public void onZan(int code, String msg, long number) {
            onLikeResult(code, msg, number);
        }

        public void onCai(int code, String msg, long number) {
            onDislikeResult(code, msg, number);
        }

        public void onLikeResult(int code, String msg, long number) {
        }

        public void onDislikeResult(int code, String msg, long number) {
        }
    }
}
