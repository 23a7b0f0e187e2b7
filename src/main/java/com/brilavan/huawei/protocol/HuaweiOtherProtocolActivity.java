/*
 * Shows the full service agreement from a bundled HTML asset in a WebView, titled with the
 * configured company name, and closes when the title bar's back button is tapped. A JavaScript
 * bridge registered as "protocol" lets the page's script read the company name by calling
 * protocol.getCompanyName().
 */
package com.brilavan.huawei.protocol;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.openalliance.ad.R;
import com.brilavan.core.kinetic.config.ConfigVigame;

public class HuaweiOtherProtocolActivity extends Activity implements View.OnClickListener {
    public Button titleBackBtn;
    public WebView protocolContentWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ConfigVigame.getInstance().getScreenOrientation());
        setContentView(R.layout.activity_other_protocol);

        WebView webView = findViewById(R.id.tv_msg);
        // setMixedContentMode exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webView.getSettings().setJavaScriptEnabled(true);
        // The bridge is added before loadUrl because the interface is exposed only to pages loaded
        // after the call.
        webView.addJavascriptInterface(new ProtocolJsInterface(), "protocol");
        webView.loadUrl("file:///android_asset/agreement.html");

        titleBackBtn = findViewById(R.id.btn_title_back);
        titleBackBtn.setOnClickListener(this);

        TextView tvTitle = findViewById(R.id.tv_title);
        String company = ConfigVigame.getInstance().getCompany();
        // If the title view or the company name is missing, the title keeps its layout text.
        if (tvTitle != null && company != null) {
            tvTitle.setText(company + "用户服务协议");
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    public class ProtocolJsInterface {

        @JavascriptInterface
        public String getCompanyName() {
            return ConfigVigame.getInstance().getCompany();
        }
    }
}
