/*
 * Runs the login screen. It restores the last account and any remembered password from SPUtils,
 * and keeps the clear buttons and the auto-filled password in step with focus and typing. It then
 * validates input before calling Api.login. When a response carries userToken, it saves the login
 * data and opens MainActivity. If the activity was started with alarm extras, it also opens an
 * alarm-detail screen on top, then finishes. The alarm extras are read once in onCreate and used
 * only after a successful login. Back must be pressed twice within two seconds to leave.
 */
package com.valdanix.electricityplatform.login;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.valdanix.electricityplatform.MainActivity;
import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.adapter.AlarmAdapter;
import com.valdanix.electricityplatform.alarm.AlarmDetail3Activity;
import com.valdanix.electricityplatform.alarm.AlarmDetailActivity;
import com.valdanix.electricityplatform.dialog.ConfirmWithTitleDialog;
import com.valdanix.electricityplatform.dialog.LoaddingDialog;
import com.valdanix.electricityplatform.network.Api;
import com.valdanix.electricityplatform.network.Callback;
import com.valdanix.electricityplatform.network.Constant;
import com.valdanix.electricityplatform.utils.MyTextUtils;
import com.valdanix.electricityplatform.utils.MyToast;
import com.valdanix.electricityplatform.utils.NetUtils;
import com.valdanix.electricityplatform.utils.SPUtils;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Alarm extras from the launching intent. After login, bean takes priority over the
     * alarmId/messageId pair when choosing the detail screen.
     */
    AlarmAdapter.Bean bean;
    String alarmId;
    String messageId;
    String content;
    /**
     * Focus flags read by the text watchers. Text set by code while a field is unfocused must not
     * show its clear button or count as user input.
     */
    boolean accountEtFocused = false;
    boolean passwordEtFocused = false;
    private CheckBox keepPassword;
    private CheckBox agreement;
    private EditText accountEt;
    private EditText passwordEt;
    Context context;
    LinearLayout lineAgreement;
    SPUtils spUtils=SPUtils.getInstance();
    boolean PWVisible=false;
    /**
     * True while the password field holds text typed with focus. It stops account edits from
     * overwriting a password the user entered.
     */
    boolean isUserInputPW=false;
    /**
     * Created during construction on the UI thread, so it posts to the main looper. It is only
     * used to reset the exit flag.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context=this;
        Intent intent=this.getIntent();
        if(intent!=null) {
        	bean=(AlarmAdapter.Bean) intent.getSerializableExtra("bean");
        	alarmId=intent.getStringExtra("alarmId");
            messageId=intent.getStringExtra("messageId");
            content=intent.getStringExtra("content");
        }

        findViewById(R.id.openAgreement).setOnClickListener((view)->
                startActivity(new Intent(LoginActivity.this, AgreementActivity.class)));

        accountEt=(EditText)findViewById(R.id.et_account);
        passwordEt=(EditText)findViewById(R.id.et_password);
        keepPassword=(CheckBox)findViewById(R.id.keep_password);
        agreement=(CheckBox)findViewById(R.id.agreement);
        lineAgreement=findViewById(R.id.lineAgreement);
        ImageView cbPWVisible=(ImageView) findViewById(R.id.cbPWVisible);

        findViewById(R.id.iv_setting).setOnClickListener(this);
        findViewById(R.id.login).setOnClickListener(this);
        // The checkbox state is saved on every change, not only when logging in.
        keepPassword.setOnCheckedChangeListener((button,isChecked)->spUtils.put("isKeepPassword",isChecked));
        // The assignment flips PWVisible and the if tests the new value, so one click toggles the
        // mask.
        cbPWVisible.setOnClickListener((view -> {
            //如果密码可见，则设为null
            if(PWVisible=!PWVisible) passwordEt.setTransformationMethod(null);
            //如果密码不可见
            else passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            // Puts the cursor back at the end of the text after the transformation change.
            passwordEt.setSelection(passwordEt.length());
            cbPWVisible.setSelected(PWVisible);
        }));
        ImageView btnClear=(ImageView)  findViewById(R.id.btnClear);
        btnClear.setOnClickListener(this);
        ImageView btnClear2=(ImageView)  findViewById(R.id.btnClear2);
        btnClear2.setOnClickListener(this);
        accountEt.setOnFocusChangeListener((view, hasFocus)->{
            accountEtFocused=hasFocus;
           if(hasFocus&&accountEt.length()>0)btnClear.setVisibility(View.VISIBLE);
           else btnClear.setVisibility(View.GONE);
        });
        accountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
               // While the field is focused, each account edit loads the password saved under the
               // account name plus "_password", unless the user typed a password. For example,
               // typing "abc" loads the value stored for "abc_password". Clearing the account, or
               // text set while unfocused, empties the password field.
               if(accountEtFocused&&s.length()>0) {
                   btnClear.setVisibility(View.VISIBLE);
                   if(!isUserInputPW){
                       passwordEt.setText(spUtils.getString(s+"_password"));
                   }
               }
               else {
                   btnClear.setVisibility(View.GONE);
                   passwordEt.setText("");
               }
            }
        });
        passwordEt.setOnFocusChangeListener((view, hasFocus)->{
            passwordEtFocused=hasFocus;
            if(hasFocus&&passwordEt.length()>0)btnClear2.setVisibility(View.VISIBLE);
            else btnClear2.setVisibility(View.GONE);
        });
        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only focused, non-empty input counts as typed by the user. Fills from the
                // account watcher arrive while this field is unfocused, so they reset
                // isUserInputPW to false, and so does emptying the field.
                if(passwordEtFocused&&s.length()>0) {
                    btnClear2.setVisibility(View.VISIBLE);
                    isUserInputPW=true;
                }
                else {
                    btnClear2.setVisibility(View.GONE);
                    isUserInputPW=false;//如果输入的密码没了
                }
            }
        });

        // This runs after the watchers are attached. Setting the account here, while unfocused,
        // takes the watcher's else branch and blanks the password, so the saved password must be
        // set on the next line.
        String account=spUtils.getString("account");
        accountEt.setText(account);
        passwordEt.setText(spUtils.getString(account+"_password"));
        // Restores the checkbox. Its change listener then writes the same true value back.
        if(spUtils.getBoolean("isKeepPassword")) {
            keepPassword.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_setting: startActivity(new Intent(context,SettingActivity.class));break;
            case R.id.login: login();break;
            case R.id.btnClear:accountEt.setText("");break;
            case R.id.btnClear2:passwordEt.setText("");break;
        }
    }

    private void login() {
    	// Without the agreement ticked, the agreement row shakes and no request is sent.
    	// CycleInterpolator(4) swings translationX between -8 and 8 px four times over 300 ms,
    	// ending at 0.
    	if(!agreement.isChecked()) {
    		ObjectAnimator animator = ObjectAnimator.ofFloat(lineAgreement,
                    View.TRANSLATION_X.getName(), 0, 8);
            animator.setDuration(300);
            animator.setInterpolator(new CycleInterpolator(4));
            animator.start();
    	}else if(!NetUtils.isNetworkAvailable()){
            ConfirmWithTitleDialog dialog=new ConfirmWithTitleDialog(this,"请注意","无网络连接，请检查网络！");
            dialog.show();
    	}else {
            // The account is trimmed, but the password is used exactly as typed.
            String account=accountEt.getText().toString().trim();
    		String password=passwordEt.getText().toString();
    		if(account.length()<=0) {
                ConfirmWithTitleDialog dialog=new ConfirmWithTitleDialog(this,"请注意","请输入用户名");
                dialog.show();
    		}else if(password.length()<=0) {
                ConfirmWithTitleDialog dialog=new ConfirmWithTitleDialog(this,"请注意","请输入密码");
                dialog.show();
    		}else if(MyTextUtils.isChinese(account)||MyTextUtils.isSpecialChar(account)) {
                ConfirmWithTitleDialog dialog=new ConfirmWithTitleDialog(this,"请注意","账号不允许中文或者特殊符号");
                dialog.show();
    		}else {
                //存储明文用户名；密码仅在勾选记住密码时存储
                spUtils.put("account2",account);
                spUtils.put("password2",keepPassword.isChecked()?password:"");

    			// "account" is the name restored on the next launch and the key prefix for its
    			// password. An unticked box overwrites any earlier saved password with an empty
    			// string.
    			spUtils.put("account",account);
            if(keepPassword.isChecked())spUtils.put(account+"_password", password);
            else spUtils.put(account+"_password", "");

                LoaddingDialog loadding=new LoaddingDialog(this);
                loadding.show();
                NetUtils.reSetServerIP();

                // The registration id is sent along with the credentials. Both callbacks dismiss
                // the loading dialog first, so it never outlives the request.
                Api.getInstance().login(account, password, Constant.registrationID, new Callback() {
                    @Override
                    public void onResponse(String result) {
                        loadding.dismiss();
                        try {
                            JSONObject json=new JSONObject(result);
                            // Success depends only on whether userToken is present. Otherwise the
                            // server's message is shown, or a default text when the server gives
                            // none.
                            if(!json.has("userToken")) {
                                String msg=json.optString("message");
                                if(TextUtils.isEmpty(msg))msg="登录失败，请检查用户名/密码！";
                                ConfirmWithTitleDialog dialog=new ConfirmWithTitleDialog(LoginActivity.this,"登录失败",msg);
                                dialog.show();
                                return;
                            }
                            //保存登录信息
                            MyTextUtils.saveLoginInfo(json);
                            // MainActivity is started first, so a detail screen started next sits
                            // above it in the back stack.
                            startActivity(new Intent(context, MainActivity.class));

                            Intent intent=new Intent(context, AlarmDetailActivity.class);
                            // The same intent is reused. With bean it opens AlarmDetailActivity,
                            // with both ids it is redirected to AlarmDetail3Activity, and with
                            // neither it is never started.
                            intent.putExtra("needUpdate",true);
                            if(bean!=null) {
                            	intent.putExtra("bean", bean);
                            	startActivity(intent);
                            }else if(!TextUtils.isEmpty(alarmId)&&!TextUtils.isEmpty(messageId)) {
                                intent.putExtra("alarmId", alarmId);
                                intent.putExtra("messageId", messageId);
                                intent.putExtra("content", content);
                                intent.setClass(context, AlarmDetail3Activity.class);
                                startActivity(intent);
                            }
                            finish();

                        }catch (Exception e){
                            ConfirmWithTitleDialog dialog=new ConfirmWithTitleDialog(LoginActivity.this,"登录失败","数据异常");
                            dialog.show();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadding.dismiss();
                        String msg="";
                        // Maps Volley error types to messages. Anything unmatched shows the
                        // network response and the error text.
                        if(error instanceof TimeoutError)
                            msg="连接超时，请稍后再试…";
                        else if(error instanceof NetworkError||error instanceof NoConnectionError)
                            msg="网络连接有误，请检查您的网络！";
                        else if(error instanceof ServerError)
                            msg="无法连接到服务器，请稍后再试…";
                        else msg="未知错误：响应码="+error.networkResponse+" msg="+error.getMessage();

                        ConfirmWithTitleDialog dialog=new ConfirmWithTitleDialog(LoginActivity.this,"登录失败",msg);
                        dialog.show();
                    }
                });
    		}
    	}
    }

    //是否退出。如果退出=true,则连续两次退出程序。
    boolean isExit =false;
    /**
     * The first back press sets isExit and shows a toast, and the handler clears the flag after
     * 2000 ms. Only a second press inside that window finishes the activity. Returning true stops
     * the default back handling from also running.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode== KeyEvent.KEYCODE_BACK){
            if(!isExit){
                isExit=true;
                MyToast.show("再按一次退出程序");
                handler.postDelayed(() -> isExit =false, 2000);
            }else
                finish();
            return  true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
