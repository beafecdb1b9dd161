/*
 * Wraps a focusable popup holding one delete button and remembers which TagData it was opened for,
 * so the click listener can read it back through getTagData. The content is inflated and measured
 * once in the constructor; showAsDropDown then centres it horizontally over its anchor and places
 * it above.
 */
package com.baidu.next.tieba.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.baidu.next.tieba.R;
import com.baidu.next.tieba.data.feed.TagData;

public class TagDeletePopup {

    private PopupWindow popupWindow;

    private View contentView;

    private View deleteButton;

    private TagData tagData;

    public void setTagData(TagData tagData) {
        this.tagData = tagData;
    }

    public void setOnDeleteClickListener(View.OnClickListener onClickListener) {
        deleteButton.setOnClickListener(onClickListener);
    }

    public TagData getTagData() {
        return tagData;
    }

    public TagDeletePopup(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.tag_del, null);
        deleteButton = contentView.findViewById(R.id.button);
        // Measured up front so showAsDropDown can read its size before it has ever been shown.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        popupWindow = new PopupWindow(contentView,
                                      ViewGroup.LayoutParams.WRAP_CONTENT,
                                      ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void showAsDropDown(View view) {
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();

        // Worked example: an anchor 200 by 40 with content 100 by 60 gives x = 50 and y = -100,
        // centring the popup just above the anchor.
        popupWindow.showAsDropDown(view,
                                   (width - contentView.getMeasuredWidth()) / 2,
                                   -height - contentView.getMeasuredHeight());
    }
}
