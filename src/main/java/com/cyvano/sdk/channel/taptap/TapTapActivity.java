/*
 * Hosts the TapTap login screen and the web-based payment and error screens, picking one in
 * onCreate from the intent's "action" extra. Login uses a native button and TapLoginHelper;
 * payment and error pages load configured URLs into a WebView whose script calls back through the
 * "LWAndroidSDK" bridge. A page can ask for payment through ifCanPay, which runs the
 * anti-addiction limit check, or through doShowPayTableIn, which fetches a prepay token; both end
 * by calling the page's showPayChannelTable. The page reports the outcome with onPayResponse,
 * which hands it to the shared GameCenterSdk and closes the activity. The intent's extraData, the
 * SDK instance, the URL config and the current WebView are the state the steps share, and the OAID
 * fetched at start is kept in preferences for the page to read.
 */
package com.cyvano.sdk.channel.taptap;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cyvano.sdk.R;
import com.cyvano.sdk.ad.Logger;
import com.cyvano.sdk.ad.OaidHelper;
import com.cyvano.sdk.ad.OaidHelper.OaidListener;
import com.cyvano.sdk.ad.PreferenceUtils;
import com.cyvano.sdk.ad.ResultCallback;
import com.cyvano.sdk.model.SdkConf;
import com.cyvano.sdk.core.GameCenterSdk;
import com.tapsdk.antiaddiction.Callback;
import com.tapsdk.antiaddiction.entities.response.CheckPayResult;
import com.tapsdk.antiaddiction.entities.response.SubmitPayResult;
import com.tapsdk.antiaddictionui.AntiAddictionUIKit;
import com.taptap.sdk.AccessToken;
import com.taptap.sdk.AccountGlobalError;
import com.taptap.sdk.TapLoginHelper;

import java.util.Objects;

import org.json.JSONObject;

public class TapTapActivity extends Activity {

    /**
     * Tag for the file chooser launch; onActivityResult only fills the WebView callback when the
     * returned code equals this.
     */
    private final int requestCode = 1001;

    /**
     * The WebView's pending file chooser callback; it must get exactly one onReceiveValue, with
     * null standing for no file, and is cleared after that.
     */
    private ValueCallback<Uri[]> fileChooserCallback;

    private String extraData;
    /**
     * The default is replaced in onCreate by the intent's "action" extra, so it only holds until
     * then.
     */
    private String action = TapTapActions.ACTION_LOGIN;

    private WebView webView;
    private ProgressBar progressBar;

    private SdkConf urlConfig;

    // 当前所处的SDK
    private GameCenterSdk sdkManager;

