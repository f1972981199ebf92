/*
 * An activity that shows the SDK's user-centre web page in a WebView filling the lower 80% of the
 * screen. A transparent strip above the page closes the activity when tapped. onCreate builds the
 * layout, shows the shared loading dialog and configures the WebView. It loads the page only for
 * the user-centre action, and an intent with no action type closes the activity at once. The
 * chrome client dismisses the dialog when progress reaches 100. The page's script reaches the app
 * through JsBridge, which returns the signed-in user's data, reports an account change, opens
 * external links and closes the activity.
 */
package com.talrolia.framework.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.talrolia.TalroliaSdkAdapter;
import com.talrolia.core.ResultCode;
import com.talrolia.core.SdkFacade;
import com.talrolia.network.EventReporter;
import com.talrolia.utils.ConfigProvider;
import com.talrolia.utils.DeviceInfo;
import com.cyvano.sdk.ad.Logger;

import org.json.JSONObject;

public class LWSdkPageView extends Activity {

	private   String actionType;
	private   Activity activity;
	/**
	 * Intent extra key and its values. Only ACTION_USER_CENTER leads to a page load here.
	 */
	public static String ACTION_TYPE = "action_type";
	public static String ACTION_LOGIN = "action_login";
	public static String ACTION_PAY = "action_pay";
	public static String ACTION_USER_CENTER = "action_user_center";
	private WebView webView;
	private LinearLayout rootLayout;
	
	
	@SuppressLint({ "AddJavascriptInterface", "SetJavaScriptEnabled" })
	private void initWebView() {
		// The bridge is registered before any URL loads, so the first page's script can already
		// call it under the name LWAndroidSDK.
		webView.addJavascriptInterface(new JsBridge(), "LWAndroidSDK");
		webView.setBackgroundColor(Color.rgb(243, 243, 243));
		WebSettings webSettings = webView.getSettings();
		webSettings.setMediaPlaybackRequiresUserGesture(false);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		CookieManager.getInstance().setAcceptCookie(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabasePath(getFilesDir().getAbsolutePath() + "db/");
		webSettings.setDatabaseEnabled(true);

		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setScrollContainer(false);
		webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		/* 可调试包中开启 WebView 远程调试，用于开发debug调试 */
		ApplicationInfo appInfo = getApplicationInfo();
		// Remote WebView debugging is switched on only when the app is built as debuggable.
		if (0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
			WebView.setWebContentsDebuggingEnabled(true);
		}
		// Stops the page from loading plain-HTTP resources inside an HTTPS page.
		webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onConsoleMessage(String message, int lineNumber,
					String sourceID) {
				// webview js端打印出来的log信息
				Logger.info(message + " -- From line " + lineNumber + " of "
						+ sourceID);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Full progress ends the loading dialog that onCreate showed.
				if (newProgress == 100) {
					LoadingDialog.getInstance().dismiss();
				}
			}
		});

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
                                                    String url) {
				// Only the user centre's own origin loads here, with the bridge; other pages go out.
				Uri page = Uri.parse(url), home = Uri.parse(DeviceInfo.floatBoxUrl);
				// Returning false keeps the navigation inside this WebView. That happens only when
				// the scheme and authority match the user-centre URL and the URL does not start
				// with the excluded static prefix.
				if (TextUtils.equals(page.getScheme(), home.getScheme())
						&& TextUtils.equals(page.getAuthority(), home.getAuthority())
						&& !(url.startsWith("https://static-cdn.gameportal.example"))) {
					return false;
				}
				// Any other URL goes to the system as a VIEW intent. If no app handles it, the
				// exception is printed and the WebView still does not load it.
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		});
	}
	
	private void loadUserCenterUrl() {
		webView.loadUrl(DeviceInfo.floatBoxUrl);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		rootLayout = new LinearLayout(this);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setBackgroundColor(Color.TRANSPARENT);
		webView = new WebView(this);
		// Zero height with weights 0.2 and 0.8 splits the vertical space. For example, a 2000 px
		// screen gives 400 px for the strip and 1600 px for the page.
		LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 0.2f);
		LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 0.8f);
		webView.setLayoutParams(bottomParams);
		//添加一个view，占用上面比例宽度
		View view = new View(this);
		view.setLayoutParams(topParams);
		rootLayout.addView(view);
		rootLayout.addView(webView);
		setContentView(rootLayout);
		// Must run after setContentView, because it reads the first child of the content frame.
		SoftInputAdjuster.assistActivity(this);
		// Shown before the page starts loading. It is dismissed at full progress, or in the early
		// exit below.
		LoadingDialog.getInstance().show(this);

		initWebView();
		activity = this;
		actionType = getIntent().getStringExtra(ACTION_TYPE);
		// With no extra, the dialog is dismissed before finish so it does not outlive the
		// activity.
		if (actionType == null) {
			Logger.error("LWSdkPageView onCreate intent null");
			LoadingDialog.getInstance().dismiss();
			finish();
			return;
		}
		if (actionType.equalsIgnoreCase(ACTION_USER_CENTER)) {
			loadUserCenterUrl();
		}
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private class JsBridge {
		@JavascriptInterface
		public String androidGameInit() {
			// If building the JSON throws, the empty string is returned to the script.
			String userStr = "";
			Logger.info("JS调用 androidGameInit string");
			try {
				JSONObject userJson = new JSONObject();
				userJson.put("game", ConfigProvider.get("game"));
				userJson.put("name", TalroliaSdkAdapter.getInstance().userAccount);
				userJson.put("roleId", EventReporter.roleId);
				userJson.put("uid", TalroliaSdkAdapter.getInstance().userId);
				userJson.put("phone", "");
				userJson.put("pfAccount", "");
				userJson.put("token", TalroliaSdkAdapter.getInstance().token);
				userJson.put("real_name_status",
						TalroliaSdkAdapter.getInstance().realNameStat);
				userJson.put("kefu_qq", "100000000");
				userJson.put("graph_version", "v1_app_game");
				userStr = userJson.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Logger.info("UserInfo: " + userStr);
			return userStr;
		}

		@JavascriptInterface
		public void changeAccount() {
			// Reports success to the SDK's result listener if one is set, then closes the page
			// whether or not one is set.
			if (SdkFacade.sdkBase.listener != null) {
				SdkFacade.sdkBase.listener.onResult(ResultCode.SUCCESS_CODE, "成功");
			}
			finish();
		}

		@JavascriptInterface
		public void openOtherApplication(String url) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@JavascriptInterface
		public void doCloseWebView() {
			finish();
		}
	}
}
