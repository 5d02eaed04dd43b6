/*
 * Shows the app name with the installed version and, when the version button is tapped, checks the
 * server for a newer APK. It asks for the APK info, compares the server versionCode with the
 * installed one, and if the server's is higher, downloads the package on a background thread into
 * temp.apk. Download progress is shown in bytes, and the saved file's path is handed to
 * MyTextUtils.install_sysWay. A spinner covers the info request, and a fresh progress dialog is
 * built for each newer-version check. The worker thread reaches that dialog directly and through
 * posts to the main-thread handler.
 */
package com.valdanix.electricityplatform.me;

import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.android.volley.ClientError;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.valdanix.electricityplatform.App;
import com.valdanix.electricityplatform.BaseActivity;
import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.dialog.LoaddingWithCancelDialog;
import com.valdanix.electricityplatform.network.ApiQ;
import com.valdanix.electricityplatform.network.Callback;
import com.valdanix.electricityplatform.network.Constant;
import com.valdanix.electricityplatform.utils.MyTextUtils;
import com.valdanix.electricityplatform.utils.MyToast;
import com.valdanix.electricityplatform.utils.NetUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class AboutActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Download progress dialog, rebuilt on every check that finds a newer version; its max is the
     * server's fileLength, so progress counts bytes.
     */
    ProgressDialog dialog;
    /**
     * Spinner for the pending info request, kept so a repeat tap does not stack a second one and
     * so it can be dismissed when the response arrives.
     */
    LoaddingWithCancelDialog loadding;
    private TextView name;
    /**
     * Created during activity construction on the main thread, so Runnables posted from the
     * download thread run on the main thread.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_about);
        
        ((TextView)findViewById(R.id.tv_title)).setText("关于");
        name = findViewById(R.id.tv_app_name);
        // Reads this package's own versionName; if the package lookup fails, the title falls back
        // to V1.0.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionName = packageInfo.versionName;
            name.setText(App.AppName + " V" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            name.setText(App.AppName + " V1.0");
        }
        findViewById(R.id.btn_version).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.btn_version:
                showLoaddingDialog();

                ApiQ.getInstance().getApkInfo(new Callback() {
                    @Override
                    public void onResponse(String response) {
                        hideLoaddingDialog();
                        try {
                            JSONObject object = new JSONObject(response);
                            // This endpoint signals success with the integer code 1; any other
                            // code shows the server's message instead.
                            if (object.optInt("code") ==  1) {
                                JSONObject obj = object.optJSONObject("result");
                                int versionCode = obj.optInt("versionCode");
                                int fileLength = obj.optInt("fileLength");

                                PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                                // API 28 and later provide the long version code; older releases
                                // only have the int field. For example, server 12 against local 11
                                // starts a download, while an equal value shows the up-to-date
                                // toast.
                                long localVersionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packageInfo.getLongVersionCode() : packageInfo.versionCode;
                                if (versionCode > localVersionCode) {

                                    dialog = new ProgressDialog(getActivity());
                                    dialog.setTitle("请稍后");
                                    dialog.setMessage("正在努力下载安装包");
                                    // With fileLength 2048, two full 1024-byte reads bring
                                    // progress to the max.
                                    dialog.setMax(fileLength);
                                    dialog.setProgress(0);
                                    dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                    dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_radius_white15);

                                    // The OkHttp execute call blocks, so the download runs off the
                                    // main thread.
                                    new Thread(() -> {
                                        OkHttpClient client = new OkHttpClient();
                                        // The session token travels as a query parameter on the
                                        // download URL.
                                        Request request = new Request.Builder().url(Constant.URL() + "/appService/user/downloadApp.do?userToken=" + Constant.TOKEN()).build();
                                        try {
                                            Response download = client.newCall(request).execute();
                                            if (download.isSuccessful()) {

                                                // Showing a dialog touches the window, which must
                                                // happen on the main thread.
                                                handler.post(() -> {
                                                    dialog.show();
                                                });
                                                InputStream inputStream = download.body().byteStream();
                                                // The file sits in the parent of the app's external
                                                // files directory, and any earlier temp.apk there is
                                                // removed first.
                                                File file = new File(getExternalFilesDir(null).getParent() + "/temp.apk");
                                                if (file.exists()) {
                                                    file.delete();
                                                }
                                                OutputStream outputStream = new FileOutputStream(file);
                                                byte[] buffer = new byte[1024];
                                                int bytesRead, totalRead = 0;
                                                // read returns -1 at end of stream, which ends the
                                                // loop; totalRead accumulates so progress tracks
                                                // against fileLength.
                                                while ((bytesRead = inputStream.read(buffer)) > 0) {
                                                    outputStream.write(buffer, 0, bytesRead);
                                                    totalRead += bytesRead;
                                                    dialog.setProgress(totalRead);
                                                }
                                                inputStream.close();
                                                outputStream.close();
                                                dialog.dismiss();

                                                // Called only after both streams are closed, so the
                                                // installer sees the complete file.
                                                MyTextUtils.install_sysWay(file.getAbsolutePath());
                                            }
                                        } catch (Exception e) {
                                            // Any exception from the request, file or stream
                                            // closes the progress dialog and toasts its message on
                                            // the main thread.
                                            handler.post(() -> {
                                                dialog.dismiss();
                                                MyToast.show(e.getMessage());
                                            });
                                        }
                                    }).start();
                                } else {
                                    MyToast.showShort("已经是最新版本");
                                }
                            } else {
                                MyToast.show(object.optString("message"));
                            }
                        } catch (Exception e) {
                            MyToast.show(e.getMessage());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A ServerError goes to the token check dialog instead of a toast.
                        if (error instanceof ServerError) {
                            App.getInstance().checkTokenAndShowLoseDialog(getActivity());
                        } else {
                            String msg = "";
                            // Network unavailability is checked first, so a ClientError shown
                            // while offline still reads as a network problem.
                            if (!NetUtils.isNetworkAvailable()) {
                                msg = "网络不给力，请稍后重试！";
                            } else if (error instanceof ClientError) {
                                msg = "加载失败，接口访问失败！";
                            } else {
                                msg = "加载失败，网络连接异常或者超时！";
                            }
                            MyToast.show(msg);
                        }
                    }
                });
        }
    }

    /**
     * A new spinner is created only when none is showing, so repeated taps before the response
     * show just one.
     */
    private void showLoaddingDialog() {
        if(loadding == null || !loadding.isShowing()) {
            loadding = new LoaddingWithCancelDialog(this);
            loadding.show();
        }
    }
    /**
     * Guards against dismissing before any spinner was ever created.
     */
    private void hideLoaddingDialog() {
        if(loadding != null) {
            loadding.dismiss();
        }
    }
}
