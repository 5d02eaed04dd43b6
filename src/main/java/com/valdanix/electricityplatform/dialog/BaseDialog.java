/*
 * The constructor sets up every subclass before any content is set: it removes the title bar,
 * makes the window background transparent and turns off cancelling.
 */
package com.valdanix.electricityplatform.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * Base of the app's own dialogs: no title bar, a transparent window so the layout draws its own
 * card, and not cancelable unless a subclass says so. Subclasses set their content view in
 * onCreate.
 */
public class BaseDialog extends Dialog {

    /**
     * Inside this class and its subclasses, OnClickListener means the nested interface below,
     * which hides DialogInterface.OnClickListener.
     */
    protected OnClickListener onClickListener;

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCancelable(false);
    }

    public interface OnClickListener {
        void onClick();
    }
}
