package com.calvilia.xdialog.base;

/** Binds the views of a BaseDialog's layout. */
public abstract class ViewConvertListener {
    protected abstract void convertView(ViewHolder holder, BaseDialogFragment dialog);
}
