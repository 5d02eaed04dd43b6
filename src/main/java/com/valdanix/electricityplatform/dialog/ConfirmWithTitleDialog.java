/*
 * Works like the plain confirm dialog but adds a title. Title and message are stored at
 * construction and put into the confirm-title layout in onCreate. OK closes the dialog before
 * calling the optional inherited no-argument listener.
 */
package com.valdanix.electricityplatform.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.valdanix.electricityplatform.R;

public class ConfirmWithTitleDialog extends BaseDialog {
    String msg,title;

    public ConfirmWithTitleDialog(Context context, String title,String msg) {
        super(context);
        this.setCancelable(true);
        this.msg = msg;
        this.title = title;
    }

    public ConfirmWithTitleDialog(Context context,String title, String msg, OnClickListener onClickListener) {
        super(context);
        this.msg = msg;
        this.title = title;
        this.onClickListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm_title);

        TextView txtInfo = this.findViewById(R.id.txtInfo);
        TextView txtTitle = this.findViewById(R.id.title);
        // The OK control is read as a TextView, so the layout may use any TextView subclass for
        // it, such as a Button.
        TextView btnSave = this.findViewById(R.id.ok);

        // A null or empty title or message leaves the layout's default text for that view.
        if (!TextUtils.isEmpty(msg)) {
            txtInfo.setText(msg);
        }
        if (!TextUtils.isEmpty(title)){
            txtTitle.setText(title);
        }

        btnSave.setOnClickListener(view -> {
            dismiss();
            if (onClickListener != null) {
                onClickListener.onClick();
            }
        });
    }

}
