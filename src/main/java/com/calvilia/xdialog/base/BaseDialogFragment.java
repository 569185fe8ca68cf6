/*
 * Subclasses supply a layout id and a binder; onCreateView inflates the layout and passes a
 * ViewHolder to convertView before returning the view. The chained setters only store values.
 * onStart applies them to the dialog window each time the fragment starts.
 */
package com.calvilia.xdialog.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A DialogFragment showing the layout of intLayoutId(), bound in convertView(), in a window of
 * the set width, height, gravity, side margin (dp) and animation.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mGravity = Gravity.CENTER;
    private int mMargin;
    private int mAnimStyle;
    private boolean mOutCancel = true;

    protected abstract int intLayoutId();

    protected abstract void convertView(ViewHolder holder, BaseDialogFragment dialog);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, and 0 keeps the default dialog theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(intLayoutId(), container, false);
        convertView(new ViewHolder(view), this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // Clears the window's own background so that only the layout's background shows, such as
        // rounded corners.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The margin is in dp, converted to px and applied as left and right decor padding: 40 dp
        // at density 3 gives 120 px on each side.
        int margin = Math.round(mMargin * getResources().getDisplayMetrics().density);
        window.getDecorView().setPadding(margin, 0, margin, 0);
        // A MATCH_PARENT width still leaves the padding above as side margins.
        window.setLayout(mWidth, mHeight);
        window.setGravity(mGravity);
        window.setWindowAnimations(mAnimStyle);
        getDialog().setCanceledOnTouchOutside(mOutCancel);
    }

    public BaseDialogFragment setWidth(int width) {
        mWidth = width;
        return this;
    }

    public BaseDialogFragment setHeight(int height) {
        mHeight = height;
        return this;
    }

    public BaseDialogFragment setGravity(int gravity) {
        mGravity = gravity;
        return this;
    }

    public BaseDialogFragment setMargin(int marginDp) {
        mMargin = marginDp;
        return this;
    }

    public BaseDialogFragment setAnimStyle(int animStyle) {
        mAnimStyle = animStyle;
        return this;
    }

    public BaseDialogFragment setOutCancel(boolean outCancel) {
        mOutCancel = outCancel;
        return this;
    }

    public BaseDialogFragment show(FragmentManager manager) {
        // Tagged with the subclass's fully qualified class name.
        show(manager, getClass().getName());
        return this;
    }
}
