/*
 * Shows a consent screen with agree and disagree buttons and a tip text whose four phrases open
 * policy pages, and it also asks for a device advertising identifier at startup. onCreate sets up
 * the full-screen window, inflates the consent layout through initPage, and starts the identifier
 * lookup, whose result saveOaid stores. Tapping a phrase makes showPolicyDetail swap the whole
 * content view for a WebView page, and that page's buttons call initPage again, which re-inflates
 * and rebinds the consent layout. Agreeing stores the flag in the package-named preferences, asks
 * App to register device identifiers and moves on to H5GameActivity, while disagreeing shows an
 * overlay that can log out and close.
 */
package com.talrolia.jihewangguo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvano.sdk.ad.Logger;
import com.taptap.sdk.TapLoginHelper;

public class PrivacyPolicyActivity extends Activity {

    /**
     * Holds the WebView of the detail page shown last; it is assigned only in showPolicyDetail,
     * and initWebView reads it, so that assignment must come first.
     */
    private WebView mWebView;
    /**
     * Only ever set to true, right before being saved by the agree handler.
     */
    private boolean isAgreed    = false;
    /**
     * Filled lazily in saveAgreeStatus from getApplication().
     */
    private App mApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window flags are applied before any content view is set; the decor visibility set here
        // is later replaced by hideBottomUIMenu when a detail page opens.
        initViewConf();
        initPage();

