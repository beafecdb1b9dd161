/*
 * When started, the service sends one sync request through NtClientApi and stops itself once the
 * callback has handled the result, on error as well. A response is used only when it is non-null,
 * its "data" string is non-empty and a present "errno" reads as 0. Its "data" is then parsed as
 * JSON, and the isSyncLc flag is dispatched as a custom response message. The five "android_patch"
 * fields are stored in shared preferences when all are non-empty, and the five keys are blanked
 * otherwise. Any "reply_view" string is saved, then PatchManager is asked to check for an update.
 * The static parseResult runs the same patch step on a payload string that has already been
 * fetched.
 */
package com.baidu.next.tieba.service;

import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.baidu.adp.base.BdBaseService;
import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.lib.util.StringUtils;
import com.baidu.next.tieba.config.ReplyViewPrefs;
import com.baidu.next.tieba.sharedPref.SharedPrefManager;
import com.ralnevio.v4.api.NtClientApi;
import com.ralnevio.v4.api.PatchManager;
import com.ralnevio.v4.callback.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 请求同步接口，保存补丁信息，完成后停止服务
 */
public class NTSyncService extends BdBaseService {

    /**
     * Keys of the top-level sync response: "data" holds the payload as a JSON string, and "errno"
     * holds the result code.
     */
    public final String PARAM_KEY_DATA="data";
    public final String PARAM_KEY_ERRNO="errno";


