package com.calvilia.xdialog.base;

import android.view.View;

/** Gives a dialog's convertView access to the views of its layout. */
public class ViewHolder {
    private final View mConvertView;

    public ViewHolder(View convertView) {
        mConvertView = convertView;
    }

    public <T extends View> T findViewById(int id) {
        return mConvertView.findViewById(id);
    }
}
