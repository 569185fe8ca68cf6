/*
 * Provides a small tip dialog with optional text and one of several status icons. The nested
 * `Builder` stores a context, an icon type and the tip text. Its `create` inflates the tips
 * layout, shows or hides the icon and its spacer by type, and sets padding per icon. For the
 * loading icon it starts an endless rotation that is cancelled on dismiss. Dialogs come out of
 * `create()` non-cancelable, and showing them is left to the caller.
 */
package com.calvilia.chrome.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.IntDef;

import com.calvilia.chrome.R;
import com.calvilia.chrome.utils.WebViewTools;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CustomTipsDialog extends Dialog {
    /**
     * Uses the `WebViewTipDialog` style by default.
     */
    public CustomTipsDialog(Context context) {
        this(context, R.style.WebViewTipDialog);
    }

    public CustomTipsDialog(Context context, int styleId) {
        super(context, styleId);
        setCanceledOnTouchOutside(false);
        // The second call overrides the first. `setCancelable(false)` then blocks cancelling, and
        // `create` sets cancelability once more afterwards.
        setCanceledOnTouchOutside(true);
        setCancelable(false);
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Setters return the builder so calls can be chained before `create()`. An unset icon type
     * means no icon.
     */
    public static class Builder {
        @IntDef({ICON_TYPE_NOTHING, ICON_TYPE_LOADING, ICON_TYPE_SUCCESS, ICON_TYPE_FAIL, ICON_TYPE_INFO, ICON_TYPE_WARNING})
        @Retention(RetentionPolicy.SOURCE)
        public @interface IconType {
        }

        /**
         * These values are the only ones `IconType` accepts at compile time. Any other int falls
         * through every branch in `create` and leaves the icon as the layout defines it.
         */
        public static final int ICON_TYPE_NOTHING = 0;
        public static final int ICON_TYPE_LOADING = 1;
        public static final int ICON_TYPE_SUCCESS = 2;
        public static final int ICON_TYPE_FAIL = 3;
        public static final int ICON_TYPE_INFO = 4;
        public static final int ICON_TYPE_WARNING = 5;

        private Context mContext;

        private
        @IconType
        int mCurrentIconType = ICON_TYPE_NOTHING;
        private CharSequence mTipWord;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setIconType(@IconType int iconType) {
            mCurrentIconType = iconType;
            return this;
        }

        public Builder setTipWord(CharSequence tip) {
            mTipWord = tip;
            return this;
        }

        /**
         * The public entry point always yields a dialog that back press cannot cancel.
         */
        public CustomTipsDialog create() {
            return create(false);
        }

        /**
         * Each call inflates a fresh view and builds a new dialog, so one builder can produce
         * several independent dialogs.
         */
        private CustomTipsDialog create(boolean cancel) {
            // instantiate the dialog with the custom Theme
            final CustomTipsDialog dialog = new CustomTipsDialog(mContext);
            View contentView = LayoutInflater.from(mContext).inflate(
                    R.layout.chrome_dialog_tips_layout, null);
            dialog.setContentView(contentView);
            TextView tvTipWords = contentView.findViewById(R.id.tv_chrome_tips_words);
            Space space = contentView.findViewById(R.id.space_line_height);
            final ImageView ivTipIcon = contentView.findViewById(R.id.iv_chrome_tips_icon);
            // A null tip keeps whatever text the layout already has.
            if (mTipWord != null) {
                tvTipWords.setText(mTipWord);
            }
            // The spacer is hidden together with the icon, so text-only tips carry no leftover
            // gap.
            if (mCurrentIconType == ICON_TYPE_NOTHING) {
                ivTipIcon.setVisibility(View.GONE);
                space.setVisibility(View.GONE);
            } else if (mCurrentIconType == ICON_TYPE_FAIL) {
                ivTipIcon.setVisibility(View.VISIBLE);
                space.setVisibility(View.VISIBLE);
                ivTipIcon.setImageResource(R.drawable.chrome_ic_tips_failed);
                ivTipIcon.setPadding(WebViewTools.dp2px(mContext, 7), WebViewTools.dp2px(mContext, 7),
                        WebViewTools.dp2px(mContext, 7), WebViewTools.dp2px(mContext, 7));
            } else if (mCurrentIconType == ICON_TYPE_SUCCESS) {
                ivTipIcon.setVisibility(View.VISIBLE);
                space.setVisibility(View.VISIBLE);
                ivTipIcon.setImageResource(R.drawable.chrome_ic_tips_success);
                // The success icon is padded only at the top and bottom, unlike the 7dp padding on
                // all sides used for the other icons.
                ivTipIcon.setPadding(0, WebViewTools.dp2px(mContext, 7),
                        0, WebViewTools.dp2px(mContext, 7));
            } else if (mCurrentIconType == ICON_TYPE_LOADING) {
                ivTipIcon.setImageResource(R.drawable.chrome_ic_loading_white);
                ivTipIcon.setPadding(WebViewTools.dp2px(mContext, 7), WebViewTools.dp2px(mContext, 7),
                        WebViewTools.dp2px(mContext, 7), WebViewTools.dp2px(mContext, 7));
                Animation rotateAnim = AnimationUtils.loadAnimation(mContext, R.anim.chrome_loading_rotate);
                ivTipIcon.setVisibility(View.VISIBLE);
                space.setVisibility(View.VISIBLE);
                // A linear interpolator with an infinite restart repeat makes a constant
                // 1.5-second spin with no easing at each turn.
                rotateAnim.setInterpolator(new LinearInterpolator());
                rotateAnim.setDuration(1500);
                rotateAnim.setRepeatCount(Animation.INFINITE);
                rotateAnim.setRepeatMode(Animation.RESTART);
                ivTipIcon.startAnimation(rotateAnim);
                // Stopping the animation on dismiss ends the endless rotation. A dismiss listener
                // set later by the caller would replace this one.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        rotateAnim.cancel();
                    }
                });
            } else if (mCurrentIconType == ICON_TYPE_INFO) {
                ivTipIcon.setVisibility(View.VISIBLE);
                space.setVisibility(View.VISIBLE);
                ivTipIcon.setImageResource(R.drawable.chrome_ic_tips_info);
                ivTipIcon.setPadding(WebViewTools.dp2px(mContext, 7), WebViewTools.dp2px(mContext, 7),
                        WebViewTools.dp2px(mContext, 7), WebViewTools.dp2px(mContext, 7));
            } else if (mCurrentIconType == ICON_TYPE_WARNING) {
                ivTipIcon.setVisibility(View.VISIBLE);
                space.setVisibility(View.VISIBLE);
                ivTipIcon.setImageResource(R.drawable.chrome_ic_tips_warning);
                ivTipIcon.setPadding(WebViewTools.dp2px(mContext, 7), WebViewTools.dp2px(mContext, 7),
                        WebViewTools.dp2px(mContext, 7), WebViewTools.dp2px(mContext, 7));
            }
            // This overrides the constructor's `setCancelable(false)` with the caller's choice,
            // which is false when called through `create()`.
            dialog.setCancelable(cancel);
            return dialog;
        }
    }
}
