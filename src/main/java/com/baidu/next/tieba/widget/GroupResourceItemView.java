/*
 * A card view that shows one posted resource: author avatar, nickname and time, an optional first
 * picture with a count, the content with HTML tags removed, an optional first link with a
 * thumbnail and a count, and a separator. ResourceItem turns a ResourceEntity into display fields,
 * using Gson to parse its JSON lists of links and pictures and keeping only the first entry plus
 * the list size. initView inflates the layout, reads the screen width and image sizes, then builds
 * ResourceViewHolder, which looks up the child views once. bind passes each item to the holder,
 * which sets both the content and the visibility of every optional row. Because of that, one view
 * can be rebound to different items without leftovers.
 */
package com.baidu.next.tieba.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.adp.lib.util.StringUtils;
import com.baidu.next.tieba.R;
import com.baidu.next.tieba.data.resource.ImageData;
import com.baidu.next.tieba.data.resource.LinkData;
import com.baidu.next.tieba.data.resource.ResourceEntity;
import com.baidu.next.tieba.util.ImageLoader;
import com.baidu.next.tieba.util.NumberFormatter;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class GroupResourceItemView extends FrameLayout {

    private ResourceViewHolder viewHolder;
    /**
     * Pixel sizes passed to ImageLoader as the requested size of each picture: the screen width
     * for the content image, avatarSize for the avatar, and imageSize for the link thumbnail.
     */
    private int screenWidth;
    private int avatarSize;
    private int imageSize;

    public GroupResourceItemView(Context context) {
        super(context);
        initView();
    }

    public GroupResourceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GroupResourceItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void bind(ResourceItem resourceItem, boolean needSeparator) {
        viewHolder.bind(resourceItem, needSeparator);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.group_resource_card_view, this);
        // Index 0 of the returned dimensions is used as the screen width in pixels.
        screenWidth = BdUtilHelper.getScreenDimensions(getContext())[0];
        // getDimension returns a float, and the cast truncates it to whole pixels.
        avatarSize = (int)getContext().getResources().getDimension(R.dimen.ds64);
        imageSize = (int)getContext().getResources().getDimension(R.dimen.ds140);
        // The holder is created after the inflate, because its constructor looks up views inside
        // the inflated layout.
        viewHolder = new ResourceViewHolder(this);
    }

    /**
     * These accessors expose inner views of the card to callers.
     */
    public View getShareView() {
        return viewHolder.shareLayout;
    }

    public View getImageView() {
        return viewHolder.imageContainer;
    }

    public View getContentView() {
        return viewHolder.contentView;
    }

    public View getAvatarView() {
        return viewHolder.avatarView;
    }

    public static class ResourceItem {
        /**
         * Builds a display snapshot of the entity. A link or picture list that is empty or fails
         * to parse leaves link or image null, which makes bind hide that row.
         */
        public ResourceItem(ResourceEntity resourceEntity) {
            userName = resourceEntity.getUser_name();
            avatar = resourceEntity.getAvatar();
            nickname = resourceEntity.getNickname();
            createTime = NumberFormatter.formatTime(resourceEntity.getCreate_time());
            if (resourceEntity.getContent() != null) {
                // Every run from "<" to the next ">" is removed; for example, "<b>hi</b> there"
                // becomes "hi there". The unstripped text stays in content.
                plainContent = resourceEntity.getContent().replaceAll("<[^>]+>", "");
            }
            content = resourceEntity.getContent();
            position = 0;
            resourceId = resourceEntity.getResource_id();
            userId = resourceEntity.getUser_id();
            resourceJson = resourceEntity.getResource();

            Gson gson = new Gson();
            if (!TextUtils.isEmpty(resourceEntity.getResource())) {
                try {
                    // The resource string is parsed as a JSON list of LinkData. Only the first
                    // element is kept, together with the total count; a parse exception is printed
                    // and otherwise ignored.
                    List<LinkData> list = gson.fromJson(resourceEntity.getResource(), new TypeToken<List<LinkData>>(){}.getType());
                    if (list.size() > 0) {
                        link = new LinkInfo(list.get(0), list.size());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(resourceEntity.getPic())) {
                try {
                    // The pic string is handled the same way, as a list of ImageData.
                    List<ImageData> list = gson.fromJson(resourceEntity.getPic(), new TypeToken<List<ImageData>>(){}.getType());
                    if (list.size() > 0) {
                        image = new ImageInfo2(list.get(0), list.size());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public String getResourceJson() {
            return resourceJson;
        }

        public String getUserName() {
            return userName;
        }

        public String getNickname() {
            return nickname;
        }

        public String getContent() {
            return content;
        }

        public String getResourceId() {
            return resourceId;
        }

        public String getUserId() {
            return userId;
        }

        private String resourceJson;
        private String userName;
        private String nickname;
        private String createTime;
        private String content;
        private String avatar;

        private ImageInfo2 image;
        private LinkInfo link;
        /**
         * Starts as an empty string, so when the content is null bind hides the content view.
         */
        private String plainContent = "";
        private String resourceId;
        private String userId;
        private long position;
    }

    public static class LinkInfo {
        /**
         * Holds the title and thumbnail of the first link; count is the number of links in the
         * parsed list.
         */
        public LinkInfo(LinkData linkData, int count) {
            title = linkData.getTitle();
            thumbnail = linkData.getThumbnail();
            this.count = count;
        }

        private String title;
        private String thumbnail;
        private long count;
    }

    public static class ImageInfo2 {
        public ImageInfo2(ImageData imageData, int count) {
            url = imageData.getUrl();
            // portrait is 1 only when the image is taller than wide; for example, 800x1200 gives
            // 1, and a square gives 0.
            portrait = imageData.getHeight() > imageData.getWidth() ? 1 : 0;
            this.count = count;
        }

        private String url;
        private int portrait;
        private long count;
    }

    protected class ResourceViewHolder {
        private SimpleDraweeView avatarView;
        private TextView usernameView;
        private TextView timeView;
        private SimpleDraweeView imageView;
        private TextView imageCount;
        private View imageContainer;
        private TextView contentView;

        private View resourceContainer;
        private SimpleDraweeView resourceIcon;
        private TextView resourceText;
        private TextView resourceCount;

        private View shareLayout;
        private View separator;

        public ResourceViewHolder(View view) {
            avatarView = (SimpleDraweeView)view.findViewById(R.id.avatar);
            usernameView = (TextView)view.findViewById(R.id.username);
            timeView = (TextView)view.findViewById(R.id.time);

            imageContainer = view.findViewById(R.id.img_container);
            imageView = (SimpleDraweeView)view.findViewById(R.id.img);
            imageCount = (TextView)view.findViewById(R.id.img_count);

            contentView = (TextView)view.findViewById(R.id.content);

            resourceContainer = view.findViewById(R.id.res_container);
            resourceIcon = (SimpleDraweeView)view.findViewById(R.id.res_icon);
            resourceText = (TextView)view.findViewById(R.id.res_text);
            resourceCount = (TextView)view.findViewById(R.id.res_count);

            shareLayout = view.findViewById(R.id.share_layout);
            separator = view.findViewById(R.id.sep);
        }

        public void bind(ResourceItem resourceItem, boolean needSeparator) {

            // The placeholder is set again on every bind, so a recycled view shows it while the
            // new avatar loads.
            avatarView.getHierarchy().setPlaceholderImage(R.drawable.img_list_head);
            ImageLoader.loadImage(avatarView, resourceItem.avatar, avatarSize, avatarSize);

            if (resourceItem.image == null) {
                imageContainer.setVisibility(View.GONE);
            } else {
                imageContainer.setVisibility(View.VISIBLE);
                imageView.getHierarchy().setPlaceholderImage(R.color.color_E6E6E6);

                // The picture is requested square at the full screen width.
                final int imgSize = screenWidth;
                ImageLoader.loadImage(imageView, resourceItem.image.url, imgSize, imgSize);

                // The count badge appears only for more than one picture; for example, three
                // pictures show "3".
                if (resourceItem.image.count > 1) {
                    imageCount.setVisibility(View.VISIBLE);
                    imageCount.setText(resourceItem.image.count+"");
                } else {
                    imageCount.setVisibility(View.GONE);
                }
            }

            usernameView.setText(resourceItem.nickname);
            timeView.setText(resourceItem.createTime);

            // The stripped text decides visibility, so content made only of tags hides the view.
            if (!StringUtils.isNull(resourceItem.plainContent)) {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(resourceItem.plainContent);
            } else {
                contentView.setVisibility(View.GONE);
            }

            if (resourceItem.link == null) {
                resourceContainer.setVisibility(View.GONE);
            } else {
                resourceContainer.setVisibility(View.VISIBLE);
                resourceText.setText(resourceItem.link.title);
                // The link icon placeholder is scaled with CENTER_INSIDE while the thumbnail at
                // imageSize is loading.
                resourceIcon.getHierarchy().setPlaceholderImage(R.drawable.icon_details_url,
                        ScalingUtils.ScaleType.CENTER_INSIDE);
                ImageLoader.loadImage(resourceIcon, resourceItem.link.thumbnail, imageSize, imageSize);
                if (resourceItem.link.count > 1) {
                    resourceCount.setText(""+resourceItem.link.count);
                    resourceCount.setVisibility(View.VISIBLE);
                } else {
                    resourceCount.setVisibility(View.GONE);
                }
            }


            // The caller decides whether this card shows its separator.
            separator.setVisibility(needSeparator ? View.VISIBLE : View.GONE);
        }
    }
}
