/*
 * Lets the user edit nickname, introduction, gender and avatar, prefilled from the launching
 * intent's extras, and saves the result through a PersonInfoRequest. The expected call order is
 * constructor, initViews, fillData, then bindClickListeners, because the later steps use the views
 * that initViews looks up. Clicks reach handleClick through the activity. Saving first uploads a
 * newly picked avatar with ImageUploader when there is one, then submit validates the form and
 * calls saveUserInfo. handleSaveResponse and onError report the outcome, and both dismiss the
 * progress dialog that saving opened.
 */
package com.baidu.next.tieba.person.view;

import com.baidu.next.tieba.R;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.adp.base.BdBaseView;
import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.adp.lib.util.StringUtils;
import com.baidu.next.tieba.ActivityConfig.SelectImageActivityConfig;
import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.data.image.ImageFileInfo;
import com.baidu.next.tieba.data.image.WriteImagesInfo;
import com.baidu.next.tieba.image.ImageUploader;
import com.baidu.next.tieba.widget.NavigationBar;
import com.ralnevio.v4.request.PersonInfoRequest;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.LinkedList;

import org.json.JSONObject;

public class EditProfileView extends BdBaseView {

    private BaseActivity activity;
    /**************************实体**************************/
    private PersonInfoRequest presenter;
    /**************************控件**************************/
    private NavigationBar navigationBar;
    private View backControl;
    private ImageView backButton;
    private TextView titleView;
    private Button saveButton;
    private SimpleDraweeView avatarView;
    private Button updateAvatarButton;
    private EditText nicknameInput;
    private EditText introductionInput;
    private TextView maleLabel;
    private TextView femaleLabel;
    private ImageView maleIcon;
    private ImageView femaleIcon;
    /**************************数据**************************/
    private boolean isMale = true;
    /**
     * Holds the album result parsed in handleActivityResult; it is read only when hasNewAvatar is
     * true, so it stays null until an image is picked.
     */
    private WriteImagesInfo selectedImages;
    /**
     * Becomes true only after a non-empty album result. It decides whether saving uploads first
     * and whether submit sends a picture URL.
     */
    private boolean hasNewAvatar = false;
    /**
     * Nickname taken from the intent; submit compares it with the edited text to flag whether the
     * nickname changed.
     */
    private String originalNickname = "";

    /**
     * Sets up swipe-back and immersive styling on the host activity and creates the request
     * object, passing this view to it.
     */
    public EditProfileView(BaseActivity activity) {
        super(activity);

        this.activity = activity;
        this.activity.setIsAddSwipeBackLayout(true);
        this.activity.setSwipeBackEnabled(true);
        this.activity.setUseStyleImmersiveSticky(true);
        presenter = new PersonInfoRequest(this);
    }

