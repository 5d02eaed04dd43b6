/*
 * Shows the stored login IP and port from SPUtils in two text fields, falling back to built-in
 * defaults when nothing is stored; the back icon closes the screen.
 */
package com.valdanix.electricityplatform.me;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valdanix.electricityplatform.BaseActivity;
import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.utils.SPUtils;

public class PortActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_port);
        ((TextView)findViewById(R.id.tv_title)).setText("端口信息");
        TextView ip = findViewById(R.id.ip);
        TextView port = findViewById(R.id.port);
        SPUtils spUtils = SPUtils.getInstance();
        // Both values are read once in onCreate, so changes saved elsewhere appear only when this
        // screen is opened again.
        ip.setText(spUtils.getString("loginIp","203.0.113.10"));
        port.setText(spUtils.getString("loginPort","8080"));
        //返回
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
