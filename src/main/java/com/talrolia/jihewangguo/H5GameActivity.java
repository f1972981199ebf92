package com.talrolia.jihewangguo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.cyvano.sdk.ad.Logger;
import com.talrolia.core.ResultCode;
import com.talrolia.core.SdkCallback;
import com.talrolia.core.SdkFacade;

/**
 * The game screen: starts the SDK and, once it reports init (through onPayResult), the login.
 */
public class H5GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View gameView = new View(this);
        gameView.setBackgroundColor(Color.rgb(30, 60, 90));
        setContentView(gameView);
        AndroidBug5497Workaround.assistActivity(this);

        SdkFacade.getInstance().init(this, savedInstanceState, new SdkCallback() {
            @Override
            public void onInitResult(int resultCode, String msg) {
                Logger.info("onInitResult:" + resultCode + "," + msg);
            }

            @Override
            public void onLoginResult(int type, Object data) {
                Logger.info("onLoginResult:" + type + "," + data);
            }

            @Override
            public void onRoleResult(int type, Object data) {
                Logger.info("onRoleResult:" + type + "," + data);
            }

            @Override
            public void onLogoutResult(int type, String msg) {
                Logger.info("onLogoutResult:" + type + "," + msg);
            }

            @Override
            public void onEnterGameResult(int code, String msg) {
                Logger.info("onEnterGameResult:" + code + "," + msg);
            }

            @Override
            public void onUserCenterResult(int code, String msg) {
                Logger.info("onUserCenterResult:" + code + "," + msg);
            }

            @Override
            public void onAccountResult(int code, Object msg) {
                Logger.info("onAccountResult:" + code + "," + msg);
            }

            @Override
            public void onPayResult(int code, Object data) {
                Logger.info("onPayResult (init):" + code + "," + data);
                if (code == ResultCode.SUCCESS_CODE) {
                    SdkFacade.getInstance().login(H5GameActivity.this,
                            SdkFacade.getInstance().getChannelCode(H5GameActivity.this));
                }
            }

            @Override
            public void onExitResult(int type, Object msg) {
                Logger.info("onExitResult:" + type + "," + msg);
            }

            @Override
            public void onPayOrderResult(int code, String msg) {
                Logger.info("onPayOrderResult:" + code + "," + msg);
            }

            @Override
            public void onBindResult(int code, String msg) {
                Logger.info("onBindResult:" + code + "," + msg);
            }
        });
    }
}
