/*
 * Builds a horizontal row holding an XEditText that takes the spare width and, for password input,
 * an eye ImageView after it. The eye's selected state records whether the password is visible.
 * Each click flips that state and sets the transformation method and the opacity to match.
 */
package com.calvilia.common.widget.input;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvilia.common.base.R;
import com.calvilia.common.widget.view.XEditText;

/** One-line input; with xinput_password the text is hidden and an eye icon shows or hides it. */
public class InputLayout extends LinearLayout {
    private final XEditText mEdit;

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InputLayout);
        mEdit = new XEditText(context, null);
        // No background, so the field blends into this layout.
        mEdit.setBackground(null);
        mEdit.setSingleLine();
        mEdit.setHint(a.getString(R.styleable.InputLayout_xinput_hint));
        // Width 0 with weight 1 lets the field fill all the space left beside the eye.
        addView(mEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        if (a.getBoolean(R.styleable.InputLayout_xinput_password, false)) {
            mEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            ImageView eye = new ImageView(context);
            eye.setImageResource(android.R.drawable.ic_menu_view);
            eye.setAlpha(0.4f);
            eye.setOnClickListener(v -> {
                v.setSelected(!v.isSelected());
                v.setAlpha(v.isSelected() ? 1f : 0.4f);
                // Selected means visible: null removes the masking, and the password method masks
                // the text again.
                mEdit.setTransformationMethod(v.isSelected() ? null : PasswordTransformationMethod.getInstance());
                mEdit.setSelection(mEdit.length());
            });
            addView(eye);
        }
        a.recycle();
    }

    public String getText() {
        return mEdit.getText().toString();
    }
}
