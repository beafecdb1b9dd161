package com.ralnevio.album;

import com.baidu.next.tieba.R;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.next.tieba.data.image.ImageFileInfo;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.util.List;

/**
 * 单图预览器
 */
public class BigImagePagerAdapter extends PagerAdapter {
    private Context context;
    private List<ImageFileInfo> images;
    private int screenWidth;
    private int imageHeight;

    /**
     * 单图预览器
     */
    public BigImagePagerAdapter(Context context) {
        this.context = context;
        screenWidth = BdUtilHelper.getEquipmentWidth(context);
        // Pages decode at full screen width by screen height minus the ds166 dimension, so large
        // photos are downsampled before display.
        imageHeight = BdUtilHelper.getEquipmentHeight(context) - (int) context.getResources().getDimension(R.dimen.ds166);
    }

    /**
     * 传递Images数据源到适配器
     */
    public void setImages(List<ImageFileInfo> imageList) {
        images = imageList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int itemCount = 0;
        if (images != null) {
            ImageFileInfo companyImageFileInfo = images.get(0);
            // A first entry whose album id is "-2" is not shown as a page, so the count drops by
            // one. Example: 5 entries give 4 pages. A list holding only that entry still reports
            // 1.
            if (companyImageFileInfo != null && String.valueOf(-2).equals(companyImageFileInfo.getAlbumId())) {
                itemCount = images.size() > 1 ? images.size() - 1 : images.size();
            } else {
                itemCount = images.size();
            }
        }
        return itemCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the inflated view itself, as instantiateItem returns it.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    public ImageFileInfo getImage(int position) {
        // The position indexes the raw list, including any leading "-2" entry, with no bounds
        // check.
        return images == null ? null : images.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.album_big_image_item, null);
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.big_image);
        ImageFileInfo imageFileInfo;
        ImageFileInfo companyImageFileInfo = images.get(0);
        //第一项相册ID为-2时跳过该项 位置后移一位
        if (companyImageFileInfo != null && "-2".equals(companyImageFileInfo.getAlbumId())) {
            // With the first entry skipped, page p shows list index p + 1. Page 0 shows index 1.
            imageFileInfo = getImage(position + 1);
        } else {
            imageFileInfo = getImage(position);
        }
        if (imageFileInfo != null && !TextUtils.isEmpty(imageFileInfo.getFilePath())) {
            ImageRequest bigImage = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(imageFileInfo.getFilePath()))).
                    setResizeOptions(new ResizeOptions(screenWidth, imageHeight)).
                    setLocalThumbnailPreviewsEnabled(true).
                    setAutoRotateEnabled(true).
                    build();
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder().
                    setOldController(simpleDraweeView.getController()).setImageRequest(bigImage).build();
            simpleDraweeView.setController(controller);
        }
        ((ViewPager) container).addView(view, 0);
        return view;
    }

}
