/*
 * Password prompt for a switching operation. status picks the closing (true) or opening (false)
 * wording, and an eye icon toggles whether the password is masked. Save passes the typed text to
 * the string listener. When a listener is set, the dialog stays open after save, since nothing
 * here closes it then.
 */
package com.valdanix.electricityplatform.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdanix.electricityplatform.R;

public class SwitchPasswordDialog extends BaseStringDialog {

    boolean status;
    /**
     * Whether the password is shown in plain text; starts false, and each eye tap flips it.
     */
    boolean PWVisible;

    public SwitchPasswordDialog(Context context, boolean status) {
        super(context);
        PWVisible = false;
        this.status = status;
    }

    public SwitchPasswordDialog(Context context, boolean status, OnClickListener onClickListener) {
        super(context);
        this.PWVisible = false;
        this.status = status;
        this.onClickListener = onClickListener;
    }

    public void setOnClickListener(OnClickListener listener) {
        this.onClickListener = listener;
        // Setting a listener this way also makes the dialog cancelable; the constructors do not.
        setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_switch_password);

        TextView btnCancel = this.findViewById(R.id.cancel);
        TextView btnSave = this.findViewById(R.id.ok);
        TextView lbTitle = this.findViewById(R.id.lbTitle);
        TextView lbText = this.findViewById(R.id.lbText);

        EditText textView = findViewById(R.id.edit);
        ImageView imageView = (ImageView) findViewById(R.id.cbPWVisible);
        imageView.setOnClickListener(v -> {
            PWVisible = !PWVisible;
            if (PWVisible) {
                // A null transformation shows the raw text; the password method masks it.
                textView.setTransformationMethod(null);
            } else {
                textView.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Puts the cursor back at the end after switching.
            textView.setSelection(textView.length());
            // Mirrors PWVisible in the icon's selected state.
            imageView.setSelected(PWVisible);
        });

        if (status) {
            lbTitle.setText("确定合闸？");
            lbText.setText("合闸操作需要输入密码验证");
        } else {
            lbTitle.setText("确定分闸？");
            lbText.setText("分闸操作需要输入密码验证");
        }

        btnCancel.setOnClickListener(view -> {
            dismiss();
        });

        btnSave.setOnClickListener(view -> {
            // The text is passed even when empty, and the dialog is not dismissed here.
            if (onClickListener != null) {
                onClickListener.onClick(textView.getText().toString());
            } else {
                dismiss();
            }
        });

    }
}
