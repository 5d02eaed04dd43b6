/*
 * Progress dialog showing an optional message in the loading layout; it has no buttons of its own.
 */
package com.valdanix.electricityplatform.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.utils.DensityUtil;

public class LoaddingDialog extends BaseDialog {

    String msg;

    /**
     * Without a message the layout's default text stays.
     */
    public LoaddingDialog(Context context) {
        super(context);

    }

    public LoaddingDialog(Context context, String msg) {
        super(context);
        this.msg = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loadding);

        TextView txtInfo = this.findViewById(R.id.txtInfo);
        if (!TextUtils.isEmpty(msg)) {
            txtInfo.setText(msg);
        }
        // When the DensityUtil device check is true, the loading image is hidden and the progress
        // bar shown instead.
        if (DensityUtil.isHuawei()) { //华为手机兼容性
            this.findViewById(R.id.imigLoading).setVisibility(View.GONE);
            this.findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
        }
    }

}
