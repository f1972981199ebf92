package com.talrolia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.talrolia.core.ResultCode;
import com.talrolia.core.SdkBase;
import com.talrolia.core.SdkFacade;
import com.talrolia.model.LoginInfo;
import com.talrolia.model.LoginResult;
import com.talrolia.model.OrderInfo;
import com.talrolia.model.PayInfo;
import com.talrolia.model.RoleInfo;
import com.talrolia.network.EventReporter;
import com.talrolia.network.LoginCallback;
import com.talrolia.network.LoginVerifier;
import com.talrolia.network.OrderCallback;
import com.talrolia.network.OrderCreator;
import com.talrolia.utils.ConfigProvider;
import com.talrolia.utils.DeviceInfo;
import com.cyvano.sdk.ad.Logger;
import com.talrolia.framework.view.FloatViewManager;
import com.talrolia.framework.view.ResultCallback;
import com.talrolia.jihewangguo.PrivacyPolicyActivity;
import com.cyvano.sdk.LwSdk;
import com.cyvano.sdk.ad.LwCallback;
import com.cyvano.sdk.ad.SimpleCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter that connects the LwSdk channel SDK to the SdkBase contract; SdkFacade holds the single
 * instance and forwards every call here.
 */
public class TalroliaSdkAdapter extends SdkBase {

    private static TalroliaSdkAdapter instance;

    private Activity activity;

    private FloatViewManager floatWindow;

    public String userId = "";
    public String token = "";
    public int realNameStat = 0;
    public String userAccount = "";

    private Map<String,String> orderIdMap = new HashMap<>();


    /**
     * Package-private, so code outside com.talrolia goes through getInstance.
     */
    TalroliaSdkAdapter() {

    }

    /**
     * Double-checked creation without a volatile field; the lock only keeps two threads that both
     * see null from each building an instance.
     */
    public static TalroliaSdkAdapter getInstance() {
        if (instance == null) {
            synchronized (TalroliaSdkAdapter.class) {
                if (instance == null) {
                    instance = new TalroliaSdkAdapter();
                }
            }
        }
        return instance;
    }

