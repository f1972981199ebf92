/*
 * Launch router: reads the "isAgreed" flag from the preferences file named after the package. It
 * starts H5GameActivity if the flag is true, or PrivacyPolicyActivity otherwise, then finishes so
 * Back does not return here.
 */
package com.talrolia.jihewangguo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent;
        if (isPrivacyPolicyAgreed()) {
            intent = new Intent(this, H5GameActivity.class);
        } else {
            intent = new Intent(this, PrivacyPolicyActivity.class);
        }

        startActivity(intent);
        finish(); // 结束当前活动
    }

    private boolean isPrivacyPolicyAgreed() {
        // Same file and key as the check in App, so both agree on consent.
        SharedPreferences preferences = getSharedPreferences(getApplicationContext().getPackageName(), MODE_PRIVATE);
        return preferences.getBoolean("isAgreed", false);
    }
}
