/*
 * Provides the screen for writing a reply to a topic, with text, images and, when allowed, shared
 * links held in an EditorLinearLayout. The navigation bar's send button runs sendReply, which
 * uploads any images first through ImageUploader and only then calls sendReplyRequest to post
 * everything through ReplySubmitter. The sending flag is shared by these steps. It is set on a
 * tap, and cleared when an upload fails and in both submit callbacks, so a repeated tap in between
 * only shows a toast. Images come back from the album picker through onActivityResult, and links
 * arrive from LinkDialog through addLink.
 */
package com.baidu.next.tieba.reply.activity;

import com.baidu.next.tieba.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.next.tieba.ActivityConfig.SelectImageActivityConfig;
import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.data.image.ImageFileInfo;
import com.baidu.next.tieba.data.image.WriteImagesInfo;
import com.baidu.next.tieba.image.ImageUploadResult;
import com.baidu.next.tieba.image.ImageUploader;
import com.baidu.next.tieba.reply.ReplySubmitter;
import com.baidu.next.tieba.reply.editor2.EditorLinearLayout;
import com.baidu.next.tieba.reply.editor2.dialog.LinkDialog;
import com.baidu.next.tieba.reply.editor2.view.ImageEditView;
import com.baidu.next.tieba.reply.editor2.view.YunPanInput;
import com.baidu.next.tieba.util.SingleClickListener;
import com.baidu.next.tieba.widget.DialogBuilder;
import com.baidu.next.tieba.widget.NavigationBar;
import com.baidu.next.tieba.widget.ToastUtils;
import com.ralnevio.v4.callback.HttpTask;
import com.ralnevio.v4.sharedata.ShareData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ReplyEditorActivity extends BaseActivity {

    private NavigationBar navigationBar = null;
    private TextView rightButton = null;
    private EditorLinearLayout editorLayout;
    private ImageView addImageView = null;
    public ImageView insertLinkView = null;

    /**
     * Read once from the launching intent in onCreate. topicId is the reply target, and isResource
     * is passed on at submit and dispatch time.
     */
    private String topicId;
    private boolean isResource;

    /**
     * Together with isResource, decides in initImageButtons whether the link button is shown.
     */
    private boolean isMemberOwner;

    private boolean sending = false;// 正在发送
    /**
     * Becomes true once any album result is marked original, is never set back to false, and is
     * handed to the image upload.
     */
    private boolean originalImg = false;// 是否选择了原图

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.editor_main_activity2);
        isResource = getIntent().getBooleanExtra("key_is_resource", false);
        topicId = getIntent().getStringExtra("key_topic_id");
        isMemberOwner = getIntent().getBooleanExtra("member_owner", false);
        adjustResizeForSoftInput();

        initNavigationBar();
        initImageButtons();
        // The listeners set up above read editorLayout only when clicked, so assigning it after
        // they are created still works.
        editorLayout = (EditorLinearLayout) findViewById(R.id.linearLayout);
        editorLayout.setActivity(this);
    }

    /**
     * 显示导航栏内容
     */
    private void initNavigationBar() {
        // 获取导航栏对象
        navigationBar = (NavigationBar) findViewById(R.id.view_navigation_bar);
        navigationBar.setTitleText(getResources().getString(R.string.editor_activity_title));

        // 右边按钮
        rightButton = (TextView) navigationBar.addCustomView(NavigationBar.ControlAlign.HORIZONTAL_RIGHT,
                R.layout.navigation_right_button_layout, null).findViewById(R.id.right_textview);
        rightButton.setText(R.string.post_write);
        // Starts disabled and changes only through setSendEnabled.
        rightButton.setEnabled(false);
        rightButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Anything over 4000 characters is refused with the limit in the toast: 4001 is
                // refused, 4000 goes through.
                if (editorLayout.getTextCount() > 4000) {
                    ToastUtils.show(ReplyEditorActivity.this, getString(R.string.reply_edit_max_text,
                                    4000)
                    );
                } else if (sending) {
                    ToastUtils.show(ReplyEditorActivity.this, getString(R.string.reply_sending));
                } else {
                    // Set before sendReply starts, so a second tap while images upload or the
                    // request runs falls into the reply_sending branch instead of submitting
                    // twice.
                    sending = true;
                    sendReply();
                }
            }
        });

        // 左边按钮
        TextView tvLeft = navigationBar.addTextButton(NavigationBar.ControlAlign.HORIZONTAL_LEFT,
                getResources().getString(R.string.dialog_cancel));
        tvLeft.setTextColor(getResources().getColor(R.color.cp_cont_f));
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation only when the editor has content, otherwise closes at
                // once. onBackPressed applies the same rule.
                if (editorLayout.hasContent()) {
                    showExitDialog();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (editorLayout.hasContent()) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    private void showExitDialog() {
        DialogBuilder builder = new DialogBuilder(this);
        builder.setMessage(getString(R.string.exit_edit_dialog_title));
        builder.setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogBuilder.ButtonCallback() {
            @Override
            public void onClick(DialogBuilder builder) {
                finish();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.dialog_cancel),
                new DialogBuilder.ButtonCallback() {
                    @Override
                    public void onClick(DialogBuilder builder) {
                        builder.dismiss();
                    }
                });
        // Together with setCanceledOnTouchOutside(false), this leaves the two buttons as the only
        // way to close the dialog.
        builder.setCancelable(false);
        builder.build();

        builder.setCanceledOnTouchOutside(false);
        builder.show();
    }

    public void setSendEnabled(boolean enabled) {
        rightButton.setEnabled(enabled);
    }

    /**
     * 回复主题帖或楼层帖
     */
    private void sendReply() {

        // The progress dialog can be cancelled by the user. The callbacks close it with
        // cancelAllDialog.
        showProgressDialog(getResources().getString(R.string.reply_sending)).getDialog().setCancelable(true);

        final List<ImageEditView> images = editorLayout.getAllImageView();
        // A null or empty image list skips uploading and submits straight away.
        if (images != null && images.size() > 0) {
            WriteImagesInfo writeImagesInfo = new WriteImagesInfo();
            for (ImageEditView iv : images) {
                // Each image's info is added in the order the editor returns the views.
                writeImagesInfo.addChooseFile(iv.getWriteImageInfo());
            }
            writeImagesInfo.setOriginalImg(this.originalImg);
            ImageUploader uploader = new ImageUploader();
            uploader.upload(writeImagesInfo, new ImageUploader.UploadCallback() {
                @Override
                public void onUploadComplete(int errCode, String message, Object responseObject) {
                    // 传图失败时，提示用户重新传图
                    if (allImagesUploaded(editorLayout.getAllImageView())) {
                        // No request is sent if the screen is already closing when the upload
                        // finishes.
                        if (!isFinishing()) {
                            sendReplyRequest();
                        }
                    } else {
                        ToastUtils.show(ReplyEditorActivity.this, getResources().getString(R.string.reply_send_error));
                        cancelAllDialog();
                        sending = false;
                    }
                }
            });
        } else {
            sendReplyRequest();
        }
    }

    /**
     * Gathers the info of every image and the link of every link input from the editor, then posts
     * them with the HTML text.
     */
    private void sendReplyRequest() {
        List<ImageEditView> all = editorLayout.getAllImageView();
        List<ImageFileInfo> images = new ArrayList<ImageFileInfo>();
        for (ImageEditView iv : all) {
            images.add(iv.getWriteImageInfo());
        }
        List<YunPanInput> yunPans = editorLayout.getAllYunPanInput();
        List<ShareData> links = new ArrayList<ShareData>();
        for (YunPanInput yunPan : yunPans) {
            links.add(yunPan.getLink());
        }

        ReplySubmitter.submitReply(topicId, 1,
                editorLayout.getHtmlText(), images, links, null, isResource,
                new HttpTask.Callback() {
                    @Override
                    public void onSuccess(JSONObject jResponse) {
                        sending = false;
                        cancelAllDialog();
                        // optInt gives 0 when errno is absent, so a response without errno counts
                        // as success.
                        int errno = jResponse.optInt("errno");
                        if (errno == 0) {
                            ToastUtils.show(ReplyEditorActivity.this, getString(R.string.reply_send_success));
                            // Passes the full response on through ReplySubmitter before the screen
                            // closes.
                            ReplySubmitter.dispatchSubmitResult(isResource, 3, jResponse);
                            finish();
                        } else {
                            ToastUtils.show(ReplyEditorActivity.this, getResources().getString
                                    (R.string.neterror));
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        sending = false;
                        cancelAllDialog();
                        // Falls back to the generic network error text when the callback's message
                        // is null or empty.
                        ToastUtils.show(ReplyEditorActivity.this, TextUtils.isEmpty(message) ?
                                getResources().getString
                                        (R.string.neterror) : message);
                    }
                });
    }

    /**
     * 添加图片按钮和网盘添加按钮事件
     */
    private void initImageButtons() {
        addImageView = (ImageView) findViewById(R.id.add_image);
        addImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 添加图片，判断是否满等逻辑
                int imageCount = editorLayout.getImageCount();
                // A reply holds at most 20 images. With 15 already in the editor, the picker is
                // opened for 5 more.
                if (imageCount >= 20) {
                    ToastUtils.show(ReplyEditorActivity.this, getString(R.string.reply_edit_max_image, 20)
                            );
                } else {
                    selectImages(20 - imageCount);
                }
            }
        });

        insertLinkView = (ImageView) findViewById(R.id.insert_link);
        // The link button is hidden unless the reply is a resource or the user is a member owner,
        // and only the visible button gets a listener.
        if (!isResource && !isMemberOwner) {
            insertLinkView.setVisibility(View.GONE);
        } else {
            insertLinkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 添加网盘，判断是否满等逻辑
                    if (editorLayout.getYunPanCount() >= 5) {
                        ToastUtils.show(ReplyEditorActivity.this, getString(R.string.reply_edit_max_yunpan,
                                        5)
                        );
                    } else {
                        openLinkDialog();
                    }
                }
            });
        }
    }

    private void selectImages(int maxCount) {
        WriteImagesInfo writeImagesInfo = new WriteImagesInfo();
        // One pick is capped at 9 images: 12 remaining slots give 9, and 5 remaining give 5.
        writeImagesInfo.setMaxImagesAllowed(maxCount >= 9 ? 9 : maxCount);
        SelectImageActivityConfig selectImageActivityConfig = new SelectImageActivityConfig(this);
        selectImageActivityConfig.initConfig("from_topic_detail_word", writeImagesInfo.toJsonString(), 10009);
        // The picker is started through MessageManager with the config as a CustomMessage. Its
        // chosen images come back in onActivityResult under album_result.
        MessageManager.getInstance().sendMessage(new CustomMessage(2002001, selectImageActivityConfig));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without data or an album_result extra, nothing is parsed and the editor is left
        // unchanged.
        final String result = data != null ? data.getStringExtra("album_result") : null;
        // 相册删除图片和添加图片后返回后Activty
        WriteImagesInfo info = new WriteImagesInfo();
        if (result != null && info != null) {
            info.parseJson(result);
            info.updateQualityBig();
            // Only a non-empty choice is added to the editor and can set originalImg.
            if (info.getChosedFiles() != null && info.getChosedFiles().size() > 0) {
                editorLayout.addImages(info);
                if (info.isOriginalImg()) {
                    originalImg = true;
                }
            }
        }
    }


    private void openLinkDialog() {
        Activity activity = getActivity();
        // Without an activity the dialog is not opened.
        if (activity == null) {
            return;
        }
        LinkDialog dialog = new LinkDialog(activity);
        dialog.setActivity(this);
        dialog.show();
    }

    /**
     * Adds a link to the editor directly. The 5-link limit is enforced only by the button
     * listener.
     */
    public void addLink(ShareData link) {
        editorLayout.addYunPan(link);
    }

    public boolean isResource() {
        return isResource;
    }

    private ImageUploadResult.picInfo getPicInfo(ImageFileInfo imageFileInfo) {
        // Returns the server info only when it and its original picture are both present. A null
        // result marks an image as not uploaded.
        if (imageFileInfo != null && imageFileInfo.serverPicInfo != null && imageFileInfo.serverPicInfo.originPic != null) {
            return imageFileInfo.serverPicInfo;
        } else {
            return null;
        }
    }

    /**
     * An empty list counts as fully uploaded.
     */
    private boolean allImagesUploaded(List<ImageEditView> images) {
        for (ImageEditView iv : images) {
            if (getPicInfo(iv.getWriteImageInfo()) == null) {
                return false;
            }
        }

        return true;
    }
}
