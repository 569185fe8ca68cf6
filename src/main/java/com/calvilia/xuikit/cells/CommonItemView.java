package com.calvilia.xuikit.cells;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.calvilia.common.base.R;
import com.calvilia.common.widget.cardview.XCardLinearLayout;
import com.calvilia.common.widget.utils.XDisplayHelper;
import com.calvilia.common.widget.view.XTextView;

/** Settings row on a card: icon, title, sub text and a trailing (more) icon. */
public class CommonItemView extends XCardLinearLayout {
    private final TextView mSub;

    public CommonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        int gap = XDisplayHelper.dp2px(context, 12);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonItemView);
        Drawable icon = a.getDrawable(R.styleable.CommonItemView_xui_icon);
        if (icon != null) {
            ImageView iv = new ImageView(context);
            iv.setImageDrawable(icon);
            iv.setPadding(0, 0, gap, 0);
            addView(iv);
        }
        TextView title = new XTextView(context, null);
        TextViewCompat.setTextAppearance(title, android.R.style.TextAppearance_Material_Subhead);
        title.setText(a.getString(R.styleable.CommonItemView_xui_title));
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mSub = new XTextView(context, null);
        TextViewCompat.setTextAppearance(mSub, android.R.style.TextAppearance_Material_Small);
        mSub.setText(a.getString(R.styleable.CommonItemView_xui_sub_text));
        mSub.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, a.getDrawable(R.styleable.CommonItemView_xui_more_icon), null);
        mSub.setCompoundDrawablePadding(gap / 3);
        mSub.setGravity(Gravity.CENTER_VERTICAL);
        addView(mSub);
        a.recycle();
    }

    public void setSubText(String text) {
        mSub.setText(text);
    }
}
