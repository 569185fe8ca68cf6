package com.calvilia.filechooser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Opens a picker for the activity given in with() and hands the chosen uri to the listener.
 */
public class FileChooser {
    private static final int REQUEST_CODE = 0x0F1C;
    private static final FileChooser INSTANCE = new FileChooser();

    private Activity mActivity;
    private OnChooseListener mListener;
    private Intent mIntent;

    public interface OnChooseListener {
        /** bitmap: a thumbnail when the picker returns one; mimeType: the content's type. */
        void onChoose(Uri uri, Bitmap bitmap, String mimeType);
    }

    public static FileChooser get() {
        return INSTANCE;
    }

    public FileChooser with(Activity activity) {
        mActivity = activity;
        return this;
    }

    public FileChooser listener(OnChooseListener listener) {
        mListener = listener;
        return this;
    }

    public FileChooser gallery() {
        mIntent = new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return this;
    }

    public void open() {
        mActivity.startActivityForResult(mIntent, REQUEST_CODE);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (activity == mActivity && requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK
                && data != null && data.getData() != null) {
            mListener.onChoose(data.getData(), data.getParcelableExtra("data"),
                    activity.getContentResolver().getType(data.getData()));
        }
    }

    /** Drops the activity and listener when that activity goes away. */
    public void release(Activity activity) {
        if (activity == mActivity) {
            mActivity = null;
            mListener = null;
        }
    }
}
