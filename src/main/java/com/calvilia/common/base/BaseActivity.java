/*
 * Runs the subclass hooks around the AppCompat setup and registers each screen with StackManager
 * from creation to destruction. It also keeps one lazily made ProgressDialog that
 * showProgressDialog reuses and onDestroy dismisses.
 */
package com.calvilia.common.base;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.calvilia.common.base.stack.StackManager;

/**
 * Base of every screen: beforeOnCreate, then the layout of getLayoutId, then onCreate().
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected AppCompatActivity mActivity;
    private ProgressDialog mProgressDialog;

    protected abstract int getLayoutId();

    protected abstract void beforeOnCreate(Bundle savedInstanceState);

    protected abstract void onCreate();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActivity = this;
        // This runs before super.onCreate and setContentView, so window setup can happen there. It
        // alone receives the real saved state.
        beforeOnCreate(savedInstanceState);
        // A screen made again (a theme change) builds its fragments afresh: they take constructor arguments
        super.onCreate(null);
        // The screen is paired with removeActivity in onDestroy, so StackManager lists only live
        // screens.
        StackManager.get().addActivity(this);
        setContentView(getLayoutId());
        onCreate();
    }

    public void showProgressDialog() {
        showProgressDialog(null);
    }

    public void showProgressDialog(String message) {
        // The dialog is made on first use and reused afterwards. A null message leaves it with no
        // text.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when its activity is destroyed leaks its window, so it is
        // dismissed first.
        dismissProgressDialog();
        StackManager.get().removeActivity(this);
        super.onDestroy();
    }
}
