/*
 * Shows one submitted feedback entry, fetched through ApiQ.getQuestionById using the "id" extra:
 * the question, the phone, one thumbnail per picture URL that has a matching imgN view, and the
 * reply once the entry has been handled. Tapping a thumbnail opens a full-size overlay (frImgBig)
 * at that index. On the large image, horizontal swipes step through urls with a fade and a short
 * tap closes it. The back key closes the overlay before it closes the screen. urls and imgPos are
 * the state shared by the response handler, the thumbnail clicks and the touch listener.
 */
package com.valdanix.electricityplatform.me;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;

import com.android.volley.ClientError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.valdanix.electricityplatform.BaseActivity;
import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.bean.QuestionBean;
import com.valdanix.electricityplatform.databinding.ActivityMeHelpViewBinding;
import com.valdanix.electricityplatform.network.ApiQ;
import com.valdanix.electricityplatform.network.Callback;
import com.valdanix.electricityplatform.utils.MyToast;
import com.valdanix.electricityplatform.utils.NetUtils;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

public class HelpViewActivity extends BaseActivity {

    ActivityMeHelpViewBinding binding;
    /**
     * Picture URLs from the response, split on commas; null until a response with pictures
     * arrives.
     */
    String[] urls;
    String id;
    /**
     * Index into urls of the image currently shown in the large viewer.
     */
    int imgPos;

    private void loadImage(String url, ImageView imgview) {
        // Picasso fetches the URL asynchronously and sets the result into the view.
        Picasso.with(this).load(url).into(imgview);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_me_help_view);
        binding.bar.tvTitle.setText("帮助与反馈");
        binding.bar.ivBack.setOnClickListener(v -> finish());
        // All optional parts start hidden; the response handler reveals only those that have data.
        binding.lineAnswer.setVisibility(View.GONE);
        binding.img0.setVisibility(View.GONE);
        binding.img1.setVisibility(View.GONE);
        binding.img2.setVisibility(View.GONE);
        id = getIntent().getStringExtra("id");
        if (TextUtils.isEmpty(id)) {
            MyToast.show("参数有误");
            finish();
        }
        ApiQ.getInstance().getQuestionById(id, new Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    if ("success".equals(jObj.optString("code"))) {
                        // The data field is itself a JSON string that Gson parses into
                        // QuestionBean.
                        QuestionBean bean = new Gson().fromJson(jObj.optString("data"), QuestionBean.class);
                        binding.lbQuestion.setText(bean.question);
                        binding.lbPhone.setText("联系电话：" + bean.phone);
                        if (!TextUtils.isEmpty(bean.pictureUrl)) {
                            Resources r = getResources();
                            String packageName = HelpViewActivity.this.getPackageName();
                            // For example, "a.jpg,b.jpg" gives two URLs, shown in img0 and img1.
                            urls = bean.pictureUrl.split(",");
                            for (int i = 0; i < urls.length; i++) {
                                // Each view is found by building the id name "img" plus the index
                                // and resolving it at runtime; an index with no such id resolves
                                // to 0 and is skipped.
                                int resId = r.getIdentifier("img" + i, "id", packageName);
                                if (resId > 0) {
                                    ImageView img = findViewById(resId);
                                    img.setVisibility(View.VISIBLE);

                                    // A copy of i for the lambda to capture, since the loop
                                    // variable itself changes.
                                    int pos = i;
                                    img.setOnClickListener(v -> {
                                        imgPos = pos;
                                        binding.frImgBig.setVisibility(View.VISIBLE);
                                        loadImage(urls[pos], binding.imgBig);
                                        // The counter is one-based: tapping the second of three
                                        // thumbnails shows "2 / 3".
                                        binding.tvImgCount.setText((pos + 1) + " / " + urls.length);
                                    });
                                    img.setBackgroundResource(R.drawable.shape_radius_grayline_10);
                                    loadImage(urls[i], img);
                                }
                            }
                        }
                        // Only handleState 2 reveals the reply section; any other state keeps it
                        // hidden.
                        if (bean.handleState == 2) {
                            binding.lineAnswer.setVisibility(View.VISIBLE);
                            binding.lbAnswer.setText(bean.reply);
                        }

                    } else {
                        MyToast.show(jObj.optString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                String msg;
                if (!NetUtils.isNetworkAvailable()) {
                    msg = "网络不给力，请稍后重试！";
                } else if (error instanceof ClientError) {
                    msg = "加载失败，接口访问失败！";
                } else {
                    msg = "加载失败，网络连接异常或者超时！";
                }
                MyToast.show(msg);
            }
        });
        binding.imgBig.setOnTouchListener(new View.OnTouchListener() {
            // Raw X of the last ACTION_DOWN, kept between events by this listener instance.
            int x;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    x = (int) event.getRawX();
                } else if (action == MotionEvent.ACTION_UP) {
                    int ex = (int) event.getRawX();
                    // A move of more than 80 pixels counts as a swipe: a press at 500 and release
                    // at 380 gives -120, a leftward swipe that moves to the next image unless the
                    // last one is showing. A move under 10 pixels is a tap that closes the viewer,
                    // and anything in between is ignored.
                    if (Math.abs(ex - x) > 80) {
                        int pos = imgPos;
                        boolean changed = false;
                        if ((ex - x) < 0) {
                            // Swipes are clamped at both ends, so no animation runs past the first
                            // or last image.
                            if (pos < urls.length - 1) {
                                changed = true;
                                pos++;
                            }
                        } else {
                            if (pos > 0) {
                                changed = true;
                                pos--;

                            }
                        }
                        if (changed) {
                            binding.imgBig.animate().alpha(0.3f).setDuration(200).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    loadImage(urls[imgPos], binding.imgBig);
                                    binding.tvImgCount.setText((imgPos + 1) + " / " + urls.length);
                                    // The listener is cleared so that this fade-in does not
                                    // trigger the end callback again.
                                    binding.imgBig.animate().alpha(1f).setDuration(200).setListener(null);
                                }
                            });
                            // imgPos is set right after the fade starts. The end callback runs
                            // later, so it already reads the new index.
                            imgPos = pos;
                        }
                    } else if (Math.abs(ex - x) < 10) {
                        binding.frImgBig.setVisibility(View.GONE);
                    }
                }
                // Returning true for every event, ACTION_DOWN included, keeps the later ACTION_UP
                // coming to this listener.
                return true;
            }
        });
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back first closes the large viewer if it is open and only finishes the screen when it is
        // not; returning true consumes the key either way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (binding.frImgBig.getVisibility() == View.VISIBLE) {
                binding.frImgBig.setVisibility(View.GONE);

            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }
}