        // The identifier lookup starts on every creation, whether or not agreement was saved
        // earlier; any exception from building the helper or calling getDeviceIds is caught and
        // printed.
        initReadyOaId();  // 加载 OaId
    }

    private void initViewConf() {
        Window window = getWindow();
        //保持屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //设置窗口全屏
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //隐藏窗口个部分的遮挡物（状态栏，底部导航栏）
        final int visibility = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                // 隐藏导航栏
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // setSystemUiVisibility replaces the whole flag set at once, so every wanted flag has to
        // be combined into this one value.
        window.getDecorView().setSystemUiVisibility(visibility);
        // 改变状态栏颜色
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set, and the translucent flags cleared, for
        // the transparent bar colors below to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.setStatusBarColor(Color.TRANSPARENT);  //设置上下状态栏颜色
        window.setNavigationBarColor(Color.TRANSPARENT);
    }

    private void initPage() {

        // 加载显示页面
        this.setContentView(R.layout.activity_privacy_policy);
        // 获取引用
        Button btnAgree         = findViewById(R.id.btnAgree);
        Button btnDisAgree      = findViewById(R.id.btnDisAgree);

        // 绑定并执行事件
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击同意按钮 - 进入主页面
                isAgreed = true;
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so the flag is readable as soon as H5GameActivity starts.
                saveAgreeStatus(isAgreed);
                startActivity(new Intent(PrivacyPolicyActivity.this, H5GameActivity.class));
                // finish removes the consent screen from the back stack, so Back from the game
                // does not return here.
                finish();
            }
        });
        btnDisAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is saved on this path; the decision is left to the overlay's two
                // buttons.
                showDisagreeConfirm();
            }
        });

        // 事件绑定
        setSpanText(this);
    }

    private void initReadyOaId() {
        try {
            DeviceAdMarkHelper.AppIdsUpdater listener = new DeviceAdMarkHelper.AppIdsUpdater() {
                @Override
                public void onIdsValid(String oaId) {
                    // Only a valid identifier is stored; the invalid callback does nothing, so no
                    // key is written when none is available.
                    saveOaid(oaId);
                }

                @Override
                public void onIdsInValid(boolean isSupportRequestOAIDPermission) {
                }
            };
            (new DeviceAdMarkHelper(listener)).getDeviceIds(this);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveOaid(String oaId) {
        // Same package-named preferences file that saveAgreeStatus uses; the "lwoaid" key is
        // overwritten on each valid callback.
        SharedPreferences preference = this.getSharedPreferences(this.getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("lwoaid", oaId );
        editor.apply();
    }

    private void showDisagreeConfirm(){

        // 获取引用
        FrameLayout overlay     = findViewById(R.id.overlay);
        // These views are looked up in the current consent layout, so this works only while that
        // layout is showing, not on a detail page.
        overlay.setVisibility(View.VISIBLE);
        // Listeners are set again on each call; setOnClickListener replaces the earlier one, so
        // repeated taps do not stack handlers.
        Button btnExitGame      = findViewById(R.id.btnExitGame);
        Button btnBackToGame    = findViewById(R.id.btnBackToGame);

        // 绑定并执行事件
        btnExitGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //退出游戏操作
                // 退出优化 - 退出登录
                TapLoginHelper.logout();
                // Logs out through TapLoginHelper, then closes this activity without saving any
                // agreement.
                finish();
            }
        });
        btnBackToGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭遮挡层
                overlay.setVisibility(View.GONE);
            }
        });

    }

    private void setSpanText(Context context) {
        try{
            TextView tvDetailNav = findViewById(R.id.policy_detail_nav);
            // The spans are placed on the reading_tips string, so each of the four phrases
            // searched below must appear in it word for word.
            String detailNav = getResources().getString(R.string.reading_tips);
            SpannableString spannableText = new SpannableString(detailNav);

            ClickableSpan userAgreementSpan = new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    showPolicyDetail("user_agreement");
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // All four spans draw their phrase the same way: accent text color, white
                    // background, no underline; only their onClick keys differ.
                    ds.setColor(Color.parseColor("#02CAB8"));
                    ds.setUnderlineText(false);
                    ds.bgColor = Color.WHITE;
                }
            };

            ClickableSpan userPrivacySpan = new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    showPolicyDetail("user_privacy");
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#02CAB8"));
                    ds.setUnderlineText(false);
                    ds.bgColor = Color.WHITE;
                }
            };

            ClickableSpan thirdSdkSpan = new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    showPolicyDetail("third_sdk");
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#02CAB8"));
                    ds.setUnderlineText(false);
                    ds.bgColor = Color.WHITE;
                }
            };

            ClickableSpan childProtectSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    showPolicyDetail("child_protect");
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#02CAB8"));
                    ds.setUnderlineText(false);
                    ds.bgColor = Color.WHITE;
                }
            };
            // 单击
            int userAgreementStart = detailNav.indexOf("用户协议");
            // The span end is the start index plus the phrase length in chars. "用户协议" is 4 chars,
            // so the span covers userAgreementStart to userAgreementStart + 4; the other phrases are
            // 4, 9 and 16.
            spannableText.setSpan(userAgreementSpan, userAgreementStart, userAgreementStart + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // If a phrase is missing from the string, indexOf returns -1 and setSpan throws on the
            // negative start; the catch below logs it and setText is skipped, so the view keeps
            // its layout text with no links.
            int userPrivacyStart = detailNav.indexOf("隐私协议");
            spannableText.setSpan(userPrivacySpan, userPrivacyStart, userPrivacyStart + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int thirdSdkStart = detailNav.indexOf("第三方信息共享清单");
            spannableText.setSpan(thirdSdkSpan, thirdSdkStart, thirdSdkStart + 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int childProtectStart = detailNav.indexOf("儿童个人信息保护规则及监护人须知");
            spannableText.setSpan(childProtectSpan, childProtectStart, childProtectStart + 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            //以下两行代码必须，否则点击事件不会被触发
            tvDetailNav.setText(spannableText);
            // LinkMovementMethod routes taps inside the text to the matching span's onClick.
            tvDetailNav.setMovementMethod(LinkMovementMethod.getInstance());
        }catch (Exception e){
            // Only the exception message is logged; the consent buttons still work without the
            // links.
            Logger.error(e.getMessage());
        }

    }

    private void showPolicyDetail(String page) {
        String htmlURLText="";
        String pageTitleText = "";
        // The keys come from the four spans; any other value shows a toast and returns before the
        // layout is changed.
        if (page.equals("user_agreement")) {
            htmlURLText = getResources().getString(R.string.user_agreement_link);
            pageTitleText = "用户协议";
        }
        else if (page.equals("user_privacy")) {
            htmlURLText = getResources().getString(R.string.user_privacy_link);
            pageTitleText = "隐私协议";
        }
        else if (page.equals("third_sdk")) {
            htmlURLText = getResources().getString(R.string.third_sdk_info);
            pageTitleText = "第三方信息共享清单";
        }
        else if (page.equals("child_protect")) {
            htmlURLText = getResources().getString(R.string.child_protect_protocol);
            pageTitleText = "儿童个人信息保护规则及监护人须知";
        }
        else {
            Toast.makeText(this, "未关联页面信息", Toast.LENGTH_SHORT).show();
            return;
        }

        // 显示明细页面视图
        setContentView(R.layout.policy_detail);

        // 标题文字
        TextView titleTextView = findViewById(R.id.titleText);
        titleTextView.setText(pageTitleText);

        // 配置WebView
        mWebView = findViewById(R.id.policyView);
        // Settings are applied before loadUrl so that they take effect for the first load.
        initWebView();
        // Called after setContentView, so it overrides the visibility flags set in initViewConf.
        this.hideBottomUIMenu();  // 全屏模式
        mWebView.loadUrl(htmlURLText);

        // The detail layout's buttons exist only after the setContentView above, so binding them
        // must come last.
        initPageBtn();

    }

    private void initPageBtn() {
        Button closeButton = findViewById(R.id.closeButton);
        Button backButton  = findViewById(R.id.backButton);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 返回上一页
                initPage();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 返回上一页
                initPage();
            }
        });
    }

    private void initWebView() {
        // 基本配置
        WebSettings webSettings = mWebView.getSettings();

        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setAppCacheEnabled(true);
        // CookieManager is a process-wide singleton, so this setting applies to every WebView in
        // the app, not just this one.
        CookieManager.getInstance().setAcceptCookie(true);  //允许使用cookie
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCachePath(this.getFilesDir().getAbsolutePath() + "/cache/");
        webSettings.setAppCacheEnabled(true);
        // 去掉滚动条
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setScrollContainer(false);
        mWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
    }

    //隐藏虚拟按键，并且全屏
    protected void hideBottomUIMenu() {
        View decorView = getWindow().getDecorView();
        // This set has fewer flags than initViewConf's, and because it replaces the whole set, the
        // layout flags set there are dropped once a detail page opens.
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
    }

    /**
     * This writes to the same preferences file as saveOaid, named after the package. Device
     * identifier registration runs only from this path, after the user agrees.
     */
    private void saveAgreeStatus(boolean isAgreed){
        SharedPreferences preference = this.getSharedPreferences(this.getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("isAgreed", isAgreed);
        editor.apply();

        if(mApp == null){
            // The cast requires the application class to be App; any other class throws
            // ClassCastException here.
            mApp=(App) this.getApplication();
        }
        // Runs on each agree tap, right after the flag is written, so registration always follows
        // a saved agreement.
        mApp.doDeviceIdentifierRegister();
    }
}
