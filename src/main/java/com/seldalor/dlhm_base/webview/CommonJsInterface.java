/*
 * Methods exposed to page JavaScript through the WebView @JavascriptInterface bridge, under the
 * name in INTERFACE_NAME. Each call reads shared state from BaseSdkInfo (login status, user and
 * role info, global action, current Activity) or from a provider looked up by name on
 * AssembleEnter. Getters return an empty string when the user is not logged in or the needed data
 * or provider is missing. The WebView invokes these methods on a background thread, so logout and
 * showToast post their work to the main thread.
 */
package com.seldalor.dlhm_base.webview;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.seldalor.base_api.base.ISdkGlobalAction;
import com.seldalor.base_api.bean.SdkRoleInfo;
import com.seldalor.base_api.http.IHttpProvider;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.ThreadUtil;
import com.seldalor.dlhm_base.AssembleEnter;
import com.seldalor.dlhm_base.BaseSdkInfo;
import com.seldalor.dlhm_base.utils.GsonCreator;
import com.seldalor.dlhm_base.utils.UiUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonJsInterface {

    public final static String INTERFACE_NAME = "UnionSDK";// WebView 注册给JS的接口名

    /**
     * Set only by the one-argument constructor. With the no-argument constructor, invokeMethod
     * passes null here.
     */
    protected WebView mWebview;
    public CommonJsInterface(){

    }

    public CommonJsInterface(WebView webview){
        mWebview = webview;
    }

    /**
     * JS获取用户信息
     *
     * @return 用户信息JSON字符串
     */
    @JavascriptInterface
    public String getUserInfo() {
        HmLogUtils.i("JS 调起 getUserInfo");
        BaseSdkInfo baseSdkInfo = BaseSdkInfo.getInstance();
        // A logged-out user gets an empty string, not null.
        if (!baseSdkInfo.isLogin()) {
            HmLogUtils.e("用户未登录");
            return "";
        }
        // The whole SdkUserInfo is serialized, and GsonCreator writes its null fields as null.
        String json = GsonCreator.create().toJson(baseSdkInfo.getSdkUserInfo());
        // 用户信息含访问令牌，不写入日志
        HmLogUtils.i("getUserInfo：length=" + (json == null ? 0 : json.length()));
        return json;

    }

    /**
     * JS获取角色信息
     *
     * @return 角色信息JSON字符串
     */
    @JavascriptInterface
    public String getRoleInfo() {
        HmLogUtils.i("JS 调起 getRoleInfo");
        BaseSdkInfo baseSdkInfo = BaseSdkInfo.getInstance();
        SdkRoleInfo roleInfo = baseSdkInfo.getSdkRoleInfo();
        // Unlike getUserInfo, there is no login check here; only a missing role yields the empty
        // string.
        if (roleInfo == null) {
            HmLogUtils.e("用户信息为空");
            return "";
        }
        String json = GsonCreator.create().toJson(roleInfo);
        HmLogUtils.i("getRoleInfo：" + json);
        return json;
    }

    /**
     * 获取硬件参数
     */
    @JavascriptInterface
    public String getDeviceInfo() {
        HmLogUtils.i("JS 调起 getDeviceInfo");
        IHttpProvider httpProvider = (IHttpProvider) AssembleEnter.share()
                .getSystemServiceName("http_assemble");
        // The http provider may be absent, in which case the page gets an empty string.
        if (httpProvider != null) {
            String deviceInfo = httpProvider.getDeviceInfo();
            HmLogUtils.i("getDeviceInfo =  " + deviceInfo);
            return deviceInfo;
        } else {
            return "";
        }
    }

    /**
     * 回收注销
     */
    @JavascriptInterface
    public void logout(final String content) {
        HmLogUtils.i("JS 调起  logout：" + content);
        // Bridge calls arrive off the main thread, so logout is posted to it. The content is only
        // logged, and the global action is used without a null check.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ISdkGlobalAction globalAction = BaseSdkInfo.getInstance().getGlobalAction();
                globalAction.logout();
            }
        });
    }

    /**
     * 游戏分享
     */
    @JavascriptInterface
    public void shareGame() {
        ISdkGlobalAction globalAction = BaseSdkInfo.getInstance().getGlobalAction();
        // Nothing is shared when there is no global action or its share text is empty.
        String shareContent = globalAction != null ? globalAction.getShareInfo() : "";
        HmLogUtils.i("JS 调起  shareGame：" + shareContent);
        if (!TextUtils.isEmpty(shareContent)) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The plain-text share goes through a chooser titled 游戏分享, started from the context
            // BaseSdkInfo holds.
            BaseSdkInfo.getInstance().getContext()
                    .startActivity(Intent.createChooser(shareIntent, "游戏分享"));
        }
    }

    @JavascriptInterface
    public void forceLogout() {
        HmLogUtils.i("JS 调起 forceLogout");
        // Behaves the same as logout with an empty content string.
        logout("");
    }

    @JavascriptInterface
    public void copyText(String text) {
        HmLogUtils.i("JS 调起 copyText");
        ClipboardManager clipboard = (ClipboardManager) BaseSdkInfo.getInstance()
                .getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the primary clip with the text, under the fixed label "Label".
        clipboard.setPrimaryClip(ClipData.newPlainText("Label", text));
    }

    @JavascriptInterface
    public void jumpToBrowser(String url) {
        HmLogUtils.i("JS 调起 jumpToBrowser");
        // Opens the URL through UiUtil, using the context BaseSdkInfo holds.
        UiUtil.jumpToBrowser(BaseSdkInfo.getInstance().getContext(), url);
    }


    @JavascriptInterface
    public String getDebugInfo(){
        IHttpProvider httpProvider = (IHttpProvider)AssembleEnter.share().getSystemServiceName("http_assemble");

        String debugInfo = "";
        if(httpProvider != null){
            // The result is empty when the http provider is missing, and it is logged in full.
            debugInfo = httpProvider.getDebugInfo();
        }
        HmLogUtils.i("JS 调起 getDebugInfo："+debugInfo);
        return debugInfo;
    }

    @JavascriptInterface
    public String getAccess_token(){
        HmLogUtils.i("JS 调起 getAccess_token");
        BaseSdkInfo baseSdkInfo = BaseSdkInfo.getInstance();
        if (!baseSdkInfo.isLogin()) {
            HmLogUtils.e("用户未登录");
            return "";
        }
        // Returns the token itself after the login check; unlike getRoleInfo, no part of the value
        // is logged.
        return baseSdkInfo.getSdkUserInfo().getAccess_token();
    }

    @JavascriptInterface
    public void dismiss(){
        // Only logs the call and takes no other action.
        HmLogUtils.i("JS 调起 dismiss");
    }

    @JavascriptInterface
    public void showToast(final String msg){
        HmLogUtils.i("JS 调起 showToast："+msg);
        final Activity context = BaseSdkInfo.getInstance().getContext();
        // The toast is posted to the Activity's UI thread, and UiUtil posts again through
        // ThreadUtil before showing the shared toast.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UiUtil.showShortToast(context,msg);
            }
        });
    }


    @JavascriptInterface
    public String getPublicParams(){
        IHttpProvider httpProvider = (IHttpProvider) AssembleEnter.share().getSystemServiceName("http_assemble");
        if(httpProvider != null){
            String info = httpProvider.getPublicInfo();
            HmLogUtils.i("JS 调起 getPublicParams==>"+info);
            return info;
        }
        return "";
    }

    /**
     * @param orientation 1 竖屏，0 横屏，其他值忽略
     */
    @JavascriptInterface
    public void setOrientation(int orientation){
        HmLogUtils.i("JS 调起 setOrientation："+orientation);
        int screen;
        // Example: 0 maps to landscape. If the screen is portrait, 0 is passed to
        // setRequestedOrientation, where it is the platform's landscape request value; 1 is the
        // portrait one. Any other value, such as 2, returns with no change.
        switch (orientation) {
            case 1:
                screen = Configuration.ORIENTATION_PORTRAIT;
                break;
            case 0:
                screen = Configuration.ORIENTATION_LANDSCAPE;
                break;
            default:
                return;
        }
        final Activity context = BaseSdkInfo.getInstance().getContext();
        // Comparing against the current configuration skips the request when the screen already
        // has that orientation.
        if(context.getResources().getConfiguration().orientation != screen){
            context.setRequestedOrientation(orientation);
        }
    }

    @JavascriptInterface
    public int getOrientation(){
        int currentOrientation = BaseSdkInfo.getInstance().getContext().getResources().getConfiguration().orientation;

        // Anything other than portrait, including landscape and undefined, is reported as 0,
        // matching the 1 and 0 that setOrientation accepts.
        int result = currentOrientation == Configuration.ORIENTATION_PORTRAIT ? 1 : 0;
        HmLogUtils.i("JS 调起 getOrientation："+result);
        return result;
    }


    @JavascriptInterface
    public void invokeMethod(String method,String arg){
        BaseSdkInfo baseSdkInfo = BaseSdkInfo.getInstance();
        // Forwards the method name and argument, with the WebView given at construction, to the
        // global action. The global action must be registered, because it is used without a null
        // check.
        baseSdkInfo.getGlobalAction().jsInvokeNativeMethod(mWebview,method,arg);
    }

    @JavascriptInterface
    public String getAddicaionInfo(){
        HmLogUtils.i("JS 调起 getAddicaionInfo");
        BaseSdkInfo baseSdkInfo = BaseSdkInfo.getInstance();
        if (!baseSdkInfo.isLogin()) {
            HmLogUtils.e("用户未登录");
            return "";
        }
        // Builds a JSON object with accessToken, appId, userAccount and userId. org.json drops any
        // key whose value is null, and only a JSONException leads to the empty string below.
        JSONObject jo = new JSONObject();
        try {
            jo.put("accessToken",baseSdkInfo.getSdkUserInfo().getAccess_token());
            jo.put("appId",baseSdkInfo.getSdkUserInfo().getUnion_app_id());
            jo.put("userAccount",baseSdkInfo.getSdkUserInfo().getUnion_user_account());
            jo.put("userId",baseSdkInfo.getSdkUserInfo().getUnion_user_id());
            return jo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
}