    /**
     * The flag is read from preferences named after the package and defaults to false, so a first
     * run counts as not agreed.
     */
    private boolean isAgreed(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences(activity.getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
        return sp.getBoolean("isAgreed", false);
    }

    /**
     * Turns the channel login JSON into a LoginInfo and sends it for server verification. A
     * missing key in data (uid, token, real_name_stat, user_account, channel or source_id) makes
     * getString or getInt throw, and that is rethrown unchecked on the caller's thread.
     */
    private void loginCheck(String data) {
        Logger.info("调用 loginCheck");
        LoginInfo loginInfo = new LoginInfo();

        JSONObject userInfo = new JSONObject();
        try {
            JSONObject loginData = new JSONObject(data);

            // Only uid and token are passed on as cp_uid and cp_token in the user info; the other
            // fields go into separate LoginInfo setters or stay on this adapter.
            userInfo.put("cp_uid", loginData.getString("uid"));
            userInfo.put("cp_token", loginData.getString("token"));
            this.userId = loginData.getString("uid");
            this.token = loginData.getString("token");
            this.realNameStat = loginData.getInt("real_name_stat");
            this.userAccount = loginData.getString("user_account");

            loginInfo.setChannel(loginData.getString("channel"));
            loginInfo.setRealNameStat(loginData.getInt("real_name_stat"));
            loginInfo.setSourceId(loginData.getString("source_id"));
            loginInfo.setUserInfo(userInfo.toString());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        loginInfo.setCpInfo("");
        // channel is the code that login stored just before starting the channel login.
        loginInfo.setCustom(this.channel);

        // 最后执行登录校验动作
        new LoginVerifier(loginInfo, new LoginCallback() {
            @Override
            public void onFailure(String msg) {
                //登录校验失败
                callback.onLoginResult(ResultCode.FAILURE_CODE,msg);
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                //登录校验成功
                callback.onLoginResult(ResultCode.SUCCESS_CODE,loginResult);
                // attach runs on the UI thread because onSuccess may come from another thread;
                // activity is the one saved in onCreate, so onCreate must have run first.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        floatWindow.attach(activity);
                    }
                });
            }
        }).verify();
    }

    /**
     * Two steps: create a server order, then pay it through LwSdk using the server order number as
     * orderNo.
     */
    @Override
    public void pay(Activity activity, PayInfo payInfo) {
        //创建订单
        new OrderCreator(payInfo,EventReporter.uid).createOrder(activity, new OrderCallback() {
            @Override
            public void onSuccess(OrderInfo orderInfo){
                // Maps the server query id to the game's cpOrderSn so the pay result can be turned
                // back into the game's number. Entries are never removed, so the map grows by one
                // for each order created.
                orderIdMap.put(orderInfo.getQueryId(),payInfo.getCpOrderSn());
                try {
                    JSONObject orderInfoJson = new JSONObject();
                    orderInfoJson.put("orderNo",orderInfo.getQueryId());
                    orderInfoJson.put("amount",payInfo.getAmount());
                    orderInfoJson.put("propName",payInfo.getPropName());
                    //撬动平台配置的支付回调地址
                    orderInfoJson.put("notifyUrl", ConfigProvider.get("notifyUrl"));
                    orderInfoJson.put("attach",payInfo.getAttach());
                    com.cyvano.sdk.model.PayInfo lwPayInfo = com.cyvano.sdk.model.PayInfo.fromJson(orderInfoJson);

                    LwSdk.getInstance().submitPay(activity, lwPayInfo, new LwCallback() {
                        @Override
                        public void onSuccess(String payInfo) {
                            //支付成功
                            JSONObject payInfoJson= null;
                            try {
                                payInfoJson = new JSONObject(payInfo);
                                //替换为游戏侧订单号
                                String queryId = payInfoJson.getJSONObject("order").getString("cpOrderSn");
                                String cpOrderSn = orderIdMap.get(queryId);
                                payInfoJson.getJSONObject("order").put("cpOrderSn",cpOrderSn);
                                payInfo = payInfoJson.toString();
                                callback.onPayOrderResult(ResultCode.SUCCESS_CODE,payInfo);
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }

                        }

                        @Override
                        public void onFailure(String errMsg, int code) {
                            //支付失败
                            callback.onPayOrderResult(ResultCode.FAILURE_CODE,"resultCode:"+code+"resultMsg:"+errMsg);
                        }
                    });
                } catch (JSONException e) {
                    // If the pay JSON cannot be built, the exception is only printed and no pay
                    // result reaches the callback.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg){
                //下单失败，执行下单回调
                callback.onPayOrderResult(ResultCode.FAILURE_CODE,msg);
            }
        });
    }

    /**
     * Shows the reward video of the given ad id and reports the outcome through onAccountResult.
     */
    @Override
    public void showRewardAd(Activity activity, String adId) {
        LwSdk.getInstance().showRewardAd(activity, adId, new LwCallback() {
            @Override
            public void onSuccess(String echo) {
                callback.onAccountResult(ResultCode.SUCCESS_CODE,echo);
            }
            @Override
            public void onFailure(String echo, int resultCode) {
                callback.onAccountResult(ResultCode.FAILURE_CODE,"code:"+resultCode+",msg:"+echo);
            }
        });
    }

    @Override
    public void showExitDialog(Activity activity) {
        // Confirming the exit dialog reports through onLogoutResult; the trailing true asks LwSdk
        // to show the dialog.
        LwSdk.getInstance().exitGame(activity, new SimpleCallback() {
            @Override
            public void onDone() {
                callback.onLogoutResult(ResultCode.SUCCESS_CODE,"成功");
            }
        },true);
    }

    @Override
    public void initAds(Activity activity) {
        LwSdk.getInstance().initAds(activity);
    }

    @Override
    public void submitRoleInfo(Activity activity, RoleInfo roleInfo) {


        // A null roleInfo returns at once, so onInitResult is not sent for it.
        if (roleInfo == null){
            return;
        }

        String submitType = roleInfo.getSubmitType();
        EventReporter.roleId = roleInfo.getRoleId();


        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("roleId", roleInfo.getRoleId());
            jsonObject.put("userName",roleInfo.getRoleName());
            jsonObject.put("serverId", roleInfo.getServerId());
            jsonObject.put("serverName", roleInfo.getServerName());
            jsonObject.put("roleLevel", roleInfo.getRoleLevel());


            // switch on a String throws NullPointerException when getSubmitType is null. Any type
            // other than the three listed sends nothing to LwSdk, but onInitResult is still sent
            // below.
            switch (submitType) {
                case "Type_CreateRole":
                    LwSdk.getInstance().reportCreateRole(jsonObject, new LwCallback() {
                        @Override
                        public void onSuccess(String result) {
                            Logger.info("lwSDK：" + result);
                        }

                        @Override
                        public void onFailure(String errMsg, int code) {

                        }
                    });
                    break;
                case "Type_EnterGame":
                    LwSdk.getInstance().reportRoleLogin(jsonObject, new LwCallback() {
                        @Override
                        public void onSuccess(String result) {
                            Logger.info("lwSDK：" + result);
                        }

                        @Override
                        public void onFailure(String errMsg, int code) {

                        }
                    });
                    break;
                case "Type_RoleUpgrade":
                    LwSdk.getInstance().updateRoleInfo(jsonObject);
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This is reached on every non-null path, including after a JSON error.
        callback.onInitResult(ResultCode.SUCCESS_CODE,"成功");
    }

    @Override
    public void checkWordFilter(Activity activity, String msg) {
        Logger.info("游戏传入：" + msg);
        LwSdk.getInstance().checkWordFilter(msg, new LwCallback() {
            @Override
            public void onSuccess(String echo) {
                callback.onEnterGameResult(ResultCode.SUCCESS_CODE,echo);
            }
            @Override
            public void onFailure(String echo, int resultCode) {
                callback.onEnterGameResult(ResultCode.FAILURE_CODE,"code:"+resultCode+",msg:"+echo);
            }
        });
    }

    @Override
    public void checkIdAuth(Activity activity) {
        // The id-auth check reports its result through onRoleResult.
        LwSdk.getInstance().checkIdAuth(activity, new LwCallback() {
            @Override
            public void onSuccess(String echo) {
                callback.onRoleResult(ResultCode.SUCCESS_CODE,echo);
            }
            @Override
            public void onFailure(String echo, int resultCode) {
                callback.onRoleResult(ResultCode.FAILURE_CODE,"code:"+resultCode+",msg:"+echo);
            }
        });
    }

    @Override
    public boolean hasAccountSwitch() {
        return true;
    }

    @Override
    public boolean hasExitDialog() {
        return true;
    }

    @Override
    public boolean hasRealNameAuth() {
        return true;
    }


    @Override
    public void initRewardAd() {
		LwSdk.getInstance().initRewardAd();
    }


    @Override
    public void loadRewardAd(Activity activity) {
        // The reward video load reports its result through onExitResult.
        LwSdk.getInstance().loadRewardAd(activity, new LwCallback() {
            @Override
            public void onSuccess(String echo) {
                callback.onExitResult(ResultCode.SUCCESS_CODE,echo);
            }
            @Override
            public void onFailure(String echo, int resultCode) {
				callback.onExitResult(ResultCode.FAILURE_CODE,"code:"+resultCode+",msg:"+echo);
            }
        });
    }

    /**
     * channel must be set before the login callback runs, because loginCheck reads it.
     */
    @Override
    public void login(Activity activity, String code) {
        this.channel = code;

        LwSdk.getInstance().loginWithReport(activity, new LwCallback() {
            @Override
            public void onSuccess(String echo) {
                // 登录数据含 token，不写入日志
                Logger.info("渠道层SDK：登录成功");
                loginCheck(echo);
            }
            // A failed login sends no result to the game.
            @Override
            public void onFailure(String echo, int resultCode) {
                //登录失败
            }
        });
    }

    /**
     * Uses the activity saved in onCreate, not the parameter; calling this before onCreate throws
     * NullPointerException.
     */
    @Override
    public void logout(Activity activity) {
        LwSdk.getInstance().logout();
        //隐藏小球
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                floatWindow.removeFloatView();
                // ↓退出成功回调↓
                callback.onUserCenterResult(ResultCode.SUCCESS_CODE,"成功");
            }
        });
    }

    @Override
    public void onCreate(Activity activity) {
        this.activity = activity;

        // This is set before SdkFacade.initSdk checks it, so initSdk skips its own onPayResult;
        // this method reports it below instead when the user has agreed.
        DeviceInfo.channelReportsInit = true;

        // The FloatViewManager is taken from the facade, so both share the same float view.
        this.floatWindow = SdkFacade.getInstance().overlayView;
         //设置小球位置
        this.floatWindow.setFloatPosition(100, 20);
        this.listener = new ResultCallback() {
            @Override
            public void onResult(int code, Object object) {
                TalroliaSdkAdapter.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LwSdk.getInstance().logout();
                        floatWindow.removeFloatView();
                        // ↓退出成功回调↓
                        callback.onUserCenterResult(ResultCode.SUCCESS_CODE,"成功");
                    }
                });
            }
        };

        LwSdk.getInstance().setDefaultCallback(new LwCallback() {
            @Override
            public void onSuccess(String echo) {
                    floatWindow.removeFloatView();

                    // ↓退出成功回调↓
                    callback.onUserCenterResult(ResultCode.SUCCESS_CODE,"成功");
            }
            @Override
            public void onFailure(String echo, int resultCode) {
            }
        });

            // When the user has not agreed, the privacy screen opens and onPayResult is not sent
            // from here.
            boolean agreed = isAgreed(activity);
            if (agreed) {
                callback.onPayResult(ResultCode.SUCCESS_CODE,"成功");
            }else {
                activity.startActivity(new Intent(activity, PrivacyPolicyActivity.class));
            }
    }

    @Override
    public void onStop(Activity activity) {
        Logger.info("onStop");
    }

    @Override
    public void onDestroy(Activity activity) {
        Logger.info("onDestroy");
    }

    @Override
    public void onBackPressed(Activity activity) {
        Logger.info("onBackPressed");
    }

    @Override
    public void onRestart(Activity activity) {
        Logger.info("onRestart");
    }

    @Override
    public void onPause(Activity activity) {
        Logger.info("onPause");
    }


}
