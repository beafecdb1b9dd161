/*
 * Feeds DanmuItem entries into a DanmakuView, each shown as a round avatar followed by its text
 * over a rounded background in a randomly picked color. The constructor reads pixel sizes and
 * builds one DanmakuContext. attachDanmakuView registers callbacks and prepares the view with that
 * context; until a view is attached, start and addItem add nothing to any view. start runs
 * drawItem for each stored item on a new thread, taking the controller's lock once per item.
 * drawItem takes an entry from the context, loads the avatar through Fresco or a bundled default,
 * fills in the entry and hands it to the view. The items list and the running and stopped flags
 * are shared state across these calls.
 */
package com.baidu.next.tieba.danmu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;

import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.adp.lib.util.StringUtils;
import com.baidu.next.tieba.R;
import com.ralnevio.v4.bo.e;
import com.ralnevio.v4.bo.l;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.i;
import master.flame.danmaku.ui.widget.DanmakuView;

public class DanmuController
{
    /**
     * Receives the avatar from loadAvatar. drawItem's implementation ignores a null bitmap, so no
     * entry is added in that case.
     */
    public interface BitmapCallback
    {
        void onBitmapReady(Bitmap bitmap);
    }

    private DanmakuView danmakuView;
    /**
     * Holds the caller's own list, not a copy. start walks it, addItem reads its size, and
     * clearItems and stop empty it in place.
     */
    private List<DanmuItem> items;
    private DanmakuContext danmakuContext;
    private Context context;

    // 尺寸配置(单位px)
    private int itemWidth;
    /**
     * Set equal to itemWidth in initDimens, so every avatar is scaled to a square of that side.
     */
    private int itemHeight;
    private int textPadding;   // 头像和文字之间的距离
    private int bgPadding;     // 背景四边距离
    private int cornerRadius;  // 背景圆角
    private float textSize;

    // 背景色，alpha为0xB3
    private int[] colors = {0xB3000000, 0xB368BF00, 0xB3E5412B, 0xB3F62792};

    /**
     * running stops start() from starting a second thread, and only stop() clears it. stopped makes
     * stop() act once until start() runs again.
     */
    private boolean running;
    private boolean stopped;

    private Random random = new Random();

    /**
     * Passed to the context together with BackgroundRenderer in initConfig. Both callbacks have
     * empty bodies, so it reacts to nothing.
     */
    private master.flame.danmaku.danmaku.model.android.b.a emptyListener =
            new master.flame.danmaku.danmaku.model.android.b.a()
            {
                @Override
                public void a(com.ralnevio.v4.bo.c danmaku, boolean fromWorkerThread)
                {

                }

                @Override
                public void a(com.ralnevio.v4.bo.c danmaku)
                {

                }
            };

    /**
     * Registered in initConfig. It passes the paint call through to the superclass, leaves the
     * override that takes a text string and a canvas empty, and paints a rounded rectangle in the
     * four-argument override.
     */
    private class BackgroundRenderer extends i
    {
        /**
         * One Paint is reused for every background, and its color is set again on each call.
         */
        final Paint paint = new Paint();

        @Override
        public void a(com.ralnevio.v4.bo.c danmaku, TextPaint paint, boolean fromWorkerThread)
        {
            super.a(danmaku, paint, fromWorkerThread);
        }

        @Override
        public void a(com.ralnevio.v4.bo.c danmaku, String text, Canvas canvas, float left, float top, Paint paint)
        {

        }

        /**
         * randomColor is called on every invocation, so the color is chosen each time this method
         * runs rather than once per entry.
         */
        @Override
        public void a(com.ralnevio.v4.bo.c danmaku, Canvas canvas, float left, float
                top)
        {
            if (danmaku == null) return;
            paint.setAntiAlias(true);
            paint.setColor(randomColor());

            // The rectangle is inset by bgPadding and shifted right by 10. For example, with left
            // 0, top 0 and bgPadding 6 it spans x from 16 to n + 4 and y from 6 to o.
            RectF rect = new RectF(left + bgPadding + 10,
                    top + bgPadding,
                    left + danmaku.n - bgPadding + 10,
                    top + danmaku.o - bgPadding + 6);

            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }
    }

