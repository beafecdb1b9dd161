/*
 * Static wrapper around Fresco, whose singletons all the other methods use, so init must run
 * first. buildController turns a url or absolute path into a controller, with an optional
 * decode-size limit. createController and load simply call buildController, and pauseLoading and
 * resumeLoading simply call pause and resume.
 */
package com.baidu.next.tieba.util;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.next.tieba.BaseApplication;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

/**
 * Fresco 图片加载：初始化、按目标尺寸解码的 controller、滑动时暂停与恢复加载。
 */
public class FrescoLoader {

    public static void init() {
        Fresco.initialize(BaseApplication.getInst());
    }

    /**
     * 按 width x height 缩小解码 url（网址或本地文件路径）指向的图片，复用 oldController。
     * url 为空时返回 null。
     */
    public static PipelineDraweeController buildController(String url, int width, int height, DraweeController oldController) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // 本地图片传的是文件路径，没有 scheme
        Uri uri = url.startsWith("/") ? Uri.fromFile(new File(url)) : Uri.parse(url);
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
        // The size limit applies only when both values are positive; otherwise the image decodes
        // at full size.
        if (width > 0 && height > 0) {
            requestBuilder.setResizeOptions(new ResizeOptions(width, height));
        }
        ImageRequest request = requestBuilder.build();
        // Passing the old controller lets Fresco reuse it instead of allocating a new one.
        return (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(oldController)
                .build();
    }

    public static PipelineDraweeController createController(String url, int width, int height, DraweeController oldController) {
        return buildController(url, width, height, oldController);
    }

    public static PipelineDraweeController load(String url, int width, int height, DraweeController oldController) {
        return buildController(url, width, height, oldController);
    }

    /**
     * 列表快速滑动时暂停加载
     */
    public static void pause() {
        // The pipeline holds pending requests until resume is called, so each pause needs a
        // matching resume.
        Fresco.getImagePipeline().pause();
    }

    public static void resume() {
        Fresco.getImagePipeline().resume();
    }

    public static void pauseLoading() {
        pause();
    }

    public static void resumeLoading() {
        resume();
    }
}
