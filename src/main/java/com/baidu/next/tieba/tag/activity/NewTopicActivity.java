/*
 * Screen for composing a new topic that acts as the view for TopicPublishPresenter. It reads the
 * preset title, tag and source from the launching Intent and builds the views. Only then does it
 * let the presenter prefill and validate. Each title edit re-runs validation and either swaps in a
 * TopicSearchFragment for the trimmed keyword or hides the search area. selectedTags is the single
 * tag list shared with the presenter. The tag picker gets a copy of it, the picker's result goes
 * to presenter.updateTags, and the delete popup removes from it directly; each of these changes is
 * followed by a validate. presenter.isEditing marks that the tag popup is open, so Back goes to
 * presenter.restore instead of leaving.
 */
package com.baidu.next.tieba.tag.activity;

import com.baidu.next.tieba.R;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.next.tieba.ActivityConfig.NewTopicActivityConfig;
import com.baidu.next.tieba.ActivityConfig.SearchTagActivityConfig;
import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.data.feed.TagData;
import com.baidu.next.tieba.widget.NavigationBar;
import com.baidu.next.tieba.widget.ToastUtils;
import com.baidu.next.tieba.widget.flowlayout.FlowLayout;
import com.baidu.next.tieba.widget.flowlayout.TagAdapter;
import com.baidu.next.tieba.widget.flowlayout.TagFlowLayout;
import com.ralnevio.v4.tagpresenter.TopicPublishPresenter;
import com.ralnevio.v4.topic.TagDeletePopup;
import com.ralnevio.v4.topic.TopicSearchFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 发起新话题: title, optional description and tags, checked and published by
 * TopicPublishPresenter. While a title is typed, existing topics with it are listed below
 * (TopicSearchFragment). Tags are picked in SearchTagActivity; tapping a chosen tag opens the tag
 * editor, a "delete" bubble above it.
 */
public class NewTopicActivity extends BaseActivity implements TopicPublishView<TagData>, View.OnClickListener, TextWatcher {
    /**
     * Request code for the tag picker; onActivityResult ignores results carrying any other code.
     */
    private static final int REQUEST_SELECT_TAGS = 1;

    private TopicPublishPresenter presenter;

    private String presetTitle;
    private String presetTagId;
    private String presetTagName;
    private String fromSource;

    /**
     * The tag adapter is built on this exact list, and getSelectedTags hands out the same
     * instance, so the presenter sees and can change it directly.
     */
    private ArrayList<TagData> selectedTags = new ArrayList<TagData>();

