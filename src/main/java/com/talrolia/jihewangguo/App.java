package com.talrolia.jihewangguo;

import com.talrolia.application.LWSdkApplication;
import android.content.SharedPreferences;

public class App extends LWSdkApplication {

    /**
     * Static, so the native library is loaded at most once per process.
     */
    public static Boolean hadOaidRegister = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs in Application.onCreate, before any activity starts, once consent is stored.
        if (isPrivacyPolicyAgreed()) {
            doDeviceIdentifierRegister();
        }
    }

    public  void doDeviceIdentifierRegister() {
        if (!hadOaidRegister) {
            hadOaidRegister = true;
            // native library required by the MSA OAID SDK
            System.loadLibrary("msaoaidsec");
        }
    }

    private boolean isPrivacyPolicyAgreed() {
        // Same file and key that MainActivity reads.
        SharedPreferences preferences = getSharedPreferences(getApplicationContext().getPackageName(), MODE_PRIVATE);
        return preferences.getBoolean("isAgreed", false);
    }
}
