/*
 * Animates bursts of icons in a transparent view. Each playAnimation call adds Flyer entries with
 * a start delay and a random drift and sway. One ValueAnimator runs a shared clock, elapsed, in
 * milliseconds, and onDraw places every flyer from that clock, so flyers added during a burst join
 * the same timeline. The style methods only swap the single icon drawable, which all flyers share.
 */
package com.baidu.next.tieba.like;

import com.baidu.next.tieba.R;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A see-through layer over a card or page on which like (赞) or dislike (踩) icons fly from one
 * bottom corner to the opposite top corner, fading as they rise. It takes no touches.
 */
public class LikeAnimationView extends View {

    public enum FlyType {
        LEFT_BOTTOM_TO_TOP_RIGHT, RIGHT_BOTTOM_TO_LEFT_TOP
    }

    /** Flight time of one icon, and the gap between icons of one burst (ms). */
    private static final long FLY_DURATION = 1200;
    private static final long FLY_INTERVAL = 150;

    private FlyType flyType = FlyType.LEFT_BOTTOM_TO_TOP_RIGHT;
    /** Mutated, so its alpha is its own. */
    private Drawable icon;
    private final List<Flyer> flyers = new ArrayList<Flyer>();
    private final Random random = new Random();
    private ValueAnimator animator;
    private long elapsed;

    /**
     * delay is the flyer's start time on the clock. drift, from -0.5 to 0.5, shifts its path
     * sideways in icon widths. sway, from -1 to 1, sets how far and which way it wobbles.
     */
    private static class Flyer {
        long delay;
        float drift;
        float sway;
    }

    public LikeAnimationView(Context context) {
        this(context, null);
    }

    public LikeAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyZanStyle();
    }

    public void setFlyType(FlyType flyType) {
        this.flyType = flyType;
    }

    /** Like icons. */
    public void applyZanStyle() {
        // Swapping the drawable mid-flight changes the icon of every flyer still in the air, since
        // they all draw with this one.
        icon = getResources().getDrawable(R.drawable.icn_homepage_gz).mutate();
    }

    /** Dislike icons. */
    public void applyCaiStyle() {
        icon = getResources().getDrawable(R.drawable.icn_homepage_bb).mutate();
    }

    public void initLikeStyle() {
        applyZanStyle();
    }

    public void initDislikeStyle() {
        applyCaiStyle();
    }

    public void setPraiseMode() {
        applyZanStyle();
    }

    public void setTrampleMode() {
        applyCaiStyle();
    }

    public void startLikeAnimation() {
        applyZanStyle();
        playAnimation();
    }

    public void startDislikeAnimation() {
        applyCaiStyle();
        playAnimation();
    }

    /** One icon. */
    public void playAnimation() {
        playAnimation(1);
    }

    /** A burst of count icons, one after another; a running burst goes on with them. */
    public void playAnimation(int count) {
        if (count <= 0) {
            return;
        }
        // A running burst keeps its clock, and the new flyers are appended from the current time.
        // Otherwise the old flyers are dropped and the clock starts again at 0.
        long start = animator != null && animator.isRunning() ? elapsed : 0;
        if (start == 0) {
            flyers.clear();
        }
        for (int i = 0; i < count; i++) {
            Flyer flyer = new Flyer();
            flyer.delay = start + i * FLY_INTERVAL;
            flyer.drift = random.nextFloat() - 0.5f;
            flyer.sway = random.nextFloat() * 2 - 1;
            flyers.add(flyer);
        }
        // The run lasts until the last flyer lands. From idle, three icons get delays 0, 150 and
        // 300 and end at 1500. Adding two more at 400 gives delays 400 and 550, an end of 1750,
        // and a run from 400 lasting 1350 ms.
        long end = 0;
        for (Flyer flyer : flyers) {
            end = Math.max(end, flyer.delay + FLY_DURATION);
        }
        if (animator != null) {
            // The old animator is cancelled so that two animators never write elapsed at once.
            animator.cancel();
        }
        final long from = start;
        animator = ValueAnimator.ofFloat(from, end);
        animator.setDuration(end - from);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                elapsed = (long) ((Float) animation.getAnimatedValue()).floatValue();
                invalidate();
            }
        });
        elapsed = from;
        animator.start();
    }

    /** The icons of a count, as a card shows them again when it comes back into view. */
    public void showCount(int count) {
        playAnimation(count);
    }

    /** Stops and clears every icon. */
    public void reset() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        flyers.clear();
        elapsed = 0;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching stops the animator, so it does not keep running for a view that is gone.
        reset();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (icon == null || flyers.isEmpty()) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        // The floor of 1 guards against a drawable without an intrinsic size, which reports -1.
        int size = Math.max(icon.getIntrinsicWidth(), 1);
        int iconHeight = Math.max(icon.getIntrinsicHeight(), 1);
        boolean leftToRight = flyType == FlyType.LEFT_BOTTOM_TO_TOP_RIGHT;
        for (Flyer flyer : flyers) {
            float t = (elapsed - flyer.delay) / (float) FLY_DURATION;
            if (t < 0 || t > 1) {
                continue;
            }
            float startX = width * (leftToRight ? 0.2f : 0.8f) + flyer.drift * size;
            float endX = width * (leftToRight ? 0.8f : 0.2f) + flyer.drift * size * 2;
            // The sway follows one full sine wave over the flight. The path starts at 20% (or 80%)
            // of the width and ends on the other side, with drift counted twice at the end so the
            // icons spread as they rise.
            float x = startX + (endX - startX) * t + (float) Math.sin(t * Math.PI * 2) * flyer.sway * size / 2;
            // At t = 0.5 the icon sits halfway up, drawn at 0.9 of its size with alpha 127.
            float y = height - iconHeight - (height - iconHeight) * t;
            float scale = 0.6f + 0.6f * t;
            int w = (int) (size * scale);
            int h = (int) (iconHeight * scale);
            int left = (int) (x - w / 2f);
            int top = (int) y;
            // Bounds and alpha are set for each flyer just before drawing, since one drawable
            // paints them all.
            icon.setBounds(left, top, left + w, top + h);
            icon.setAlpha((int) (255 * (1 - t)));
            icon.draw(canvas);
        }
    }
}
