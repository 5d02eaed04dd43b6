/*
 * Profile menu screen. It shows the stored user name, account and a female or default avatar from
 * static Constant fields. Each menu row opens its own activity through the single onClick, and
 * logout sits behind a confirmation dialog. The host must be MainActivity, since onCreateView
 * casts to it.
 */
package com.valdanix.electricityplatform.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.valdanix.electricityplatform.MainActivity;
import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.databinding.FragmentMeBinding;
import com.valdanix.electricityplatform.dialog.YesOrNoDialog;
import com.valdanix.electricityplatform.login.LoginActivity;
import com.valdanix.electricityplatform.me.AboutActivity;
import com.valdanix.electricityplatform.me.HelpActivity;
import com.valdanix.electricityplatform.me.InfoActivity;
import com.valdanix.electricityplatform.me.PortActivity;
import com.valdanix.electricityplatform.me.SceneActivity;
import com.valdanix.electricityplatform.me.SettingActivity;
import com.valdanix.electricityplatform.network.Api;
import com.valdanix.electricityplatform.network.Constant;

/**
 * The fragment is the click listener for all seven views, so a new row needs both a
 * setOnClickListener call and a case in onClick.
 */
public class MeFragment extends Fragment implements View.OnClickListener{
    private FragmentMeBinding binding;
    MainActivity activity;
    Handler handler=new Handler();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding= DataBindingUtil.inflate(inflater, R.layout.fragment_me, container, false);
        activity=(MainActivity)getActivity();
        activity.setStatusBarColor(Constant.colorBlue,false);
        int height= activity.getScreenHeight();
        // On screens 640 high or less, the exit button loses its bottom margin. The params object
        // is changed in place before the first layout pass, so no setLayoutParams call follows.
        if(height<=640){
            FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) binding.btnExit.getLayoutParams();
            lp2.bottomMargin=0;
        }
        binding.tvAbout.setOnClickListener(this);
        binding.tvHelp.setOnClickListener(this);
        binding.tvMessage.setOnClickListener(this);
        binding.tvPort.setOnClickListener(this);
        binding.tvRemain.setOnClickListener(this);
        binding.tvScene.setOnClickListener(this);
        binding.btnExit.setOnClickListener(this);
        binding.tvName.setText(Constant.PERSON_NAME);
        binding.tvName2.setText("账号："+Constant.userAccount);
        // Only the value "2" switches to the female head; any other value keeps the layout's
        // default image.
        if("2".equals(Constant.personSex)){
            binding.imgUser.setBackgroundResource(R.drawable.vector_user_head_female);
        }
        return binding.getRoot();
    }

    @Override
    public void onClick(View v) {
        // Any id without a case here is ignored.
        switch (v.getId()){
//            我的信息
            case R.id.tvMessage:
                startActivity(new Intent(activity,InfoActivity.class));
                break;
//            端口设置
            case R.id.tvPort:
                startActivity(new Intent(activity,PortActivity.class));
                break;
//            场景设置
            case R.id.tvScene:
                startActivity(new Intent(activity,SceneActivity.class));
                break;
//            系统设置
            case R.id.tvRemain:
                startActivity(new Intent(activity,SettingActivity.class));
                break;
//            使用帮助
            case R.id.tvHelp:
                startActivity(new Intent(activity,HelpActivity.class));
                break;
//            关于平台
            case R.id.tvAbout:
                startActivity(new Intent(activity,AboutActivity.class));
                break;
//            退出登录
            case R.id.btnExit:
                // The lambda given to the dialog sends the logout request and clears the saved
                // token at once. After 100 ms it opens the login screen and finishes the host, so
                // pressing back does not return to the logged-in screen.
                YesOrNoDialog dialog=new YesOrNoDialog(getContext(), "是否确认退出？", () -> {
                    Api.getInstance().logout();
                    Constant.setToken("");
                    handler.postDelayed(() -> {
                        startActivity(new Intent(activity,LoginActivity.class));
                        activity.finish();
                    },100);
                });
                dialog.show();
                break;
        }
    }
}
