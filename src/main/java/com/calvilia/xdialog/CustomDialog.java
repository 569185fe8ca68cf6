/*
 * The Builder collects texts, listeners and colours. build() creates the fragment, attaches the
 * builder, and sets full width, a 40 dp side margin and outside-touch cancelling. When the base
 * fragment inflates the layout, it calls convertView, which draws a rounded background and binds
 * each text, hiding any view whose text is null.
 */
package com.calvilia.xdialog;

import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calvilia.common.base.R;
import com.calvilia.xdialog.base.BaseDialogFragment;
import com.calvilia.xdialog.base.ViewHolder;

/**
 * A message dialog with an optional title and one or two buttons; a button without a listener
 * just closes it.
 */
public class CustomDialog extends BaseDialogFragment {
    /**
     * Set by Builder.build(); convertView and show both read it.
     */
    private Builder mBuilder;

    public interface OnClickListener {
        void onClick(BaseDialogFragment fragment, View view);
    }

    @Override
    protected int intLayoutId() {
        return R.layout.xdialog_custom;
    }

    @Override
    protected void convertView(ViewHolder holder, BaseDialogFragment dialog) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(mBuilder.mBackgroundColor);
        // A 12 dp corner radius converted to pixels, for example 12 * 3 = 36 px at density 3.
        background.setCornerRadius(12 * getResources().getDisplayMetrics().density);
        holder.findViewById(R.id.xdialog_root).setBackground(background);
        // A null title hides the title view.
        bind(holder.findViewById(R.id.xdialog_title), mBuilder.mTitle, null);
        TextView message = holder.findViewById(R.id.xdialog_message);
        message.setText(mBuilder.mMessage);
        message.setGravity(mBuilder.mMessageGravity);
        holder.findViewById(R.id.xdialog_line).setBackgroundColor(mBuilder.mDividerLineColor);
        View vline = holder.findViewById(R.id.xdialog_vline);
        vline.setBackgroundColor(mBuilder.mDividerLineColor);
        // The vertical divider between the buttons appears only when both buttons have text.
        vline.setVisibility(mBuilder.mPositiveText != null && mBuilder.mNegativeText != null ? View.VISIBLE : View.GONE);
        bind(holder.findViewById(R.id.xdialog_positive), mBuilder.mPositiveText, mBuilder.mPositiveListener);
        bind(holder.findViewById(R.id.xdialog_negative), mBuilder.mNegativeText, mBuilder.mNegativeListener);
    }

    private void bind(TextView view, String text, OnClickListener listener) {
        view.setText(text);
        // Null text hides the view, so a dialog can have zero, one or two buttons.
        view.setVisibility(text == null ? View.GONE : View.VISIBLE);
        view.setOnClickListener(v -> {
            // Without a listener the click closes the dialog; with one, the listener decides and
            // must call dismiss itself.
            if (listener == null) {
                dismiss();
            } else {
                listener.onClick(this, v);
            }
        });
    }

    public void show() {
        // Uses the builder's activity, so the dialog attaches to that activity's support fragment
        // manager, tagged by the base show.
        show(mBuilder.mActivity.getSupportFragmentManager());
    }

    public static class Builder {
        private final AppCompatActivity mActivity;
        private String mTitle;
        private String mMessage;
        private int mMessageGravity = Gravity.CENTER;
        private String mPositiveText;
        private String mNegativeText;
        private OnClickListener mPositiveListener;
        private OnClickListener mNegativeListener;
        /**
         * Read only in build() for setOutCancel, so it must be set before build() to take effect.
         */
        private boolean mCanOutSideTouchable = true;
        /**
         * Opaque white in ARGB; the divider default below is a light grey.
         */
        private int mBackgroundColor = 0xFFFFFFFF;
        private int mDividerLineColor = 0xFFE5E5E5;

        public Builder(AppCompatActivity activity) {
            mActivity = activity;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setMessageGravity(int gravity) {
            mMessageGravity = gravity;
            return this;
        }

        public Builder setPositiveButtonText(String text) {
            mPositiveText = text;
            return this;
        }

        public Builder setNegativeButtonText(String text) {
            mNegativeText = text;
            return this;
        }

        public Builder setOnPositiveClickListener(OnClickListener listener) {
            mPositiveListener = listener;
            return this;
        }

        public Builder setOnNegativeClickListener(OnClickListener listener) {
            mNegativeListener = listener;
            return this;
        }

        public Builder setCanOutSideTouchable(boolean touchable) {
            mCanOutSideTouchable = touchable;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            mBackgroundColor = color;
            return this;
        }

        public Builder setDividerLineColor(int color) {
            mDividerLineColor = color;
            return this;
        }

        public CustomDialog build() {
            CustomDialog dialog = new CustomDialog();
            // The dialog keeps this builder, so later setter calls still change what convertView
            // shows if it has not run yet.
            dialog.mBuilder = this;
            // The width fills the window, and the base onStart turns the 40 dp margin into side
            // padding.
            dialog.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setMargin(40).setOutCancel(mCanOutSideTouchable);
            return dialog;
        }
    }
}
