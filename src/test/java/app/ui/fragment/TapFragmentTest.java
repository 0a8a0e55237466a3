/*
 * Robolectric tests of the Tap tab, where PID, SN and custom fields are placed as a buffer that is
 * written to the next NFC tag held to the phone. Tags are built by DeviceTag, an INfcTag that
 * answers the platform's Ndef and format calls and keeps what was written. The
 * PlatformTagTechnology shadow lets the platform's own connect and close run against it. setUp
 * declares the NFC feature, but the adapter starts disabled until turnNfcOn, so the tab first asks
 * to enable NFC. Tests check the written NDEF payload, the status text, dialogs, analytics events,
 * field limits, PID choosing through sign-in or the PID list, and field state across recreation
 * and resume.
 */
package app.ui.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.account.AccountHelper;
import app.support.ConfigPreferences;
import app.util.AppUtil;
import app.wear.AnalyticsHelper;

import com.huawei.deveco.assistant.R;
import com.huawei.deveco.assistant.TestState;
import com.huawei.deveco.assistant.activity.MainActivity;
import com.huawei.deveco.assistant.activity.PidListActivity;
import com.huawei.hianalytics.process.HiAnalyticsInstance;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The Config annotation installs the empty shadow for every test in the class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TapFragmentTest.PlatformTagTechnology.class)
public class TapFragmentTest {
    /**
     * Robolectric's own shadow of BasicTagTechnology fakes connect() without telling the Tag, so
     * the platform's Ndef.writeNdefMessage refuses with "Call connect() first!". This empty shadow
     * gives the platform's connect/close back; they talk to the test's tag below.
     */
    @Implements(className = "android.nfc.tech.BasicTagTechnology")
    public static class PlatformTagTechnology {
    }

    /** The tag held to the phone, as the NFC service answers for it. */
    static class DeviceTag extends INfcTag.Default {
        /**
         * What isNdef reports; ndefTag and formatNdef set it to true.
         */
        boolean ndef;
        /**
         * The last message passed to ndefWrite; it stays null while no write has reached this tag.
         */
        NdefMessage written;
        boolean formatted;

        @Override
        public int connect(int handle, int technology) {
            // 0 is the success code the platform's tag classes check for.
            return 0;
        }

        @Override
        public boolean isTagUpToDate(long cookie) {
            // Answering true keeps the platform from rejecting the tag as out of date before each
            // call.
            return true;
        }

        @Override
        public boolean isNdef(int handle) {
            return ndef;
        }

        @Override
        public int ndefWrite(int handle, NdefMessage message) {
            written = message;
            return 0;
        }

        @Override
        public int formatNdef(int handle, byte[] key) {
            // Formatting makes the tag NDEF, so the write that follows can go through.
            formatted = true;
            ndef = true;
            return 0;
        }

        Tag ndefTag(int cardState) {
            ndef = true;
            Bundle extras = new Bundle();
            // The extras the platform's Ndef reads: 256-byte maximum, the given card state
            // (read-write or read-only) and type 2.
            extras.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 256);
            extras.putInt(Ndef.EXTRA_NDEF_CARDSTATE, cardState);
            extras.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
            return tag(TagTechnology.NDEF, extras);
        }

