/*
 * Builds a toolbar in code from the XToolBarLayout styleable: a padded back arrow at the start and
 * a single-line title centred over the whole bar. An optional xui_title_color colours both the
 * title and the arrow. setOnBackClickListener forwards taps on the arrow to an
 * OnXToolBarBackClickListener.
 */
package com.calvilia.xuikit.toolbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.widget.TextViewCompat;

import com.calvilia.common.base.R;
import com.calvilia.common.widget.utils.XDisplayHelper;
import com.calvilia.common.widget.view.XTextView;

/** Title bar: back icon at the start, title in the centre. */
public class XToolBarLayout extends FrameLayout {
    private final ImageView mBack;
    private final TextView mTitle;

    public XToolBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XToolBarLayout);
        mBack = new ImageView(context);
        mBack.setImageDrawable(AppCompatResources.getDrawable(context, androidx.appcompat.R.drawable.abc_ic_ab_back_material));
        // 12 dp, converted to px, pads the arrow on every side; the title's side margins are four
        // times that value.
        int pad = XDisplayHelper.dp2px(context, 12);
        mBack.setPadding(pad, pad, pad, pad);
        addView(mBack, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        mTitle = new XTextView(context, null);
        TextViewCompat.setTextAppearance(mTitle, android.R.style.TextAppearance_Material_Title);
        // The appearance's title colour and the arrow's own tint are replaced only when this
        // attribute is set.
        if (a.hasValue(R.styleable.XToolBarLayout_xui_title_color)) {
            int color = a.getColor(R.styleable.XToolBarLayout_xui_title_color, 0);
            mTitle.setTextColor(color);
            // SRC_IN keeps the arrow's shape and fills it with the title colour.
            mBack.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        mTitle.setText(a.getString(R.styleable.XToolBarLayout_xui_title));
        mTitle.setSingleLine();
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // Equal 48 dp margins on both sides keep a long title centred while its end is cut off
        // with an ellipsis.
        lp.leftMargin = lp.rightMargin = pad * 4;
        addView(mTitle, lp);
        a.recycle();
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public void setOnBackClickListener(OnXToolBarBackClickListener listener) {
        // The method reference adapts the listener to View.OnClickListener.
        mBack.setOnClickListener(listener::onBackClick);
    }
}
