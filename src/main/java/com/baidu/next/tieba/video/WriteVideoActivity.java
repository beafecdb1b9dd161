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
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.config.TbConfig;
import com.baidu.next.tieba.data.motu.VideoInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Posts a recorded or chosen video (WriteVideoActivityConfig): shows its cover, and "post"
 * uploads the file in one piece to the video server (TbConfig.VIDEO_SINGLE_UPLOAD_ADDRESS, a
 * multipart POST with the file in the "video" field and the session cookie), with the topic and
 * resource flag it is meant for. On success the screen closes with RESULT_OK and the video info,
 * now carrying the address the server gave it.
 */
public class WriteVideoActivity extends BaseActivity {

    private static final String BOUNDARY = "----WriteVideoBoundary";

    private VideoInfo videoInfo;
    private String topic;
    private boolean isResource;
    private View sendButton;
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
        if (sending || videoInfo == null || TextUtils.isEmpty(videoInfo.getVideoPath())
                || !new File(videoInfo.getVideoPath()).isFile()) {
            return;
        }
        sending = true;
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
            HttpURLConnection connection = null;
            try {
                String md5 = md5(file);
                videoInfo.setVideoMd5(md5);
                connection = (HttpURLConnection) new URL(TbConfig.SERVER_ADDRESS
                        + TbConfig.VIDEO_SINGLE_UPLOAD_ADDRESS).openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                String bduss = BaseApplication.getCurrentBduss();
                if (!TextUtils.isEmpty(bduss)) {
                    connection.setRequestProperty("Cookie", "BDUSS=" + bduss + ";");
                }
                DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                field(out, "video_md5", md5);
                field(out, "video_len", String.valueOf(file.length()));
                field(out, "video_duration", String.valueOf(videoInfo.getVideoDuration()));
                field(out, "video_type", String.valueOf(videoInfo.getVideoType()));
                field(out, "topic_id", topic == null ? "" : topic);
                field(out, "is_resource", isResource ? "1" : "0");
                out.writeBytes("--" + BOUNDARY + "\r\n");
                out.writeBytes("Content-Disposition: form-data; name=\"video\"; filename=\"" + file.getName() + "\"\r\n");
                out.writeBytes("Content-Type: video/mp4\r\n\r\n");
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    in.close();
                }
                out.writeBytes("\r\n--" + BOUNDARY + "--\r\n");
                out.flush();
                out.close();

                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    errorMessage = "http " + connection.getResponseCode();
                    return null;
                }
                InputStream response = connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try {
                    byte[] buffer = new byte[4096];
                    int read;
                    while ((read = response.read(buffer)) != -1) {
                        body.write(buffer, 0, read);
                    }
                } finally {
                    response.close();
                }
                JSONObject json = new JSONObject(body.toString("UTF-8"));
                if (json.optInt("errno", -1) != 0) {
                    errorMessage = json.optString("errmsg");
                    return null;
                }
                JSONObject data = json.optJSONObject("data");
                return data == null ? null : data.optString("video_url", null);
            } catch (IOException e) {
                errorMessage = e.getMessage();
                return null;
            } catch (JSONException e) {
                errorMessage = e.getMessage();
                return null;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(String videoUrl) {
            sending = false;
            if (isFinishing()) {
                return;
            }
            if (TextUtils.isEmpty(videoUrl)) {
                sendButton.setEnabled(true);
                Toast.makeText(WriteVideoActivity.this, TextUtils.isEmpty(errorMessage)
                        ? getString(R.string.reply_send_error) : errorMessage, Toast.LENGTH_SHORT).show();
                return;
            }
            videoInfo.setVideoUrl(videoUrl);
            Toast.makeText(WriteVideoActivity.this, R.string.reply_send_success, Toast.LENGTH_SHORT).show();
            Intent result = new Intent();
            result.putExtra(WriteVideoActivityConfig.VIDEO_INFO, videoInfo);
            setResult(RESULT_OK, result);
            finish();
        }
    }

    private static void field(DataOutputStream out, String name, String value) throws IOException {
        out.writeBytes("--" + BOUNDARY + "\r\n");
        out.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n");
        out.write(value.getBytes("UTF-8"));
        out.writeBytes("\r\n");
    }

    private static String md5(File file) throws IOException {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, read);
                }
            } finally {
                in.close();
            }
            return String.format(Locale.US, "%032x", new BigInteger(1, digest.digest()));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
