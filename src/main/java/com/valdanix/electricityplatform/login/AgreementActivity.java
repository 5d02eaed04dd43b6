/*
 * Shows a screen with a back button and a WebView that loads the privacy-policy page from the
 * currently configured server base URL. The WebView is torn down when the activity is destroyed.
 */
package com.valdanix.electricityplatform.login;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.valdanix.electricityplatform.BaseActivity;
import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.network.Constant;

public class AgreementActivity extends BaseActivity {

        WebView webView;
        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_agreement);
                ((TextView) findViewById(R.id.tv_title)).setText("服务协议，隐私权政策");
                findViewById(R.id.iv_back).setOnClickListener((view->finish()));
                webView=findViewById(R.id.webView);
                // The page path is appended to Constant.URL(), so the page follows whatever
                // address SettingActivity last switched to.
                webView.loadUrl(Constant.URL() + "/privacyPolicy/privacyPolicy.htm");
        }

        @Override
        protected void onDestroy() {
                super.onDestroy();
                // Clears history and cache, blanks the page and pauses timers before dropping the
                // reference. pauseTimers applies to every WebView in the process, not just this
                // one.
                if (webView!=null){
                        webView.clearHistory();
                        webView.clearCache(true);
                        webView.loadUrl("about:blank");
                        webView.freeMemory();
                        webView.pauseTimers();
                        webView = null;
                }
        }
}
