/*
 * Shows a preview of the first image chosen for a reply, lets the user add a short caption, and on
 * submit uploads the images and then posts the reply with that caption. writeImagesInfo is parsed
 * from the launching intent in onCreate and is then shared by the preview, the tap-to-enlarge
 * handler, the upload and the submit call. initViews must run before bindListeners and
 * loadImagePreview, because both read the view fields it assigns. Back key and the left navigation
 * button both route through a confirmation dialog instead of closing directly.
 */
package com.baidu.next.tieba.reply.image;

import com.baidu.next.tieba.R;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.next.tieba.ActivityConfig.BigImageActivityConfig;
import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.data.image.ImageData;
import com.baidu.next.tieba.data.image.WriteImagesInfo;
import com.baidu.next.tieba.image.ImageUploader;
import com.baidu.next.tieba.reply.ReplySubmitter;
import com.baidu.next.tieba.util.FrescoLoader;
import com.baidu.next.tieba.widget.DialogBuilder;
import com.baidu.next.tieba.widget.NavigationBar;
import com.baidu.next.tieba.widget.ToastUtils;
import com.ralnevio.v4.callback.HttpTask;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import org.json.JSONObject;

public class AddReplyImageActivity extends BaseActivity {

    private NavigationBar navigationBar;
    private SimpleDraweeView picView;

