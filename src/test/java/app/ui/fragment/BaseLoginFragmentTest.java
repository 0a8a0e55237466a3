package app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.account.AccountHelper;
import app.privacy.PrivacyHelper;
import app.privacy.sign.PrivacySignManager;
import app.support.ConfigPreferences;
import app.util.AppUtil;

import com.huawei.deveco.assistant.R;
import com.huawei.deveco.assistant.TestState;
import com.huawei.deveco.assistant.activity.MainActivity;
import com.huawei.deveco.assistant.activity.PidListActivity;
import com.huawei.deveco.assistant.privacy.PrivacyNoticeActivity;
import com.huawei.deveco.server.LocalCloudServer;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

/**
 * Sign-in (result 3000) and the consent check for the CN account of the sign-in stand-in, on the
 * fragments that the app hosts: Tap and Me in MainActivity, the PID list in PidListActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseLoginFragmentTest {
    private LocalCloudServer server;
    private MainActivity main;

    @Before
    public void setUp() {
        server = TestState.reset();
        // Taps of a test are more than a second apart for the click debounce.
        AppUtil.lastClickTime = 0L;
    }

    private TapFragment tapTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.showFragment(1);
        shadowOf(Looper.getMainLooper()).idle();
        return main.tapFragment;
    }

    /** Taps the view, checks that it started the sign-in and feeds the stand-in's answer. */
    private static void signIn(BaseLoginFragment fragment, int viewId) {
        AccountHelper.saveAccountInfo(null);
        AppUtil.lastClickTime = 0L;
        fragment.getView().findViewById(viewId).performClick();
        IntentForResult started = shadowOf(fragment.getActivity()).getNextStartedActivityForResult();
        assertEquals(HuaweiIdAuthManager.ACTION_SIGN_IN, started.intent.getAction());
        fragment.onActivityResult(3000, Activity.RESULT_OK, HuaweiIdAuthManager.signInResult());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the fragment starts next; the consent check decides off the main thread. */
    private static IntentForResult nextStarted(Fragment fragment) throws InterruptedException {
        IntentForResult[] next = new IntentForResult[1];
        waitFor(() -> next[0] != null
                || (next[0] = shadowOf(fragment.getActivity()).getNextStartedActivityForResult()) != null);
        return next[0];
    }

    private static String nextScreen(Fragment fragment) throws InterruptedException {
        return nextStarted(fragment).intent.getComponent().getClassName();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void signInFromMeTabKeepsTheAccount() {
        // The avatar shows once a sign-in was started from the Tap tab.
        ConfigPreferences.getInstance().setBoolean("TRIGGER_TAP", true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.showFragment(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.meFragment.getView().findViewById(R.id.iv_account_icon).getVisibility());
        signIn(main.meFragment, R.id.iv_account_icon);
        assertTrue(AccountHelper.isLoggedIn());
        assertEquals("test-access-token", AccountHelper.accessToken);
        assertEquals("test-open-id", AccountHelper.openId);
        assertEquals("10086", AccountHelper.getUserId());
        assertEquals("Test User", AccountHelper.userName);
        assertEquals("CN", AccountHelper.countryCode);
        assertTrue(AccountHelper.accessTokenTime > 0L);
    }

    @Test
    public void newUserAgreesInTheNoticeThenTheTapTabOpensThePidList() throws Exception {
        TapFragment tap = tapTab();
        signIn(tap, R.id.choose_bth);
        IntentForResult notice = nextStarted(tap);
        assertEquals(PrivacyNoticeActivity.class.getName(), notice.intent.getComponent().getClassName());
        assertFalse(AccountHelper.isLoginChecked);

        PrivacyNoticeActivity page = Robolectric.buildActivity(PrivacyNoticeActivity.class, notice.intent).setup().get();
        page.findViewById(R.id.hwprivacystatement_positive_button).performClick();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        tap.onActivityResult(3002, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertTrue(AccountHelper.isLoginChecked);
        assertEquals(PidListActivity.class.getName(), nextScreen(tap));
    }

    @Test
    public void agreedUserGoesStraightOnAndTheCachedAnswerServesADayOrWhileOffline() throws Exception {
        TapFragment tap = tapTab();
        // Both consents of the account reach the agreement service, as the notice's agree does.
        AccountHelper.saveAccountInfo(HuaweiIdAuthManager.account);
        new PrivacySignManager(null).updateSignState(true, 0);
        String uid = AccountHelper.getUserId();
        waitFor(() -> PrivacyHelper.prefs.preferences.contains(PrivacyHelper.getUploadPrivacyFailKey(uid))
                && PrivacyHelper.prefs.preferences.contains(PrivacyHelper.getUploadUserFailKey(uid)));

        signIn(tap, R.id.choose_bth);
        assertEquals(PidListActivity.class.getName(), nextScreen(tap));
        assertTrue(AccountHelper.isLoginChecked);

        // A newer privacy statement is published; today's cached answer is still used.
        server.latestVersions.put(LocalCloudServer.PRIVACY, 2L);
        signIn(tap, R.id.choose_bth);
        assertEquals(PidListActivity.class.getName(), nextScreen(tap));

        // A day later the service is asked again; while it cannot be reached, the cached answer counts.
        PrivacyHelper.prefs.setString(PrivacyHelper.getQueryPrivacySuccessTimeKey(uid), "2000-01-01 00:00:00");
        server.stop();
        signIn(tap, R.id.choose_bth);
        assertEquals(PidListActivity.class.getName(), nextScreen(tap));
        // Once it answers (restarted, it holds no agreement), its answer brings the notice.
        LocalCloudServer.start(LocalCloudServer.DEFAULT_PORT);
        signIn(tap, R.id.choose_bth);
        assertEquals(PrivacyNoticeActivity.class.getName(), nextScreen(tap));
    }

    @Test
    public void unansweredConsentQueryLeavesTheScreenFreeThenShowsTheNotice() throws Exception {
        TapFragment tap = tapTab();
        server.stop();
        try (ServerSocket silent = new ServerSocket(LocalCloudServer.DEFAULT_PORT, 50, InetAddress.getByName("127.0.0.1"))) {
            long start = System.nanoTime();
            signIn(tap, R.id.choose_bth);
            assertTrue(System.nanoTime() - start < 1_000_000_000L);
            assertEquals(PrivacyNoticeActivity.class.getName(), nextScreen(tap));
        }
    }

    @Test
    public void pendingAgreementIsUploadedAgainAndPendingRefusalShowsTheNotice() throws Exception {
        TapFragment tap = tapTab();
        AccountHelper.saveAccountInfo(HuaweiIdAuthManager.account);
        String uid = AccountHelper.getUserId();
        // Agreements whose upload failed: the check goes on and uploads them again.
        PrivacyHelper.saveUploadPrivacyFailedResult(true, uid);
        PrivacyHelper.saveUploadUserFailedResult(true, uid);
        signIn(tap, R.id.choose_bth);
        assertEquals(PidListActivity.class.getName(), nextScreen(tap));
        waitFor(() -> PrivacyHelper.getPrivacySignResultUploadFailed(uid) == 2 && PrivacyHelper.getUserSignResultUploadFailed(uid) == 2);
        // The service now holds both agreements, so the query lets the next sign-in go on.
        signIn(tap, R.id.choose_bth);
        assertEquals(PidListActivity.class.getName(), nextScreen(tap));

        // A refusal whose upload failed brings the notice back.
        PrivacyHelper.saveUploadUserFailedResult(false, uid);
        signIn(tap, R.id.choose_bth);
        assertEquals(PrivacyNoticeActivity.class.getName(), nextScreen(tap));
    }

    @Test
    public void failedSignInShowsTheTextOfItsStatusCodeAndCanBeRetried() {
        AccountHelper.saveAccountInfo(HuaweiIdAuthManager.account);
        PidListActivity list = Robolectric.buildActivity(PidListActivity.class, new Intent()).setup().get();
        PidListFragment fragment = list.listFragment;
        HuaweiIdAuthManager.failureCode = 2012;
        signIn(fragment, R.id.applyBth);
        assertEquals(list.getString(R.string.login_hms_error_user_cancel), ShadowToast.getTextOfLatestToast());

        HuaweiIdAuthManager.failureCode = 12345;
        signIn(fragment, R.id.applyBth);
        assertEquals(list.getString(R.string.login_hms_fail_code, 12345), ShadowToast.getTextOfLatestToast());
    }
}
