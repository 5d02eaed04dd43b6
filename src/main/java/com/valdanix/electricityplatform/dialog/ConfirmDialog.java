/*
 * Shows a message with a single OK button. Tapping OK closes the dialog, then notifies the
 * optional no-argument listener inherited from BaseDialog. The message is stored at construction
 * and applied in onCreate.
 */
package com.valdanix.electricityplatform.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import com.valdanix.electricityplatform.R;

public class ConfirmDialog extends BaseDialog {

    String msg;

    /**
     * Marks the dialog cancelable; the listener variant below leaves cancelability to BaseDialog.
     */
    public ConfirmDialog(Context context, String msg) {
        super(context);
        this.setCancelable(true);
        this.msg = msg;
    }

    public ConfirmDialog(Context context, String msg, OnClickListener onClickListener) {
        super(context);
        this.msg = msg;
        this.onClickListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);

        TextView txtInfo = this.findViewById(R.id.txtInfo);
        Button btnSave = this.findViewById(R.id.ok);

        // A null or empty message keeps the layout's own text.
        if (!TextUtils.isEmpty(msg)) {
            txtInfo.setText(msg);
        }

        btnSave.setOnClickListener(view -> {
            dismiss();
            if (onClickListener != null) {
                onClickListener.onClick();
            }
        });
    }
}