    private NavigationBar navigationBar;
    private TextView submitButton;
    private EditText titleEdit;
    private EditText contentEdit;
    private View editorLayout;
    private View searchLayout;
    private TagFlowLayout tagLayout;
    private View addTagButton;
    private TagDeletePopup tagDeletePopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_topic_activity);
        adjustResizeForSoftInput();

        // Any extra the caller did not set stays null, and the getters below return it unchanged.
        presetTitle = getIntent().getStringExtra(NewTopicActivityConfig.TOPIC_TITLE);
        presetTagId = getIntent().getStringExtra(NewTopicActivityConfig.TAG_ID);
        presetTagName = getIntent().getStringExtra(NewTopicActivityConfig.TAG_NAME);
        fromSource = getIntent().getStringExtra(NewTopicActivityConfig.FROM);

        // Views are looked up before the presenter exists, so any view callback it makes during
        // prefillTag or validate finds its fields set.
        initViews();

        presenter = new TopicPublishPresenter(this, this);
        presenter.prefillTag();
        presenter.validate();
        // Added last, so a title written through setTitleText during prefill starts no search
        // fragment and no second validate.
        titleEdit.addTextChangedListener(this);
    }

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.nav_bar);
        navigationBar.setTitleText(getString(R.string.tag_add_topic));
        navigationBar.addControl(NavigationBar.ControlAlign.HORIZONTAL_LEFT, NavigationBar.ControlType.BACK_BUTTON);
        // submitButton is the TextView inside the inflated right-hand layout; onClick identifies
        // it by reference.
        submitButton = (TextView) navigationBar.addCustomView(NavigationBar.ControlAlign.HORIZONTAL_RIGHT,
                R.layout.navigation_right_button_layout, null).findViewById(R.id.right_textview);
        submitButton.setText(R.string.new_topic_publish);
        submitButton.setOnClickListener(this);
        navigationBar.getBottomLine().setBackgroundColor(getResources().getColor(R.color.cp_bg_line_b));
        navigationBar.showBottomLine(true);

        titleEdit = (EditText) findViewById(R.id.new_topic_title);
        contentEdit = (EditText) findViewById(R.id.new_topic_content);
        editorLayout = findViewById(R.id.new_topic_editor);
        searchLayout = findViewById(R.id.new_topic_search);
        tagLayout = (TagFlowLayout) findViewById(R.id.new_topic_tags);
        addTagButton = findViewById(R.id.new_topic_add_tag);
        addTagButton.setOnClickListener(this);

        // One popup serves every tag; setTagData before each showAbove decides which tag its
        // delete acts on.
        tagDeletePopup = new TagDeletePopup(this);
        tagDeletePopup.setDeleteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the tag the popup was last given, then closes the popup, re-renders the
                // tags and re-validates, since the tag list the checks look at has changed.
                selectedTags.remove(tagDeletePopup.getTagData());
                closeTagEditor();
                refreshEditor();
                presenter.validate();
            }
        });
        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Set while the popup is up so that Back is routed to presenter.restore;
                // closeTagEditor clears it again.
                presenter.isEditing = true;
                // position indexes selectedTags because refreshEditor builds the adapter on that
                // list.
                tagDeletePopup.setTagData(selectedTags.get(position));
                tagDeletePopup.showAbove(view);
                // Returning true consumes the tap.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            presenter.submit(this);
        } else if (v == addTagButton) {
            // The picker receives a copy, so nothing it does touches selectedTags until a result
            // arrives through onActivityResult.
            MessageManager.getInstance().sendMessage(new CustomMessage<SearchTagActivityConfig>(2002001,
                    new SearchTagActivityConfig(this, REQUEST_SELECT_TAGS, new ArrayList<TagData>(selectedTags))));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a result without data leaves the tags as they were.
        if (requestCode == REQUEST_SELECT_TAGS && resultCode == RESULT_OK && data != null) {
            // The extra is cast without a check and is expected to be a List of TagData.
            presenter.updateTags((List<TagData>) data.getSerializableExtra(SearchTagActivityConfig.RESULT_DATA));
            presenter.validate();
        }
    }

    @Override
    public void onBackPressed() {
        if (presenter.isEditing) {
            presenter.restore();
            return;
        }
        super.onBackPressed();
    }

    // title search

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Validates on every edit, including when the title is cleared.
        presenter.validate();
        String keyword = s.toString().trim();
        // A blank or whitespace-only title hides the search area; the area is shown again only
        // through showSearchResult.
        if (TextUtils.isEmpty(keyword)) {
            searchLayout.setVisibility(View.GONE);
        } else {
            // Each edit commits a fresh fragment for the new keyword, replacing the one already in
            // the search container.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.new_topic_search, TopicSearchFragment.newInstance(this, keyword)).commit();
        }
    }

    /**
     * No topic has this title yet.
     */
    public void onNoSearchResult() {
        searchLayout.setVisibility(View.GONE);
    }

    public void showNoResultView() {
        editorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Topics with this title exist: they are listed under the editor.
     */
    public void showSearchResult() {
        searchLayout.setVisibility(View.VISIBLE);
    }

    // TopicPublishView

    @Override
    public String getTitleText() {
        return titleEdit.getText().toString();
    }

    @Override
    public String getContentText() {
        return contentEdit.getText().toString();
    }

    @Override
    public List<TagData> getSelectedTags() {
        // Returns the live list, not a copy.
        return selectedTags;
    }

    @Override
    public String getFromSource() {
        return fromSource;
    }

    @Override
    public String getPresetTitle() {
        return presetTitle;
    }

    @Override
    public String getPresetTagId() {
        return presetTagId;
    }

    @Override
    public String getPresetTagName() {
        return presetTagName;
    }

    @Override
    public void setTitleText(String title) {
        titleEdit.setText(title);
    }

    @Override
    public void setTags(List<TagData> tags, boolean append) {
        // Example: with [A] chosen, tags [B] and append true give [A, B], while append false gives
        // [B]. A null list with append false just clears the selection.
        if (!append) {
            selectedTags.clear();
        }
        if (tags != null) {
            selectedTags.addAll(tags);
        }
        // Runs whether or not anything changed, so the flow layout always matches selectedTags.
        refreshEditor();
    }

    @Override
    public void enableSubmit() {
        submitButton.setEnabled(true);
    }

    @Override
    public void disableSubmit() {
        submitButton.setEnabled(false);
    }

    @Override
    public void closeTagEditor() {
        // Clears the flag before dismissing, so the next Back press leaves the screen.
        presenter.isEditing = false;
        tagDeletePopup.dismiss();
    }

    @Override
    public void resetEditorLayout() {
        editorLayout.setVisibility(View.VISIBLE);
        // Hides the soft keyboard via the title field's window token.
        BdUtilHelper.hideSoftKeyPad(this, titleEdit);
    }

    @Override
    public void refreshEditor() {
        // A new adapter is set each time instead of notifying the old one, so positions always
        // line up with the current list.
        tagLayout.setAdapter(new TagAdapter<TagData>(selectedTags) {
            @Override
            public View getView(FlowLayout parent, int position, TagData tagData) {
                // Inflated against the parent for its layout params but not attached, since the
                // flow layout adds the view itself.
                TextView view = (TextView) LayoutInflater.from(NewTopicActivity.this)
                        .inflate(R.layout.topic_card_simple_tag_layout, parent, false);
                view.setText(tagData.getTag_name());
                return view;
            }
        });
    }

    @Override
    public void finishPublish() {
        finish();
    }

    @Override
    public void showToast(String str) {
        ToastUtils.showToast(this, str);
    }

    @Override
    public void showTitleEmptyTip() {
        showToast(getString(R.string.new_topic_title_empty));
    }

    @Override
    public void showTitleLeadingSpaceTip() {
        showToast(getString(R.string.new_topic_title_leading_space));
    }

    @Override
    public void showTitleTooShortTip() {
        showToast(getString(R.string.new_topic_title_too_short));
    }

    @Override
    public void showTitleTooLongTip() {
        showToast(getString(R.string.new_topic_title_too_long));
    }

    @Override
    public void showContentTooLongTip() {
        showToast(getString(R.string.new_topic_content_too_long));
    }

    @Override
    public void showTagEmptyTip() {
        showToast(getString(R.string.new_topic_tag_empty));
    }
}
