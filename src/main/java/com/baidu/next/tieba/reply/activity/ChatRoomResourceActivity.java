/*
 * Shows one chat room resource (a web page, a picture or a video, picked by the "type" extra) as
 * the header of an empty list inside a FloatScrollView. onCreate reads the intent extras,
 * initViews builds only the header that matches the type, and showResourceOnScroll fills that
 * header once the scroll view reports it is ready. When the web header reports a selected URL, the
 * activity asks the user to log in or opens the URL in another app, up to a per-account limit kept
 * in shared preferences. A login started from that prompt with request 10013 that returns
 * RESULT_OK sends a follow request.
 */
package com.baidu.next.tieba.reply.activity;

import com.baidu.next.tieba.R;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.data.feed.PicData;
import com.baidu.next.tieba.data.feed.VideoData;
import com.baidu.next.tieba.reply.view.FloatScrollView;
import com.baidu.next.tieba.reply.view.header.ReplyNavigationBar;
import com.baidu.next.tieba.reply.view.header.ReplyPicHeader;
import com.baidu.next.tieba.reply.view.header.ReplyVideoHeader;
import com.baidu.next.tieba.sharedPref.SharedPrefManager;
import com.baidu.next.tieba.util.UtilHelper;
import com.baidu.next.tieba.view.ResWebView;
import com.baidu.next.tieba.widget.DialogBuilder;
import com.ralnevio.v4.callback.HttpTask;

import org.json.JSONObject;

public class ChatRoomResourceActivity extends BaseActivity implements FloatScrollView.TouchListener, ResWebView.ResWebViewListener {

    private FloatScrollView floatScrollView;
    private ReplyNavigationBar navigationBar;
    private ResWebView resWebView;
    private ReplyPicHeader picHeaderView;
    private ReplyVideoHeader videoHeaderView;
    /**
     * Only one of the three header fields is created, so only the one matching resourceType is
     * non-null.
     */
    private String resourceId;
    /**
     * 1 means web content, 2 video, 3 picture; defaults to 1 when the extra is absent.
     */
    private int resourceType;
    private String resourceOrigin;
    private PicData picOrigin;
    private VideoData videoOrigin;
    /**
     * Preference key scoped to the current account, so each account has its own open counter.
     */
    private String openYunpanKey;
    private String contentOrigin;
    /**
     * User id sent as to_uid by followUser after a successful login.
     */
    private String typeUserId;


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		setIsAddSwipeBackLayout(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room_resource);

