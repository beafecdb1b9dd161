/*
 * Feeds a three-column grid of local photos, optionally with a camera tile at position 0. Taps go
 * to three listeners set after construction: a thumbnail tap to ImageClickListener, the selection
 * area to ImageSelectListener and the camera tile to CameraClickListener. Selection state is not
 * owned here. The shared SelectionState decides which icon a cell shows on bind and which
 * direction a toggle requests, and the select listener decides whether the toggle takes effect.
 * setImages replaces the list and refreshes at once, and every cell uses the square edge computed
 * in the constructor.
 */
package com.ralnevio.album;

import com.baidu.next.tieba.R;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.next.tieba.data.image.ImageFileInfo;
import com.baidu.next.tieba.util.ListUtils;
import com.ralnevio.v4.album.CameraClickListener;
import com.ralnevio.v4.album.ImageClickListener;
import com.ralnevio.v4.album.ImageSelectListener;
import com.ralnevio.v4.album.SelectionState;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.util.List;

/**
 * 相册图片网格适配器
 */
public class ImageGridAdapter extends BaseAdapter {
    private Context context;
    /**
     * Shared with the caller and only read here. Its singleSelect flag hides the selection icon,
     * and isSelected decides between the checked and unchecked icon.
     */
    private SelectionState selectionState;
    private List<ImageFileInfo> images;
    /**
     * Edge in pixels of each square cell and of each decoded thumbnail.
     */
    private int itemSize;
    /**
     * When true, position 0 is laid out as the camera tile instead of a photo cell.
     */
    private boolean showCamera;
    private ImageClickListener imageClickListener;
    private ImageSelectListener selectListener;
    private CameraClickListener cameraClickListener;

    /**
     * 设置适配器的构造函数
     *
     * @param context        上下文
     * @param selectionState 图片选择状态
     */
    public ImageGridAdapter(Context context, SelectionState selectionState) {
        this.context = context;
        this.selectionState = selectionState;
        // A third of the first value from getScreenDimensions, by integer division, minus the ds4
        // offset in pixels. For 1080 and an offset of 6, this is 1080 / 3 - 6 = 354.
        itemSize = BdUtilHelper.getScreenDimensions(context)[0] / 3 - this.context.getResources().getDimensionPixelOffset(R.dimen.ds4);
    }

    /**
     * 传递数据到适配器
     *
     * @param imageList  传递的图像集合
     * @param showCamera 是否有拍照选项
     */
    public void setImages(List<ImageFileInfo> imageList, boolean showCamera) {
        images = imageList;
        this.showCamera = showCamera;
        // Refreshes immediately, so callers need no separate notify call.
        notifyDataSetChanged();
    }

