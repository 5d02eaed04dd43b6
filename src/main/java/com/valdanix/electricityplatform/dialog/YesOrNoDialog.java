/*
 * Shows a cancelable confirm dialog with an optional message. The stored BaseDialog click callback
 * runs only when OK is pressed, and it runs after the dialog closes.
 */
package com.valdanix.electricityplatform.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import com.valdanix.electricityplatform.R;

public class YesOrNoDialog extends BaseDialog {
    String msg;

    public YesOrNoDialog(Context context, String msg, BaseDialog.OnClickListener onClickListener) {
        super(context);
        this.setCancelable(true);
        this.msg=msg;
        this.onClickListener=onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_alarm);
        Button cancel = findViewById(R.id.cancel);
        Button ok = findViewById(R.id.ok);
        // With an empty or null message, the layout's own text stays in place.
        if(!TextUtils.isEmpty(msg)){
            TextView txt = findViewById(R.id.txt);
            txt.setText(msg);
        }
        cancel.setOnClickListener((view -> dismiss()));
        // The dialog is dismissed before the callback runs. A null callback only closes the
        // dialog.
        ok.setOnClickListener((view)->{
            dismiss();
            if(onClickListener!=null)onClickListener.onClick();
        });
    }
}