    /**
     * nextInt(4) yields 0 to 3, which covers the four colors. The bound is written separately from
     * the array length, so a fifth color would never be picked unless the bound changes too.
     */
    private int randomColor()
    {
        int index = random.nextInt(4);
        return colors[index];
    }

    /**
     * danmakuView stays null here, so the controller draws nothing until attachDanmakuView or
     * setDanmakuView supplies a view.
     */
    public DanmuController(Context context)
    {
        this.context = context;

        // dp转换px
        initDimens(context);

        initConfig();
    }

    /**
     * The sizes are used later: itemWidth and itemHeight for avatar scaling and bounds,
     * textPadding as each entry's l, bgPadding and cornerRadius for the background, and textSize
     * as each entry's j.
     */
    private void initDimens(Context context)
    {
        itemWidth = BdUtilHelper.getDimens(context, R.dimen.ds44);
        itemHeight = itemWidth;

        textPadding = BdUtilHelper.getDimens(context, R.dimen.ds10);
        bgPadding = BdUtilHelper.getDimens(context, R.dimen.ds6);
        cornerRadius = BdUtilHelper.getDimens(context, R.dimen.ds50);

        textSize = BdUtilHelper.getDimens(context, R.dimen.fontsize20);
    }

    /**
     * The fixed maps go into the chained setters: maxLines maps key 1 to 2, and
     * overlappingEnablePair maps keys 1 and 5 to true. The resulting context is the one
     * bindCallbacks passes to the view and drawItem takes entries from, so changes here affect
     * every entry.
     */
    private void initConfig()
    {
        // 最大显示行数
        HashMap<Integer, Integer> maxLines = new HashMap<>();
        maxLines.put(1, 2);

        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);

