/*
 * Wraps one inflated EditText and passes every change of its text, trimmed, to a single listener.
 * Changes made through setEditContent are the exception: a flag mutes them for the length of that
 * call.
 */
package com.valdanix.electricityplatform.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valdanix.electricityplatform.R;

/**
 * Limit input (layout custom_edit_view2, EditText et_input) that reports every edit by the user to
 * an InputResultListener.
 */
public class CustomEditView2 extends LinearLayout {
    private final EditText editText;
    private InputResultListener inputResultListener;
    /**
     * True while setEditContent changes the text, so that this is not reported as an edit.
     */
    private boolean settingContent = false;

    public CustomEditView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attached to this layout, so the inflated views become its children and findViewById
        // below finds the EditText.
        LayoutInflater.from(context).inflate(R.layout.custom_edit_view2, this, true);
        editText = findViewById(R.id.et_input);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!settingContent && inputResultListener != null) {
                    // Trimmed before reporting, so typing "  12 " reports "12"; an edit made while
                    // no listener is set is dropped.
                    inputResultListener.onResult(s.toString().trim());
                }
            }
        });
    }

    /**
     * Shows s without reporting it to the listener.
     */
    public void setEditContent(String s) {
        // setText calls afterTextChanged before it returns, so the flag has to be up around it and
        // lowered straight after.
        settingContent = true;
        editText.setText(s);
        // Puts the cursor at the end of the new text, so typing continues after it.
        editText.setSelection(editText.getText().length());
        settingContent = false;
    }

    public void setInputResultListener(InputResultListener listener) {
        this.inputResultListener = listener;
    }

    public interface InputResultListener {
        void onResult(String result);
    }
}
