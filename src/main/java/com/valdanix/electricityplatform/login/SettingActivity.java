/*
 * Lets the user set the server IP and port. The fields are filled from saved values or defaults,
 * and each shows a clear button while focused and non-empty. Saving checks network availability,
 * the IP and the port, then switches Constant's base URL to the new address and probes it with an
 * empty login call. Only a non-empty response keeps the new URL and stores the IP and port for
 * next time. An empty response or a Volley error restores the previous URL and leaves the screen
 * open.
 */
package com.valdanix.electricityplatform.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.valdanix.electricityplatform.BaseActivity;
import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.dialog.LoaddingDialog;
import com.valdanix.electricityplatform.network.Api;
import com.valdanix.electricityplatform.network.Callback;
import com.valdanix.electricityplatform.network.Constant;
import com.valdanix.electricityplatform.utils.MyToast;
import com.valdanix.electricityplatform.utils.NetUtils;
import com.valdanix.electricityplatform.utils.NumberUtils;
import com.valdanix.electricityplatform.utils.SPUtils;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Focus flags read by the text watchers, so that filling the fields in onCreate while they are
     * unfocused keeps the clear buttons hidden.
     */
    boolean txtIpFocused=false;
    boolean txtPortFocused=false;
    private EditText txtIp;
    private EditText txtPort;
    SPUtils spUtils=SPUtils.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_setting);
        ((TextView)findViewById(R.id.tv_title)).setText("端口设置");
        txtIp=(EditText) findViewById(R.id.ip);
        txtPort=(EditText) findViewById(R.id.port);

        ImageView btnClear=(ImageView)  findViewById(R.id.btnClear);
        btnClear.setOnClickListener(this);
        ImageView btnClear2=(ImageView)  findViewById(R.id.btnClear2);
        btnClear2.setOnClickListener(this);

        txtIp.setOnFocusChangeListener((view, hasFocus)->{
            txtIpFocused=hasFocus;
            if(hasFocus&&txtIp.length()>0)btnClear.setVisibility(View.VISIBLE);
            else btnClear.setVisibility(View.GONE);
        });
        txtIp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(txtIpFocused&&s.length()>0)btnClear.setVisibility(View.VISIBLE);
                else btnClear.setVisibility(View.GONE);
            }
        });
        txtPort.setOnFocusChangeListener((view, hasFocus)->{
            txtPortFocused=hasFocus;
            if(hasFocus&&txtPort.length()>0)btnClear2.setVisibility(View.VISIBLE);
            else btnClear2.setVisibility(View.GONE);
        });
        txtPort.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(txtPortFocused&&s.length()>0)btnClear2.setVisibility(View.VISIBLE);
                else btnClear2.setVisibility(View.GONE);
            }
        });

        // Set after the watchers are attached. Because no field has focus yet, both clear buttons
        // stay hidden, and the stored values or the defaults appear.
        txtIp.setText(spUtils.getString("loginIp","203.0.113.10"));
        txtPort.setText(spUtils.getString("loginPort","8080"));

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnClear:txtIp.setText("");break;
            case R.id.btnClear2:txtPort.setText("");break;
            case R.id.iv_back:finish();break;
            case R.id.save: {
                // Each check returns early with a toast, so the URL is changed only when network,
                // IP and port all pass.
                if(!NetUtils.isNetworkAvailable()){
                    MyToast.show("无网络连接，请检查网络！");
                    return;
                }
                String ip=txtIp.getText().toString();
                if(!NetUtils.isIpAddr(ip)) {
                    MyToast.show("您输入的IP有误，请检查！");
                    return;
                }

                String port=txtPort.getText().toString();
                // The port text is converted to an integer for the range check, but the original
                // text is what gets saved and used in the URL.
                if(!NetUtils.isNetPort(NumberUtils.IntegerValueOf(port))) {
                    MyToast.show("您输入的端口有误，请检查！");
                    return;
                }

                // The previous base URL is kept, so both failure paths can restore it.
                String oldUrl=Constant.URL();
                Constant.setUrl("http://"+ip+":"+port);

                LoaddingDialog loadding=new LoaddingDialog(this);
                loadding.show();

                // Empty account, password and registration id make this call only a reachability
                // probe. The body's content is not inspected, so any non-empty reply counts as
                // success.
                Api.getInstance().login("","","", new Callback() {
                    @Override
                    public void onResponse(String result) {
                        // Saves ip and port exactly as entered, so onCreate shows them the next
                        // time the screen opens.
                        if (result.length()>0){
                            spUtils.put("loginIp",ip);
                            spUtils.put("loginPort",port);
                            MyToast.show("连接成功");
                            loadding.dismiss();
                            finish();
                        }else{
                            // An empty body puts back the old base URL and keeps the screen open,
                            // so the user can edit and retry.
                            Constant.setUrl(oldUrl);
                            MyToast.show("检测失败，网络连接异常！");
                            loadding.dismiss();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley error also rolls back to the old base URL before the loading
                        // dialog closes.
                        Constant.setUrl(oldUrl);
                        MyToast.show("检测失败，网络连接异常！");
                        loadding.dismiss();
                    }
                });
            }break;
        }
    }
}
