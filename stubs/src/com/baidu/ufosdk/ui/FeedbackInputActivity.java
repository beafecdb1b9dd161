// Stand-in for the feedback SDK's own screen com.baidu.ufosdk.ui.FeedbackInputActivity: a text box and a send button that keeps what was sent on the device.
package com.baidu.ufosdk.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.ufosdk.UfoSDK;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each feedback sent is appended, as {"text", "time", "channel"}, to a JSON array kept under
 * KEY_SENT in the preferences PREFS_NAME.
 */
public class FeedbackInputActivity extends Activity {

    public static final String PREFS_NAME = "ufosdk_feedback";
    public static final String KEY_SENT = "sent";

    private EditText input;
    private int channel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        channel = getIntent().getIntExtra(UfoSDK.EXTRA_FEEDBACK_CHANNEL, 0);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        LinearLayout titleBar = new LinearLayout(this);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(this);
        title.setText("意见反馈");
        title.setTextSize(18);
        title.setTextColor(UfoSDK.getTitleTextColor());
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(this);
        send.setText("发送");
        send.setTextColor(UfoSDK.getRightBtnTextColor());
        send.setVisibility(UfoSDK.getShowFeedbackBtn() ? View.VISIBLE : View.GONE);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        titleBar.addView(send);
        root.addView(titleBar);

        LinearLayout body = new LinearLayout(this);
        body.setOrientation(LinearLayout.HORIZONTAL);
        body.setPadding(0, pad, 0, 0);
        Bitmap icon = UfoSDK.getCurrentUserIcon();
        if (icon != null) {
            ImageView iconView = new ImageView(this);
            iconView.setImageBitmap(icon);
            int size = (int) (40 * getResources().getDisplayMetrics().density);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.rightMargin = pad;
            body.addView(iconView, lp);
        }
        input = new EditText(this);
        input.setHint("请输入您的意见或建议");
        input.setGravity(Gravity.TOP);
        input.setMinLines(5);
        body.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(body);

        setContentView(root);
    }

    private void send() {
        String text = input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
            return;
        }
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        try {
            JSONArray sent = new JSONArray(prefs.getString(KEY_SENT, "[]"));
            JSONObject item = new JSONObject();
            item.put("text", text);
            item.put("time", System.currentTimeMillis());
            item.put("channel", channel);
            sent.put(item);
            prefs.edit().putString(KEY_SENT, sent.toString()).apply();
        } catch (JSONException e) {
            Toast.makeText(this, "反馈发送失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this, "感谢您的反馈", Toast.LENGTH_SHORT).show();
        finish();
    }
}
