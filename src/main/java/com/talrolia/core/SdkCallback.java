package com.talrolia.core;

/**
 * The int codes use ResultCode values: 1 for success, -1 for failure.
 */
public interface SdkCallback {

	void onInitResult(int resultCode, String msg);

	void onLoginResult(int type, Object data);

	void onRoleResult(int type, Object data);

	void onLogoutResult(int type,String msg);

	void onEnterGameResult(int code,String msg);

	void onUserCenterResult(int code,String msg);

	void onAccountResult(int code,Object msg);

	void onPayResult(int code, Object data);

	void onExitResult(int type,Object msg);

	void onPayOrderResult(int code,String msg);

	void onBindResult(int code,String msg);
}