        Tag tag(int technology, Bundle extras) {
            // The technologies NFC_A and the given one match the extras bundles by index; handle
            // 1, cookie 0, and this as the tag service route the platform's calls to this
            // DeviceTag.
            return new Tag(new byte[]{1, 2, 3, 4}, new int[]{TagTechnology.NFC_A, technology},
                    new Bundle[]{new Bundle(), extras}, 1, 0L, this);
        }
    }

    /**
     * Set by openTapTab; the recreation test fetches tap again, since recreate builds a new
     * fragment.
     */
    private ActivityController<MainActivity> controller;
    private TapFragment tap;

    @Before
    public void setUp() {
        TestState.reset();
        // also reset here: the choose-PID debounce time and the analytics instance (with its events)
        AppUtil.lastClickTime = 0L;
        AnalyticsHelper.instance = null;
        // Declaring FEATURE_NFC makes the device appear to have NFC, so the tab works with the
        // adapter instead of lacking one.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_NFC, true);
    }

    /** Opens the main screen and its Tap tab through the bottom navigation. */
    private void openTapTab() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Child 1 of the bottom navigation is the Tap tab.
        controller.get().bottomNav.getChildAt(1).performClick();
        idle();
        tap = controller.get().tapFragment;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowNfcAdapter nfc() {
        return shadowOf(NfcAdapter.getDefaultAdapter(controller.get()));
    }

    /** NFC on in the settings, then back to the app. */
    private void turnNfcOn() {
        nfc().setEnabled(true);
        // Pausing and resuming mimics coming back from the NFC settings, so the tab sees that NFC
        // is now on.
        controller.pause().resume();
        idle();
    }

    private void placeBuffer(String pid, String sn, String custom) {
        tap.pidLayout.setText(pid);
        tap.snLayout.setText(sn);
        tap.customLayout.setText(custom);
        // The place-buffer button reads the three fields set just above.
        tap.getView().findViewById(R.id.place_buffer_bth).performClick();
        idle();
    }

    private void hold(Tag tag) {
        // Hands the tag to the app as the adapter does when a tag is held; idle then applies the
        // posted write result.
        nfc().dispatchTagDiscovered(tag);
        idle();
    }

    private static String dialogText() {
        // Dialogs here show their message in infoTxt.
        TextView info = ShadowDialog.getLatestDialog().findViewById(R.id.infoTxt);
        return info.getText().toString();
    }

    private void clickChoose() {
        tap.getView().findViewById(R.id.choose_bth).performClick();
        idle();
    }

    /** The NDEF payload as NdefWriter's comment lays it out. */
    private static byte[] payload(String pid, byte[] sn, byte[] custom) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The expected bytes in order: fixed leading bytes, the PID's UTF-8 bytes, a fixed block,
        // then SN and custom each as a fixed byte, a one-byte length and the data, then fixed
        // trailing bytes.
        out.writeBytes(new byte[]{0x20, 0x01, 0x00, 0x48, 0x00});
        out.writeBytes(pid.getBytes(StandardCharsets.UTF_8));
        out.writeBytes(new byte[]{0x00, (byte) 0x81, 0x07, 0x00, 0x07, 0x20, 0x06, (byte) 0x85, 0x14, (byte) 0x91});
        out.write(0x14);
        // write(int) keeps only the low 8 bits, so the lengths here are assumed to be below 256.
        out.write(sn.length);
        out.writeBytes(sn);
        out.write(0x91);
        out.write(custom.length);
        out.writeBytes(custom);
        out.writeBytes(new byte[]{(byte) 0x8B, 0x0C, 0x12, 0x51, (byte) 0xC2, 0x6D, 0x52, 0x32,
                (byte) 0x84, 0x34, (byte) 0xA1, (byte) 0x82, 0x65, (byte) 0x9C});
        return out.toByteArray();
    }

    private static void assertWritten(NdefMessage message, byte[] payload) {
        // Only the first record is checked: a MIME record of type "hw" carrying the payload.
        NdefRecord record = message.getRecords()[0];
        assertEquals(NdefRecord.TNF_MIME_MEDIA, record.getTnf());
        assertEquals("hw", new String(record.getType(), StandardCharsets.US_ASCII));
        assertArrayEquals(payload, record.getPayload());
    }

    @Test
    public void placedBufferIsWrittenToTheNextTag() {
        openTapTab();
        turnNfcOn();
        placeBuffer("AB12", "123456", "hello");
        assertEquals(tap.getString(R.string.status_placebuffer, "AB12", "123456", "hello"),
                tap.statusView.getText().toString());

        DeviceTag device = new DeviceTag();
        // A read-write NDEF tag takes the write without formatting.
        hold(device.ndefTag(Ndef.NDEF_MODE_READ_WRITE));
        byte[] sn = "123456".getBytes(StandardCharsets.UTF_8);
        assertWritten(device.written, payload("AB12", sn, "hello".getBytes(StandardCharsets.UTF_8)));
        // After a write bufferPid is "", the buffer used up; before any placement it is null, as
        // placeBufferChecksItsFields... shows.
        assertEquals("", tap.bufferPid);
        String status = tap.statusView.getText().toString();
        // The status begins with an hour:minute time, so it is matched by pattern rather than
        // compared.
        assertTrue(status, status.matches("\\d\\d:\\d\\d Tag written\\s+PID: AB12\\s+SN: 123456\\s+Custom: hello\\s*"));
        HiAnalyticsInstance.Event event = AnalyticsHelper.getInstance().events.get(0);
        assertEquals("writeNfc", event.eventId);
        // One writeNfc event per write, with pid, sn and the write result.
        assertEquals("{pid=AB12, sn=123456, writeResult=success}", event.params.toString());
    }

    @Test
    public void placeBufferChecksItsFieldsAndSendsToNfcSettingsWhenNfcIsOff() {
        openTapTab();
        // With NFC off, opening the tab already shows the enable_nfc dialog.
        assertEquals(tap.getString(R.string.enable_nfc), dialogText());
        placeBuffer("", "", "");
        assertEquals(tap.getString(R.string.pid_empty), dialogText());
        placeBuffer("AB1", "", "");
        // "AB1" fails at 3 bytes; "AB1é" has four characters but is 5 bytes in UTF-8, since é
        // takes two, and fails too.
        assertEquals(tap.getString(R.string.pid_byte_length_error), dialogText());
        placeBuffer("AB1\u00e9", "", "");
        assertEquals(tap.getString(R.string.pid_byte_length_error), dialogText());
        placeBuffer("AB12", "12345", "");
        // A 5-digit SN is rejected, while the empty and 6-digit SNs in the other tests are
        // accepted.
        assertEquals(tap.getString(R.string.sn_length_error), dialogText());

        // Valid fields with NFC still off place no buffer (bufferPid stays null) and bring the
        // enable dialog back instead.
        placeBuffer("AB12", "", "");
        assertEquals(tap.getString(R.string.enable_nfc), dialogText());
        assertNull(tap.bufferPid);
        shadowOf(controller.get()).clearNextStartedActivities();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("android.settings.NFC_SETTINGS", settings.getAction());
        // Its positive button opens the NFC settings screen in the settings package.
        assertEquals("com.android.settings", settings.getPackage());
    }

    @Test
    public void tagWithoutNdefIsFormattedAndAFailedWriteIsReported() {
        openTapTab();
        turnNfcOn();
        placeBuffer("AB12", "", "");
        DeviceTag blank = new DeviceTag();
        // A tag that offers only NDEF_FORMATABLE is formatted and then written.
        hold(blank.tag(TagTechnology.NDEF_FORMATABLE, new Bundle()));
        assertTrue(blank.formatted);
        // With SN and custom empty, the payload carries six zero bytes for each, so both lengths
        // are 6.
        byte[] none = new byte[6];
        assertWritten(blank.written, payload("AB12", none, none));

        placeBuffer("CD34", "654321", "");
        DeviceTag readOnly = new DeviceTag();
        // A read-only NDEF tag receives no write. The status reports the failure, the buffer is
        // still used up, and the second analytics event records "failed".
        hold(readOnly.ndefTag(Ndef.NDEF_MODE_READ_ONLY));
        assertNull(readOnly.written);
        assertTrue(tap.statusView.getText().toString().contains("Writing the tag failed"));
        assertEquals("", tap.bufferPid);
        assertEquals("failed", AnalyticsHelper.getInstance().events.get(1).params.get("writeResult"));

        // the buffer went to the failed tag: the next tag asks for a new buffer
        hold(new DeviceTag().ndefTag(Ndef.NDEF_MODE_READ_WRITE));
        assertEquals(tap.getString(R.string.please_placeBuffer), dialogText());
    }

    @Test
    public void fieldsTakeHintAndMaxLengthFromTheLayoutAndClearIconEmptiesThem() {
        openTapTab();
        assertEquals(tap.getString(R.string.sn_hint), tap.snLayout.getEditText().getHint().toString());
        // Forty characters come back as 32, the field's maximum length from the layout.
        tap.snLayout.setText("1234567890123456789012345678901234567890");
        assertEquals(32, tap.snLayout.getText().length());
        // The clear icon stays hidden while the field has text but no focus; focus shows it, and
        // tapping it empties the field and hides it again.
        assertEquals(View.INVISIBLE, tap.snLayout.clearIconLayout.getVisibility());
        tap.snLayout.getEditText().requestFocus();
        assertEquals(View.VISIBLE, tap.snLayout.clearIconLayout.getVisibility());
        tap.snLayout.clearIconLayout.performClick();
        assertEquals("", tap.snLayout.getText().toString());
        assertEquals(View.INVISIBLE, tap.snLayout.clearIconLayout.getVisibility());
    }

    @Test
    public void choosingPidSignedOutOpensTheSignIn() {
        openTapTab();
        clickChoose();
        // Signed out, choosing a PID starts only the sign-in for a result; nothing else follows
        // it.
        Intent signIn = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(HuaweiIdAuthManager.ACTION_SIGN_IN, signIn.getAction());
        assertNull(shadowOf(controller.get()).getNextStartedActivityForResult());
    }

    @Test
    public void choosingPidSignedInOpensThePidListAndTakesTheChoice() {
        openTapTab();
        // Signing in after the tab is open is enough for the choose button to open the list.
        AccountHelper.saveAccountInfo(HuaweiIdAuthManager.testAccount());
        AccountHelper.isLoginChecked = true;
        tap.pidLayout.setText("AB12");
        clickChoose();
        ShadowActivity.IntentForResult list = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(PidListActivity.class.getName(), list.intent.getComponent().getClassName());
        // The PID field's text is passed as the "pid" extra, and the returned "choose_pid"
        // replaces it.
        assertEquals("AB12", list.intent.getStringExtra("pid"));
        shadowOf(controller.get()).receiveResult(list.intent, Activity.RESULT_OK,
                new Intent().putExtra("choose_pid", "XY34"));
        idle();
        assertEquals("XY34", tap.pidLayout.getText().toString());
    }

    @Test
    public void fieldsSurviveRecreationAndADeletedPidIsClearedOnResume() {
        openTapTab();
        tap.pidLayout.setText("AB12");
        tap.snLayout.setText("123456");
        tap.customLayout.setText("hello");
        // The three field texts come back in the new fragment after recreation.
        controller.recreate();
        idle();
        tap = controller.get().tapFragment;
        assertEquals("AB12", tap.pidLayout.getText().toString());
        assertEquals("123456", tap.snLayout.getText().toString());
        assertEquals("hello", tap.customLayout.getText().toString());

        // "deleted_pid" is a comma-separated record; because it includes the PID now in the field,
        // resuming clears that field.
        ConfigPreferences.getInstance().preferences.edit().putString("deleted_pid", "XY34,AB12").commit();
        controller.pause().resume();
        assertEquals("", tap.pidLayout.getText().toString());
    }
}
