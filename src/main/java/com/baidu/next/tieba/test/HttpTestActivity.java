/*
 * Builds a screen in code with a button and two animation views, one playing the like animation
 * and one the dislike animation, both placed above the button. Tapping the button sends a
 * follow-user request through the client API, whose callbacks only log. The same tap registers an
 * HTTP message listener for message 1003200 that also only logs. The listener is kept in a field,
 * so a later tap replaces it and onDestroy unregisters it.
 */
package com.baidu.next.tieba.test;

import com.baidu.next.tieba.R;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.listener.HttpMessageListener;
import com.baidu.adp.framework.message.HttpResponsedMessage;
import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.like.LikeAnimationView;
import com.ralnevio.v4.api.NtClientApi;
import com.ralnevio.v4.callback.HttpTask;

import org.json.JSONObject;

public class HttpTestActivity extends BaseActivity {

    /**
     * Last listener registered by sendTestRequest; null before the first tap and again after
     * onDestroy.
     */
    private HttpMessageListener mHttpListener;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final RelativeLayout world = new RelativeLayout(this);

        Button lastClick = new Button(this);
        // The id lets both animation views be placed with the ABOVE rule relative to this button.
        lastClick.setId(R.id.like);
        lastClick.setText("点我");
        RelativeLayout.LayoutParams buttonparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonparam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        buttonparam.bottomMargin = 120;
        lastClick.setLayoutParams(buttonparam);
        world.addView(lastClick);

        LikeAnimationView likeAnimationView = new LikeAnimationView(this);
        // A fixed 500 by 700 pixel box; with no horizontal alignment rule it sits at the left
        // edge, while the second view adds ALIGN_PARENT_RIGHT to sit at the right.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(500, 700);
        param.addRule(RelativeLayout.ABOVE, R.id.like);
        likeAnimationView.setLayoutParams(param);
        likeAnimationView.setFlyType(LikeAnimationView.FlyType.LEFT_BOTTOM_TO_TOP_RIGHT);
        likeAnimationView.startLikeAnimation();
        world.addView(likeAnimationView);
        LikeAnimationView likeAnimationView2 = new LikeAnimationView(this);
        RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(500, 700);
        param2.addRule(RelativeLayout.ABOVE, R.id.like);
        param2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        likeAnimationView2.setLayoutParams(param2);
        likeAnimationView2.setFlyType(LikeAnimationView.FlyType.RIGHT_BOTTOM_TO_LEFT_TOP);
        likeAnimationView2.startDislikeAnimation();
        world.addView(likeAnimationView2);

        setContentView(world);

        lastClick.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendTestRequest();

            }

        });
    }

    private void sendTestRequest() {
        NtClientApi.getInstance().followUser("123456", "FROM_OTHER", new HttpTask.Callback() {

            @Override
            public void onError(int errorCode, String errorMessage) {
                Log.i("kcc", "onError");
            }

            @Override
            public void onSuccess(JSONObject obj) {
                Log.i("kcc", "onSuccess");
            }

        });
        // A new listener is built on every tap, so the field swap below is what keeps only one
        // registered.
        HttpMessageListener httpListener = new HttpMessageListener(1003200) {

            @Override
            public void onMessage(HttpResponsedMessage httpresponsedmessage) {

                Log.i("kcc", "heheda");

            }
        };
        // Unregistering the previous listener first means repeated taps leave exactly one listener
        // with the message manager instead of piling them up.
        if (mHttpListener != null) {
            MessageManager.getInstance().unRegisterListener(mHttpListener);
        }
        mHttpListener = httpListener;
        MessageManager.getInstance().registerListener(httpListener);
    }

    @Override
    protected void onDestroy() {
        // Clearing the field as well as unregistering makes a second pass through this code a
        // no-op.
        if (mHttpListener != null) {
            MessageManager.getInstance().unRegisterListener(mHttpListener);
            mHttpListener = null;
        }
        super.onDestroy();
    }

}
