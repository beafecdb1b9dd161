/*
 * Runs a picture picker that switches between a grid fragment and a full-screen browser fragment.
 * Both fragments reach back into this activity for the shared selection state and to select,
 * unselect and change pages. The selection lives in one WriteImagesInfo built from the caller's
 * JSON, and picks, the camera and the finish button all edit or read it. Finishing serializes it
 * back to JSON and either returns it as the result or passes it on to the reply screen.
 */
package com.baidu.next.tieba.image;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.next.tieba.ActivityConfig.AddReplyImageActivityConfig;
import com.baidu.next.tieba.ActivityConfig.SelectImageActivityConfig;
import com.baidu.next.tieba.BaseApplication;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.config.ClientConfig;
import com.baidu.next.tieba.data.image.ImageFileInfo;
import com.baidu.next.tieba.data.image.WriteImagesInfo;
import com.baidu.next.tieba.util.FileHelper;
import com.baidu.next.tieba.widget.ToastUtils;
import com.ralnevio.album.ui.ImageBrowseFragment;
import com.ralnevio.album.ui.ImageListFragment;
import com.ralnevio.v4.album.SelectionState;

import java.io.File;

/**
 * The local picture picker (SelectImageActivityConfig). Page 0 is the album grid, page 1 the
 * full-screen browser. The caller's WriteImagesInfo gives the maximum; the choice goes back to it
 * as the JSON of a WriteImagesInfo in "album_result".
 */
public class SelectImageActivity extends BaseActivity<SelectImageActivity> {
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final String TAG_IMAGE_LIST = "image_list";
    private static final String TAG_IMAGE_BROWSE = "image_browse";

