package com.seldalor.dlhm_base.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.content.Context;

import com.seldalor.dlhm_base.utils.GameActivityLife;
import com.talrolia.testsupport.AppTestBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The SDK's event bus and the foreground tracking. */
public class SdkEventsTest extends AppTestBase {

    @Test
    public void observersGetEachMessageOnceInOrderOnceKeysSendOnlyTheFirstTime() {
        SdkObserverManager bus = SdkObserverManager.getInstance();
        bus.removeObservers();
        bus.setApplication(app);
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        ISdkObserver a = m -> {
            first.add(m.what);
            if (m.what.equals("login")) {
                bus.notifyObservers(new SdkEventMessage("pay")); // sent while "login" is still going out
            }
        };
        ISdkObserver b = m -> second.add(m.what);
        bus.registerObserver(a);
        bus.registerObserver(b);
        bus.registerObserver(a);

        bus.notifyObservers(new SdkEventMessage("login"));
        bus.notifyObserversOnce("first_open", new SdkEventMessage("open"));
        bus.notifyObserversOnce("first_open", new SdkEventMessage("open"));
        assertFalse(app.getSharedPreferences("dlhm", Context.MODE_PRIVATE).getBoolean("first_open", true));
        bus.removeObserver(b);
        bus.notifyObservers(new SdkEventMessage("logout"));

        assertEquals(Arrays.asList("login", "pay", "open", "logout"), first);
        assertEquals(Arrays.asList("login", "pay", "open"), second);
        bus.removeObservers();
    }

    @Test
    public void anObserverMayRemoveItselfAndAThrowingOneDoesNotStopLaterMessages() {
        SdkObserverManager bus = SdkObserverManager.getInstance();
        bus.removeObservers();
        List<String> heard = new ArrayList<>();
        ISdkObserver once = new ISdkObserver() {
            public void update(SdkEventMessage m) {
                bus.removeObserver(this);
            }
        };
        bus.registerObserver(m -> heard.add(m.what));
        bus.registerObserver(once);
        bus.notifyObservers(new SdkEventMessage("login"));
        bus.registerObserver(m -> {
            if (m.what.equals("boom")) {
                throw new IllegalStateException("boom");
            }
        });
        assertThrows(IllegalStateException.class, () -> bus.notifyObservers(new SdkEventMessage("boom")));
        bus.notifyObservers(new SdkEventMessage("logout"));

        assertEquals(Arrays.asList("login", "boom", "logout"), heard);
        bus.removeObservers();
    }

    @Test
    public void foregroundOnFirstStartBackgroundWhenLastStops() {
        List<String> heard = new ArrayList<>();
        new GameActivityLife(app).registerCallback(new GameActivityLife.IApplicationLife() {
            public void onAppForeground() {
                heard.add("foreground");
            }

            public void onAppBackground() {
                heard.add("background");
            }
        });
        ActivityController<Activity> one = Robolectric.buildActivity(Activity.class).create().start();
        ActivityController<Activity> two = Robolectric.buildActivity(Activity.class).create().start();
        assertEquals(Arrays.asList("foreground"), heard);
        one.stop();
        assertEquals(Arrays.asList("foreground"), heard);
        two.stop();
        assertEquals(Arrays.asList("foreground", "background"), heard);
        one.restart();
        assertEquals(Arrays.asList("foreground", "background", "foreground"), heard);
    }
}