        // Extras must be read before initViews, because initViews branches on resourceType.
        resourceId = getIntent().getStringExtra("resource_id");
        contentOrigin = getIntent().getStringExtra("content_origin");
        resourceType = getIntent().getIntExtra("type", 1);
        resourceOrigin = getIntent().getStringExtra("resource_origin");
        picOrigin = (PicData) (getIntent().getParcelableExtra("pic_origin"));
        videoOrigin = (VideoData) getIntent().getParcelableExtra("vedio_origin");
        openYunpanKey = "user_open_yunpan_" + BaseApplication.getCurrentAccount();
        typeUserId = getIntent().getStringExtra("type_user_id");
        initViews();
        showResourceOnScroll();
    }

    /**
     * Header content is set only inside onReady, after the scroll view is ready; before that the
     * header exists but stays empty or hidden.
     */
    private void showResourceOnScroll() {
        floatScrollView.setCallback(new FloatScrollView.ScrollReadyListener() {
            @Override
            public void onReady() {
                if (resourceType == 1) {
                    resWebView.setResources(resourceOrigin, false);

                    resWebView.loadHtml(contentOrigin);
                } else if (resourceType == 3 && picOrigin != null) {
                    picHeaderView.setData(picOrigin);
                    picHeaderView.setVisibility(View.VISIBLE);
                } else if (resourceType == 2 && videoOrigin != null) {
                    videoHeaderView.setData(videoOrigin);
                    videoHeaderView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initViews() {
        floatScrollView = (FloatScrollView) findViewById(R.id.float_scroll_view);

        // 设置标题栏
        navigationBar = new ReplyNavigationBar(this);
        navigationBar.setNavigationTitle(getResources().getString(R.string.all_resource_title));
        navigationBar.getRightView().setVisibility(View.GONE);
        floatScrollView.setNavigationBar(navigationBar);
        floatScrollView.setListner(this);
        floatScrollView.setCoverBg(findViewById(R.id.reply_cover_bg));
        // Each type adds only its own header, which is why onReady can use the same resourceType
        // checks without null checks on the view fields.
        if (resourceType == 1) {
            resWebView = new ResWebView(this);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            resWebView.setLayoutParams(params);
            resWebView.setResWebViewListener(this);
            //webview 作为列表的头部控件，并且和列表一起滚动
            floatScrollView.getRefreshListView().addHeaderView(resWebView);
        } else if (resourceType == 3) {
            picHeaderView = new ReplyPicHeader(this);
            floatScrollView.getRefreshListView().addHeaderView(picHeaderView);
        } else if (resourceType == 2) {
            videoHeaderView = new ReplyVideoHeader(this);
            videoHeaderView.hideDanmu();
            floatScrollView.getRefreshListView().addHeaderView(videoHeaderView);
        }
        //单独处理listview 需要的刷新控件
        floatScrollView.getRefreshListView().setupRefreshControl();
        //不显示刷新的progressbar
        floatScrollView.getLoadingView().setVisibility(View.GONE);
        // An empty string array gives the list zero rows, so only the header added above is shown
        // and scrolled.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new String[0]);
        floatScrollView.getRefreshListView().getListView().setAdapter(adapter);
    }


    @Override
    public void enterExitAnimation() {
        overridePendingTransition(R.anim.add_reply_push_up_in_heheda, 0);
    }

    @Override
    public void closeAnimation() {
        overridePendingTransition(R.anim.add_reply_push_up_in_heheda, R.anim.add_reply_push_up_out_outout2);
    }

    @Override
    public void onTouch(MotionEvent event) {
    }

    @Override
    public void onResourceSelected(String url) {
        //打开云盘
        if (!BaseApplication.isLogin()) {
            // Shown when the user is not logged in; the first button starts the login screen with
            // request code 10013, which onActivityResult checks for.
            showAlertDialog(getResources().getString(R.string.login_and_like_tip),
                    null, "立即关注", new DialogBuilder.ButtonCallback() {
                        @Override
                        public void onClick(DialogBuilder dialog) {
                            dialog.dismiss();
                            UtilHelper.skipToLoginActivity(ChatRoomResourceActivity.this, 0, Activity.RESULT_OK, true, 10013);
                        }
                    }, "稍后再说", new DialogBuilder.ButtonCallback() {
                        @Override
                        public void onClick(DialogBuilder dialog) {
                            dialog.dismiss();
                        }
                    });
        } else {
            // Counter of successful opens for this account. With the check count > 3, counts 0 to
            // 3 are allowed, so four opens succeed; after the fourth the stored value is 4 and
            // every later tap shows the notice instead.
            int count = SharedPrefManager.getInstance().getInt(openYunpanKey, 0);
            if (count > 3) {
                showAlertDialog("分享群里任意内容后即可查看资源", null, "知道了",
                        new DialogBuilder.ButtonCallback() {
                            @Override
                            public void onClick(DialogBuilder dialog) {
                                dialog.dismiss();
                            }
                        }, null, null);
            } else {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                try {
                    // The counter is written only after startActivity returns, so if no app can
                    // handle the VIEW intent the exception skips the increment and the attempt
                    // does not count.
                    startActivity(intent);
                    SharedPrefManager.getInstance().putInt(openYunpanKey, ++count);
                } catch (ActivityNotFoundException e) {
                }
            }
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a login started from the resource prompt uses 10013, so other results do not
        // trigger a follow.
        if (requestCode == 10013 &&
                resultCode == RESULT_OK) {
            followUser();
        }

    }

    private void followUser() {

        // Sends typeUserId as to_uid; if the extra was missing, the parameter is null. Both
        // callbacks are empty, so the response does not change the screen.
        HttpTask followTask = new HttpTask(1003510, "ntclient/user/submit/followUser");
        followTask.addStringParam("to_uid", typeUserId);
        followTask.send(new HttpTask.Callback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

            }

            @Override
            public void onError(int errCode, String msg) {

            }
        });

    }

}
