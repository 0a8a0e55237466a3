/*
 * Tests the log viewer's command cycle with the watch: opening sends open and read, reads repeat
 * every second while the log is open, a close stops them and drops the message receiver, and
 * destroying the screen sends one last close. Commands are read back as text from the recorded
 * outgoing messages, and time is driven by moving the paused main looper forward. The last test
 * calls the open-send callback by hand after a close, to check that a late answer starts no reads.
 */
package com.huawei.deveco.assistant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.huawei.deveco.assistant.R;
import com.huawei.deveco.assistant.TestState;
import com.huawei.wearengine.HiWear;
import com.huawei.wearengine.device.Device;
import com.huawei.wearengine.p2p.Message;
import com.huawei.wearengine.p2p.P2pClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LogListActivityTest {
    /**
     * Kept so the lifecycle test can pause, stop and destroy the same activity.
     */
    private ActivityController<LogListActivity> controller;

    @Before
    public void setUp() {
        TestState.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LogListActivity.class)
                .putExtra("device", new Device("Watch GT", "UDID-1", true));
        controller = Robolectric.buildActivity(LogListActivity.class, intent).setup();
    }

    /** The commands sent to the watch since the last call, comma separated. */
    private static String sent() {
        StringBuilder commands = new StringBuilder();
        for (Message message : HiWear.sentMessages) {
            commands.append(new String(message.getData(), StandardCharsets.UTF_8)).append(',');
        }
        // Clearing the list makes each call return only the commands sent since the previous call.
        HiWear.sentMessages.clear();
        return commands.toString();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void openedLogReadsEverySecondAndShowsEachLine() {
        LogListActivity activity = controller.get();
        assertEquals("open,read,", sent());
        // Two seconds of simulated time bring two more reads, one per second.
        idleFor(2000);
        assertEquals("read,read,", sent());

        HiWear.deliverMessage("first line\nsecond line".getBytes(StandardCharsets.UTF_8));
        // Delivered lines are shown only after a delay: nothing at 400 ms, both lines by 500 ms.
        idleFor(400);
        assertEquals(0, activity.displayList.getChildCount());
        idleFor(100);
        assertEquals(2, activity.displayList.getChildCount());
        assertEquals(View.GONE, activity.loadingLayout.getVisibility());
        TextView second = activity.displayList.getChildAt(1).findViewById(R.id.tv_log_content);
        assertEquals("second line", second.getText().toString());

        activity.clearButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.displayList.getChildCount());
    }

    @Test
    public void closeStopsReadsAndDropsTheReceiverThenReopens() {
        LogListActivity activity = controller.get();
        sent();
        activity.controlButton.performClick();
        assertEquals(activity.getString(R.string.open_log), activity.controlButton.getText().toString());
        // The receiver is still registered right after the click and is dropped within the next
        // 500 ms.
        assertEquals(1, HiWear.receivers.size());
        idleFor(500);
        assertTrue(HiWear.receivers.isEmpty());
        idleFor(2000);
        // Over those 2.5 s only the close was sent, so the periodic reads had stopped.
        assertEquals("close,", sent());

        activity.controlButton.performClick();
        idleFor(1000);
        // Reopening sends open and read at once, then one more read after a second.
        assertEquals("open,read,read,", sent());
        assertEquals(1, HiWear.receivers.size());
        assertEquals(activity.getString(R.string.close_log), activity.controlButton.getText().toString());

        // Destroying the screen while the log is open sends a single close, and no reads follow
        // afterwards.
        controller.pause().stop().destroy();
        assertEquals("close,", sent());
        idleFor(3000);
        assertEquals("", sent());
        assertTrue(HiWear.receivers.isEmpty());
    }

    @Test
    public void anOpenThatACloseOvertookStartsNoReads() {
        LogListActivity activity = controller.get();
        activity.controlButton.performClick();
        sent();
        // The answer to the open arrives after the close.
        activity.jsLogHelper.new JsLogSendCallback("open", activity.p2pClient, activity.device)
                .onSendResult(P2pClient.SEND_SUCCESS);
        // Three seconds of idling would have produced several reads if the late success had
        // restarted the cycle.
        idleFor(3000);
        assertEquals("", sent());
    }
}
