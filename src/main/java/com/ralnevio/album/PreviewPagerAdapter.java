/*
 * Pages through a list of ImageData in a ViewPager, creating one zoomable MultiTouchImageView per
 * page and loading its url through Fresco. When the final image arrives, its size is passed to the
 * view, and a tap on the view finishes the hosting activity. setImages copies the new entries into
 * the adapter's own list. Because getItemPosition always answers POSITION_NONE, every existing
 * page is rebuilt after the refresh.
 */
package com.ralnevio.album;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.next.tieba.base.BaseActivity;
import com.baidu.next.tieba.data.image.ImageData;
import com.baidu.next.tieba.image.widget.MultiTouchImageView;
import com.ralnevio.v4.touchview.PhotoTapListener;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片预览适配器
 */
public class PreviewPagerAdapter extends PagerAdapter {
    /**
     * The adapter owns this list, and setImages clears and refills it instead of keeping the
     * caller's list.
     */
    private ArrayList<ImageData> images = new ArrayList<ImageData>();
    private Context context;

    /**
     * 设置适配器的构造函数
     *
     * @param context 点击图片时会被当作BaseActivity关闭
     */
    public PreviewPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object returned by instantiateItem is the view itself.
        return view == object;
    }

    /**
     * 创建这个view，MultiTouchImageView负责显示图片
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final MultiTouchImageView imageView = new MultiTouchImageView(container.getContext());
        ImageData imData = images.get(position);
        String url = imData.getUrl();
        Uri uri;
        // Any url beginning with http, including https, is parsed as a network uri. Anything else
        // is treated as a local file path.
        if (url.startsWith("http")) {
            uri = Uri.parse(url);
        } else {
            uri = Uri.fromFile(new File(url));
        }
        PipelineDraweeControllerBuilder draweeControllerBuilder = Fresco.newDraweeControllerBuilder();
        draweeControllerBuilder.setUri(uri);
        draweeControllerBuilder.setOldController(imageView.getController());
        draweeControllerBuilder.setControllerListener(new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                applyFinalImage(id, (ImageInfo) imageInfo, animatable);
            }

            @Override
            public void onIntermediateImageSet(String id, Object imageInfo) {
                applyIntermediateImage(id, (ImageInfo) imageInfo);
            }

            // Gives the view the decoded image's width and height. A null ImageInfo leaves the
            // size unset.
            public void applyFinalImage(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                if (imageInfo != null) {
                    imageView.setImageSize(imageInfo.getWidth(), imageInfo.getHeight());
                }
            }

            public void applyIntermediateImage(String id, ImageInfo imageInfo) {
                super.onIntermediateImageSet(id, imageInfo);
            }
        });

        imageView.setController(draweeControllerBuilder.build());

        imageView.setOnViewTapListener(new PhotoTapListener() {

            @Override
            public void onViewTap(View view, float x, float y) {
                // The cast requires context to be a BaseActivity. Any other Context fails here on
                // tap.
                if (context != null) {
                    ((BaseActivity) context).finish();
                }
            }
        });
        // If adding fails, the exception is printed and the unattached view is still returned as
        // the page object.
        try {
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes ViewPager treat every page as removed on notifyDataSetChanged, so pages are
        // destroyed and rebuilt with the new data.
        return POSITION_NONE;
    }

    public void setImages(ArrayList<ImageData> imageDatas) {
        if (images != null) {
            images.clear();
        } else {
            images = new ArrayList<ImageData>();
        }
        // Copies the element references, so later changes to the caller's list do not reach the
        // pager.
        images.addAll(imageDatas);
        notifyDataSetChanged();
    }
}
