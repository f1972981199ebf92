package com.talrolia.jihewangguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.talrolia.testsupport.AppTestBase;
import com.taptap.sdk.TapLoginHelper;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The consent screen: agree, disagree and the four policy pages. */
public class ConsentScreenTest extends AppTestBase {

    private static final String[] TITLES = {"用户协议", "隐私协议", "第三方信息共享清单", "儿童个人信息保护规则及监护人须知"};
    private static final int[] LINKS = {R.string.user_agreement_link, R.string.user_privacy_link,
            R.string.third_sdk_info, R.string.child_protect_protocol};

    private PrivacyPolicyActivity open() {
        return Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
    }

    private static ClickableSpan[] links(PrivacyPolicyActivity a) {
        Spanned text = (Spanned) ((TextView) a.findViewById(R.id.policy_detail_nav)).getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        Arrays.sort(spans, (x, y) -> text.getSpanStart(x) - text.getSpanStart(y));
        for (int i = 0; i < spans.length; i++) {
            assertEquals(TITLES[i], text.subSequence(text.getSpanStart(spans[i]), text.getSpanEnd(spans[i])).toString());
        }
        return spans;
    }

    @Test
    public void agreeStoresConsentLoadsDeviceIdLibraryAndOpensGame() {
        App.hadOaidRegister = false;
        DeviceAdMarkHelper.startTimeNanos = 0;
        app.onCreate();
        PrivacyPolicyActivity a = open();
        assertFalse("device-id library loaded before consent", App.hadOaidRegister);
        assertTrue("the OAID lookup runs", DeviceAdMarkHelper.startTimeNanos != 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnAgree).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnDisAgree).getVisibility());
        assertEquals(4, links(a).length);

        a.findViewById(R.id.btnAgree).performClick();
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("isAgreed", false));
        assertTrue(App.hadOaidRegister);
        assertEquals(H5GameActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
        // no certificate ships, so the device-id SDK refuses and no OAID is stored
        assertNull(prefs.getString("lwoaid", null));
    }

    @Test
    public void disagreeShowsOverlayBackHidesItExitLogsOutAndCloses() {
        PrivacyPolicyActivity a = open();
        View overlay = a.findViewById(R.id.overlay);
        assertEquals(View.GONE, overlay.getVisibility());
        a.findViewById(R.id.btnDisAgree).performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        a.findViewById(R.id.btnBackToGame).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        assertFalse(a.isFinishing());

        TapLoginHelper.registerLoginCallback(null);
        TapLoginHelper.init(a, "client");
        TapLoginHelper.startTapLogin(a);
        a.findViewById(R.id.btnDisAgree).performClick();
        a.findViewById(R.id.btnExitGame).performClick();
        assertNull(TapLoginHelper.getCurrentAccessToken());
        assertTrue(a.isFinishing());
        assertNull(nextStarted(a));
    }

    @Test
    public void eachLinkOpensItsPolicyPageAndCloseOrBackReturns() {
        PrivacyPolicyActivity a = open();
        for (int i = 0; i < 4; i++) {
            links(a)[i].onClick(a.findViewById(R.id.policy_detail_nav));
            assertEquals(TITLES[i], ((TextView) a.findViewById(R.id.titleText)).getText().toString());
            WebView page = a.findViewById(R.id.policyView);
            assertEquals(a.getString(LINKS[i]), shadowOf(page).getLastLoadedUrl());
            a.findViewById(i % 2 == 0 ? R.id.closeButton : R.id.backButton).performClick();
            assertNull(a.findViewById(R.id.policyView));
        }
        // the consent screen is back with working buttons
        a.findViewById(R.id.btnDisAgree).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.overlay).getVisibility());
        a.findViewById(R.id.btnBackToGame).performClick();
        a.findViewById(R.id.btnAgree).performClick();
        assertEquals(H5GameActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }
}
