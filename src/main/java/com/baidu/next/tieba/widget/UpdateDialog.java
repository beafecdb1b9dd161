/*
 * Turns an update description in JSON into a non-cancelable update dialog. The constructor fills a
 * custom content view from the rule object and chooses buttons from the rule's force value. It
 * then builds the dialog, so callers only need show(). The buttons either open the content URL,
 * through an ACTION_VIEW intent or a message carrying a web view config, or start a package
 * download through ClientUpdater using fields of the original object.
 */
package com.baidu.next.tieba.widget;

import com.baidu.next.tieba.R;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.clientupdate.ClientUpdater;
import com.baidu.clientupdate.appinfo.ClientUpdateInfo;
import com.baidu.next.tieba.ActivityConfig.WebViewActivityConfig;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.config.ClientConfig;

import org.json.JSONObject;

/**
 * 升级弹窗
 */
public class UpdateDialog extends DialogBuilder {
    private JSONObject updateInfo;
    private LinearLayout contentView2;
    private TextView titleView;
    private TextView subTitleView;
    private TextView messageView;

    public UpdateDialog(Activity activity, JSONObject updateInfo) {
        super(activity);
        this.updateInfo = updateInfo;
        contentView2 = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.alert_update_dialog_content, null, false);
        titleView = (TextView)contentView2.findViewById(R.id.dialog_title_black);
        titleView.setText("新版本来啦");
        subTitleView = (TextView)contentView2.findViewById(R.id.dialog_title);
        subTitleView.setText("");
        messageView = (TextView)contentView2.findViewById(R.id.dialog_content);
        messageView.setText("");

        setCustomView(contentView2);
        setCancelable(true);
        // The later call wins, so the back key and outside touches cannot cancel; outside touches
        // follow this flag because no explicit value is set.
        setCancelable(false);

        // Without a rule object no buttons are added. dismiss() has no dialog yet, so the built
        // dialog keeps the fixed heading, empty texts and no buttons.
        if(this.updateInfo.optJSONObject("rule") == null){
            dismiss();
        } else {
            messageView.setText(this.updateInfo.optJSONObject("rule").optString("content"));
            if(this.updateInfo.optJSONObject("rule").optString("force") != null){
                int isApk = 0;
                int isWebUpdate = 0;
                // Both flags stay 0 when the custom object is missing, and optInt also gives 0 for
                // a missing key.
                if(this.updateInfo.optJSONObject("rule").optJSONObject("custom") != null) {
                    isApk = this.updateInfo.optJSONObject("rule").optJSONObject("custom").optInt("isApk");
                    isWebUpdate = this.updateInfo.optJSONObject("rule").optJSONObject("custom").optInt("isWebUpdate");
                }
                if(this.updateInfo.optJSONObject("original") != null){
                    setSubTitle("(微粉" + this.updateInfo.optJSONObject("original").optString("version_name") + ")");
                }
                // A missing force value comes back from optString as an empty string and falls to
                // default; only "0" and "1" add buttons.
                switch (this.updateInfo.optJSONObject("rule").optString("force")) {
                    case "0":
                        showForceDialog(this.updateInfo.optJSONObject("original"),
                                this.updateInfo.optJSONObject("rule").optString("force"),
                                isApk, isWebUpdate,
                                this.updateInfo.optJSONObject("rule").optString("content_url"));
                        break;
                    case "1":
                        showOptionalDialog(this.updateInfo.optJSONObject("original"),
                                this.updateInfo.optJSONObject("rule").optString("force"),
                                isApk, isWebUpdate,
                                this.updateInfo.optJSONObject("rule").optString("content_url"));
                        break;
                    default:
                        dismiss();
                        break;
                }
            } else {
                dismiss();
            }
        }


