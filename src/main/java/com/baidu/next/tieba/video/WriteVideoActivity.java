/*
 * onCreate reads the video, topic and resource flag from the intent. send blocks a second send
 * through the sending flag and a disabled button, then starts UploadTask off the main thread.
 * onPostExecute passes a non-empty video_url on to post, which submits the video through
 * ReplySubmitter. Every failure goes through failed, which re-enables the button and shows the
 * server or exception message. The sending flag is cleared on success, on failure, or when the
 * activity is already finishing.
 */
package com.baidu.next.tieba.video;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.next.tieba.ActivityConfig.WriteVideoActivityConfig;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.config.TbConfig;
import com.baidu.next.tieba.data.motu.VideoInfo;
import com.baidu.next.tieba.image.ImageUploader;
import com.baidu.next.tieba.reply.ReplySubmitter;
import com.baidu.next.tieba.util.FileUtil;
import com.ralnevio.v4.callback.HttpTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Posts a recorded or chosen video (WriteVideoActivityConfig): shows its cover, and "post"
 * uploads the file in one piece to the video server (TbConfig.VIDEO_SINGLE_UPLOAD_ADDRESS, a
 * multipart POST with the file in the "video" field and the session cookie), with the topic and
 * resource flag it is meant for, then posts it at the address the server gave it: a reply of type 2
 * to the topic, or a resource of the group. On success the screen closes with RESULT_OK and the
 * video info.
 */
public class WriteVideoActivity extends BaseActivity {


    private VideoInfo videoInfo;
    private String topic;
    private boolean isResource;
    private View sendButton;
    /**
     * True from send until success, failure or a finishing activity, which blocks a second upload
     * while one is running.
     */
    private boolean sending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_video_activity);
        Intent intent = getIntent();
        videoInfo = (VideoInfo) intent.getSerializableExtra(WriteVideoActivityConfig.VIDEO_INFO);
        topic = intent.getStringExtra(WriteVideoActivityConfig.TOPIC);
        isResource = intent.getBooleanExtra(WriteVideoActivityConfig.IS_RES, false);

        ImageView cover = (ImageView) findViewById(R.id.write_video_cover);
        // The cover is decoded only when the thumbnail file exists; otherwise the layout's own
        // image stays.
        if (videoInfo != null && !TextUtils.isEmpty(videoInfo.getThumbPath())
                && new File(videoInfo.getThumbPath()).isFile()) {
            cover.setImageBitmap(BitmapFactory.decodeFile(videoInfo.getThumbPath()));
        }
        findViewById(R.id.write_video_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sendButton = findViewById(R.id.write_video_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        // A missing, empty or non-file video path returns without showing any message.
        if (sending || videoInfo == null || TextUtils.isEmpty(videoInfo.getVideoPath())
                || !new File(videoInfo.getVideoPath()).isFile()) {
            return;
        }
        sending = true;
        // The button stays disabled until failed re-enables it or the screen closes.
        sendButton.setEnabled(false);
        Toast.makeText(this, R.string.sending, Toast.LENGTH_SHORT).show();
        new UploadTask().execute();
    }

    /**
     * The answer's data.video_url, or null with the error message in errorMessage.
     */
    private class UploadTask extends AsyncTask<Void, Void, String> {
        private String errorMessage;

        @Override
        protected String doInBackground(Void... params) {
            File file = new File(videoInfo.getVideoPath());
            try {
                // A null md5 is reported in the same way as an IOException, with a message naming
                // the path.
                String md5 = FileUtil.getMd5(file);
                if (md5 == null) {
                    throw new IOException("no file " + file.getPath());
                }
                // The hash is stored on videoInfo, which the result intent later carries back.
                videoInfo.setVideoMd5(md5);
                Map<String, String> fields = new LinkedHashMap<String, String>();
                fields.put("video_md5", md5);
                // video_len is the file's size in bytes, and the duration and type are sent as
                // decimal strings.
                fields.put("video_len", String.valueOf(file.length()));
                fields.put("video_duration", String.valueOf(videoInfo.getVideoDuration()));
                fields.put("video_type", String.valueOf(videoInfo.getVideoType()));
                // A null topic is sent as an empty string, and is_resource is sent as "1" or "0".
                fields.put("topic_id", topic == null ? "" : topic);
                fields.put("is_resource", isResource ? "1" : "0");
                // This is a blocking upload that runs on the background thread, and LinkedHashMap
                // keeps the fields in the order they were put.
                String body = ImageUploader.postFile(TbConfig.SERVER_ADDRESS + TbConfig.VIDEO_SINGLE_UPLOAD_ADDRESS,
                        fields, "video", file, "video/mp4");
                JSONObject json = new JSONObject(body);
                // A missing errno counts as -1, so only an explicit 0 means success; for example,
                // {"errno":1,"errmsg":"x"} yields null with errorMessage "x".
                if (json.optInt("errno", -1) != 0) {
                    errorMessage = json.optString("errmsg");
                    return null;
                }
                JSONObject data = json.optJSONObject("data");
                // A missing data object or video_url yields null while errorMessage stays null, so
                // failed shows the generic error text.
                return data == null ? null : data.optString("video_url", null);
            } catch (IOException e) {
                errorMessage = e.getMessage();
                return null;
            } catch (JSONException e) {
                errorMessage = e.getMessage();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String videoUrl) {
            // If the activity is finishing, no message is shown and the button is not re-enabled;
            // only the flag is cleared.
            if (isFinishing()) {
                sending = false;
            } else if (TextUtils.isEmpty(videoUrl)) {
                failed(errorMessage);
            } else {
                // The URL from the server is stored before post reads it back.
                videoInfo.setVideoUrl(videoUrl);
                post();
            }
        }
    }

    private void post() {
        // Builds one video object with the keys source_url, duration, width and height in that
        // order, and post passes it as the only element of a JSONArray.
        Map<String, Object> video = new LinkedHashMap<String, Object>();
        video.put("source_url", videoInfo.getVideoUrl());
        video.put("duration", videoInfo.getVideoDuration());
        video.put("width", videoInfo.getVideoWidth());
        video.put("height", videoInfo.getVideoHeight());
        ReplySubmitter.submitReply(topic, 2, null, null, null, new JSONArray().put(new JSONObject(video)), isResource,
                new HttpTask.Callback() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        sending = false;
                        Toast.makeText(WriteVideoActivity.this, R.string.reply_send_success, Toast.LENGTH_SHORT).show();
                        // The server answer goes to dispatchSubmitResult with the same resource
                        // flag and type 2 before the result intent is set.
                        ReplySubmitter.dispatchSubmitResult(isResource, 2, json);
                        Intent result = new Intent();
                        result.putExtra(WriteVideoActivityConfig.VIDEO_INFO, videoInfo);
                        // The caller gets videoInfo back with its md5 and video_url filled in.
                        setResult(RESULT_OK, result);
                        finish();
                    }

                    @Override
                    public void onError(int code, String message) {
                        // A failed post after a successful upload re-enables the button, and the
                        // next send uploads the file again.
                        failed(message);
                    }
                });
    }

    private void failed(String message) {
        sending = false;
        sendButton.setEnabled(true);
        // A null or empty message falls back to reply_send_error.
        Toast.makeText(this, TextUtils.isEmpty(message) ? getString(R.string.reply_send_error) : message,
                Toast.LENGTH_SHORT).show();
    }
}
