/*
 * Text-entry dialog that returns a non-empty string through BaseStringDialog's listener. onCreate
 * fills in the title and starting value and applies an optional length cap. Cancel closes the
 * dialog; save validates the entry, closes, and then calls the listener.
 */
package com.valdanix.electricityplatform.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.utils.MyToast;

public class InputDialog extends BaseStringDialog {

    /**
     * Starting text; save overwrites it with the entered text.
     */
    String value;
    String title;
    int maxLength;

    public InputDialog(Context context, String title, String value, int maxLength, OnClickListener onClickListener) {
        super(context);
        this.title = title;
        this.value = value;
        this.maxLength = maxLength;
        this.onClickListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input_value);

        TextView btnCancel = this.findViewById(R.id.cancel);
        TextView btnSave = this.findViewById(R.id.ok);

        if (!TextUtils.isEmpty(title)) {
            ((TextView) this.findViewById(R.id.title)).setText(title);
        }

        EditText txtValue = this.findViewById(R.id.txt_value);
        if (!TextUtils.isEmpty(value)) {
            txtValue.setText(value);
        }
        // Zero or negative maxLength means no cap. A positive one replaces the field's input
        // filters with a single LengthFilter, so 11 stops typing at 11 characters.
        if (maxLength > 0) {
            txtValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }


        btnCancel.setOnClickListener(view -> {
            dismiss();
        });

        btnSave.setOnClickListener(view -> {

            value = txtValue.getText().toString();
            // Only a zero-length entry is refused, so spaces alone pass; on refusal a toast shows
            // and the dialog stays open.
            if (TextUtils.isEmpty(value)) {
                MyToast.show("请输入内容");
                return;
            }

            dismiss();
            if (onClickListener != null) {
                onClickListener.onClick(value);
            }
        });

    }
}