    /**
     * Starts the OAID lookup, which reports back asynchronously; until onOaidObtained runs,
     * getOaid returns the empty default, and a failed lookup stores nothing.
     */
    private void fetchOaid() {
        try {
            OaidListener listener = new OaidListener() {
                @Override
                public void onOaidObtained(String oaid) {
                    saveOaid(oaid);
                }

                @Override
                public void onOaidFailed(boolean canRequestPermission) {

                }
            };
            OaidHelper oaidHelper = new OaidHelper(listener);
            oaidHelper.init(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stored under the "lwoaid" key, the same key getOaid reads for the page.
     */
    private void saveOaid(String oaid) {
        PreferenceUtils.putString(this, "lwoaid", oaid);
    }

    /**
     * Keeps the screen on, hides the status and navigation bars with sticky immersive mode, and
     * makes both bars transparent so content draws under them.
     */
    private void setupWindow() {
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 在顶部悬浮，全屏显示效果
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        // Register the JavaScript interface
        webView.addJavascriptInterface(new JsBridge(), "LWAndroidSDK");

        WebSettings webSettings = webView.getSettings();
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        // 设置单列布局
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 设置cookie
        webSettings.setAppCacheEnabled(true);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // 缓存
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        String appCachePath = getFilesDir().getAbsolutePath() + "cache/";
        webSettings.setAppCachePath(appCachePath);
        // 1024 * 1024 * 100 = 104,857,600 bytes, so the app cache is capped at 100 MB.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 100);
        webSettings.setAppCacheEnabled(true);

        //设置数据库缓存路径
        String appDbPath = getFilesDir().getAbsolutePath() + "db/";
        webSettings.setDatabasePath(appDbPath);
        // 开启数据库存储
        webSettings.setDatabaseEnabled(true);

        //隐藏滚动条
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setScrollContainer(false);
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);

        ApplicationInfo appInfo = this.getApplicationInfo();
        // Non-zero only when the app is built debuggable, so remote inspection of the WebView is
        // turned on for debug builds alone.
        int isDebug = appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE;
        if (0 != isDebug) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // No mixed content: an https page loads nothing over http
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        // Set up the WebViewClient and WebChromeClient
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceId) {
                Logger.debug(message + " -- From line "
                        + lineNumber + " of "
                        + sourceId);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar hides; any lower value shows it again, so it reappears when a new
                // page starts loading.
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // 选择文件回调
                if (fileChooserCallback != null) {
                    // A request still waiting is answered with null before it is replaced, because
                    // the WebView will not open another chooser until the old callback has been
                    // answered.
                    fileChooserCallback.onReceiveValue(null);
                }
                fileChooserCallback = filePathCallback;
                // 启动文件选择器
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, intent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "File Chooser");
                // The chosen file comes back in onActivityResult, matched by requestCode.
                startActivityForResult(chooserIntent, requestCode);
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the configured server's pages load in place; any other address is handed out
                Uri page = Uri.parse(url);
                Uri own = Uri.parse(urlConfig.getBaseUrl());
                // A URL opens outside in another app when it lacks an http prefix, starts with the
                // fixed static-content prefix, or differs from the base URL in scheme or host and
                // port; returning false lets the WebView load same-server pages in place. For
                // example, an http link while the base is https has a different scheme, so it goes
                // outside.
                if (!url.startsWith("http") && !url.startsWith("https")
                        || url.startsWith("https://static-cdn.gamesdk.example")
                        || !own.getScheme().equals(page.getScheme())
                        || !own.getAuthority().equals(page.getAuthority())) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception ex) {
                        // A URL no installed app can handle only logs here, and true is still
                        // returned, so the WebView does not load it either.
                        ex.printStackTrace();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key's down event is answered here without reaching the default handling, which
        // keeps back from acting on this screen; the up event and every other key go through
        // normally.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // 拦截返回键按下事件，不交给父类处理
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                return false;
            }
        }
        // 调用父类的方法，以确保其他按键事件得到正常处理
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode && fileChooserCallback != null) {
            Uri[] results = null;
            // A cancelled chooser or a result with no data string leaves results null, which tells
            // the WebView no file was picked.
            if (resultCode == RESULT_OK && data != null) {
                String dataString = data.getDataString();
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
            fileChooserCallback.onReceiveValue(results);
            // Cleared so a later result with the same code does not answer a callback that has
            // already been used.
            fileChooserCallback = null;
        }
    }

    /**
     * Each method forwards to an activity method; those that touch the WebView switch to the UI
     * thread themselves, because these calls arrive off it.
     */
    private class JsBridge {

        @JavascriptInterface
        public String doGetExtraData() {
            return getExtraData();
        }

        @JavascriptInterface
        public void ifCanPay(String payJson) {
            checkIfCanPay(payJson);
        }

        @JavascriptInterface
        public void doShowPayTableIn() {
            loadPayTable();
        }

        @JavascriptInterface
        public String doShowPayTable() {
            return getPayChannelTable();
        }

        @JavascriptInterface
        public void doTapTapReportAmount(int amount) {
            reportAmount(amount);
        }

        @JavascriptInterface
        public void doCloseWebView() {
            closeActivity();
        }

        @JavascriptInterface
        public String getSDKVersion() {
            return sdkManager.getSdkVersion();
        }

        @JavascriptInterface
        public void onPayResponse(int code, String result) {
            deliverPayResult(code, result);
        }

        @JavascriptInterface
        public void showToast(String message) {
            showShortToast(message);
        }

        @JavascriptInterface
        public void onLogout() {
            // Runs on the bridge thread and leaves the activity open.
            sdkManager.logout();
        }

        @JavascriptInterface
        public void openOtherApplication(String strUri) {
            try {
                // The page supplies the URI; if no app can handle it, the exception is logged and
                // nothing else happens.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUri));
                startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @JavascriptInterface
        public String getDeviceOaid() {
            return getOaid();
        }
    }

    private String getExtraData() {
        return extraData;
    }

    private String getPayChannelTable() {
        // Signs the intent's extra data through the SDK and returns the result as a string to the
        // calling script.
        return sdkManager.buildSignedParams(this.extraData, this);
    }

    private void showErrorPage() {
        loadWebPage(urlConfig.getErrIndexUrl());
    }

    private void showLoginPage() {
        // Replaces the whole content with the native login layout; no WebView exists on this
        // screen.
        setContentView(R.layout.taptap_login);
        Button loginBtn = findViewById(R.id.taptap_login);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startTapLogin();
            }
        });
    }

    private void showPayPage() {
        Logger.info("加载支付页");
        String url = urlConfig.getPayTableUrl();
        loadWebPage(url);
    }

    private void startTapLogin() {
        // The callback is registered before the login starts so the result has somewhere to go. On
        // success a new TapTapChannel is set up and logs in with the token, and this activity
        // closes; an error or cancel only logs, leaving the login button on screen to try again.
        TapLoginHelper.registerLoginCallback(new TapLoginHelper.TapLoginResultCallback() {
            @Override
            public void onLoginSuccess(AccessToken token) {
                TapTapChannel tapTapChannel = new TapTapChannel(TapTapActivity.this);
                tapTapChannel.initSdk();
                tapTapChannel.loginWithTapTap(false);
                Logger.debug("TapTap | onLoginSuccess");
                finish();
            }

            @Override
            public void onLoginError(AccountGlobalError e) {
                Logger.debug("TapTap authorization failed. cause: " + e.getMessage());
            }

            @Override
            public void onLoginCancel() {
                Logger.debug("TapTap authorization cancelled");
            }
        });
        TapLoginHelper.startTapLogin(this, "public_profile");
    }

    private void loadWebPage(String url) {
        // Each call inflates the layout again and binds new webView and progressBar instances, so
        // setupWebView must run after this to attach the bridge and clients to the new view.
        setContentView(R.layout.lwsdk_wview);
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);
        setupWebView();
        // Runs after setContentView so the immersive flags apply to the newly set content.
        setImmersiveUi();
        Logger.info("load:" + url);
        webView.loadUrl(url);
    }

    private void reportAmount(long amount) {
        // Only status 2 submits the paid amount to the anti-addiction kit; any other status just
        // logs it.
        if (sdkManager.getAuthStatus() == 2) {
            AntiAddictionUIKit.submitPayResult(amount, new Callback<SubmitPayResult>() {
                @Override
                public void onSuccess(SubmitPayResult result) {
                    Logger.info("reportAmount | 上报成功, amount:" + amount);
                }

                @Override
                public void onError(Throwable throwable) {
                    Logger.error("reportAmount | 上报失败, amount:" + amount + ",errMsg:" + throwable.getMessage());
                }
            });
        } else {
            Logger.info("reportAmount | 接收请求, amount:" + amount);
        }
    }

    private void showShortToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private void checkIfCanPay(String payJson) {
        // Status 1 skips the limit check and shows the pay channels at once; otherwise the JSON
        // must hold an integer "amount", which is passed to checkPayLimit.
        if (sdkManager.getAuthStatus() == 1) {
            runPayChannelJs(payJson);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(payJson);
                int amount = jsonObject.getInt("amount");
                Logger.info("checkIfCanPay, amount:" + amount);
                AntiAddictionUIKit.checkPayLimit(this, amount, new com.tapsdk.antiaddictionui.Callback<CheckPayResult>() {
                    @Override
                    public void onSuccess(CheckPayResult result) {
                        // Pay channels are shown only when the check allows the payment; a refusal
                        // just logs, and a failed check call logs with nothing shown.
                        if (result.status) {
                            // 可充值，此处执行用户支付逻辑
                            runPayChannelJs(payJson);
                        } else {
                            // 不可充值，记录未成年付费限制
                            showPayLimit();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Logger.error("CheckPayResult ERR>>>" + throwable.getMessage());
                    }
                });

            } catch (Exception ex) {
                // Bad JSON or a missing "amount" key ends here with a log, and the page gets no
                // reply.
                Logger.error("checkIfCanPay | errMsg:" + ex.getMessage());
            }
        }
    }

    private void closeActivity() {
        this.finish();
    }

    /**
     * 运行显示支付的按钮
     */
    private void runPayChannelJs(String params) {
        try {
            // evaluateJavascript must run on the UI thread, and the bridge calls this from a
            // background thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // JSONObject.quote turns the params into one script string literal, so the
                    // JSON's quotes do not break the call. For example, {"amount":6} is passed as
                    // "{\"amount\":6}".
                    webView.evaluateJavascript("javascript:showPayChannelTable("
                            + JSONObject.quote(params) + ");", null);
                }
            });
        } catch (Exception ex) {
            Logger.error("doGoOnPay | err:" + ex.getMessage());
        }
    }


    private void deliverPayResult(int code, String message) {
        // Hands the code and message to the SDK, then closes the activity.
        sdkManager.onPayResult(code, message);
        finish();
    }


    private void showPayLimit() {
        Logger.info("未成年付费限制 | doShowPayLimit");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK instance comes first because the URL config is read from it; every page-loading
        // path below needs that config.
        sdkManager = GameCenterSdk.getInstance();
        if (urlConfig == null) {
            urlConfig = sdkManager.getGameConfig();
        }
        fetchOaid();
        Intent intent = getIntent();
        // A missing "action" extra makes requireNonNull below throw, so the activity fails to
        // start.
        action = intent.getStringExtra("action");
        extraData = intent.getStringExtra("extra_data");
        Logger.info("TapTapActivity action:" + action + ",extra_data:" + extraData);

        // Window flags are set before any content, so each screen opens full screen.
        setupWindow();
        switch (Objects.requireNonNull(action)) {
            case TapTapActions.ACTION_LOGIN: {
                showLoginPage();
                break;
            }
            case TapTapActions.ACTION_PAY: {
                showPayPage();
                break;
            }
            case TapTapActions.ACTION_ERR_VIEW: {
                showErrorPage();
                break;
            }
            default: {
                // For an unknown action nothing is shown and the activity stays open with no
                // content set.
                Logger.error("未识别的actionType:" + action);
                break;
            }
        }
    }

    private void loadPayTable() {
        try {
            Logger.info("call function getCpOrderInfo.");
            // Requests a prepay token for the intent's extra data; failures only log, and the page
            // is never told.
            sdkManager.getPrePayToken(this.extraData, new ResultCallback() {
                @Override
                public void onFailure(String errMsg, int code) {
                    Logger.error("getPrePayToken ERR | ,result:" + errMsg + ", code:" + code);
                }

                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject payJson = new JSONObject(result);
                        // Only the "d" object of the response is passed to the page; if it is
                        // missing, the JSONException is caught below and nothing is shown.
                        String payData = payJson.getJSONObject("d").toString();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the UI thread because the token callback may arrive on
                                // another thread; the quoted payload reaches showPayChannelTable
                                // as a single string.
                                webView.loadUrl("javascript:showPayChannelTable(" + JSONObject.quote(payData) + ")");
                                Logger.info("call js function showPayChannelTable,params:" + payData);
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, this);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private String getOaid() {
        // Returns the empty default until fetchOaid has stored a value.
        return PreferenceUtils.getString(this, "lwoaid", "");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Only the fields change: the screen is not rebuilt, so the new action has no effect,
        // while later bridge calls read the new extraData.
        action = intent.getStringExtra("action");
        extraData = intent.getStringExtra("extra_data");
        Logger.info("onNewIntent | intent action value:" + action + ",extra_data:" + extraData);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the SDK instance if the field is null by the time the activity resumes.
        if (sdkManager == null) {
            sdkManager = GameCenterSdk.getInstance();
        }
    }

    /**
     * 设置全屏沉浸式的UI
     */
    protected void setImmersiveUi() {
        // Unlike setupWindow, this sets only the hide and sticky flags, without the layout-stable
        // and layout-behind-bars flags.
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
