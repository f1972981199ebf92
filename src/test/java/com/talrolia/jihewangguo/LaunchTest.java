package com.talrolia.jihewangguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.talrolia.testsupport.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTestBase {

    @Test
    public void freshInstallOpensConsentThenStoredConsentOpensGame() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = nextStarted(first);
        assertEquals(PrivacyPolicyActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(first.isFinishing());

        agree();
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(H5GameActivity.class.getName(), nextStarted(second).getComponent().getClassName());
        assertTrue(second.isFinishing());
    }
}