    /**
     * 获取指定图像在列表中的位置，找不到时返回-1
     */
    public int indexOf(ImageFileInfo imageFileInfo) {
        // Matching is by file path, not by object identity. A null argument, a null path, or a
        // null or empty list all yield -1.
        if (imageFileInfo == null || imageFileInfo.getFilePath() == null || images == null || images.size() == 0) {
            return -1;
        }
        // Returns the first match, so when two entries share a path the later index is never
        // returned.
        for (int i = 0, count = images.size(); i < count; i++) {
            ImageFileInfo image = ListUtils.getItem(images, i);
            if (image != null && image.getFilePath() != null && image.getFilePath().equals(imageFileInfo.getFilePath())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return images != null ? images.size() : 0;
    }

    public ImageFileInfo getImage(int position) {
        return images != null && position >= 0 && position < images.size() ? images.get(position) : null;
    }

    @Override
    public Object getItem(int position) {
        return getImage(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 通过重写三个方法，设置两种ItemType
     * 第一步 getViewTypeCount
     * 第二步 设置初始状态、通过showCamera判断初始状态和position判断是否显示相机
     * 第三步 在getView里处理 ItemType 调用相机 “相机 和 照片” 点击监听
     */
    @Override
    public int getItemViewType(int position) {
        // Type 1 selects the camera layout and type 0 the photo layout. Every position except a
        // camera slot at 0 gets type 0.
        if (showCamera && position == 0) {
            return 1;
        } else if (position < images.size()) {
            return 0;
        }
        return 0;

    }

    /**
     * 返回两种布局 R.layout.album_image_item_view 和 R.layout.album_image_item_view_camera
     */
    @Override
    public int getViewTypeCount() {
        // Matches the two values getItemViewType returns, so the list keeps separate recycling
        // pools and never hands a camera view to a photo position.
        return 2;
    }


    /**
     * 设置相册显示的item
     * <p>
     * 通过ImageRequest加载图片
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        ImageViewHolder imageViewHolder;
        if (convertView == null) {
            imageViewHolder = new ImageViewHolder();
            if (itemViewType == 0) {
                convertView = LayoutInflater.from(context).inflate(R.layout.album_image_item_view, parent, false);
                imageViewHolder.thumbnail = (SimpleDraweeView) convertView.findViewById(R.id.pic);
                imageViewHolder.selectIcon = (ImageView) convertView.findViewById(R.id.select_icon);
                imageViewHolder.selectLayout = (RelativeLayout) convertView.findViewById(R.id.lay_select);
                convertView.setTag(imageViewHolder);
            } else if (itemViewType == 1) {
                convertView = LayoutInflater.from(context).inflate(R.layout.album_image_item_view_camera, parent, false);
                imageViewHolder.cameraContainer = (ViewGroup) convertView.findViewById(R.id.item_camera);
                convertView.setTag(imageViewHolder);
            }
            //统一设置为正方形
            if (convertView != null) {
                ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
                layoutParams.width = itemSize;
                layoutParams.height = layoutParams.width;
                convertView.setLayoutParams(layoutParams);
            }
        } else {
            // Recycling is per view type, so a reused photo cell's holder always has its thumbnail
            // and icon fields set.
            imageViewHolder = (ImageViewHolder) convertView.getTag();
        }
        // With the camera shown, position 0 still reads images.get(0), and that entry is passed to
        // the camera listener.
        final ImageFileInfo imageFileInfo = getImage(position);
        if (itemViewType == 0) {
            if (!TextUtils.isEmpty(imageFileInfo.getFilePath())) {
                //通过ImageRequest加载本地图片
                final ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(imageFileInfo.getFilePath()))).
                        setResizeOptions(new ResizeOptions(itemSize, itemSize)).
                        setAutoRotateEnabled(true).
                        setLocalThumbnailPreviewsEnabled(true).
                        setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH).
                        setImageType(ImageRequest.ImageType.SMALL).
                        build();
                PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder().
                        setOldController(imageViewHolder.thumbnail.getController()).setImageRequest(imageRequest).build();
                imageViewHolder.thumbnail.setController(controller);
                // The icon state is written on every bind because a recycled cell may still show
                // another image's state.
                if (!selectionState.singleSelect) {
                    if (selectionState != null) {
                        if (selectionState.isSelected(imageFileInfo)) {
                            imageViewHolder.selectIcon.setContentDescription(context.getResources().getString(R.string.check_box_checked));
                            imageViewHolder.selectIcon.setBackgroundResource(R.drawable.icn_post_photo_s);
                        } else {
                            imageViewHolder.selectIcon.setContentDescription(context.getResources().getString(R.string.check_box_not_checked));
                            imageViewHolder.selectIcon.setBackgroundResource(R.drawable.icn_post_photo_n);
                        }
                        // The select handler is rebuilt on each bind so it captures this cell's
                        // position and file.
                        bindSelectBox(imageViewHolder, position, imageFileInfo, selectionState);
                    }
                } else {
                    imageViewHolder.selectIcon.setVisibility(View.GONE);
                }
                // Replaces any listener from an earlier bind, so taps report the current position
                // and image.
                imageViewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (imageClickListener != null) {
                            imageClickListener.onImageClick(position, imageFileInfo);
                        }
                    }
                });
            }
        } else if (itemViewType == 1) {
            // Rebound on each bind for the same reason as the photo listener, passing the position
            // and whatever getImage returned.
            imageViewHolder.cameraContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cameraClickListener != null) {
                        cameraClickListener.onCameraClick(position, imageFileInfo);
                    }
                }
            });

        }
        return convertView;
    }

    public void setImageClickListener(ImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    public void setSelectListener(ImageSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setCameraClickListener(CameraClickListener cameraClickListener) {
        this.cameraClickListener = cameraClickListener;
    }

    /**
     * Attaches the toggle handler for one cell. The requested state is the opposite of what
     * SelectionState reports, and only a newly checked icon plays the album_choose_icon animation.
     */
    private void bindSelectBox(final ImageViewHolder holder, final int position, final ImageFileInfo imageFileInfo, final SelectionState selectionState) {
        holder.selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    // Selection is read at click time, not bind time. The adapter never updates
                    // selectionState itself. It only changes the icon when onImageSelect returns
                    // true, so the listener can refuse the change.
                    boolean selected = selectionState.isSelected(imageFileInfo);
                    if (selectListener.onImageSelect(position, imageFileInfo, !selected)) {
                        if (!selected) {
                            holder.selectIcon.setBackgroundResource(R.drawable.icn_post_photo_s);
                            holder.selectIcon.setContentDescription(context.getResources().getString(R.string.check_box_checked));
                            Animation animation = AnimationUtils.loadAnimation(context, R.anim.album_choose_icon);
                            holder.selectIcon.startAnimation(animation);
                        } else {
                            holder.selectIcon.setBackgroundResource(R.drawable.icn_post_photo_n);
                            holder.selectIcon.setContentDescription(context.getResources().getString(R.string.check_box_not_checked));
                        }
                    }
                }
            }
        });

    }

    /**
     * 用于处理拍照和图片 ItemViewType
     */
    private class ImageViewHolder {
        SimpleDraweeView thumbnail;
        ImageView selectIcon;
        RelativeLayout selectLayout;
        ViewGroup cameraContainer;
    }
}
