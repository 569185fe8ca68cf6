/*
 * Wraps a plain Dialog whose content column is built in code: title, message, a horizontal
 * progress bar and a row of cancel and ok buttons aligned to the end. Each setter changes one view
 * or dialog flag and returns this, so a chain can end with show, and dismiss closes the dialog.
 * Button callbacks receive this wrapper, and nothing here dismisses the dialog on a click.
 */
package com.calvilia.xuikit.update;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.calvilia.common.widget.utils.XDisplayHelper;

/** Update prompt: title, message, optional progress bar and cancel / ok buttons; setters chain. */
public class UpdateDialog {
    public interface OnBtnClickCallback {
        void onClick(UpdateDialog dialog, View view);
    }

    private final Dialog mDialog;
    private final TextView mTitle, mMessage;
    private final ProgressBar mProgress;
    private final LinearLayout mBtnLayout;
    private final Button mCancel, mOk;

    public UpdateDialog(Activity activity) {
        mDialog = new Dialog(activity);
        int pad = XDisplayHelper.dp2px(activity, 20);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // Padding is 20 dp on three sides and 10 dp at the bottom.
        root.setPadding(pad, pad, pad, pad / 2);
        mTitle = new TextView(activity);
        TextViewCompat.setTextAppearance(mTitle, android.R.style.TextAppearance_Material_Title);
        mMessage = new TextView(activity);
        TextViewCompat.setTextAppearance(mMessage, android.R.style.TextAppearance_Material_Body1);
        // The message gets 10 dp above and below, separating it from the title and the progress
        // bar.
        mMessage.setPadding(0, pad / 2, 0, pad / 2);
        mProgress = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        // With max 100, setProgress takes a percentage: 45 fills 45% of the bar.
        mProgress.setMax(100);
        mBtnLayout = new LinearLayout(activity);
        // Gravity END pushes both buttons to the end of the row, with cancel before ok in the
        // order they are added.
        mBtnLayout.setGravity(Gravity.END);
        mCancel = new Button(activity, null, android.R.attr.borderlessButtonStyle);
        mOk = new Button(activity, null, android.R.attr.borderlessButtonStyle);
        mBtnLayout.addView(mCancel);
        mBtnLayout.addView(mOk);
        root.addView(mTitle);
        root.addView(mMessage);
        // The progress bar stays visible until setShowProgressBar(false) hides it.
        root.addView(mProgress);
        root.addView(mBtnLayout);
        mDialog.setContentView(root);
    }

    public UpdateDialog setTitle(String title) {
        mTitle.setText(title);
        return this;
    }

    public UpdateDialog setMessage(String message) {
        mMessage.setText(message);
        return this;
    }

    public UpdateDialog setShowProgressBar(boolean show) {
        mProgress.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public UpdateDialog setProgress(int progress) {
        mProgress.setProgress(progress);
        return this;
    }

    public UpdateDialog cancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return this;
    }

    public UpdateDialog canceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public UpdateDialog setShowBtnLayout(boolean show) {
        // GONE hides both buttons and frees their space, whereas setShowCancelBtn hides only
        // cancel.
        mBtnLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public UpdateDialog setShowCancelBtn(boolean show) {
        mCancel.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public UpdateDialog setCancelBtn(String text, OnBtnClickCallback callback) {
        return setBtn(mCancel, text, callback);
    }

    public UpdateDialog setOkBtn(String text, OnBtnClickCallback callback) {
        return setBtn(mOk, text, callback);
    }

    private UpdateDialog setBtn(Button button, String text, OnBtnClickCallback callback) {
        button.setText(text);
        // Each call replaces the button's listener; the callback gets this wrapper, so it can call
        // dismiss.
        button.setOnClickListener(v -> callback.onClick(this, v));
        return this;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
