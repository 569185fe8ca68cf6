// Replacement of net.lucode.hackware.magicindicator (MagicIndicator): a scrolling row of titles with an indicator under the selected one.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import androidx.viewpager2.widget.ViewPager2;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class CommonNavigator extends HorizontalScrollView {
    private static final int MATCH = LayoutParams.MATCH_PARENT, WRAP = LayoutParams.WRAP_CONTENT;
    private final FrameLayout frame;
    private final LinearLayout titles;
    private CommonNavigatorAdapter adapter;
    private IPagerIndicator indicator;
    /**
     * This starts false here, whereas the library's CommonNavigator starts smooth scrolling as
     * true, so onPageSelected jumps unless it is set.
     */
    private boolean smoothScroll;
    private int position, selected;
    private float offset;

    public CommonNavigator(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        frame = new FrameLayout(context);
        titles = new LinearLayout(context);
        frame.addView(titles, new FrameLayout.LayoutParams(MATCH, MATCH));
        addView(frame, new LayoutParams(WRAP, MATCH));
    }

    /** Each title is as wide as its text, whatever adjustMode. */
    public void setAdjustMode(boolean adjustMode) {
    }

    public void setLeftPadding(int padding) {
        titles.setPadding(padding, 0, titles.getPaddingRight(), 0);
    }

    public void setRightPadding(int padding) {
        titles.setPadding(titles.getPaddingLeft(), 0, padding, 0);
    }

    public boolean isSmoothScroll() {
        return smoothScroll;
    }

    public void setSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        // A null adapter throws in notifyDataSetChanged here, whereas the library accepts null and
        // empties the navigator.
        notifyDataSetChanged();
    }

    /** Rebuilds the titles and the indicator from the adapter. */
    public void notifyDataSetChanged() {
        titles.removeAllViews();
        frame.removeView((View) indicator);
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.addView((View) adapter.getTitleView(getContext(), i), new LinearLayout.LayoutParams(WRAP, MATCH));
        }
        indicator = adapter.getIndicator(getContext());
        // The indicator is added after the titles, so it is drawn over them; the library draws it
        // beneath the titles unless indicatorOnTop is set.
        frame.addView((View) indicator, new FrameLayout.LayoutParams(MATCH, MATCH));
    }

    public void onPageScrolled(int position, float offset) {
        this.position = position;
        this.offset = offset;
        update();
    }

    public void onPageSelected(int position) {
        selected = position;
        View title = titles.getChildAt(position);
        int x = (title.getLeft() + title.getRight() - getWidth()) / 2;
        if (smoothScroll) smoothScrollTo(x, 0);
        else scrollTo(x, 0);
    }

    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager2.SCROLL_STATE_IDLE) onPageScrolled(selected, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        update();
    }

    // Colours the titles and moves the line between title `position` and the next by `offset`.
    private void update() {
        View a = titles.getChildAt(position), b = titles.getChildAt(position + 1);
        if (a == null) return;
        if (b == null) b = a;
        for (int i = 0; i < titles.getChildCount(); i++) {
            ((IPagerTitleView) titles.getChildAt(i)).setSelectedFraction(i == position ? 1 - offset : i == position + 1 ? offset : 0);
        }
        indicator.setBounds(a.getLeft() + (b.getLeft() - a.getLeft()) * offset, a.getRight() + (b.getRight() - a.getRight()) * offset);
    }
}
