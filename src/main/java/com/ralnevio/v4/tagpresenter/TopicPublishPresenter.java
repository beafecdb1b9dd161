/*
 * Runs the topic publish screen. prefillTag seeds the title and a preset tag, and validate enables
 * submit only when a title and at least one tag exist. submit checks the title and content rules
 * in order, converts the selected tags to ids and publishes through TopicPublishApi. A successful
 * publish opens the new topic's detail page and finishes the editor. isEditing switches submit and
 * restore to closing the tag editor, and isSubmitting stops a second request from starting while
 * one is in flight.
 */
package com.ralnevio.v4.tagpresenter;

import android.content.Context;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.adp.lib.util.StringUtils;
import com.baidu.next.tieba.ActivityConfig.TopicDetailActivityConfig;
import com.baidu.next.tieba.data.feed.TagData;
import com.baidu.next.tieba.tag.activity.TopicPublishView;
import com.ralnevio.v4.callback.HttpTask.Callback;
import com.ralnevio.v4.tagapi.TopicPublishApi;
import com.ralnevio.v4.tagapi.TopicPublisher;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

// 标签发布话题presenter
public class TopicPublishPresenter {
    private TopicPublishView<TagData> view;
    /**
     * Public flag set from outside; while it is true, submit closes the tag editor instead of
     * publishing.
     */
    public boolean isEditing = false;
    private TopicPublishApi topicApi;
    /**
     * Set just before a publish request and cleared in both callbacks, so taps in between send
     * nothing.
     */
    private boolean isSubmitting = false;

    /**
     * Each presenter creates its own TopicPublisher.
     */
    public TopicPublishPresenter(TopicPublishView<TagData> view, Context context) {
        this.view = view;
        topicApi = new TopicPublisher();
    }

    // 恢复编辑状态
    public void restore() {
        if (isEditing) {
            view.closeTagEditor();
            view.resetEditorLayout();
        }
    }

    public void submit(final Context context) {
        if (!isEditing) {
            // 点击发布前校验
            if (validate()) {
                // The checks run in this order and stop at the first failure, each showing its own
                // tip: empty title, leading space character, under 5 characters, over 20, content
                // over 100, no tags. For example, a 3-character title shows the too-short tip.
                if (!(StringUtils.isNull(view.getTitleText()))) {
                    if (!(Character.isSpaceChar(view.getTitleText().charAt(0)))) {
                        if (!(view.getTitleText().length() < 5)) {
                            if (!(view.getTitleText().length() > 20)) {
                                // 内容非必填
                                if (!(view.getContentText().length() > 0) || !(view.getContentText().length() > 100)) {
                                    if (!(view.getSelectedTags() == null || view.getSelectedTags().size() <= 0)) {
                                        // 提交请求
                                        if (!isSubmitting) {
                                            // 提交标签数据为id，将标签数组转换为id数组
                                            ArrayList<String> tagIds = new ArrayList<String>();
                                            List<TagData> tds = view.getSelectedTags();
                                            // Null tag entries are dropped, so tagIds can be
                                            // shorter than the selection.
                                            for (int i = 0; i < tds.size(); i++) {
                                                if (tds.get(i) != null) {
                                                    tagIds.add(tds.get(i).getTag_id());
                                                }
                                            }

                                            isSubmitting = true;
                                            // Submit stays disabled until one of the callbacks
                                            // re-enables it.
                                            view.disableSubmit();
                                            topicApi.publish(view.getTitleText(), view.getContentText(), tagIds, view.getFromSource(), new Callback() {
                                                @Override
                                                public void onSuccess(JSONObject json) {
                                                    isSubmitting = false;
                                                    view.enableSubmit();
                                                    // topic_id is read from data as an int and passed to
                                                    // the detail page as a string.
                                                    JSONObject data = json.optJSONObject("data");
                                                    int topicId = data.optInt("topic_id");
                                                    TopicDetailActivityConfig config = new TopicDetailActivityConfig(context);
                                                    config.initConfig("FROM_OTHER", String.valueOf(topicId));
                                                    MessageManager.getInstance().sendMessage(new CustomMessage(2002001, config));
                                                    // The editor is finished only after the detail page
                                                    // has been requested.
                                                    view.finishPublish();
                                                }

                                                @Override
                                                public void onError(int code, String msg) {
                                                    isSubmitting = false;
                                                    view.enableSubmit();
                                                    // The toast shows the message with the numeric code
                                                    // appended directly after it.
                                                    view.showToast(msg + code);
                                                }
                                            });
                                        }
                                    } else {
                                        view.showTagEmptyTip();
                                    }
                                } else {
                                    view.showContentTooLongTip();
                                }
                            } else {
                                view.showTitleTooLongTip();
                            }
                        } else {
                            view.showTitleTooShortTip();
                        }
                    } else {
                        view.showTitleLeadingSpaceTip();
                    }
                } else {
                    view.showTitleEmptyTip();
                }
            }
        } else {
            // In editing mode, a submit tap only leaves the tag editor and refreshes the button
            // and editor state.
            view.closeTagEditor();
            view.resetEditorLayout();
            validate();
            view.refreshEditor();
        }
    }

    // 预填充标签
    public void prefillTag() {
        // The preset title is applied whenever it is present. A preset tag needs both an id and a
        // name, and becomes the only selected tag.
        if (StringUtils.isNull(view.getPresetTitle()) == false) {
            view.setTitleText(view.getPresetTitle());
        }
        if (StringUtils.isNull(view.getPresetTagId()) == false && StringUtils.isNull(view.getPresetTagName()) == false) {
            TagData tagData = new TagData();
            tagData.setTag_name(view.getPresetTagName());
            tagData.setTag_id(view.getPresetTagId());
            ArrayList<TagData> tagDatas = new ArrayList<TagData>();
            tagDatas.add(tagData);
            view.setTags(tagDatas, true);
        }
    }

    // 点击发布校验
    public boolean validate() {
        // Only an empty title and an empty tag list are checked here; the length rules are left to
        // submit. The submit button ends up enabled exactly when true is returned.
        if (view.getTitleText().length() <= 0 || view.getSelectedTags() == null || view.getSelectedTags().size() <= 0) { // 必填 标题 标签
            view.disableSubmit();
        } else {
            view.enableSubmit();
            return true;
        }
        return false;
    }

    /**
     * Replaces the shown tags, passing false where prefillTag passes true.
     */
    public void updateTags(List<TagData> newData) {
        view.setTags(newData, false);
    }
}
