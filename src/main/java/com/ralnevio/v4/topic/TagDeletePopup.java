/*
 * Shows a small focusable popup with one delete button above an anchor view and holds the TagData
 * it applies to. The constructor inflates and measures the content once, so showAbove can compute
 * offsets from measured sizes before the popup is ever laid out; callers set the tag and the
 * delete listener, then show and dismiss.
 */
package com.ralnevio.v4.topic;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.baidu.next.tieba.data.feed.TagData;
import com.baidu.next.tieba.R;

/**
 * 删除标签的弹出框
 *
 */
public class TagDeletePopup {

    private View contentView;
    private View deleteButton;
    private PopupWindow popupWindow;
    private TagData tagData;

    public void setTagData(TagData tagData) {
        this.tagData = tagData;
    }

    public void setDeleteClickListener(View.OnClickListener deleteClickListener) {
        deleteButton.setOnClickListener(deleteClickListener);
    }

    public TagData getTagData() {
        return tagData;
    }

    public TagDeletePopup(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.tag_del, null);
        deleteButton = contentView.findViewById(R.id.button);
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * @param anchor 锚点
     */
    public void showAbove(View anchor) {
        anchor.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // showAsDropDown places the popup below the anchor, so y moves it up by both heights and x
        // centres it. Example: anchor 100x40 and content 60x30 give x 20 and y -70.
        popupWindow.showAsDropDown(anchor, (anchor.getMeasuredWidth() - contentView.getMeasuredWidth()) / 2, -contentView.getMeasuredHeight() - anchor.getMeasuredHeight());
    }

}