        danmakuContext = DanmakuContext.a();
        danmakuContext.
                        a(0, new float[]{})
                .a(false)
                .b(1.8f)
                .a(1.2f)
                .a(new BackgroundRenderer(), emptyListener)
                .a(maxLines)
                .b(overlappingEnablePair);
    }

    /**
     * Behaves like attachDanmakuView with no runnable.
     */
    public void setDanmakuView(DanmakuView view)
    {
        attachDanmakuView(view, null);
    }

    /**
     * A null view is ignored, and any view attached earlier stays in use. A non-null view replaces
     * the stored one and gets fresh callbacks.
     */
    public void attachDanmakuView(DanmakuView view, final Runnable runnable)
    {
        if (view != null)
        {
            danmakuView = view;

            bindCallbacks(runnable);
        }
    }

    /**
     * Registers the callback object first, then passes a parser and danmakuContext to the view,
     * then calls a(true) on it. The callbacks read the danmakuView field at the moment they run,
     * not when they were registered.
     */
    private void bindCallbacks(final Runnable runnable)
    {
        if (danmakuView != null)
        {
            danmakuView.setCallback(new com.ralnevio.v4.bn.c.a()
            {
                @Override
                public void a()
                {
                    // The caller's runnable runs only after l() has been called on the view. A
                    // null runnable, as passed by setDanmakuView, is skipped.
                    danmakuView.l();
                    if (runnable != null)
                        runnable.run();
                }

                @Override
                public void a(e drawingInfo)
                {

                }

                @Override
                public void a(com.ralnevio.v4.bo.c danmaku)
                {

                }

                @Override
                public void b()
                {
                    danmakuView.a(Long.valueOf(0L));
                }
            });
            // The parser's b() returns a new instance of d on every call.
            danmakuView.a(new com.ralnevio.v4.bq.a()
            {
                @Override
                protected l b()
                {
                    return a();
                }

                protected master.flame.danmaku.danmaku.model.android.d a()
                {
                    return new master.flame.danmaku.danmaku.model.android.d();
                }


            }, danmakuContext);
            danmakuView.a(true);
        }
    }

    /**
     * A null or empty list is ignored, and the current items stay. Otherwise the old list is
     * cleared before being replaced, so a caller still holding it sees it emptied. Passing the
     * very list already held empties it first, leaving an empty list stored.
     */
    public void setItems(List<DanmuItem> items)
    {
        if (items != null && items.size() > 0)
        {
            if (this.items != null && this.items.size() > 0)
            {
                this.items.clear();
            }
            this.items = items;
        }
    }

    /**
     * Locks the same monitor that the drawing thread, addItem and drawItem use, so the list is
     * never cleared while an item is being drawn.
     */
    public void clearItems()
    {
        synchronized (this)
        {
            if (this.items != null)
                this.items.clear();
        }
    }

    /**
     * 开始绘图
     */
    public void start()
    {
        // stop clears this same list, so after a stop this returns early until setItems supplies a
        // non-empty list.
        if (items == null || items.size() == 0)
            return;

        // 正在绘图时不重复启动
        if (!running)
        {
            running = true;
            stopped = false;
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    for (int i = 0; i < items.size(); i++)
                    {
                        synchronized (DanmuController.this)
                        {
                            // The size is checked again inside the lock because clearItems may
                            // empty the list between the loop test and acquiring the lock. The
                            // loop then ends at its next test.
                            if (i < items.size())
                                drawItem(items.get(i), i);
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * 停止绘图
     */
    public void stop()
    {
        // Repeated calls do nothing until start() resets stopped.
        if (danmakuView != null && !stopped)
        {
            // Both flags are set before the view calls. The list is cleared between
            // danmakuView.f() and c(), so the drawing thread finds no further items at its next
            // check.
            running = false;
            stopped = true;

            danmakuView.f();

            clearItems();

            danmakuView.c();
        }
    }

    /**
     * 暂停弹幕
     */
    public void pause()
    {
        if (danmakuView != null && danmakuView.g())
            danmakuView.h();
    }

    /**
     * 恢复弹幕
     */
    public void resume()
    {
        // When g() is true, j() decides between calling i() on the view and a fresh show followed
        // by start. start still does nothing if stop has emptied the list.
        if (danmakuView != null && danmakuView.g())
        {
            if (danmakuView.j())
                danmakuView.i();
            else
            {
                show();
                start();
            }
        }
    }

    /**
     * 隐藏弹幕
     */
    public void hide()
    {
        if (danmakuView != null)
            danmakuView.n();
    }

    /**
     * 显示弹幕
     */
    public void show()
    {
        if (danmakuView != null)
            danmakuView.m();
    }

    /**
     * 释放资源
     */
    public void release()
    {
        // After e(), the field becomes null. From then on show, hide, pause, resume and stop do
        // nothing, and pending avatar callbacks add no entry, until a view is attached again.
        if (danmakuView != null)
        {
            danmakuView.e();
            danmakuView = null;
        }
    }

    /**
     * 添加弹幕
     *
     * @param item 弹幕
     */
    public synchronized void addItem(DanmuItem item)
    {
        // The index is the current list size, and the item itself is not added to items. With six
        // listed items, the new entry gets getCurrentTime() + 6000.
        drawItem(item, items.size());
    }

    /**
     * For a null or empty url, the callback runs at once inside this lock. For a remote avatar, it
     * runs when Fresco delivers the result, on the delivering thread because of
     * CallerThreadExecutor, outside this lock.
     */
    private synchronized void drawItem(final DanmuItem danmuItem, final int index)
    {
        if (danmuItem != null)
        {
            // If this returns null, the item is skipped and no avatar is loaded.
            final com.ralnevio.v4.bo.c danmaku = danmakuContext.t.a(1);
            if (danmaku != null)
            {
                loadAvatar(danmuItem.avatarUrl, new BitmapCallback()
                {
                    @Override
                    public void onBitmapReady(Bitmap bitmap)
                    {
                        if (bitmap == null)
                            return;

                        // The field is read once into a local, so a release() during the rest of
                        // the callback cannot turn it null midway.
                        final DanmakuView view = danmakuView;
                        if (view != null)
                        {
                            // 头像使用自定义圆
                            RoundBitmapDrawable round = new RoundBitmapDrawable(context, bitmap);
                            // WeakDrawableSpan uses bounds.right as the span width and
                            // bounds.bottom for vertical placement, so these bounds control the
                            // avatar's layout.
                            round.setBounds(0, 0, itemWidth, itemHeight);

                            SpannableStringBuilder spannable = buildSpannable(round, danmuItem.text);

                            danmaku.b_3 = spannable;

                            danmaku.l = textPadding;
                            danmaku.m = 0;
                            danmaku.u = false;
                            danmaku.j = textSize;
                            danmaku.e = danmuItem.strokeColor;
                            danmaku.h = 0;
                            // The 1000L factor keeps the product a long. Each index step adds
                            // 1000, so index 3 gets getCurrentTime() + 3000.
                            danmaku.a = view.getCurrentTime() + index * 1000L;

                            view.a(danmaku);
                        }
                    }
                });
            }
        }
    }

    /**
     * StringUtils.isNull urls go straight to the scaled default avatar, synchronously. Otherwise
     * Fresco decodes the image; a non-null result is scaled to itemWidth by itemHeight, a failure
     * falls back to the default, and a null result calls nothing.
     */
    private void loadAvatar(String url, final BitmapCallback callback)
    {
        if (StringUtils.isNull(url))
        {
            if (callback != null)
                callback.onBitmapReady(decodeScaledResource(R.drawable.default_avatar));
        }
        else
        {
            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(url))
                    .setProgressiveRenderingEnabled(true).build();

            Fresco.getImagePipeline().fetchDecodedImage(request, context).subscribe(new BaseBitmapDataSubscriber()
            {
                @Override
                public void onNewResultImpl(Bitmap bitmap)
                {
                    if (bitmap != null)
                    {
                        // matrix缩放
                        int oldWidth = bitmap.getWidth();
                        int oldHeight = bitmap.getHeight();
                        Matrix matrix = new Matrix();
                        // The two axes are scaled independently, so the aspect ratio is not kept.
                        // A 120×80 image with a side of 44 scales by about 0.367 horizontally and
                        // 0.55 vertically.
                        matrix.postScale((float) itemWidth / oldWidth, (float) itemHeight / oldHeight);
                        Bitmap resultBitmap = Bitmap.createBitmap(bitmap, 0, 0, oldWidth, oldHeight, matrix, true);

                        if (callback != null)
                            callback.onBitmapReady(resultBitmap);
                    }
                }

                @Override
                public void onFailureImpl(DataSource dataSource)
                {
                    if (callback != null)
                        callback.onBitmapReady(decodeScaledResource(R.drawable.default_avatar));
                }
            }, CallerThreadExecutor.getInstance());
        }

    }

    /**
     * Returns null when the resource cannot be decoded, and drawItem's callback then returns
     * without adding an entry.
     */
    private Bitmap decodeScaledResource(int resId)
    {
        // Resource -> Bitmap
        Bitmap resource = BitmapFactory.decodeResource(context.getResources(), resId);
        Bitmap resultBitmap = null;
        if (resource != null)
        {
            // matrix缩放
            int oldWidth = resource.getWidth();
            int oldHeight = resource.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale((float) itemWidth / oldWidth, (float) itemHeight / oldHeight);
            resultBitmap = Bitmap.createBitmap(resource, 0, 0, oldWidth, oldHeight, matrix, true);
        }
        return resultBitmap;
    }

    /**
     * The six placeholder characters are all covered by the image span, so only the avatar shows
     * in their place. Null or empty text yields the avatar alone; otherwise the trimmed text
     * follows a single space.
     */
    private SpannableStringBuilder buildSpannable(Drawable img, String text)
    {
        SpannableStringBuilder spannable = new SpannableStringBuilder("bitmap");
        spannable.setSpan(new WeakDrawableSpan(img), 0,
                "bitmap".length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        if (!TextUtils.isEmpty(text))
        {
            // 头像与文字之间留一个空格
            spannable.append(" ");
            spannable.append(text.trim());
        }

        return spannable;
    }
}
