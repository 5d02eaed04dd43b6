/*
 * Extends BaseDialog with a protected listener that receives one string; subclasses assign it and
 * call it to return entered text.
 */
package com.valdanix.electricityplatform.dialog;

import android.content.Context;

public class BaseStringDialog extends BaseDialog {

    protected OnClickListener onClickListener;

    public BaseStringDialog(Context context) {
        super(context);
    }

    public interface OnClickListener {
        void onClick(String text);
    }
}
