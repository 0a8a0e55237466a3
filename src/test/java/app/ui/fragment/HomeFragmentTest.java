/*
 * Robolectric tests of the home tab of MainActivity: the watch panel, the buttons that open the
 * watch screens, and the dialogs shown when the health app, a watch or a permission is missing.
 * Each test sets package-manager and HiWear statics, builds MainActivity, idles the main looper,
 * and then checks HomeFragment's public views and the activities started. Dialogs are answered
 * through the latest AlertDialog's positive button. Permission answers are given by calling
 * onRequestPermissionsResult directly.
 */
package app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import app.util.AppUtil;

import com.huawei.deveco.assistant.TestState;
import com.huawei.deveco.assistant.activity.AppListManageActivity;
import com.huawei.deveco.assistant.activity.LogListActivity;
import com.huawei.deveco.assistant.activity.MainActivity;
import com.huawei.updatesdk.UpdateSdkAPI;
import com.huawei.wearengine.HiWear;
import com.huawei.wearengine.device.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * The package the home tab looks for; without it, refresh offers the market page.
     */
    private static final String HEALTH = "com.huawei.health";

    @Before
    public void setUp() {
        // Runs before each test because HiWear and the other statics the tests set outlive a
        // single test.
        TestState.reset();
        // The click-interval guard is a static clock of its own.
        AppUtil.lastClickTime = 0;
    }

    /**
     * Registers a bare PackageInfo with no activities, so the package counts as installed while a
     * launch intent still does not resolve.
     */
    private static void installHealthApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = HEALTH;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Idling after setup lets work posted during creation run before the fragment's views are
     * read.
     */
    private static HomeFragment home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main.homeFragment;
    }

    /**
     * Idling after the click lets its posted results land before the next assertion.
     */
    private static void clickPositive() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectedWatchIsShownAndOpensTheWatchScreens() {
        installHealthApp();
        HiWear.devices.add(new Device("Watch GT", "UDID-1", true));
        // Building the activity must raise the update-check counter by exactly one.
        int checks = UpdateSdkAPI.checks;
        HomeFragment home = home();
        assertEquals(checks + 1, UpdateSdkAPI.checks);
        assertEquals("Watch GT", home.deviceNameText.getText().toString());
        assertEquals("UDID-1", home.udidText.getText().toString());
        assertTrue(home.installAppButton.isEnabled() && home.controlLogButton.isEnabled());

        home.copyButton.performClick();
        ClipboardManager clipboard = home.getContext().getSystemService(ClipboardManager.class);
        assertEquals("UDID-1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        home.controlLogButton.performClick();
        Intent log = shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals(LogListActivity.class.getName(), log.getComponent().getClassName());
        // The connected Device travels to the log screen as the "device" parcelable extra.
        assertEquals("UDID-1", ((Device) log.getParcelableExtra("device")).getUuid());
    }

    @Test
    public void healthAppMissingOffersTheMarketAndNoWatchOffersTheHealthApp() {
        // Nothing is installed, so refresh's dialog sends the user to the market details page of
        // the package, addressed to the market package.
        HomeFragment home = home();
        home.refreshButton.performClick();
        clickPositive();
        Intent market = shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals("market://details?id=" + HEALTH, market.getDataString());
        assertEquals("com.huawei.appmarket", market.getPackage());

        installHealthApp();
        // A MAIN/LAUNCHER filter makes the launch intent resolve, so the same dialog now starts
        // the app; with no watch listed, install stays disabled.
        ComponentName launcher = new ComponentName(HEALTH, HEALTH + ".Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, filter);
        home.refreshButton.performClick();
        clickPositive();
        assertEquals(launcher, shadowOf(home.getActivity()).getNextStartedActivity().getComponent());
        assertFalse(home.installAppButton.isEnabled());
    }

    @Test
    public void wearEnginePermissionGrantQueriesAgainAndRefusalOffersARetry() {
        installHealthApp();
        HiWear.devices.add(new Device("Watch GT", "UDID-1", true));
        HiWear.permissionGranted = false;
        HomeFragment home = home();
        assertFalse(home.installAppButton.isEnabled());
        // The first query finds no permission; after the 500 ms wait the watch is shown and no
        // retry dialog has appeared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("Watch GT", home.deviceNameText.getText().toString());
        assertNull(ShadowAlertDialog.getLatestDialog());

        HiWear.permissionGranted = false;
        // With the request refused, install stays off; granting before the dialog's positive click
        // lets the retry enable it.
        HiWear.grantOnRequest = false;
        home.refreshButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.installAppButton.isEnabled());
        HiWear.grantOnRequest = true;
        clickPositive();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(home.installAppButton.isEnabled());
    }

    @Test
    public void monitorEventsUpdateTheScreenAndDisconnectClosesTheWatchScreens() {
        installHealthApp();
        HiWear.devices.add(new Device("Watch GT", "UDID-1", true));
        HomeFragment home = home();
        ActivityController<LogListActivity> log = Robolectric.buildActivity(LogListActivity.class).setup();
        ActivityController<AppListManageActivity> apps = Robolectric.buildActivity(AppListManageActivity.class).setup();

        // Value 3 disables the buttons and finishes the open log and app-list screens but not
        // MainActivity; value 2 brings the watch back.
        HiWear.changeConnection(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.installAppButton.isEnabled());
        assertTrue(log.get().isFinishing() && apps.get().isFinishing());
        assertFalse(home.getActivity().isFinishing());

        HiWear.changeConnection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.installAppButton.isEnabled());
        assertEquals("Watch GT", home.deviceNameText.getText().toString());
    }

    @Test
    public void storagePermissionAnswerOpensAppManagementOrExplains() {
        installHealthApp();
        HiWear.devices.add(new Device("Watch GT", "UDID-1", true));
        HomeFragment home = home();
        MainActivity main = (MainActivity) home.getActivity();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        home.installAppButton.performClick();
        // Storage permission is requested under code 321, the code the answers below must carry.
        assertEquals(321, shadowOf(main).getLastRequestedPermission().requestCode);
        // Clearing first makes the null check see only what the denial starts.
        shadowOf(main).clearNextStartedActivities();
        main.onRequestPermissionsResult(321, storage, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());

        main.onRequestPermissionsResult(321, storage, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AppListManageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("UDID-1", ((Device) next.getParcelableExtra("device")).getUuid());
        assertNull(ShadowToast.getLatestToast());
    }
}
