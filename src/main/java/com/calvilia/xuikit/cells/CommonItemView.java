/*
 * Lays out a card row in code from the CommonItemView styleable: a subhead title read from
 * xui_title and a small sub text that setSubText fills in later.
 */
package com.calvilia.xuikit.cells;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.calvilia.common.base.R;
import com.calvilia.common.widget.cardview.XCardLinearLayout;
import com.calvilia.common.widget.view.XTextView;

/** Settings row on a card: title and sub text. */
public class CommonItemView extends XCardLinearLayout {
    private final TextView mSub;

    public CommonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // The attributes are read only for the title and recycled once both views are built.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonItemView);
        TextView title = new XTextView(context, null);
        TextViewCompat.setTextAppearance(title, android.R.style.TextAppearance_Material_Subhead);
        title.setText(a.getString(R.styleable.CommonItemView_xui_title));
        // Zero width with weight 1 lets the title take all the space left over, pushing the sub
        // text to the row's end.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mSub = new XTextView(context, null);
        TextViewCompat.setTextAppearance(mSub, android.R.style.TextAppearance_Material_Small);
        mSub.setGravity(Gravity.CENTER_VERTICAL);
        addView(mSub);
        a.recycle();
    }

    public void setSubText(String text) {
        mSub.setText(text);
    }
}
