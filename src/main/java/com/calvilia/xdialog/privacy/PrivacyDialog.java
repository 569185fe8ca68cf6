/*
 * Builds a privacy agreement dialog entirely in code: the Builder collects texts, colours, flags
 * and listeners, and build hands it to the private constructor. The constructor lays out a
 * vertical column of title, linked message, agree button and cancel text, then sizes the window.
 * link wraps every occurrence of the privacy or association text inside the message in a
 * ClickableSpan. All four OnClickListener callbacks receive the dialog itself; nothing here
 * dismisses it on a click.
 */
package com.calvilia.xdialog.privacy;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * The privacy agreement dialog: title, a message whose privacy and association texts are
 * clickable links, an agree button and a cancel text.
 */
public class PrivacyDialog extends Dialog {

    public interface OnClickListener {
        void onClick(PrivacyDialog dialog, View view);
    }

    /**
     * The message, privacy text and association text must be set before build, since the
     * constructor wraps the message and searches it for both texts.
     */
    private PrivacyDialog(Builder b) {
        super(b.mContext);
        Context context = getContext();
        float dp = context.getResources().getDisplayMetrics().density;
        // 20 dp of padding, e.g. 60 px at density 3; the message view later takes half of it above
        // and all of it below.
        int pad = Math.round(20 * dp);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        // The card's 12 dp corners are scaled by density, unlike the agree button radius, which is
        // used as raw px.
        root.setBackground(round(b.mBgColor, 12 * dp));

        // text appends each view to root as it is created, so the call order here is the
        // top-to-bottom order on screen.
        TextView title = text(root, b.mTitle, b.mTitleColor, 18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        SpannableString message = new SpannableString(b.mMessage);
        link(message, b.mPrivacyText, b.mPrivacyListener);
        link(message, b.mAssociationText, b.mAssociationListener);
        TextView messageView = text(root, message, b.mMessageColor, 14);
        messageView.setGravity(Gravity.START);
        messageView.setPadding(0, pad / 2, 0, pad);
        // The spans take this link colour, while the rest of the message keeps mMessageColor.
        messageView.setLinkTextColor(b.mPrivacyTipsColor);
        // Without LinkMovementMethod, taps on the ClickableSpans would not reach their onClick.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        TextView agree = text(root, b.mAgreeText, Color.WHITE, 16);
        agree.setPadding(0, pad / 2, 0, pad / 2);
        agree.setBackground(round(b.mAgreeBgColor, b.mAgreeBtnRadius));
        // The lambda reads b.mAgreeListener at tap time, whereas each span keeps the listener it
        // was given when link ran.
        agree.setOnClickListener(v -> b.mAgreeListener.onClick(this, v));
        TextView cancel = text(root, b.mCancelText, b.mMessageColor, 14);
        cancel.setPadding(0, pad / 2, 0, 0);
        cancel.setOnClickListener(v -> b.mCancelListener.onClick(this, v));

        // The no-title feature has to be requested before setContentView, because Dialog rejects
        // it afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(root);
        // A transparent window background lets the rounded corners of root show instead of the
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Width is 80% of the screen, e.g. 864 px on a 1080 px screen; height wraps the column.
        getWindow().setLayout(Math.round(context.getResources().getDisplayMetrics().widthPixels * 0.8f),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setCancelable(b.mCancelable);
        setCanceledOnTouchOutside(b.mCanOutSideTouchable);
    }

    private static GradientDrawable round(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * Creates a centred TextView sized in sp, the default unit of setTextSize, and appends it to
     * parent.
     */
    private static TextView text(LinearLayout parent, CharSequence text, int color, int sp) {
        TextView view = new TextView(parent.getContext());
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(sp);
        view.setGravity(Gravity.CENTER);
        parent.addView(view);
        return view;
    }

    /** Makes every occurrence of text in message a link that calls listener. */
    private void link(SpannableString message, String text, OnClickListener listener) {
        String m = message.toString();
        // Each search resumes after the end of the previous match, so matches never overlap: in
        // "Read A and A" with text "A" the spans cover 5..6 and 11..12.
        for (int i = m.indexOf(text); i >= 0; i = m.indexOf(text, i + text.length())) {
            // Each occurrence gets its own span, and every span calls the same listener with this
            // dialog and the tapped TextView.
            message.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    listener.onClick(PrivacyDialog.this, widget);
                }
            }, i, i + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public static class Builder {
        private final Context mContext;
        /**
         * Colours are ARGB ints, and these defaults apply when no setter is called.
         */
        private int mPrivacyTipsColor = 0xFF2196F3;
        private int mBgColor = Color.WHITE;
        private int mAgreeBgColor = 0xFF2196F3;
        /**
         * This stays 0, giving square button corners, unless setAgreeBtnRadius is called.
         */
        private int mAgreeBtnRadius;
        private int mTitleColor = 0xFF222222;
        private int mMessageColor = 0xFF666666;
        private String mTitle;
        private String mMessage;
        private String mAgreeText;
        private String mCancelText;
        private String mPrivacyText;
        private String mAssociationText;
        /**
         * Both default to true, so a back press or a touch outside cancels the dialog.
         */
        private boolean mCancelable = true;
        private boolean mCanOutSideTouchable = true;
        private OnClickListener mPrivacyListener;
        private OnClickListener mAssociationListener;
        private OnClickListener mAgreeListener;
        private OnClickListener mCancelListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setPrivacyTipsColor(int color) {
            mPrivacyTipsColor = color;
            return this;
        }

        public Builder setBgColor(int color) {
            mBgColor = color;
            return this;
        }

        public Builder setAgreeBgColor(int color) {
            mAgreeBgColor = color;
            return this;
        }

        /** Corner radius of the agree button in px. */
        public Builder setAgreeBtnRadius(int radius) {
            mAgreeBtnRadius = radius;
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setTitleColor(int color) {
            mTitleColor = color;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setMessageColor(int color) {
            mMessageColor = color;
            return this;
        }

        public Builder setAgreeText(String text) {
            mAgreeText = text;
            return this;
        }

        public Builder setCancelText(String text) {
            mCancelText = text;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setCanOutSideTouchable(boolean touchable) {
            mCanOutSideTouchable = touchable;
            return this;
        }

        public Builder setPrivacyText(String text) {
            mPrivacyText = text;
            return this;
        }

        public Builder setAssociationText(String text) {
            mAssociationText = text;
            return this;
        }

        public Builder setPrivacyClickListener(OnClickListener listener) {
            mPrivacyListener = listener;
            return this;
        }

        public Builder setAssociationClickListener(OnClickListener listener) {
            mAssociationListener = listener;
            return this;
        }

        public Builder setAgreeClickListener(OnClickListener listener) {
            mAgreeListener = listener;
            return this;
        }

        public Builder setCancelClickListener(OnClickListener listener) {
            mCancelListener = listener;
            return this;
        }

        public PrivacyDialog build() {
            return new PrivacyDialog(this);
        }
    }
}
