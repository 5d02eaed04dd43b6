/*
 * Progress dialog with a cancel button. onCreate shows the optional message, and the button closes
 * the dialog and then calls the optional no-argument listener inherited from BaseDialog. The same
 * device check as the plain loading dialog swaps the loading image for a progress bar.
 */
package com.valdanix.electricityplatform.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.utils.DensityUtil;

public class LoaddingWithCancelDialog extends BaseDialog {

    String msg;

    /**
     * The two shorter constructors set cancelable; the one taking a message does not, leaving
     * BaseDialog's setting.
     */
    public LoaddingWithCancelDialog(Context context) {
        super(context);
        this.setCancelable(true);
    }

    public LoaddingWithCancelDialog(Context context,OnClickListener onClickListener) {
        super(context);
        this.setCancelable(true);
        this.onClickListener = onClickListener;
    }

    public LoaddingWithCancelDialog(Context context, String msg,OnClickListener onClickListener) {
        super(context);
        this.msg = msg;
        this.onClickListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loadding_with_cancel);

        TextView txtInfo = this.findViewById(R.id.txtInfo);
        if (!TextUtils.isEmpty(msg)) {
            txtInfo.setText(msg);
        }

        TextView textView=findViewById(R.id.btn_cancel);
        textView.setOnClickListener(view -> {
            // Dismissing first means the listener runs after the dialog has started closing.
            dismiss();
            if (onClickListener != null) {
                onClickListener.onClick();
            }
        });
        if (DensityUtil.isHuawei()) { //华为手机兼容性
            this.findViewById(R.id.imigLoading).setVisibility(View.GONE);
            this.findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
        }
    }

}
