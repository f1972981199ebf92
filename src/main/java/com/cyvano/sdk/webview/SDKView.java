package com.cyvano.sdk.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.cyvano.sdk.R;
import com.cyvano.sdk.ad.Logger;
import com.cyvano.sdk.ad.PreferenceUtils;
import com.cyvano.sdk.ad.ResultCallback;
import com.cyvano.sdk.core.GameCenterSdk;
import com.cyvano.sdk.model.SdkConf;

import org.json.JSONObject;

/**
 * The talrolia channel's pages (login, pay table, real-name auth), opened by
 * GameCenterSdk.startChannelActivity; the page hands its result back through the bridge.
 */
public class SDKView extends Activity {

    private WebView webView;
    private ProgressBar progressBar;
    private String extraData;
    private GameCenterSdk sdkManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdkManager = GameCenterSdk.getInstance();
        String action = getIntent().getStringExtra("action");
        extraData = getIntent().getStringExtra("extra_data");
        Logger.info("SDKView action:" + action + ",extra_data:" + extraData);

        SdkConf conf = sdkManager.getGameConfig();
        String url;
        switch (String.valueOf(action)) {
            case "login":
                url = conf.getLoginUrl();
                break;
            case "pay":
                url = conf.getPayTableUrl();
                break;
            case "real_name_auth":
                url = conf.getNameAuthUrl();
                break;
            default:
                Logger.error("未识别的actionType:" + action);
                finish();
                return;
        }
        setContentView(R.layout.lwsdk_wview);
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);
        setupWebView();
        Logger.info("load:" + url);
        webView.loadUrl(url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        webView.addJavascriptInterface(new JsBridge(), "LWAndroidSDK");
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        webView.setWebViewClient(new WebViewClient());
    }

    private void loadPayTable() {
        sdkManager.getPrePayToken(extraData, new ResultCallback() {
            @Override
            public void onFailure(String errMsg, int code) {
                Logger.error("getPrePayToken ERR | ,result:" + errMsg + ", code:" + code);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    String payData = new JSONObject(result).getJSONObject("d").toString();
                    runOnUiThread(() -> webView.loadUrl("javascript:showPayChannelTable(" + JSONObject.quote(payData) + ")"));
                } catch (Exception ex) {
                    Logger.error("getPrePayToken | response:" + result + ",err:" + ex.getMessage());
                }
            }
        }, this);
    }

    private class JsBridge {

        @JavascriptInterface
        public String doGetExtraData() {
            return extraData;
        }

        @JavascriptInterface
        public String doShowPayTable() {
            return sdkManager.buildSignedParams(extraData, SDKView.this);
        }

        @JavascriptInterface
        public void doShowPayTableIn() {
            loadPayTable();
        }

        @JavascriptInterface
        public String getSDKVersion() {
            return sdkManager.getSdkVersion();
        }

        @JavascriptInterface
        public String getDeviceOaid() {
            return PreferenceUtils.getString(SDKView.this, "lwoaid", "");
        }

        @JavascriptInterface
        public void onLoginResponse(int code, String result) {
            sdkManager.onLoginResult(code, result);
            finish();
        }

        @JavascriptInterface
        public void onPayResponse(int code, String result) {
            sdkManager.onPayResult(code, result);
            finish();
        }

        @JavascriptInterface
        public void onRealNameResponse(int code, String result) {
            sdkManager.onRealNameResult(code, result);
            finish();
        }

        @JavascriptInterface
        public void doCloseWebView() {
            finish();
        }
    }
}
