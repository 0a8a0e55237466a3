/*
 * Robolectric tests of the PID list screen, signed in as the test account, against the local
 * server that TestState.reset returns. Each opening builds PidListActivity with a "pid" extra.
 * Server answers arrive from another thread and are posted to the main looper, so settle waits
 * until the loading view is gone. Tests apply PIDs with the apply button, delete them with a swipe
 * and a confirmation dialog, or call loading directly. They check the rows, the per-user PID cache
 * in preferences, the "deleted_pid" record, toasts and the result handed back to the caller.
 * pidService reaches the server over HTTP directly, to set up or inspect its state outside the
 * app.
 */
package app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.account.AccountHelper;
import app.support.ConfigPreferences;
import app.util.AppUtil;

import com.huawei.deveco.assistant.R;
import com.huawei.deveco.assistant.TestState;
import com.huawei.deveco.assistant.activity.PidListActivity;
import com.huawei.deveco.assistant.data.module.NFCInfo;
import com.huawei.deveco.server.LocalCloudServer;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;

import huawei.android.widget.SwipeLayout;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PidListFragmentTest {
    /**
     * Returned by TestState.reset for each test; tests set its pidValidDays to control when newly
     * applied PIDs expire.
     */
    private LocalCloudServer server;

    @Before
    public void setUp() {
        server = TestState.reset();
        // Signs the test account in before every test; signedOutListFinishesAndStartsTheSignIn
        // undoes this by saving null.
        AccountHelper.saveAccountInfo(HuaweiIdAuthManager.testAccount());
        AccountHelper.isLoginChecked = true;
    }

    /** Calls the PID service as the test account, past the app (POST, or GET for delete). */
    public static String pidService(String action) throws IOException {
        // The openID and Authorization headers identify the caller to the server;
        // wrongAuthorizationShowsTheServerMessage relies on the first such call binding the token
        // to the openID.
        Request.Builder request = new Request.Builder()
            .url("http://127.0.0.1:18080/svc/health/productcenter/services/pid/" + action)
            .header("openID", "test-open-id").header("Authorization", "test-access-token");
        // Actions under "delete/" are sent as GET; every other action is sent as POST with an
        // empty body, since OkHttp needs a body for POST.
        if (!action.startsWith("delete/")) {
            request.post(RequestBody.create(new byte[0]));
        }
        // Blocks until the server answers and returns the body as text; a connection failure
        // surfaces as IOException in the calling test.
        return new OkHttpClient().newCall(request.build()).execute().body().string();
    }

    /** Waits up to 5 s for the answers of the local server, which arrive through the main looper. */
    private static void await(BooleanSupplier done) {
        // The condition is checked before each round, so a condition that already holds returns at
        // once. Otherwise each round drains the looper and sleeps 10 ms, and after 500 rounds,
        // about 5 s, the test fails.
        for (int i = 0; !done.getAsBoolean(); i++) {
            if (i == 500) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    private static void settle(PidListFragment fragment) {
        // Runs the posted work first, so the request started by a click or by setup is under way
        // before waiting on its answer.
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> fragment.loadingView.getVisibility() == View.GONE);
        // Lets the looper advance 100 ms of clock time, so rows are laid out before tests read
        // them with getChildAt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the list's layout pass
    }

    private static PidListFragment open() {
        // Opens with an empty "pid" extra, which is what the Tap tab sends when its PID field is
        // empty.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PidListActivity.class).putExtra("pid", "");
        PidListFragment fragment = Robolectric.buildActivity(PidListActivity.class, intent).setup().get().listFragment;
        settle(fragment);
        return fragment;
    }

    private static void apply(PidListFragment fragment) {
        // With lastClickTime at 0 the click-interval check sees the last click long ago, so two
        // apply calls in a row are both accepted.
        AppUtil.lastClickTime = 0L; // past the button's click interval (wall-clock time)
        fragment.getView().findViewById(R.id.applyBth).performClick();
        settle(fragment);
    }

    private static View row(PidListFragment fragment, int position) {
        // getChildAt returns a laid-out row view, so position is an index among visible rows; the
        // lists here are short enough for every row to be laid out.
        return fragment.pidListView.getChildAt(position);
    }

    /** Drags the row to the left by its finger and taps the delete button it pulls out. */
    private static AlertDialog swipeDelete(View row) {
        SwipeLayout swipe = row.findViewById(R.id.swipe);
        // All events share the down time t. The finger goes down at x 300, moves to 250 and then
        // to 50, and lifts at 50, all at y 20 within 150 ms: a 250-pixel drag to the left that the
        // assertion requires to leave the row open.
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 20, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 250, 20, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 20, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, 20, 0));
        assertEquals(SwipeLayout.Status.Open, swipe.getOpenStatus());
        row.findViewById(R.id.iv_swipelayout_delete).performClick();
        // The delete button's confirmation is the most recent AlertDialog.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs what the dialog button posted, such as closing the swipe or starting the delete
        // request.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void appliedPidIsListedCachedAndLoadedAgain() {
        PidListFragment fragment = open();
        // The account has no PIDs yet, so the no-data view shows.
        assertEquals(View.VISIBLE, fragment.noDataView.getVisibility());
        apply(fragment);
        assertEquals(View.GONE, fragment.noDataView.getVisibility());
        String pid = fragment.pids.get(0).getPid();
        assertEquals(pid, ((android.widget.TextView) row(fragment, 0).findViewById(R.id.pidText)).getText().toString());
        // An applied PID is also added to the cached list kept under the user id.
        assertTrue(AppUtil.getPidList(AccountHelper.getUserId()).contains(pid));

        // A fresh screen lists the same single PID again.
        PidListFragment again = open();
        assertEquals(1, again.pids.size());
        assertEquals(pid, again.pids.get(0).getPid());
    }

    @Test
    public void onlyAnUnexpiredPidIsChosen() {
        PidListFragment fragment = open();
        // A negative validity makes the server hand out a PID that has already expired.
        server.pidValidDays = -1;
        apply(fragment);
        // An expired row has its radio button disabled, so onItemClick is called directly; it only
        // shows the expire_status toast and leaves the activity open.
        assertFalse(row(fragment, 0).findViewById(R.id.radiobutton).isEnabled());
        fragment.onItemClick(0);
        assertEquals(fragment.getString(R.string.expire_status), ShadowToast.getTextOfLatestToast());
        assertFalse(fragment.getActivity().isFinishing());

        server.pidValidDays = 30;
        apply(fragment);
        // The list now holds one expired and one valid PID in an order the test does not fix:
        // status "1" on row 0 makes row 0 the valid one, otherwise it is row 1.
        int valid = "1".equals(fragment.pids.get(0).getStatus()) ? 0 : 1;
        row(fragment, valid).findViewById(R.id.radiobutton).performClick();
        Activity activity = fragment.getActivity();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Choosing a valid PID finishes the activity with RESULT_OK and the PID under
        // "choose_pid".
        assertEquals(fragment.pids.get(valid).getPid(), shadowOf(activity).getResultIntent().getStringExtra("choose_pid"));
    }

    @Test
    public void swipeDeleteAsksThenDeletesOnServerAndRecordsThePid() throws IOException {
        PidListFragment fragment = open();
        apply(fragment);
        apply(fragment);
        String first = fragment.pids.get(0).getPid();
        String second = fragment.pids.get(1).getPid();

        // Cancelling closes the swipe and keeps both PIDs.
        press(swipeDelete(row(fragment, 0)), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(SwipeLayout.Status.Close, ((SwipeLayout) row(fragment, 0).findViewById(R.id.swipe)).getOpenStatus());
        assertEquals(2, fragment.pids.size());

        // Confirming removes row 0's PID from the server (checked by a direct list call), from the
        // row list and from the cache, and records it in "deleted_pid".
        press(swipeDelete(row(fragment, 0)), DialogInterface.BUTTON_POSITIVE);
        settle(fragment);
        assertEquals(1, fragment.pids.size());
        assertEquals(second, fragment.pids.get(0).getPid());
        assertFalse(pidService("list").contains(first));
        assertFalse(AppUtil.getPidList(AccountHelper.getUserId()).contains(first));
        assertEquals(first, ConfigPreferences.getInstance().getString("deleted_pid"));

        press(swipeDelete(row(fragment, 0)), DialogInterface.BUTTON_POSITIVE);
        settle(fragment);
        // A second delete appends to the record after a comma, in deletion order, and the empty
        // list brings back the no-data view.
        assertEquals(first + "," + second, ConfigPreferences.getInstance().getString("deleted_pid"));
        assertEquals(View.VISIBLE, fragment.noDataView.getVisibility());
    }

    @Test
    public void failedDeleteShowsTheServerMessageAndKeepsTheRow() throws IOException {
        PidListFragment fragment = open();
        apply(fragment);
        String pid = fragment.pids.get(0).getPid();
        // Deletes every PID on the server outside the app, so the app's delete of its listed PID
        // fails.
        pidService("delete/ALL");

        press(swipeDelete(row(fragment, 0)), DialogInterface.BUTTON_POSITIVE);
        settle(fragment);
        // On failure the server's message is shown as a toast, the row stays with its swipe
        // closed, and nothing is recorded in "deleted_pid".
        assertEquals("PID " + pid + " does not exist", ShadowToast.getTextOfLatestToast());
        assertEquals(1, fragment.pids.size());
        assertEquals(SwipeLayout.Status.Close, ((SwipeLayout) row(fragment, 0).findViewById(R.id.swipe)).getOpenStatus());
        assertEquals("", ConfigPreferences.getInstance().getString("deleted_pid"));
    }

    @Test
    public void wrongAuthorizationShowsTheServerMessage() throws IOException {
        pidService("list"); // binds the account's token to its openID
        // The app now sends a token that differs from the one bound above.
        AccountHelper.accessToken = "another-token";
        PidListFragment fragment = open();
        // A failed load shows the exception view with the server's message; a failed apply shows
        // it as a toast and leaves the list empty.
        assertEquals(View.VISIBLE, fragment.exceptionView.getVisibility());
        assertEquals("Authorization is not valid for this openID", fragment.exceptionInfoText.getText().toString());

        apply(fragment);
        assertEquals("Authorization is not valid for this openID", ShadowToast.getTextOfLatestToast());
        assertTrue(fragment.pids.isEmpty());
    }

    @Test
    public void offlineShowsTheCacheNewestFirstElseTheNoNetworkViewThatRetries() throws IOException {
        // Keeps the current network so it can be restored after going offline.
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network means offline; with nothing cached yet the no-network view shows.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        PidListFragment fragment = open();
        assertEquals(View.VISIBLE, fragment.noNetworkView.getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The PID is applied on the server directly, and tapping the no-network view reloads and
        // lists it.
        pidService("apply");
        fragment.noNetworkView.performClick();
        settle(fragment);
        assertEquals(View.GONE, fragment.noNetworkView.getVisibility());
        assertEquals(1, fragment.pids.size());

        // Two cached entries are stored oldest first under "PID_LIST" plus the user id. Offline,
        // the screen shows them with NEW2, the later create time, on top, and lays out both rows.
        ConfigPreferences.getInstance().setString("PID_LIST" + AccountHelper.getUserId(),
            "[{\"pid\":\"OLD1\",\"createTime\":\"2024-01-01 10:00:00\",\"expireTime\":\"2024-01-31 10:00:00\"},"
                + "{\"pid\":\"NEW2\",\"createTime\":\"2024-02-01 10:00:00\",\"expireTime\":\"2099-03-02 10:00:00\"}]");
        shadowOf(connectivity).setActiveNetworkInfo(null);
        PidListFragment cached = open();
        assertEquals(View.GONE, cached.noNetworkView.getVisibility());
        assertEquals("NEW2", cached.pids.get(0).getPid());
        assertEquals("OLD1", cached.pids.get(1).getPid());
        assertEquals(2, cached.pidListView.getChildCount());
    }

    @Test
    public void pidsWithEqualOrMissingCreateTimesSortNewestFirst() {
        PidListFragment fragment = open();
        List<NFCInfo> list = new ArrayList<>();
        for (int i = 0; i < 32; i++) {
            // P0 has an empty create time, odd i the later time and even i from 2 the earlier one:
            // 16 later, 15 earlier and 1 empty. Newest first that gives the later time at 0 to 15,
            // the earlier time at 16 to 30 and the empty one at 31.
            String created = i == 0 ? "" : i % 2 == 0 ? "2024-01-01 10:00:00" : "2024-02-01 10:00:00";
            list.add(new NFCInfo("P" + i, created, "2099-01-01 10:00:00", ""));
        }
        // Feeds the list in as if the server had answered.
        fragment.onPidsLoaded(list);
        assertEquals("2024-02-01 10:00:00", fragment.pids.get(0).getCreateTime());
        assertEquals("2024-01-01 10:00:00", fragment.pids.get(30).getCreateTime());
        assertEquals("", fragment.pids.get(31).getCreateTime());
    }

    @Test
    public void signedOutListFinishesAndStartsTheSignIn() {
        // Saving null signs out; the list activity then finishes itself and starts the sign-in for
        // a result.
        AccountHelper.saveAccountInfo(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PidListActivity.class);
        PidListActivity activity = Robolectric.buildActivity(PidListActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(HuaweiIdAuthManager.ACTION_SIGN_IN,
            shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }
}
