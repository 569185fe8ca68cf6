// Replacement of com.zhpan.bannerview (BannerViewPager): the page source; BannerViewPager wraps it in a RecyclerView.Adapter.
package com.zhpan.bannerview;

public abstract class BaseBannerAdapter<T> {
    protected abstract void bindData(BaseViewHolder<T> holder, T data, int position, int pageSize);

    public abstract int getLayoutId(int viewType);
}
