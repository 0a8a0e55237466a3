/*
 * Robolectric tests of refusing the privacy statement from its web page. The app opens the privacy
 * page, the test picks the disagree menu item and confirms the dialog, then checks that the app
 * asked to exit and that a refusal is stored under the account's privacy key. With a signed-in
 * account two PIDs are applied first, and the PID list must hold none afterwards.
 */
package com.huawei.deveco.assistant.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import app.account.AccountHelper;
import app.privacy.PrivacyHelper;
import app.support.ConfigPreferences;
import app.ui.fragment.PidListFragmentTest;
import app.util.AppUtil;

import com.huawei.deveco.assistant.R;
import com.huawei.deveco.assistant.TestState;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WebViewDisagreeTest {
    @Before
    public void setUp() {
        TestState.reset();
    }

    /** The privacy statement page (statement type 1) as the app opens it, with its "disagree" menu. */
    private static WebViewActivity open() {
        // Statement type 1 gives the page its disagree menu item; about:blank keeps the page from
        // loading a real document.
        AppUtil.openWebPage(RuntimeEnvironment.getApplication(), "about:blank", "Privacy", 1, 4);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    /** Confirms the "disagree" menu of a privacy page and runs the answers until the app asks to exit. */
    private static boolean disagree() {
        WebViewActivity web = open();
        shadowOf(web).clickMenuItem(R.id.toolbar_disagree_agreement);
        // After the positive button, the main looper is idled 500 times with 10 ms sleeps, at
        // least five seconds, so work done on other threads can post back to the main thread and
        // reach the exit request.
        return TestState.exits(() -> {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            for (int i = 0; i < 500; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        });
    }

    private static boolean refused(String account) {
        String key = PrivacyHelper.getPrivacyAgreedKey(account);
        SharedPreferences preferences = ConfigPreferences.getInstance().preferences;
        // A refusal needs the key present and false; the default true makes a missing key count as
        // not refused.
        return preferences.contains(key) && !preferences.getBoolean(key, true);
    }

    @Test
    public void disagreeSignedInDeletesAllPidsStoresTheRefusalAndExits() throws Exception {
        AccountHelper.saveAccountInfo(HuaweiIdAuthManager.testAccount());
        // Two apply calls give the account more than one PID, so the test shows that disagreeing
        // removes all of them and not only one.
        PidListFragmentTest.pidService("apply");
        PidListFragmentTest.pidService("apply");
        assertTrue(disagree());
        // A list answer without any "pid" field means the account has no PIDs left.
        assertFalse(PidListFragmentTest.pidService("list").contains("\"pid\""));
        assertTrue(refused(AccountHelper.getUserId()));
    }

    @Test
    public void disagreeSignedOutStoresTheRefusalAndExits() {
        assertTrue(disagree());
        assertTrue(refused("guest"));
    }
}
