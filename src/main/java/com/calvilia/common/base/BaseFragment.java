package com.calvilia.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Base of every tab and page: beforeOnCreateView, the layout of getLayoutId, then
 * afterOnCreateView once getView() is set. Both run once per fragment: a page whose view is made
 * again (ViewPager2 hands back the same fragment) gets its first view back.
 */
public abstract class BaseFragment extends Fragment {
    protected Activity mActivity;
    protected Context mContext;
    private View mRootView;

    protected abstract int getLayoutId();

    protected abstract void beforeOnCreateView(Bundle savedInstanceState);

    protected abstract void afterOnCreateView(View rootView);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView != null) {
            if (mRootView.getParent() != null) ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            return mRootView;
        }
        beforeOnCreateView(savedInstanceState);
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mRootView == null) {
            mRootView = view;
            afterOnCreateView(view);
        }
    }

    public <T extends View> T findViewById(int id) {
        return requireView().findViewById(id);
    }
}
