/*
 * Collects a feedback question, a contact phone number and up to three picked images, then submits
 * them through ApiQ.addQuestion. Picking an image opens a system content chooser, and its result
 * comes back to onActivityResult. That method decodes the image, adds a thumbnail to the image row
 * and appends a Bean to imgList. Each Bean encodes its bitmap to Base64 on its own thread and sets
 * isReady when done, and the save handler will not submit until every Bean is ready. imgList is
 * shared by the add button, the delete buttons and the save handler, and its size drives the add
 * button's visibility and the n/3 counter.
 */
package com.valdanix.electricityplatform.me;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import com.android.volley.ClientError;
import com.android.volley.VolleyError;
import com.valdanix.electricityplatform.BaseActivity;
import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.databinding.ActivityMeHelpAddBinding;
import com.valdanix.electricityplatform.dialog.LoaddingDialog;
import com.valdanix.electricityplatform.network.ApiQ;
import com.valdanix.electricityplatform.network.Callback;
import com.valdanix.electricityplatform.utils.ByteUtils;
import com.valdanix.electricityplatform.utils.MyToast;
import com.valdanix.electricityplatform.utils.NetUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class HelpAddActivity extends BaseActivity {
    ActivityMeHelpAddBinding binding;
    /**
     * Images picked so far, in display order; the add and delete handlers keep it at three or
     * fewer, and save reads it in order to build the pics array.
     */
    List<Bean> imgList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_me_help_add);
        binding.bar.tvTitle.setText("帮助与反馈");
        binding.bar.ivBack.setOnClickListener(v -> finish());
        binding.bar.ivMore.setVisibility(View.VISIBLE);

        binding.txtQuestion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Shows the current length against 200, e.g. 37 typed characters gives "37/200";
                // this only updates the counter and does not limit input.
                binding.txtQuestionLen.setText(s.length() + "/" + 200);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        binding.imgAdd.setOnClickListener(v -> {
            // When three images are already attached, the tap only hides the add button instead of
            // opening the picker.
            if (imgList.size() >= 3) {
                binding.imgAdd.setVisibility(View.GONE);

                return;
            }
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // Request code 4 is the value onActivityResult checks to recognise this pick.
            startActivityForResult(intent, 4);
        });

        binding.btnSave.setOnClickListener(v -> {
            String question = binding.txtQuestion.getText().toString();
            if (TextUtils.isEmpty(question)) {
                MyToast.show("请输入问题和意见");
                return;
            }
            String phone = binding.txtPhone.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                MyToast.show("请输入手机号");
                return;
            }
            if (!isPhone(phone)) {
                MyToast.show("您输入手机号有误！");
                return;
            }
            // The button stays disabled while the request runs, which blocks a second submit;
            // every exit path below re-enables it and dismisses the dialog.
            binding.btnSave.setEnabled(false);
            LoaddingDialog dialog = new LoaddingDialog(this);
            dialog.show();
            // pics stays null when no image is attached, so the request is sent with no pictures.
            String[] pics = null;
            if (imgList.size() > 0) {
                int size = imgList.size();
                pics = new String[size];
                for (int i = 0; i < size; i++) {
                    Bean b = imgList.get(i);
                    // A Bean whose background encoding has not finished has no Base64 yet, so the
                    // whole save is abandoned; picking an image and tapping save at once can land
                    // here.
                    if (!b.isReady) {
                        dialog.dismiss();
                        binding.btnSave.setEnabled(true);
                        MyToast.show("图片还没有准备好，请稍后…");
                        return;
                    }
                    pics[i] = b.imgBase64;
                }
            }
            ApiQ.getInstance().addQuestion(question, phone, pics, new Callback() {
                @Override
                public void onResponse(String response) {
                    dialog.dismiss();
                    binding.btnSave.setEnabled(true);
                    try {
                        JSONObject jObj = new JSONObject(response);
                        // Only a code of "success" closes the screen, returning RESULT_OK with the
                        // launching intent so the caller can react; any other code shows the
                        // server's message and keeps the form open for another try.
                        if ("success".equals(jObj.optString("code"))) {
                            Intent intent = getIntent();
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            MyToast.show(jObj.optString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    binding.btnSave.setEnabled(true);
                    dialog.dismiss();
                    String msg;
                    // The no-network check comes first, so a ClientError while offline still shows
                    // the offline text.
                    if (!NetUtils.isNetworkAvailable()) {
                        msg = "网络不给力，请稍后重试！";
                    } else if (error instanceof ClientError) {
                        msg = "加载失败，接口访问失败！";
                    } else {
                        msg = "加载失败，网络连接异常或者超时！";
                    }
                    // Reuses the load-failure texts with 加载 replaced by 保存 so they read as save
                    // failures; the offline text contains no 加载 and passes through unchanged.
                    MyToast.show(msg.replace("加载", "保存"));
                }
            });
        });
    }

    //验证手机号的正则表达式
    public static boolean isPhone(String phone) {
        // matches() needs the whole string to fit: a 1, a digit from 3 to 9, then nine more
        // digits, eleven in all; "13812345678" passes, while "12345678901" or any twelve-digit
        // string fails.
        String regex = "1[3-9]\\d{9}";
        if (phone.matches(regex)) {
            return true;
        }
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled picks and other request codes; the chosen content arrives as the
        // Intent's data URI.
        if (requestCode == 4 && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            try {
                Bean bean = getBitmapFromUri(uri);
                // getBitmapFromUri has already shown a toast when it returns null, so nothing is
                // added in that case.
                if (bean != null) {
                    LinearLayout line = binding.lineImage;
                    View imgLay = getLayoutInflater().inflate(R.layout.item_help_image, line, false);
                    ImageView imgView = imgLay.findViewById(R.id.imgImage);
                    ImageView imgDel = imgLay.findViewById(R.id.imgDelete);
                    imgView.setImageBitmap(bean.bitmap);
                    imgList.add(bean);
                    // Each delete button captures its own row and Bean, so removing one image
                    // drops exactly that entry and brings the add button back once fewer than
                    // three remain.
                    imgDel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            line.removeView(imgLay);
                            imgList.remove(bean);
                            if (imgList.size() < 3) {
                                binding.imgAdd.setVisibility(View.VISIBLE);
                            }
                            binding.txtImageLen.setText(imgList.size() + "/" + 3);
                        }
                    });
                    // Inserts before the row's current last child, which keeps that child at the
                    // end; with one thumbnail already present the row has two children and the new
                    // one goes in at index 1.
                    line.addView(imgLay, line.getChildCount() - 1);
                    if (imgList.size() >= 3) {
                        binding.imgAdd.setVisibility(View.GONE);
                    }
                    binding.txtImageLen.setText(imgList.size() + "/" + 3);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private Bean getBitmapFromUri(Uri uri) throws FileNotFoundException {
        long fileLength = 0;
        // Finds the file size first: content URIs use the descriptor's stat size and file URIs use
        // File.length. Any other scheme, or an error opening the descriptor, leaves the size at 0,
        // which is rejected below.
        switch (uri.getScheme()) {
            case "content":
                try {
                    ParcelFileDescriptor fd = getContentResolver().openFileDescriptor(uri, "r");
                    if (fd != null) {
                        fileLength = fd.getStatSize();
                        fd.close();
                    }
                } catch (Exception e) {
                }
                break;
            case "file":
                File file = new File(uri.getPath());
                fileLength = file.length();
                break;
            default:
                break;
        }
        // A size of zero covers empty files, unknown sizes and unsupported schemes alike.
        if (fileLength <= 0) {
            MyToast.show("您选择的图片无效！");
            return null;
        }
        InputStream in = getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        try {
            in.close();
        } catch (Exception e) {
        }
        // decodeStream returns null for data it cannot decode as an image; that case shows a toast
        // and yields no Bean.
        if (bitmap != null) {
            return new Bean(fileLength, bitmap);
        } else {
            MyToast.show("获取图片失败！");
            return null;
        }
    }

    /**
     * Pairs the decoded bitmap shown in the thumbnail with its Base64 text for upload; the text is
     * filled in later on a worker thread.
     */
    class Bean {
        /**
         * volatile, so a UI thread that reads isReady as true in the save handler also sees the
         * imgBase64 written before it was set.
         */
        public volatile boolean isReady = false;
        public Bitmap bitmap;
        public String imgBase64;

        public Bean(long fileLength, Bitmap bitmap) {
            this.bitmap = bitmap;
            // Encoding runs off the UI thread; fileLength is passed along with the bitmap to
            // ByteUtils.Bitmap2Bytes, and NO_WRAP keeps line breaks out of the Base64 string.
            new Thread(() -> {
                try {
                    byte[] bytes = ByteUtils.Bitmap2Bytes(bitmap, fileLength);
                    imgBase64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
                    isReady = true;
                } catch (Exception e) {

                }
            }).start();

        }

    }
}
