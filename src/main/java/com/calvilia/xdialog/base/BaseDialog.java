/*
 * Lets callers show any layout without subclassing: init() makes an instance, the setters store
 * the layout id and the listener, and the base fragment calls both overrides when it creates the
 * view.
 */
package com.calvilia.xdialog.base;

/** A BaseDialogFragment configured from outside: layout id plus a ViewConvertListener. */
public class BaseDialog extends BaseDialogFragment {
    private int mLayoutId;
    private ViewConvertListener mConvertListener;

    public static BaseDialog init() {
        return new BaseDialog();
    }

    public BaseDialog setLayoutId(int layoutId) {
        mLayoutId = layoutId;
        return this;
    }

    public BaseDialog setConvertListener(ViewConvertListener convertListener) {
        mConvertListener = convertListener;
        return this;
    }

    @Override
    protected int intLayoutId() {
        return mLayoutId;
    }

    @Override
    protected void convertView(ViewHolder holder, BaseDialogFragment dialog) {
        // The listener must be set before the view is created.
        mConvertListener.convertView(holder, dialog);
    }
}
