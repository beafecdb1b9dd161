/*
 * Sends local pictures to an upload service one after another on a background task, and records
 * each server answer on its picture. A later call therefore only sends the pictures still missing.
 * upload() loops over the chosen files through uploadFile(), which wraps postFile() and parses the
 * JSON reply. The first bad answer stops the loop and is handed to the callback on the main
 * thread. isUploadSuccess() applies the same per-picture check as the loop to tell whether the
 * whole set is done.
 */
package com.baidu.next.tieba.image;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.config.TbConfig;
import com.baidu.next.tieba.data.image.ImageFileInfo;
import com.baidu.next.tieba.data.image.WriteImagesInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Uploads the chosen pictures one by one to the image server (TbConfig.UPLOAD_IMG_URL, a
 * multipart POST with the file in the "pic" field and the session cookie) and stores each answer
 * in the file's serverPicInfo. Pictures already uploaded are skipped. The callback runs on the
 * main thread with error code 0 when every picture went up, else the first failure.
 */
public class ImageUploader {

    public interface UploadCallback {
        void onUploadComplete(int errCode, String message, Object result);
    }

    private static final String BOUNDARY = "----ImageUploaderBoundary";

    public void upload(final WriteImagesInfo imagesInfo, final UploadCallback callback) {
        new AsyncTask<Void, Void, ImageUploadResult>() {
            @Override
            protected ImageUploadResult doInBackground(Void... params) {
                // This stays null while every picture goes up, and null means success. A null info
                // or a null file list also ends here and is reported with code 0.
                ImageUploadResult failure = null;
                if (imagesInfo != null && imagesInfo.getChosedFiles() != null) {
                    for (ImageFileInfo file : imagesInfo.getChosedFiles()) {
                        // Files that already hold both server addresses are skipped, so calling
                        // upload again after a failure resumes at the picture that failed.
                        if (isUploaded(file)) {
                            continue;
                        }
                        ImageUploadResult result = uploadFile(file);
                        // The loop stops at the first bad reply. Pictures after it are left
                        // untouched, and pictures before it keep their stored answers.
                        if (result.error_code != 0 || result.picInfo == null) {
                            failure = result;
                            break;
                        }
                        // The answer is stored only on success, and isUploaded later reads it.
                        file.serverPicInfo = result.picInfo;
                    }
                }
                return failure;
            }

            @Override
            protected void onPostExecute(ImageUploadResult failure) {
                if (callback == null) {
                    return;
                }
                if (failure == null) {
                    callback.onUploadComplete(0, null, imagesInfo);
                } else {
                    // The same imagesInfo is passed in both cases, so the caller can see which
                    // pictures already carry serverPicInfo.
                    callback.onUploadComplete(failure.error_code, failure.error_msg, imagesInfo);
                }
            }
        }.execute();
    }

    /**
     * True when there are chosen pictures and every one carries the server's original and big
     * picture addresses.
     */
    public static boolean isUploadSuccess(WriteImagesInfo imagesInfo) {
        if (imagesInfo == null || imagesInfo.getChosedFiles() == null || imagesInfo.getChosedFiles().isEmpty()) {
            return false;
        }
        for (ImageFileInfo file : imagesInfo.getChosedFiles()) {
            if (!isUploaded(file)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isUploaded(ImageFileInfo file) {
        return file != null && file.serverPicInfo != null
                && file.serverPicInfo.originPic != null && !TextUtils.isEmpty(file.serverPicInfo.originPic.picUrl)
                && file.serverPicInfo.bigPic != null && !TextUtils.isEmpty(file.serverPicInfo.bigPic.picUrl);
    }

    private ImageUploadResult uploadFile(ImageFileInfo fileInfo) {
        // Preset to -1, the same value the parser gives a reply with no error code. A non-200
        // answer arrives here as the IOException message, such as "http 500".
        ImageUploadResult failed = new ImageUploadResult();
        failed.error_code = -1;
        if (fileInfo == null || TextUtils.isEmpty(fileInfo.getFilePath())) {
            failed.error_msg = "no file";
            return failed;
        }
        try {
            // No extra form fields are sent, only the file under the field name "pic".
            String body = postFile(TbConfig.UPLOAD_IMG_URL, null, "pic",
                    new File(fileInfo.getFilePath()), "application/octet-stream");
            return ImageUploadResult.parseJson(new JSONObject(body));
        } catch (IOException e) {
            failed.error_msg = e.getMessage();
            return failed;
        } catch (org.json.JSONException e) {
            failed.error_msg = e.getMessage();
            return failed;
        }
    }

    /**
     * POSTs the fields and the file as multipart form data with the session cookie and returns
     * the answer's body; a status other than 200 is an IOException "http CODE".
     */
    public static String postFile(String url, Map<String, String> fields, String fileField, File file,
            String contentType) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            // Each part below opens with "--" plus this boundary, and the body ends with the same
            // boundary followed by "--".
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            String bduss = BaseApplication.getCurrentBduss();
            if (!TextUtils.isEmpty(bduss)) {
                // The header is set only when a session value exists; without one the request
                // carries no cookie.
                connection.setRequestProperty("Cookie", "BDUSS=" + bduss + ";");
            }
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            if (fields != null) {
                for (Map.Entry<String, String> field : fields.entrySet()) {
                    out.writeBytes("--" + BOUNDARY + "\r\n");
                    out.writeBytes("Content-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n\r\n");
                    out.write(field.getValue().getBytes("UTF-8"));
                    out.writeBytes("\r\n");
                }
            }
            out.writeBytes("--" + BOUNDARY + "\r\n");
            out.writeBytes("Content-Disposition: form-data; name=\"" + fileField + "\"; filename=\"" + file.getName() + "\"\r\n");
            out.writeBytes("Content-Type: " + contentType + "\r\n\r\n");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                // The file is copied in 8 KB chunks, so it is never held in memory whole.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                in.close();
            }
            // The leading CRLF ends the file's bytes before the closing boundary.
            out.writeBytes("\r\n--" + BOUNDARY + "--\r\n");
            out.flush();
            out.close();

            // The request body is closed before the status is read, since reading the status sends
            // the request and waits for the reply.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("http " + connection.getResponseCode());
            }
            InputStream response = connection.getInputStream();
            // The whole reply is gathered in memory and decoded as UTF-8.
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
            return body.toString("UTF-8");
        } finally {
            // disconnect runs on every path, including the thrown status error.
            connection.disconnect();
        }
    }
}
