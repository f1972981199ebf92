/*
 * Loads the SDK's base configuration from a JSON file in assets when init is called, and keeps the
 * parsed object for later reads through getConfigJsonObject.
 */
package com.seldalor.dlhm_base.config;

import android.content.Context;

import com.seldalor.common_utils.AssetsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkAssembleConfig {
    
 private static final String CONFIG_FILE_NAME = "dlhm_sdk_base_config.json";

    private JSONObject mConfigJsonObject;

    private Context mContext;
    
    public void init(Context context){
        mContext = context;
        // Parsing happens once, here. Until init runs, or if the file is not valid JSON,
        // getConfigJsonObject returns null.
        mConfigJsonObject = parseConfig(context);
    }

    /**
     * 解析assets中的配置文件
     */
    private JSONObject parseConfig(Context context) {
        String fileContent = AssetsUtil.readAssetsFile(context, CONFIG_FILE_NAME);
        JSONObject configJson = null;
        try {
            configJson = new JSONObject(fileContent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return configJson;
    }

    public JSONObject getConfigJsonObject(){
        return mConfigJsonObject;
    }
}