    private TextView picLastNumView;
    private EditText picIntroEdit;
    /**
     * Keeps picLastNumView showing how many of 30 caption characters remain; it is registered in
     * bindListeners and removed in onDestroy.
     */
    private TextWatcher picIntroWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            // nothing to do
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            // nothing to do
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString())) {
                picLastNumView.setText("30");
            } else {
                // No clamping: 12 characters shows "18", while 35 characters would show "-5".
                int n = 30 - s.toString().length();
                picLastNumView.setText(String.valueOf(n));
            }
        }
    };

    private WriteImagesInfo writeImagesInfo;
    private String topicId;
    private boolean keyIsResource;

    // ----- Cancel confirm dialog -----
    private DialogBuilder cancelDialog;
    private LinearLayout dialogContentView;
    private TextView dialogTitleView;
    private TextView dialogContentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_reply_image);
        writeImagesInfo = new WriteImagesInfo();
        // The image list arrives as a JSON string extra; everything below, including get(0) calls,
        // assumes it held at least one chosen file.
        writeImagesInfo.parseJson(getIntent().getStringExtra("WRITE_IMAGES_INFO"));
        writeImagesInfo.updateQualityBig();
        topicId = getIntent().getStringExtra("TOPIC_ID");
        // Defaults to false when the extra is absent; the flag is passed on unchanged to both the
        // submit request and the result dispatch.
        keyIsResource = getIntent().getBooleanExtra("key_is_resource", false);
        initViews();
        bindListeners();
        loadImagePreview();
    }

    private void bindListeners() {
        picIntroEdit.addTextChangedListener(picIntroWatcher);

        // Tapping the preview opens a large-image view of the first chosen file only, wrapped in a
        // one-element list starting at index 0.
        picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ImageData> imgList = new ArrayList<ImageData>();
                ImageData img = new ImageData();
                img.setImagePath(writeImagesInfo.getChosedFiles().get(0).getFilePath());
                imgList.add(img);
                MessageManager.getInstance().sendMessage(
                        new CustomMessage<BigImageActivityConfig>(2002001,
                                new BigImageActivityConfig(AddReplyImageActivity.this, 0, imgList)));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the watcher added in bindListeners so it no longer touches picLastNumView
        // after teardown.
        picIntroEdit.removeTextChangedListener(picIntroWatcher);
    }

    private void loadImagePreview() {
        // The preview is decoded at the ds260 by ds200 pixel sizes, and the view's current
        // controller is handed in alongside the new path.
        PipelineDraweeController controller = FrescoLoader.buildController(writeImagesInfo
                .getChosedFiles().get(0).getFilePath(),
                getResources().getDimensionPixelOffset(R.dimen.ds260),
                getResources().getDimensionPixelOffset(R.dimen.ds200),
                picView.getController());

        picView.setController(controller);
    }

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.view_navigation_bar);

        picView = (SimpleDraweeView) findViewById(R.id.pic);
        picLastNumView = (TextView) findViewById(R.id.pic_last_num);
        picIntroEdit = (EditText) findViewById(R.id.pic_intro);
        initNavigationBar();
    }

    private void initNavigationBar() {
        // left button
        TextView cancelButton = new TextView(this);
        cancelButton.setPadding(getResources().getDimensionPixelOffset(R.dimen.ds30), 0, getResources().getDimensionPixelOffset(R.dimen.ds30), 0);
        cancelButton.setText(getResources().getString(R.string.post_cancel));
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize32));
        cancelButton.setTextColor(getResources()
                .getColorStateList(R.color.s_color_post_next));
        // Cancel does not finish immediately; it asks for confirmation, the same path the back key
        // takes in onKeyDown.
        navigationBar.addCustomView(NavigationBar.ControlAlign.HORIZONTAL_LEFT, cancelButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelConfirmDialog();
            }
        });
        navigationBar.getBottomLine().setBackgroundColor(getResources().getColor(R.color.cp_bg_line_b));
        navigationBar.showBottomLine(true);
        navigationBar.setTitleText(getString(R.string.image_pic));

        TextView submitButton = new TextView(this);
        submitButton.setPadding(getResources().getDimensionPixelOffset(R.dimen.ds30), 0, getResources().getDimensionPixelOffset(R.dimen.ds30), 0);
        submitButton.setText(getResources().getString(R.string.post_write));
        submitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize32));
        submitButton.setTextColor(getResources()
                .getColorStateList(R.color.s_color_post_next));
        navigationBar.addCustomView(NavigationBar.ControlAlign.HORIZONTAL_RIGHT, submitButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReply();
            }
        });
    }

    private void submitReply() {
        // Every outcome below, success, request error or failed upload, calls cancelAllDialog, so
        // the progress dialog never outlives the attempt.
        showProgressDialog(getString(R.string.reply_please_wait));
        ImageUploader imageUploader = new ImageUploader();
        imageUploader.upload(writeImagesInfo,
                new ImageUploader.UploadCallback() {
                    @Override
                    public void onUploadComplete(int errCode, String errMsg, Object imgs) {
                        // Success is judged from the state of writeImagesInfo. The errCode and
                        // errMsg passed to onUploadComplete are not consulted.
                        if (ImageUploader
                                .isUploadSuccess(writeImagesInfo)) {
                            // The reply is only posted once the upload has succeeded; the caption
                            // is read at this moment, so edits made during the upload are
                            // included.
                            ReplySubmitter.submitWithImages(topicId,
                                    writeImagesInfo,
                                    picIntroEdit.getText().toString(),
                                    keyIsResource, new HttpTask.Callback() {
                                @Override
                                public void onSuccess(JSONObject json) {
                                    cancelAllDialog();
                                    ToastUtils.showToast(
                                            AddReplyImageActivity.this,
                                            getString(R.string.reply_send_success));

                                    // Other listeners are told of the new reply before the screen
                                    // closes.
                                    ReplySubmitter.dispatchSubmitResult(keyIsResource, 1, json);
                                    finish();
                                }

                                @Override
                                public void onError(int errCode, String errMsg) {
                                    // On a request error the activity stays open with its image
                                    // and caption intact so the user can try again; an empty
                                    // errMsg falls back to the generic network error text.
                                    cancelAllDialog();
                                    ToastUtils.showToast(
                                            AddReplyImageActivity.this,
                                            TextUtils.isEmpty(errMsg) ? getResources()
                                                    .getString(
                                                            R.string.neterror)
                                                    : errMsg);
                                }
                            });
                        } else {
                            // Upload failure shows its own error text and, like a request error,
                            // keeps the screen open.
                            cancelAllDialog();
                            ToastUtils.showToast(
                                    AddReplyImageActivity.this,
                                    getString(R.string.reply_send_error));
                        }
                    }
                });
    }

    // ---------- cancel confirm dialog ----------
    private DialogBuilder showCancelConfirmDialog() {
        // The dialog and its content view are built once and reused; each call resets the builder
        // and reapplies the title, the hidden body text and both buttons, so repeated back presses
        // do not stack new views.
        if (cancelDialog == null) {
            cancelDialog = new DialogBuilder(this);
            dialogContentView = (LinearLayout) LayoutInflater.from(this)
                    .inflate(R.layout.alert_dialog_content, null, false);
            dialogTitleView = (TextView) dialogContentView.findViewById(R.id.dialog_title);
            dialogContentText = (TextView) dialogContentView.findViewById(R.id.dialog_content);
        }
        cancelDialog.reset();
        dialogTitleView.setText(getResources().getString(R.string.cancel_confirm));
        dialogContentText.setVisibility(View.GONE);

        cancelDialog.setCustomView(dialogContentView);
        cancelDialog.setPositiveButton(getResources().getString(R.string.dialog_ok),
                new DialogBuilder.ButtonCallback() {
                    @Override
                    public void onClick(DialogBuilder dialog) {
                        dialog.dismiss();
                        // Before closing, an empty response message with this id is broadcast so
                        // other components can react to the abandoned reply.
                        MessageManager.getInstance().dispatchResponsedMessage(new CustomResponsedMessage<>
                                (2016213));
                        finish();
                    }
                });
        cancelDialog.setNegativeButton(getResources().getString(R.string.dialog_cancel),
                new DialogBuilder.ButtonCallback() {
                    @Override
                    public void onClick(DialogBuilder dialog) {
                        dialog.dismiss();
                    }
                });
        // Keep this order: setCancelable before build, and again after it.
        cancelDialog.setCancelable(true);
        cancelDialog.build();
        cancelDialog.setCancelable(false);
        cancelDialog.show();
        return cancelDialog;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // The back key is always consumed here (returns true) and never finishes the activity by
        // itself; every other key falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showCancelConfirmDialog();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
}
