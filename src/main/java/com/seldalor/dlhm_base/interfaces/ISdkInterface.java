/*
 * Contract for an SDK entry object. Its appendUserInfo, appendRoleInfo and registerAssemble calls
 * return the interface itself so they can be chained.
 */
package com.seldalor.dlhm_base.interfaces;

import com.seldalor.base_api.base.ISdkGlobalAction;
import com.seldalor.base_api.bean.SdkRoleInfo;
import com.seldalor.base_api.bean.SdkUserInfo;

public interface ISdkInterface {
    ISdkInterface appendUserInfo(SdkUserInfo sdkUserInfo);
    ISdkInterface appendRoleInfo(SdkRoleInfo sdkRoleInfo);
    boolean isLogin();
    ISdkInterface registerAssemble(ISdkGlobalAction globalAction);
}
