/*
 * A Builder collects the share settings and build() hands the builder itself to a FileShare.
 * share() then turns the builder's type and text into an ACTION_SEND intent and starts it from the
 * builder's activity.
 */
package com.calvilia.filechooser;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares text through ACTION_SEND, optionally always through the system chooser.
 */
public class FileShare {
    /**
     * The builder is held by reference, so changes made to it after build() still reach share().
     */
    private final Builder mBuilder;

    private FileShare(Builder builder) {
        mBuilder = builder;
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND).setType(mBuilder.mContentType)
                .putExtra(Intent.EXTRA_TEXT, mBuilder.mText);
        // With the flag set, the intent is wrapped in a chooser titled mTitle, so the system asks
        // every time instead of using a default app.
        mBuilder.mActivity.startActivity(mBuilder.mForceChooser ? Intent.createChooser(intent, mBuilder.mTitle) : intent);
    }

    public static class Builder {
        private final Activity mActivity;
        private String mContentType;
        private String mTitle;
        private String mText;
        private boolean mForceChooser;

        private Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setContentType(String contentType) {
            mContentType = contentType;
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setTextContent(String text) {
            mText = text;
            return this;
        }

        public Builder forcedUseSystemChooser(boolean force) {
            mForceChooser = force;
            return this;
        }

        public FileShare build() {
            return new FileShare(this);
        }
    }
}
