/*
 * Exercises the install and uninstall tabs of the device screen against the wear engine message
 * classes used in these tests. Outgoing messages are read back from a recorded list, and watch
 * answers are injected as two-byte messages, a letter and a result code, each followed by an idle
 * so the main-thread handlers run. The install tab lists .hap files from a haps folder on external
 * storage; the uninstall tab sends a package name and keeps a history of names shown as chips.
 */
package com.huawei.deveco.assistant.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.install.dialog.InstallDialog;
import app.ui.fragment.AppInstallFragment;
import app.ui.fragment.UnInstallFragment;
import app.util.AppUtil;

import com.huawei.deveco.assistant.R;
import com.huawei.deveco.assistant.TestState;
import com.huawei.wearengine.HiWear;
import com.huawei.wearengine.device.Device;
import com.huawei.wearengine.p2p.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppListManageActivityTest {
    /**
     * Folder the install tab scans; each test creates it or the files in it as it needs.
     */
    private File haps;

    @Before
    public void setUp() {
        TestState.reset();
        // The click-interval guard is a static clock of its own.
        AppUtil.lastClickTime = 0;
        haps = new File(Environment.getExternalStorageDirectory(), "haps");
    }

    private static AppListManageActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppListManageActivity.class)
                .putExtra("device", new Device("Watch GT", "UDID-1", true));
        AppListManageActivity activity = Robolectric.buildActivity(AppListManageActivity.class, intent).setup().get();
        // Idling runs the work posted during setup, so the lists are filled before the caller
        // looks at them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void answer(char letter, int code) {
        // The payload is the letter cast to a byte followed by the code, e.g. 'g' with 5 gives
        // {103, 5}.
        HiWear.deliverMessage(new byte[] {(byte) letter, (byte) code});
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String shownError() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.infoTxt)).getText().toString();
    }

    /**
     * Clicks the second tab header and checks the pager followed; the fragment is then taken from
     * the adapter, so getItem(1) must return the instance that is showing.
     */
    private static UnInstallFragment uninstallTab(AppListManageActivity activity) {
        activity.subTabWidget.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager_query_params)).getCurrentItem());
        return (UnInstallFragment) activity.tabAdapter.getItem(1);
    }

    private static void uninstall(UnInstallFragment tab, String name) {
        tab.packageNameEdit.setText(name);
        // Resetting the guard before every click keeps back-to-back clicks in one test from being
        // dropped as too fast.
        AppUtil.lastClickTime = 0;
        tab.getView().findViewById(R.id.unInstanllAppBtn).performClick();
    }

    @Test
    public void installSendsTheHapAndFollowsTheWatchAnswers() throws Exception {
        // mkdirs returns false when the folder already exists, so this also asserts that the test
        // starts with fresh storage.
        assertTrue(haps.mkdirs());
        File hap = new File(haps, "demo.hap");
        assertTrue(hap.createNewFile());
        // A file without the .hap ending is added so the single expected row shows the scan
        // filters it out.
        assertTrue(new File(haps, "notes.txt").createNewFile());
        AppListManageActivity activity = open();
        AppInstallFragment tab = activity.installFragment;
        assertEquals(1, tab.appList.getChildCount());
        View row = tab.appList.getChildAt(0);
        assertEquals("demo.hap", ((TextView) row.findViewById(R.id.tv_hap_name)).getText().toString());
        // The row shows the file time as yyyy-MM-dd HH:mm:ss; only the shape is checked, since the
        // time is the file's own.
        assertTrue(((TextView) row.findViewById(R.id.tv_hap_time)).getText().toString()
                .matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        row.findViewById(R.id.btn_install).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Message first = HiWear.sentMessages.get(0);
        // The first message is command byte 0 followed by the UTF-8 file name; the second one
        // carries the file itself.
        assertEquals(0, first.getData()[0]);
        assertEquals("demo.hap", new String(first.getData(), 1, first.getData().length - 1, StandardCharsets.UTF_8));
        assertEquals(hap, HiWear.sentMessages.get(1).getFile());
        InstallDialog dialog = tab.installDialog;
        assertTrue(dialog.dialog.isShowing());
        assertEquals(100, dialog.progressBar.getProgress());
        assertEquals(activity.getString(R.string.install_start), dialog.stateText.getText().toString());

        // Two answers in turn, 'e' and then 'f', both with code 0, bring the dialog to the success
        // text with the tick visible.
        answer('e', 0);
        answer('f', 0);
        assertEquals(activity.getString(R.string.install_success), dialog.stateText.getText().toString());
        assertEquals(View.VISIBLE, dialog.okImage.getVisibility());
        // The dialog closes itself after a delay that 1000 ms of simulated time covers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(dialog.dialog.isShowing());
    }

    @Test
    public void pullToRefreshRescansAndFailureShowsTheErrorText() throws Exception {
        AppListManageActivity activity = open();
        AppInstallFragment tab = activity.installFragment;
        assertEquals(0, tab.appList.getChildCount());
        assertTrue(new File(haps, "second.hap").createNewFile());
        // What SwipeRefreshLayout calls once a pull is released.
        tab.refreshLayout.onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tab.appList.getChildCount());
        assertFalse(tab.refreshLayout.isRefreshing());

        tab.appList.getChildAt(0).findViewById(R.id.btn_install).performClick();
        // An answer 'g' with code 5 closes the progress dialog and opens an error dialog whose
        // text is the failure prefix, the code and its explanation.
        answer('g', 5);
        assertFalse(tab.installDialog.dialog.isShowing());
        assertEquals(activity.getString(R.string.install_fail) + "5. The app is not compatible with this watch.",
                shownError());
    }

    @Test
    public void uninstallSendsTheNameAndShowsTheWatchAnswers() {
        AppListManageActivity activity = open();
        UnInstallFragment tab = uninstallTab(activity);
        // The spaces around the name are trimmed: the bytes sent are command 1 followed by the
        // bare package name.
        uninstall(tab, " com.example.app ");
        byte[] expected = "_com.example.app".getBytes(StandardCharsets.UTF_8);
        // The expected array starts from a placeholder first character that is then overwritten
        // with command byte 1.
        expected[0] = 1;
        assertArrayEquals(expected, HiWear.sentMessages.get(0).getData());

        answer('h', 0);
        answer('i', 0);
        assertEquals(activity.getString(R.string.uninstall_success), ShadowToast.getTextOfLatestToast());
        answer('j', 7);
        assertEquals(activity.getString(R.string.uninstall_fail) + "7. The app is not installed on the watch.",
                shownError());
    }

    @Test
    public void historyKeepsTenNewestFirstAsChipsAndEmptyNameOnlyToasts() {
        UnInstallFragment tab = uninstallTab(open());
        // An empty name only shows the hint toast and sends nothing.
        uninstall(tab, "");
        assertEquals(tab.getString(R.string.uninstall_pakage_name), ShadowToast.getTextOfLatestToast());
        assertTrue(HiWear.sentMessages.isEmpty());

        for (int i = 0; i < 12; i++) {
            uninstall(tab, "com.example.app" + i);
        }
        // Twelve names and then a repeat: the ten newest, app11 down to app2, are kept and app1
        // and app0 drop out, and the repeat moves app5 to the front rather than adding it twice,
        // giving app5, app11, app10, app9, ... app2.
        uninstall(tab, "com.example.app5");
        assertEquals(10, tab.historyLayout.getChildCount());
        assertEquals("com.example.app5", ((TextView) tab.historyLayout.getChildAt(0)).getText().toString());
        assertEquals("com.example.app11", ((TextView) tab.historyLayout.getChildAt(1)).getText().toString());
        assertEquals("com.example.app2", ((TextView) tab.historyLayout.getChildAt(9)).getText().toString());

        // A new activity loads the history again from preferences, so all ten names survive; by
        // the order above, chip 3 is app9, and clicking it copies the name into the field.
        UnInstallFragment again = uninstallTab(open());
        assertEquals(10, again.historyLayout.getChildCount());
        again.historyLayout.getChildAt(3).performClick();
        assertEquals("com.example.app9", again.packageNameEdit.getText().toString());
    }
}