    public NTSyncService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        // The default onStartCommand calls onStart, so each startService call sends one more sync
        // request.
        reqSyncTask();
    }

    private void reqSyncTask() {
        NtClientApi.getInstance().syncSystem(new HttpTask.Callback(){

            @Override
            public void onSuccess(org.json.JSONObject jsonObject) {

                // The cascade sets needStop to false only when all checks pass. For example,
                // {"errno":"0","data":"{...}"} proceeds, while {"data":"{...}"} stops because the
                // errno string is empty.
                boolean needStop = true;
                if (jsonObject == null) {
                    needStop = true;
                } else {
                    String data = jsonObject.optString(PARAM_KEY_DATA);
                    if (StringUtils.isNull(data)) {
                        needStop = true;
                    } else {
                        String errString = jsonObject.optString(PARAM_KEY_ERRNO);
                        if (StringUtils.isNull(errString)) {
                            needStop = true;
                        } else {
                            int errno = jsonObject.optInt(PARAM_KEY_ERRNO, 0);
                            if (errno != 0) {
                                needStop = true;
                            } else {
                                needStop = false;
                            }
                        }
                    }
                }
                // If needStop is already true here, the stored patch keys are left untouched and
                // checkUpdate is not called; the service just stops.
                if (!needStop) {
                    try {
                        String data = jsonObject.optString(PARAM_KEY_DATA);
                        if (jsonObject != null && (!StringUtils.isNull(data))) {
                            JSONObject jsonOj = new JSONObject(data);

                            // isSyncLc defaults to 1 when the payload lacks it.
                            MessageManager.getInstance().dispatchResponsedMessage(new CustomResponsedMessage(2001012, Integer.valueOf(jsonOj.optInt("isSyncLc", 1))));
                            if (jsonOj.has("android_patch")) {
                                JSONObject jsonPatch = jsonOj.optJSONObject("android_patch");
                                String mUrl = jsonPatch.optString("res_url", "");
                                String mMd5 = jsonPatch.optString("res_md5", "");
                                String mRsaMd5 = jsonPatch.optString("rsa_md5", "");
                                String mVersion = jsonPatch.optString("res_version", "");
                                String appVersion = jsonPatch.optString("app_version", "");
                                // A single empty field clears all five keys through the block
                                // below, so one response does not leave a mix of old and new patch
                                // values.
                                if ((!StringUtils.isNull(mVersion))
                                        && (!StringUtils.isNull(mMd5))
                                        && (!StringUtils.isNull(mRsaMd5))
                                        && (!StringUtils.isNull(mUrl))
                                        && (!StringUtils.isNull(appVersion))) {
                                    SharedPrefManager.getInstance().putString("key_patch_version", mVersion);
                                    SharedPrefManager.getInstance().putString("key_patch_md5", mMd5);
                                    SharedPrefManager.getInstance().putString("key_patch_rsa_md5", mRsaMd5);
                                    SharedPrefManager.getInstance().putString("key_patch_url", mUrl);
                                    SharedPrefManager.getInstance().putString("key_patch_app_version", appVersion);
                                } else {
                                    needStop = true;
                                }
                            } else {
                                // A payload without "android_patch" also clears any previously
                                // stored patch info.
                                needStop = true;
                            }
                            //更新回复框
                            if(jsonOj.has("reply_view")){
                                ReplyViewPrefs.saveReplyView(jsonOj.optString("reply_view",""));
                            }
                        }
                        if (needStop) {
                            SharedPrefManager.getInstance().putString("key_patch_version", "");
                            SharedPrefManager.getInstance().putString("key_patch_md5", "");
                            SharedPrefManager.getInstance().putString("key_patch_rsa_md5", "");
                            SharedPrefManager.getInstance().putString("key_patch_url", "");
                            SharedPrefManager.getInstance().putString("key_patch_app_version", "");
                        }
                        // Runs after the preference writes, so it follows either the new values or
                        // the cleared ones.
                        PatchManager.getInstance().checkUpdate();
                    } catch (JSONException e) {
                        BdLog.e(e);
                    }
                    NTSyncService.this.stopSelf();
                } else {
                    NTSyncService.this.stopSelf();
                }
            }

            @Override
            public void onError(int i, java.lang.String s) {
                NTSyncService.this.stopSelf();
            }
        });
    }

    /**
     * Takes the payload itself, the object that may hold "android_patch", not the wrapper with
     * data and errno. A null or empty result neither stores nor clears, but checkUpdate still
     * runs. Malformed JSON, or "{}", clears the five keys and then runs checkUpdate.
     */
    public static void parseResult(String result) {

        boolean needStop = false;
        if (!StringUtils.isNull(result)) {
            JSONObject resJson;
            try {
                resJson = new JSONObject(result);
            } catch (JSONException e) {
                BdLog.e(e);
                resJson = null;
            }

            // needStop is true for unparseable input or a payload that has no patch entry.
            if (resJson == null || resJson != null && !resJson.has("android_patch")) {
                needStop = true;
            } else {
                JSONObject jsonPatch = resJson.optJSONObject("android_patch");
                String mUrl = jsonPatch.optString("res_url", "");
                String mMd5 = jsonPatch.optString("res_md5", "");
                String mRsaMd5 = jsonPatch.optString("rsa_md5", "");
                String mVersion = jsonPatch.optString("res_version", "");
                String appVersion = jsonPatch.optString("app_version", "");
                if ((!StringUtils.isNull(mVersion))
                        && (!StringUtils.isNull(mMd5))
                        && (!StringUtils.isNull(mRsaMd5))
                        && (!StringUtils.isNull(mUrl))
                        && (!StringUtils.isNull(appVersion))) {
                    SharedPrefManager.getInstance().putString("key_patch_version", mVersion);
                    SharedPrefManager.getInstance().putString("key_patch_md5", mMd5);
                    SharedPrefManager.getInstance().putString("key_patch_rsa_md5", mRsaMd5);
                    SharedPrefManager.getInstance().putString("key_patch_url", mUrl);
                    SharedPrefManager.getInstance().putString("key_patch_app_version", appVersion);
                } else {
                    needStop = true;
                }
            }
        }
        if (needStop) {
            SharedPrefManager.getInstance().putString("key_patch_version", "");
            SharedPrefManager.getInstance().putString("key_patch_md5", "");
            SharedPrefManager.getInstance().putString("key_patch_rsa_md5", "");
            SharedPrefManager.getInstance().putString("key_patch_url", "");
            SharedPrefManager.getInstance().putString("key_patch_app_version", "");
        }
        // Runs on every path through this method, including when result is empty.
        PatchManager.getInstance().checkUpdate();
    }
}