        // Building here installs contentView2 and the buttons chosen above, so show() can be
        // called right after construction.
        reset();
        build();
    }

    public void setSubTitle(String subTitle) {
        if(subTitleView != null){
            subTitleView.setText(subTitle);
        }
    }

    /**
     * The negative button dismisses and calls initUpdateInfo. The positive button calls
     * initUpdateInfo, then opens the URL or downloads. Only the download branch dismisses, so
     * after a web update the dialog stays open.
     */
    private void showForceDialog(final JSONObject object, final String forceFlag, final int isApk, final int isWebUpdate, final String contentUrl) {
        setNegativeButton(activity.getResources().getString(R.string.dialog_update_wait), new ButtonCallback() {
            @Override
            public void onClick(DialogBuilder builder) {
                builder.dismiss();
                BaseApplication.getInst().initUpdateInfo();
            }
        });

        setPositiveButton(activity.getResources().getString(R.string.dialog_update_now), new ButtonCallback() {
            @Override
            public void onClick(DialogBuilder builder) {
                BaseApplication.getInst().initUpdateInfo();
                // isWebUpdate 1 with isApk 1 opens contentUrl through ACTION_VIEW; isWebUpdate 1
                // with any other isApk sends a message with a web view config; any other
                // isWebUpdate downloads.
                if (isWebUpdate == 1){
                    if (contentUrl != null){
                        if (isApk == 1){
                            Uri uri = Uri.parse(contentUrl);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            activity.startActivity(intent);
                        } else {
                            WebViewActivityConfig activityConfig = new WebViewActivityConfig(activity, contentUrl, null);
                            MessageManager.getInstance().sendMessage(new CustomMessage(2002001, activityConfig));
                        }
                    }
                } else {
                    // Sets mode 755 on an app files directory through the application before the
                    // download starts.
                    BaseApplication.getInst().chmod("755", "/data/data/com.baidu.wefan/files");
                    downloadUpdate(object, forceFlag);
                    builder.dismiss();
                }
            }
        });
    }

    /**
     * Performs the same actions as the positive button of showForceDialog, but as the only button,
     * in the negative slot. Since the dialog cannot be cancelled, it closes only through the
     * download branch.
     */
    private void showOptionalDialog(final JSONObject object, final String forceFlag, final int isApk, final int isWebUpdate, final String contentUrl) {

        setNegativeButton(activity.getResources().getString(R.string.dialog_update_now), new ButtonCallback() {
            @Override
            public void onClick(DialogBuilder builder) {
                BaseApplication.getInst().initUpdateInfo();
                if (isWebUpdate == 1){
                    if (contentUrl != null){
                        if (isApk == 1){
                            Uri uri = Uri.parse(contentUrl);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            activity.startActivity(intent);
                        } else {
                            WebViewActivityConfig activityConfig = new WebViewActivityConfig(activity, contentUrl, null);
                            MessageManager.getInstance().sendMessage(new CustomMessage(2002001, activityConfig));
                        }
                    }
                } else {
                    BaseApplication.getInst().chmod("755", "/data/data/com.baidu.wefan/files");
                    downloadUpdate(object, forceFlag);
                    builder.dismiss();
                }
            }
        });
    }

    /**
     * 下载升级信息
     *
     */
    public void downloadUpdate(JSONObject object, String isForceUpdate) {
        // Without the original object there is nothing to download, so no toast is shown either.
        if (object == null) {
            return;
        }
        ToastUtils.show(activity, activity.getResources().getString(R.string.update_start));

        ClientUpdateInfo updateInfo = new ClientUpdateInfo();

        updateInfo.mApkMd5 = object.optString("file_md5");
        updateInfo.mVercode = object.optString("version_code");
        updateInfo.mVername = object.optString("version_name");
        // The prodline value fills both mProdline and mSname, and mStatus below is fixed at "1".
        updateInfo.mProdline = object.optString("prodline");
        updateInfo.mSname = object.optString("prodline");
        updateInfo.mUpdateTime = object.optString("time_update");
        updateInfo.mPackageName = object.optString("package_name");
        updateInfo.mSign = object.optString("sign");
        updateInfo.mSize = object.optString("file_size");
        updateInfo.mStatus = "1";
        // Unescapes HTML ampersands, so a URL such as a?x=1&amp;y=2 becomes a?x=1&y=2.
        updateInfo.mDownurl = object.optString("file").replaceAll("&amp;", "&");
        updateInfo.mSignMd5 = object.optString("signmd5");
        updateInfo.mIsForceUpdate = isForceUpdate;

        // The download goes under the external storage root, in a folder named by
        // ClientConfig.appName.
        ClientUpdater.getInstance(activity).startDownload(updateInfo, Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ClientConfig.appName);
    }
}
