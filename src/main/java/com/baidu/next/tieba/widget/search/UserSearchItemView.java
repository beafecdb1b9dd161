/*
 * Builds a search-result row entirely in code and fills it from an ItemData. The constructor lays
 * out a horizontal row: a round avatar, a weighted text column with a name line (name plus a small
 * badge) above an intro line, and a fans count at the end. It keeps only the views that change in
 * final fields. bind(ItemData) is called for each item to set images, text and visibilities,
 * reading only through the getters. ItemData's fields are set by subclasses such as UserModel.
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
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A user row of the search results: round avatar, badge (user_url, only for special users),
 * nickname with the keyword coloured and a sex mark, intro and fans count.
 */
public class UserSearchItemView extends LinearLayout {

    /**
     * In bind, only Male and Female add a mark after the name; UnKnown and a null sex show the
     * name alone.
     */
    public enum Sex {
        Male, Female, UnKnown
    }

    /**
     * Read-only holder for one search result; the fields are protected, so only subclasses
     * (UserModel here) can fill them.
     */
    public static class ItemData {
        protected String userId;
        protected String userName;
        protected String userUrl;
        protected String avatar;
        protected Sex sex;
        protected String nickName;
        protected String keyword;
        protected String intro;
        protected long fans;

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserUrl() {
            return userUrl;
        }

        public String getAvatar() {
            return avatar;
        }

        public Sex getSex() {
            return sex;
        }

        public String getNickName() {
            return nickName;
        }

        public String getKeyword() {
            return keyword;
        }

        public String getIntro() {
            return intro;
        }

        public long getFans() {
            return fans;
        }
    }

    public static class UserModel extends ItemData {
        /**
         * Copies each argument into the inherited fields without checks; bind treats an empty or
         * null avatar, user url or intro as absent.
         */
        public UserModel(String userId, String userName, String userUrl, String avatar, Sex sex,
                         String nickName, String keyword, String intro, long fans) {
            this.userId = userId;
            this.userName = userName;
            this.userUrl = userUrl;
            this.avatar = avatar;
            this.sex = sex;
            this.nickName = nickName;
            this.keyword = keyword;
            this.intro = intro;
            this.fans = fans;
        }
    }

    /**
     * Only the views that bind changes are kept; the row, name line and text column layouts stay
     * local to the constructor.
     */
    private final SimpleDraweeView avatarView;
    private final SimpleDraweeView badgeView;
    private final TextView nameView;
    private final TextView introView;
    private final TextView fansView;

    public UserSearchItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Dimensions are read as pixel sizes; the same ds30 size also gives the badge's width and
        // height below.
        int padding = getResources().getDimensionPixelSize(R.dimen.ds30);
        setPadding(padding, padding, padding, padding);

        int avatarSize = getResources().getDimensionPixelSize(R.dimen.ds80);
        avatarView = new SimpleDraweeView(context);
        // asCircle makes Fresco draw the avatar as a circle inside the square avatarSize box.
        avatarView.getHierarchy().setRoundingParams(RoundingParams.asCircle());
        LayoutParams avatarParams = new LayoutParams(avatarSize, avatarSize);
        avatarParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.ds24);
        addView(avatarView, avatarParams);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        LinearLayout nameRow = new LinearLayout(context);
        nameRow.setOrientation(HORIZONTAL);
        nameRow.setGravity(Gravity.CENTER_VERTICAL);
        nameView = new TextView(context);
        nameView.setSingleLine(true);
        // COMPLEX_UNIT_PX is needed because getDimension already returns pixels; the one-argument
        // setTextSize would read the value as sp and scale it a second time.
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ds32));
        nameView.setTextColor(getResources().getColor(R.color.color_404040));
        nameRow.addView(nameView);
        int badgeSize = getResources().getDimensionPixelSize(R.dimen.ds30);
        badgeView = new SimpleDraweeView(context);
        LayoutParams badgeParams = new LayoutParams(badgeSize, badgeSize);
        badgeParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.ds10);
        // Added after nameView so the badge sits to the right of the name, at a fixed square size.
        nameRow.addView(badgeView, badgeParams);
        texts.addView(nameRow);
        introView = new TextView(context);
        introView.setSingleLine(true);
        introView.setEllipsize(TextUtils.TruncateAt.END);
        introView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ds24));
        introView.setTextColor(getResources().getColor(R.color.color_999999));
        texts.addView(introView);
        // Width 0 with weight 1 gives the text column all the space between the avatar and the
        // fans count, so a long intro is cut with an ellipsis instead of pushing fansView off the
        // row.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));

        fansView = new TextView(context);
        fansView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ds24));
        fansView.setTextColor(getResources().getColor(R.color.color_999999));
        addView(fansView);
    }

    public void bind(ItemData data) {
        if (TextUtils.isEmpty(data.getAvatar())) {
            // A null Uri clears the image, so a row bound again does not keep the previous user's
            // avatar.
            avatarView.setImageURI((Uri) null);
        } else {
            avatarView.setImageURI(Uri.parse(data.getAvatar()));
        }
        if (TextUtils.isEmpty(data.getUserUrl())) {
            // With no user url there is no badge; GONE also drops the badge's left margin from the
            // name line.
            badgeView.setVisibility(View.GONE);
        } else {
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setImageURI(Uri.parse(data.getUserUrl()));
        }
        // The highlighted name is built first, and the sex mark is appended as a separate plain
        // string, so the mark is never coloured as part of the keyword.
        CharSequence name = TextHighlightUtil.highlight(data.getNickName(), data.getKeyword(), "#F62792");
        if (data.getSex() == Sex.Male) {
            // TextUtils.concat keeps the spans of name, so the keyword colouring survives
            // appending the male sign U+2642 (U+2640 for Female below).
            nameView.setText(android.text.TextUtils.concat(name, " \u2642"));
        } else if (data.getSex() == Sex.Female) {
            nameView.setText(android.text.TextUtils.concat(name, " \u2640"));
        } else {
            nameView.setText(name);
        }
        if (TextUtils.isEmpty(data.getIntro())) {
            // Without an intro the name line stands alone in the centred text column.
            introView.setVisibility(View.GONE);
        } else {
            introView.setVisibility(View.VISIBLE);
            introView.setText(data.getIntro());
        }
        // The count is always shown, even 0, after a fixed label.
        fansView.setText("粉丝 " + NumberFormatter.format(data.getFans()));
    }
}
