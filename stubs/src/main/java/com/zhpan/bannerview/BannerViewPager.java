// Replacement of com.zhpan.bannerview (BannerViewPager): a looping, auto-playing banner on ViewPager2.
package com.zhpan.bannerview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Outline;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import java.util.ArrayList;
import java.util.List;

public class BannerViewPager<T> extends FrameLayout {
    private final ViewPager2 pager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<T> data = new ArrayList<>();
    private BaseBannerAdapter<T> adapter;
    private boolean canLoop;
    private int interval = 3000, scrollDuration = 500;

    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, interval + scrollDuration);
            next();
        }
    };

    private final RecyclerView.Adapter<BaseViewHolder<T>> pages = new RecyclerView.Adapter<BaseViewHolder<T>>() {
        @Override
        public BaseViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(adapter.getLayoutId(viewType), parent, false);
            // ViewPager2 requires pages that fill it
            v.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            return new BaseViewHolder<>(v);
        }

        @Override
        public void onBindViewHolder(BaseViewHolder<T> holder, int position) {
            int p = position % data.size();
            adapter.bindData(holder, data.get(p), p, data.size());
        }

        @Override
        public int getItemCount() {
            return looping() ? Integer.MAX_VALUE : data.size();
        }
    };

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager2(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // a finger on the banner holds the auto play until the pager settles
                if (state == ViewPager2.SCROLL_STATE_IDLE) start();
                else if (state == ViewPager2.SCROLL_STATE_DRAGGING && !pager.isFakeDragging()) stop();
            }
        });
    }

    public BaseBannerAdapter<T> getAdapter() {
        return adapter;
    }

    public void setAdapter(BaseBannerAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setScrollDuration(int scrollDuration) {
        this.scrollDuration = scrollDuration;
    }

    /**
     * Ignored, as no indicator is drawn here, whereas the library's BannerViewPager shows a page
     * indicator whose height this sets.
     */
    public void setIndicatorHeight(int indicatorHeight) {
    }

    /**
     * Ignored for the same reason, since this banner has no indicator to show or hide.
     */
    public void setIndicatorVisibility(int visibility) {
    }

    public void setOrientation(int orientation) {
        pager.setOrientation(orientation);
    }

    public void setRoundCorner(int radius) {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }

    public void setLifecycleRegistry(Lifecycle lifecycle) {
        lifecycle.addObserver((LifecycleEventObserver) (owner, event) -> {
            if (event == Lifecycle.Event.ON_RESUME) start();
            else if (event == Lifecycle.Event.ON_PAUSE) stop();
        });
    }

    public void create() {
        pager.setAdapter(pages);
    }

    public void refreshData(List<T> list) {
        data.clear();
        data.addAll(list);
        pages.notifyDataSetChanged();
        int mid = Integer.MAX_VALUE / 2;
        pager.setCurrentItem(looping() ? mid - mid % data.size() : 0, false);
        start();
    }

    private boolean looping() {
        return canLoop && data.size() > 1;
    }

    private void start() {
        stop();
        if (looping()) handler.postDelayed(autoPlay, interval);
    }

    private void stop() {
        handler.removeCallbacks(autoPlay);
    }

    // Drags one page over scrollDuration ms, as ViewPager2 has no setting for its scroll speed.
    private void next() {
        int size = pager.getOrientation() == ViewPager2.ORIENTATION_HORIZONTAL ? pager.getWidth() : pager.getHeight();
        if (!pager.beginFakeDrag()) return;
        ValueAnimator anim = ValueAnimator.ofInt(0, size);
        anim.setDuration(scrollDuration);
        final int[] done = {0};
        anim.addUpdateListener(a -> {
            int x = (int) a.getAnimatedValue();
            pager.fakeDragBy(done[0] - x);
            done[0] = x;
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                pager.endFakeDrag();
            }
        });
        anim.start();
    }
}
