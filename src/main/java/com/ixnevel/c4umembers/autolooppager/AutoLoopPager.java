/*
 * A ViewPager and a DotsIndicator are stacked in this FrameLayout. LoopAdapter repeats the
 * RecycleAdapter's pages ROUNDS times and maps each pager position back to a real page with
 * position % count. The page listener applies the same modulo to drive the dots. Auto play is one
 * Runnable on the main-thread Handler: schedule() clears any pending turn and reposts it only
 * while autoPlay is on and the view is attached. Each turn then reschedules itself.
 */
package com.ixnevel.c4umembers.autolooppager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * A banner carousel: the adapter's pages side by side, swiped or (auto play) turned every few seconds, running on
 * from the last page to the first; dots at the bottom show the page. Its height follows its width by the aspect
 * ratio (width / height).
 */
public class AutoLoopPager extends FrameLayout {

    /**
     * The delay before the first turn after schedule() and between later turns.
     */
    private static final long AUTO_PLAY_MILLIS = 4000;
    /** Rounds of the adapter's pages the pager holds, so that it can run on in both directions. */
    private static final int ROUNDS = 1000;

    private final ViewPager pager;
    private final DotsIndicator indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecycleAdapter<?> adapter;
    private boolean autoPlay;
    private float aspectRatio;

    /**
     * Advances one page, animated, only when there are at least two real pages. It always calls
     * schedule(), so the loop keeps running while autoPlay is on even with one page. The loop
     * stops only through schedule() seeing autoPlay off or the view detached.
     */
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (autoPlay && realCount() > 1) {
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            }
            schedule();
        }
    };

    public AutoLoopPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new DotsIndicator(context);
        // A 16dp strip; at density 2 this gives 32px, and DotsIndicator derives its dot size from
        // this height.
        int height = (int) (16 * getResources().getDisplayMetrics().density);
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                int count = realCount();
                if (count > 0) {
                    // Folds the looped position into a real page for the dots. With 3 pages,
                    // scrolling from 1502 to 1503 gives dot 2 and next dot 0.
                    indicator.onPageScroll(position % count, offset, (position + 1) % count);
                }
            }

            @Override
            public void onPageSelected(int position) {
                int count = realCount();
                if (count > 0) {
                    indicator.setCurrentPosition(position % count);
                }
            }
        });
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        // Passing false removes any pending turn; passing true restarts the full delay.
        schedule();
    }

    public void setIndicatorAnimed(boolean animated) {
        indicator.setAnimated(animated);
    }

    /** Width / height: 3f makes the pager three times as wide as it is high. */
    public void setAspectRatio(float ratio) {
        aspectRatio = ratio;
        requestLayout();
    }

    public void setAdapter(RecycleAdapter<?> adapter) {
        this.adapter = adapter;
        int count = realCount();
        // The dots are reset to the first page because the pager below restarts at a first-page
        // item.
        indicator.setCount(count, 0);
        pager.setAdapter(new LoopAdapter());
        if (count > 1) {
            // Starts mid-range so that both directions have room. With 3 pages, the item is 3 ×
            // 500 = 1500, and 1500 % 3 = 0 is the first page, with 1500 items on either side.
            pager.setCurrentItem(count * (ROUNDS / 2), false);
        }
        schedule();
    }

    private int realCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    private void schedule() {
        handler.removeCallbacks(turn);
        // A call made before attachment posts nothing; onAttachedToWindow calls schedule() again
        // to start the loop.
        if (autoPlay && isAttachedToWindow()) {
            handler.postDelayed(turn, AUTO_PLAY_MILLIS);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending turns are dropped so that none fires while the view is off screen; reattaching
        // restarts them.
        handler.removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Applies only when a ratio is set and the width is bounded. For example, width 900 with
        // ratio 3 forces an exact height of 300. Otherwise the parent's height spec passes through
        // unchanged.
        if (aspectRatio > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round(width / aspectRatio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** The pager's pages: ROUNDS times the adapter's, each bound to its place in the adapter; holders reused. */
    private class LoopAdapter extends PagerAdapter {

        private final Deque<RecycleAdapter.ViewHolder> spare = new ArrayDeque<>();

        @Override
        public int getCount() {
            int count = realCount();
            // One or zero pages are not repeated, so a single page cannot be swiped into copies of
            // itself. With zero pages, instantiateItem is never called, so its modulo never
            // divides by zero.
            return count > 1 ? count * ROUNDS : count;
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public Object instantiateItem(ViewGroup container, int position) {
            RecycleAdapter raw = adapter;
            // Takes a holder that destroyItem returned, if there is one, and creates a new one
            // only when none is spare. The holder is then rebound to the real position.
            RecycleAdapter.ViewHolder holder = spare.poll();
            if (holder == null) {
                holder = raw.onCreateViewHolder(container);
            }
            raw.onBindViewHolder(holder, position % realCount());
            container.addView(holder.itemView);
            return holder;
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public void destroyItem(ViewGroup container, int position, Object object) {
            RecycleAdapter.ViewHolder holder = (RecycleAdapter.ViewHolder) object;
            container.removeView(holder.itemView);
            ((RecycleAdapter) adapter).onRecycleViewHolder(holder);
            spare.push(holder);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the holder as the page key, so a view is matched to its page
            // through holder.itemView.
            return view == ((RecycleAdapter.ViewHolder) object).itemView;
        }
    }

    /** Dots, one a page, the current one filled; when animated, the filled dot follows the swipe. */
    private static class DotsIndicator extends View implements PagerIndicator {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int count;
        private int current;
        private float offset;
        private boolean animated;

        DotsIndicator(Context context) {
            super(context);
        }

        @Override
        public void onPageScroll(int position, float offset, int dstIndex) {
            // When not animated, only setCurrentPosition moves the filled dot, so it jumps once
            // the page is selected.
            if (animated) {
                current = position;
                this.offset = offset;
                invalidate();
            }
        }

        @Override
        public void setCurrentPosition(int position) {
            current = position;
            offset = 0;
            invalidate();
        }

        @Override
        public void setCount(int count, int tabPosition) {
            this.count = count;
            // Clamps the start index to the last dot; with no pages it uses 0.
            current = count == 0 ? 0 : Math.min(tabPosition, count - 1);
            offset = 0;
            invalidate();
        }

        @Override
        public void setAnimated(boolean animated) {
            this.animated = animated;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // A single page, or none, shows no dots.
            if (count < 2) {
                return;
            }
            // The radius is a fifth of the height, centres are four radii apart, and the row is
            // centred horizontally. For example, height 32, width 400 and 3 dots give a radius of
            // 6.4, a gap of 25.6 and a start of (400 − 51.2) / 2 = 174.4.
            float radius = getHeight() / 5f;
            float gap = radius * 4;
            float start = (getWidth() - gap * (count - 1)) / 2f;
            float cy = getHeight() / 2f;
            paint.setColor(Color.argb(120, 255, 255, 255));
            for (int i = 0; i < count; i++) {
                canvas.drawCircle(start + gap * i, cy, radius, paint);
            }
            paint.setColor(Color.WHITE);
            float x = start + gap * (current + offset);
            // While swiping from the last page on to the first, the filled dot slides back across
            // the row instead of past its end. At offset 0.5 it sits midway between the last and
            // first dots.
            if (current == count - 1 && offset > 0) {
                x = start + gap * (count - 1) * (1 - offset);
            }
            canvas.drawCircle(x, cy, radius, paint);
        }
    }
}
