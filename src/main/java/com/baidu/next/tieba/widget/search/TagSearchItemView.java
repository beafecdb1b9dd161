/*
 * Builds a tag result row in code: a square icon, a column holding the name and intro, and a
 * follower count at the end. bind fills the row from an ItemData and can run again on a recycled
 * view, so it resets every part it changes. ItemData exposes getters over protected fields, and
 * TagModel is the concrete form that sets all of them through its constructor.
 */
package com.baidu.next.tieba.widget.search;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.next.tieba.R;
import com.baidu.next.tieba.util.NumberFormatter;
import com.baidu.next.tieba.util.TextHighlightUtil;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A tag row of the search results: icon, name with the keyword coloured, intro and follower count.
 */
public class TagSearchItemView extends LinearLayout {

    /**
     * ItemData has no setters; its fields are protected, so only subclasses such as TagModel, or
     * classes in this package, can fill them.
     */
    public static class ItemData {
        protected String tagId;
        protected String tagIcon;
        protected String tagName;
        protected String keyword;
        protected String tagIntro;
        protected long followNum;

        public String getTagId() {
            return tagId;
        }

        public String getTagIcon() {
            return tagIcon;
        }

        public String getTagName() {
            return tagName;
        }

        public String getKeyword() {
            return keyword;
        }

        public String getTagIntro() {
            return tagIntro;
        }

        public long getFollowNum() {
            return followNum;
        }
    }

    public static class TagModel extends ItemData {
        public TagModel(String tagId, String tagIcon, String tagName, String keyword, String tagIntro,
                        long followNum) {
            this.tagId = tagId;
            this.tagIcon = tagIcon;
            this.tagName = tagName;
            this.keyword = keyword;
            this.tagIntro = tagIntro;
            this.followNum = followNum;
        }
    }

    private final SimpleDraweeView iconView;
    private final TextView nameView;
    private final TextView introView;
    private final TextView followView;

    public TagSearchItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.ds30);
        setPadding(padding, padding, padding, padding);

        // The icon is a fixed square, and its right margin separates it from the text column.
        int iconSize = getResources().getDimensionPixelSize(R.dimen.ds80);
        iconView = new SimpleDraweeView(context);
        LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
        iconParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.ds24);
        addView(iconView, iconParams);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        nameView = new TextView(context);
        nameView.setSingleLine(true);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ds32));
        nameView.setTextColor(getResources().getColor(R.color.color_404040));
        texts.addView(nameView);
        introView = new TextView(context);
        introView.setSingleLine(true);
        // The intro stays on one line and is cut with an ellipsis at its end.
        introView.setEllipsize(TextUtils.TruncateAt.END);
        introView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ds24));
        introView.setTextColor(getResources().getColor(R.color.color_999999));
        texts.addView(introView);
        // With zero width and weight 1, the text column takes the space between the icon and the
        // follower count, so long text does not push the count out.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));

        followView = new TextView(context);
        followView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ds24));
        followView.setTextColor(getResources().getColor(R.color.color_999999));
        addView(followView);
    }

    public void bind(ItemData data) {
        // An empty or null icon clears the image instead of being parsed, so a recycled row does
        // not keep the previous tag's icon.
        if (TextUtils.isEmpty(data.getTagIcon())) {
            iconView.setImageURI((Uri) null);
        } else {
            iconView.setImageURI(Uri.parse(data.getTagIcon()));
        }
        // The name, the keyword and the highlight colour, given as a hex string, go to
        // TextHighlightUtil, and its result is shown.
        nameView.setText(TextHighlightUtil.highlight(data.getTagName(), data.getKeyword(), "#F62792"));
        // Visibility is set both ways because rows are reused, so an intro hidden for one tag is
        // shown again for the next.
        if (TextUtils.isEmpty(data.getTagIntro())) {
            introView.setVisibility(View.GONE);
        } else {
            introView.setVisibility(View.VISIBLE);
            introView.setText(data.getTagIntro());
        }
        // The follower count is formatted by NumberFormatter, and a fixed suffix is added after
        // it.
        followView.setText(NumberFormatter.format(data.getFollowNum()) + " 人关注");
    }
}