    public void initViews() {
        activity.setContentView(R.layout.person_edit_profile_activity);

        activity.adjustResizeForSoftInput();

        //顶部导航
        navigationBar = (NavigationBar) activity.findViewById(R.id.person_nb_topbar);
        navigationBar.setBackgroundColor(activity.getResources().getColor(R.color.cp_bg_line_d));
        //返回控件
        backControl = navigationBar.addControl(NavigationBar.ControlAlign.HORIZONTAL_LEFT, NavigationBar.ControlType.BACK_BUTTON);
        backButton = (ImageView) backControl.findViewById(R.id.widget_navi_back_button);
        backButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.nav_back_black_selector));
        //保存按钮
        saveButton = navigationBar.addTextButton(NavigationBar.ControlAlign.HORIZONTAL_RIGHT, activity.getString(R.string.person_save));
        saveButton.setBackgroundDrawable(null);
        saveButton.setTextColor(activity.getResources().getColor(R.color.color_f62792));
        // setTextSize(float) expects scaled units, so the pixel dimension is converted to dip
        // before it is applied.
        saveButton.setTextSize(BdUtilHelper.px2dip(activity, BdUtilHelper.getDimens(activity, R.dimen.ds32)));

        //头像相关
        avatarView = (SimpleDraweeView) activity.findViewById(R.id.person_iv_avatar);
        updateAvatarButton = (Button) activity.findViewById(R.id.person_btn_update_avatar);
        //昵称编辑框
        nicknameInput = (EditText) activity.findViewById(R.id.person_et_nickname);
        //个人简介编辑框
        introductionInput = (EditText) activity.findViewById(R.id.person_et_introduction);
        //性别文字
        maleLabel = (TextView) activity.findViewById(R.id.person_tv_gender_male);
        femaleLabel = (TextView) activity.findViewById(R.id.person_tv_gender_female);
        //性别图标
        maleIcon = (ImageView) activity.findViewById(R.id.person_iv_gender_male);
        femaleIcon = (ImageView) activity.findViewById(R.id.person_iv_gender_female);
    }

    public void fillData() {
        //标题
        titleView = navigationBar.setTitleText(activity.getString(R.string.person_edit_user_profile));
        titleView.setTextColor(activity.getResources().getColor(R.color.color_404040));
        titleView.setGravity(Gravity.CENTER);
        //性别、头像、昵称、简介
        isMale = activity.getIntent().getExtras().getBoolean("key_is_male", true);
        String avatarUrl = activity.getIntent().getExtras().getString("key_avatar", "");
        originalNickname = activity.getIntent().getExtras().getString("key_nickname", "");
        String introduction = activity.getIntent().getExtras().getString("key_introduction", "");
        avatarView.setImageURI(Uri.parse(avatarUrl));
        if(isMale) {
            maleIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.icn_mine_nan_s));
            femaleIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.icn_mine_nv_weixuan));
        } else {
            maleIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.icn_mine_nan_weixuan));
            femaleIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.icn_mine_nv_s));
        }
        nicknameInput.setText(originalNickname);
        introductionInput.setText(introduction);

        // Hiding the keyboard is deferred by 300 ms through a Handler bound to the calling thread,
        // not done at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BdUtilHelper.hideSoftKeyPad(activity, nicknameInput);
            }
        }, 300);
    }

    /**
     * The activity is the listener for all six views, so these clicks reach handleClick only if
     * the activity passes them on.
     */
    public void bindClickListeners() {
        updateAvatarButton.setOnClickListener(activity);
        maleLabel.setOnClickListener(activity);
        maleIcon.setOnClickListener(activity);
        femaleLabel.setOnClickListener(activity);
        femaleIcon.setOnClickListener(activity);
        saveButton.setOnClickListener(activity);
    }

    public void handleClick(View v) {
        if(v == saveButton) {
            activity.showProgressDialog(activity.getString(R.string.person_saving));
            // With a new avatar the image is uploaded first, and submit runs only when the upload
            // reports error code 0. Any other code just dismisses the dialog, with no message.
            if(hasNewAvatar) {
                //服务器上传图片，然后提交
                new ImageUploader().upload(selectedImages, new ImageUploader.UploadCallback() {
                    @Override
                    public void onUploadComplete(int errorCode, String message, Object param) {
                        if (errorCode == 0) {
                            submit();
                        } else {
                            activity.cancelAllDialog();
                        }
                    }
                });
            } else {
                submit();
            }
        } else if(v == updateAvatarButton) {
            // Requests an album pick limited to one image; request code 1000 is the value
            // handleActivityResult checks for.
            WriteImagesInfo selectedFileInfo = new WriteImagesInfo();
            selectedFileInfo.setMaxImagesAllowed(1);
            SelectImageActivityConfig config = new SelectImageActivityConfig(activity);
            config.initConfig("from_person_edit_profile", selectedFileInfo.toJsonString(), 1000);
            MessageManager.getInstance().sendMessage(new CustomMessage(2002001, config));
        } else if(v == maleLabel || v == maleIcon) {
            isMale = true;
            maleIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.icn_mine_nan_s));
            femaleIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.icn_mine_nv_weixuan));
        } else if(v == femaleLabel || v == femaleIcon) {
            isMale = false;
            maleIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.icn_mine_nan_weixuan));
            femaleIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.icn_mine_nv_s));
        }
    }

    /**
     * Collects and validates the form. On an error it shows the message and dismisses the progress
     * dialog; otherwise it hands the values to saveUserInfo and the dialog stays up until a result
     * arrives.
     */
    private void submit() {
        String nickname = nicknameInput.getText().toString();
        // Gender is sent as "1" for male and "0" otherwise.
        String gender = isMale ? "1" : "0";
        String introduction = introductionInput.getText().toString();
        String pictureUrl = "";
        // For example, an original nickname "Tom" left as "Tom" sends "0", while changing it to
        // "Tommy" sends "1".
        String nicknameUpdated = originalNickname.equals(nickname) ? "0" : "1";
        String errorMsg = "";
        // The empty-nickname check applies whether or not a new avatar was chosen.
        if(hasNewAvatar) {
            LinkedList<ImageFileInfo> chosedFiles = selectedImages.getChosedFiles();
            if(chosedFiles == null || chosedFiles.isEmpty()) {
                errorMsg = activity.getString(R.string.person_avatar_upload_error_pleas_retry);
            } else if(StringUtils.isNull(selectedImages.getChosedFiles().get(0).serverPicInfo.bigPic.picUrl)) {
                errorMsg = activity.getString(R.string.person_avatar_upload_error_pleas_retry);
            } else {
                pictureUrl = selectedImages.getChosedFiles().get(0).serverPicInfo.bigPic.picUrl;
            }
        }
        // This runs after the avatar check, so the empty-nickname message replaces an avatar error
        // when both apply.
        if(StringUtils.isNull(nickname)) {
            errorMsg = activity.getString(R.string.person_nickname_can_not_be_empty);
        }

        if(!StringUtils.isNull(errorMsg)) {
            activity.showToast(errorMsg);
            activity.cancelAllDialog();
        } else {
            presenter.saveUserInfo(nickname, gender, introduction, pictureUrl, nicknameUpdated);
        }
    }

    /**
     * Accepts only results for request code 1000 with RESULT_OK and a non-empty album_result. The
     * first chosen file is previewed from its local path, and hasNewAvatar stays true from then
     * on.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == activity.RESULT_OK && requestCode == 1000) {
            String resultInfo = data.getStringExtra("album_result");
            if(!StringUtils.isNull(resultInfo)) {
                hasNewAvatar = true;
                selectedImages = new WriteImagesInfo();
                selectedImages.parseJson(resultInfo);
                ImageFileInfo showPic = selectedImages.getChosedFiles().getFirst();
                String showImagePath = showPic.getFilePath();
                avatarView.setImageURI(Uri.fromFile(new File(showImagePath)));
            }
        }
    }

    /**
     * Dismisses the dialog first. A null body, a missing errno or a non-zero errno counts as
     * failure and shows errmsg, or the generic network error text if errmsg is empty.
     */
    public void handleSaveResponse(JSONObject obj) {
        activity.cancelAllDialog();
        boolean hasError = false;
        String errorMsg = "";
        if(obj == null) {
            hasError = true;
        } else if(StringUtils.isNull(obj.optString("errno")) || obj.optInt("errno", 0) != 0) {
            hasError = true;
            errorMsg = obj.optString("errmsg", "");
        }

        if(hasError) {
            activity.showToast(StringUtils.isNull(errorMsg) ? activity.getString(R.string.neterror) : errorMsg);
        } else if(obj != null) {
            activity.showToast(activity.getString(R.string.person_update_success));
            // On success the edited nickname is returned to the caller under key_nickname and the
            // screen closes.
            Intent data = new Intent();
            data.putExtra("key_nickname", nicknameInput.getText().toString());
            activity.setResult(activity.RESULT_OK, data);
            activity.finish();
        } else {
            activity.showToast(activity.getString(R.string.neterror));
        }
    }

    /**
     * Dismisses the dialog and shows the given message, falling back to the network error text
     * when the message is empty.
     */
    public void onError(int errorCode, String message) {
        activity.cancelAllDialog();
        if(StringUtils.isNull(message)) {
            activity.showToast(activity.getString(R.string.neterror));
        } else {
            activity.showToast(message);
        }
    }
}
