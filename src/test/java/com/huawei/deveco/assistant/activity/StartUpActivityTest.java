/*
 * Tests where the splash leads after its delay: to the main screen on its home tab by default, and
 * to the privacy notice when the network country is China. nextScreenAfterSplash checks the timing
 * on both sides of 2500 ms and that the screen width was stored before it returns the next intent.
 */
package com.huawei.deveco.assistant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import app.support.ConfigPreferences;

import com.huawei.deveco.assistant.TestState;
import com.huawei.deveco.assistant.privacy.PrivacyNoticeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartUpActivityTest {
    @Before
    public void setUp() {
        TestState.reset();
    }

    private Intent nextScreenAfterSplash() {
        ActivityController<StartUpActivity> splash = Robolectric.buildActivity(StartUpActivity.class).setup();
        // At 2400 ms nothing has been started; peek leaves the queue as it is, and the next 100 ms
        // reach the 2500 ms hand-over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertNull(shadowOf(splash.get()).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.get().isFinishing());
        // A positive stored screenWidth shows the splash recorded the display width while
        // starting.
        assertTrue(ConfigPreferences.getInstance().getInt("screenWidth", 0) > 0);
        return shadowOf(splash.get()).getNextStartedActivity();
    }

    @Test
    public void splashOpensMainScreenOnItsHomeTab() {
        Intent next = nextScreenAfterSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(0, main.selectedFragment);
        assertTrue(main.homeFragment.isVisible());
    }

    @Test
    public void splashOpensPrivacyNoticeInChinaUntilBothAreAgreed() {
        TelephonyManager telephony = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        // The country is read from the telephony network ISO code; reset() cleared the
        // preferences, so no agreement is stored and "cn" leads to the notice.
        shadowOf(telephony).setNetworkCountryIso("cn");
        Intent next = nextScreenAfterSplash();
        assertEquals(PrivacyNoticeActivity.class.getName(), next.getComponent().getClassName());
    }
}