    private SelectionState selectionState;
    private String from;
    private String topicId;
    private ImageListFragment imageListFragment;
    private ImageBrowseFragment imageBrowseFragment;
    private TextView finishButton;
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_image);
        from = getIntent().getStringExtra("from");
        topicId = getIntent().getStringExtra(SelectImageActivityConfig.TOPIC_ID);
        WriteImagesInfo writeImagesInfo = new WriteImagesInfo();
        // The caller's JSON is parsed into a fresh object that SelectionState wraps. Every later
        // edit goes through getWriteImagesInfo() on that same object.
        writeImagesInfo.parseJson(getIntent().getStringExtra(SelectImageActivityConfig.WRITE_IMAGES_INFO));
        selectionState = new SelectionState(writeImagesInfo);

        finishButton = (TextView) findViewById(R.id.select_image_finish);
        finishButton.setOnClickListener(this);
        updateFinishButton();
        if (savedInstanceState != null) {
            // After a restore, the fragment manager has already re-added the fragments, so they
            // are looked up by tag. showPage(0) then shows the existing grid instead of adding a
            // second one.
            imageListFragment = (ImageListFragment) getSupportFragmentManager().findFragmentByTag(TAG_IMAGE_LIST);
            imageBrowseFragment = (ImageBrowseFragment) getSupportFragmentManager().findFragmentByTag(TAG_IMAGE_BROWSE);
        }
        showPage(0);
    }

    public SelectionState getSelectionState() {
        return selectionState;
    }

    public String getFrom() {
        return from;
    }

    /**
     * A single pick replaces its image, so the maximum never stops it.
     */
    public boolean ignoreMaxCount() {
        return selectionState.singleSelect;
    }

    /**
     * Page 0 is the grid, page 1 the browser over the grid's current album.
     */
    public void showPage(int page) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (page == 1) {
            // A new browser each time, so that it builds its pager for the image just tapped.
            imageBrowseFragment = new ImageBrowseFragment();
            // The grid is hidden, not removed, so it is still there when page 0 shows it again.
            // This branch needs the grid to exist.
            transaction.hide(imageListFragment);
            transaction.add(R.id.select_image_container, imageBrowseFragment, TAG_IMAGE_BROWSE);
        } else {
            if (imageListFragment == null) {
                imageListFragment = new ImageListFragment();
                transaction.add(R.id.select_image_container, imageListFragment, TAG_IMAGE_LIST);
            } else {
                transaction.show(imageListFragment);
            }
            // Going back to the grid removes the browser and clears the field, and onBackPressed
            // and onClick use that field to tell which page is showing.
            if (imageBrowseFragment != null) {
                transaction.remove(imageBrowseFragment);
                imageBrowseFragment = null;
            }
        }
        // This commit is allowed after state was saved, as can happen when the camera result
        // arrives; such a change may be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Adds the image to the choice. A single pick replaces the chosen image; otherwise a pick past
     * the maximum is refused with a toast.
     */
    public boolean selectImage(ImageFileInfo imageFileInfo) {
        if (imageFileInfo == null || TextUtils.isEmpty(imageFileInfo.getFilePath())) {
            return false;
        }
        WriteImagesInfo writeImagesInfo = selectionState.getWriteImagesInfo();
        // In single mode the list is emptied first, so the add below leaves just the new picture.
        if (selectionState.singleSelect) {
            if (writeImagesInfo.getChosedFiles() != null) {
                writeImagesInfo.getChosedFiles().clear();
            }
        } else if (selectionState.isSelected(imageFileInfo)) {
            // An image that is already chosen is reported as chosen without being added twice.
            return true;
        } else if (selectionState.getSelectedCount() >= selectionState.getMaxCount()) {
            ToastUtils.showToast(BaseApplication.getInst(), String.format(getString(R.string.editor_mutiiamge_max), selectionState.getMaxCount()));
            return false;
        }
        writeImagesInfo.addChooseFile(imageFileInfo);
        updateFinishButton();
        return true;
    }

    public boolean unselectImage(ImageFileInfo imageFileInfo) {
        // indexOfSelected gives a negative index when the image is not chosen; then nothing is
        // removed and false comes back.
        int index = selectionState.indexOfSelected(imageFileInfo);
        if (index < 0) {
            return false;
        }
        selectionState.getWriteImagesInfo().getChosedFiles().remove(index);
        updateFinishButton();
        return true;
    }

    /**
     * The browser's change of a grid position's select box.
     */
    public void updateListSelection(int position, boolean selected) {
        if (imageListFragment != null) {
            imageListFragment.updateItemSelection(position, selected);
        }
    }

    /**
     * Returns the choice to the caller. Opened with a topic id, it goes on to the image reply
     * screen instead.
     */
    public void finishSelection() {
        String result = selectionState.getWriteImagesInfo().toJsonString();
        if (SelectImageActivityConfig.FROM_TOPIC_DETAIL_IMAGE.equals(from) && topicId != null) {
            // The reply screen gets the JSON, the topic id and the is-resource flag copied from
            // this activity's own intent (false when absent). No result is set on this path.
            sendMessage(new CustomMessage<AddReplyImageActivityConfig>(2002001,
                    new AddReplyImageActivityConfig(getPageContext(), result, topicId,
                            getIntent().getBooleanExtra(AddReplyImageActivityConfig.KEY_IS_RESOURCE, false))));
        } else {
            Intent intent = new Intent();
            intent.putExtra(SelectImageActivityConfig.ALBUM_RESULT, result);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Opens the camera to write a photo under the app's folder; the photo is then chosen.
     */
    public void takePhoto(String fileName) {
        // Photos go in the app-named folder under the root path. The file is kept in a field
        // because onActivityResult needs it.
        File dir = new File(FileHelper.rootPath + "/" + ClientConfig.getAppName());
        dir.mkdirs();
        cameraFile = new File(dir, fileName);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT, the camera writes the full photo to this file rather than returning
        // it in the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK && cameraFile != null) {
            // The next photo gets a new name.
            selectionState.setCameraFileName(null);
            ImageFileInfo photo = new ImageFileInfo();
            photo.setFilePath(cameraFile.getAbsolutePath());
            // An accepted photo ends the picking at once. If the maximum refuses it, the picker
            // stays open.
            if (selectImage(photo)) {
                finishSelection();
            }
        }
    }

    private void updateFinishButton() {
        int count = selectionState.getSelectedCount();
        finishButton.setText(getString(R.string.album_finish, count, selectionState.getMaxCount()));
        // The button is disabled at zero, so it cannot return an empty choice.
        finishButton.setEnabled(count > 0);
    }

    @Override
    public void onClick(View v) {
        if (v == finishButton) {
            finishSelection();
        } else if (imageBrowseFragment != null && v == imageBrowseFragment.getBackButton()) {
            showPage(0);
        } else if (imageListFragment != null && v == imageListFragment.getBackButtonView()) {
            // The grid's back button closes without setResult, so the caller gets the default
            // cancelled result.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // While the browser is showing, back returns to the grid instead of closing.
        if (imageBrowseFragment != null) {
            showPage(0);
        } else {
            super.onBackPressed();
        }
    }
}
