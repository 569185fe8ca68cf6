/*
 * Builds a section header row in code from the CommonSection styleable: a bold subhead title from
 * xui_title at the start and a small "more" text from xui_more_text at the end. After inflation,
 * setters change the title, the icon after the more text and the more text's click listener.
 */
package com.calvilia.xuikit.cells;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.calvilia.common.base.R;
import com.calvilia.common.widget.view.XTextView;

/** Section header: bold title, and at the end a "more" text with an icon. */
public class CommonSection extends LinearLayout {
    private final TextView mTitle, mMore;

    public CommonSection(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonSection);
        mTitle = new XTextView(context, null);
        TextViewCompat.setTextAppearance(mTitle, android.R.style.TextAppearance_Material_Subhead);
        // Passing the appearance's own typeface keeps its family and only adds bold.
        mTitle.setTypeface(mTitle.getTypeface(), Typeface.BOLD);
        mTitle.setText(a.getString(R.styleable.CommonSection_xui_title));
        // Weight 1 on a zero width gives the title the leftover width, so the more text sits flush
        // at the end.
        addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mMore = new XTextView(context, null);
        TextViewCompat.setTextAppearance(mMore, android.R.style.TextAppearance_Material_Small);
        mMore.setGravity(Gravity.CENTER_VERTICAL);
        mMore.setText(a.getString(R.styleable.CommonSection_xui_more_text));
        addView(mMore);
        a.recycle();
    }

    public void setTitleText(String text) {
        mTitle.setText(text);
    }

    /** Icon after the "more" text; null removes it. */
    public void setMoreIcon(Drawable icon) {
        // The end slot follows layout direction, so in right-to-left layouts the icon appears to
        // the left of the text.
        mMore.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, icon, null);
    }

    public void setMoreClickListener(OnClickListener listener) {
        // Only the more text becomes clickable, not the whole row.
        mMore.setOnClickListener(listener);
    }
}
