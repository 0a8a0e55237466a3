/*
 * Lets the user stage a product ID, an optional serial number and custom text, then writes them to
 * the next NFC tag that is discovered. The place-buffer button validates the fields and copies
 * them into the buffer fields. onTagDiscovered writes the buffer with NdefWriter and clears it, so
 * each staging is written once, then reports the result with the time and logs an analytics event.
 * The PID field cannot be typed in; it is filled from PidListActivity through request code 3001.
 * Field texts survive recreation through onSaveInstanceState and a one-shot global layout
 * listener.
 */
package app.ui.fragment;

import android.content.Intent;
import android.nfc.Tag;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.account.AccountHelper;
import app.common.bundle.BundleReader;
import app.nfc.NdefWriter;
import app.support.ConfigPreferences;
import app.support.LogUtil;
import app.util.AppUtil;
import app.wear.AnalyticsHelper;

import com.huawei.deveco.assistant.R;
import com.huawei.deveco.assistant.activity.PidListActivity;
import com.huawei.deveco.assistant.widget.ClearIconTextLayout;
import com.huawei.hianalytics.process.HiAnalyticsInstance;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwedittext.widget.HwEditText;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;

public class TapFragment extends BaseNfcFragment {
    public ClearIconTextLayout pidLayout;
    public ClearIconTextLayout snLayout;
    public ClearIconTextLayout customLayout;
    public HwTextView bufferInfoView;
    public HwTextView statusView;

    /**
     * These staged values are separate from the fields, so editing a field after placing the
     * buffer does not change what gets written. An empty bufferPid means nothing is staged.
     */
    public String bufferPid;
    public String bufferSn;
    public String bufferCustom;
    /**
     * Restored from the saved state, applied once by restoreListener, then set to "".
     */
    public String savedPid;
    public String savedSn;
    public String savedCustom;
    public ViewTreeObserver.OnGlobalLayoutListener restoreListener;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tap;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initLayoutViews(View parentView, Bundle savedInstanceState) {
        if (parentView == null) {
            return;
        }
        initToolbar(parentView, getString(R.string.tab_tap));
        parentView.findViewById(R.id.choose_bth).setOnClickListener(v -> onChoosePid());
        parentView.findViewById(R.id.place_buffer_bth).setOnClickListener(v -> {
            LogUtil.logInfo("TapFragment", "placeBuffer");
            // The PID must be exactly 4 bytes in UTF-8: "AB12" passes, "AB1" (3 bytes) fails, and
            // "ÄB1" passes because Ä takes 2 bytes.
            String pid = pidLayout.getText().toString();
            if (TextUtils.isEmpty(pid)) {
                AppUtil.showJumpInfoDialog(getContext(), getString(R.string.pid_empty));
                refreshBufferStatus();
                return;
            } else if (pid.getBytes(StandardCharsets.UTF_8).length != 4) {
                AppUtil.showJumpInfoDialog(getContext(), getString(R.string.pid_byte_length_error));
                refreshBufferStatus();
                return;
            }
            String sn = snLayout.getText().toString();
            // The SN is optional, but when given it must have 6 to 32 characters, so "12345" fails
            // and "123456" passes.
            if (!TextUtils.isEmpty(sn) && (sn.length() < 6 || sn.length() > 32)) {
                AppUtil.showJumpInfoDialog(getContext(), getString(R.string.sn_length_error));
                refreshBufferStatus();
                return;
            }
            // Values are staged only when checkNfcEnabled returns true, and the fields are read
            // again at this point.
            if (checkNfcEnabled()) {
                bufferPid = pidLayout.getText().toString();
                bufferSn = snLayout.getText().toString();
                bufferCustom = customLayout.getText().toString();
                refreshBufferStatus();
            }
        });

        final TextView textView = parentView.findViewById(R.id.tv_pid);
        textView.setText(Html.fromHtml(getString(R.string.nfc_pid), Html.FROM_HTML_MODE_LEGACY));
        pidLayout = parentView.findViewById(R.id.et_pid);
        // The PID field takes no keyboard focus and shows no cursor, so a tap opens the PID list
        // instead of starting text entry.
        final EditText pidEdit = (HwEditText) pidLayout.getEditText();
        pidEdit.setFocusableInTouchMode(false);
        pidEdit.setCursorVisible(false);
        pidEdit.setOnClickListener(v -> onChoosePid());

        snLayout = parentView.findViewById(R.id.et_sn);
        // SN input is limited to the characters in digits_str.
        snLayout.getEditText().setKeyListener(
                DigitsKeyListener.getInstance(getString(R.string.digits_str)));
        customLayout = parentView.findViewById(R.id.et_custom);
        customLayout.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
        bufferInfoView = parentView.findViewById(R.id.tv_cache_info);
        statusView = parentView.findViewById(R.id.tv_status_info);
        refreshBufferStatus();

        if (savedInstanceState != null) {
            LogUtil.logInfo("TapFragment", "get savedInstanceState");
            BundleReader bundleUtils = new BundleReader(savedInstanceState);
            savedPid = bundleUtils.getString("pid");
            savedSn = bundleUtils.getString("sn");
            savedCustom = bundleUtils.getString("custom");
        }

        // Runs on the first layout pass after the fields exist and fills them from the saved
        // values. It then removes itself, so later layouts do not overwrite the user's edits.
        restoreListener = () -> {
            pidLayout.setText(savedPid);
            snLayout.setText(savedSn);
            customLayout.setText(savedCustom);
            parentView.getViewTreeObserver().removeOnGlobalLayoutListener(restoreListener);
            savedPid = "";
            savedSn = "";
            savedCustom = "";
        };
        parentView.getViewTreeObserver().addOnGlobalLayoutListener(restoreListener);
    }

    /**
     * With no session, login starts with action 1 and openPidList still runs. openPidList returns
     * early until AccountHelper.isLoginChecked is set, and onPidChosen(1) opens the list after
     * login.
     */
    public final void onChoosePid() {
        if (!AppUtil.isClickIntervalElapsed()) {
            return;
        }
        if (!AccountHelper.isLoggedIn()) {
            startLogin(1);
        }
        openPidList();
    }

    /**
     * With a staged PID, this shows the "set" banner and the staged values, with an empty SN or
     * custom text shown as sn_none. Otherwise it shows the empty banner and leaves statusView
     * unchanged.
     */
    public final void refreshBufferStatus() {
        if (!TextUtils.isEmpty(bufferPid)) {
            bufferInfoView.setText(Html.fromHtml(
                    getString(R.string.status_placebuffer_set), Html.FROM_HTML_MODE_LEGACY));
            statusView.setText(getString(R.string.status_placebuffer,
                    bufferPid, valueOrNone(bufferSn), valueOrNone(bufferCustom)));
        } else {
            bufferInfoView.setText(Html.fromHtml(
                    getString(R.string.status_placebuffer_empty), Html.FROM_HTML_MODE_LEGACY));
        }
    }

    public final void openPidList() {
        if (!AccountHelper.isLoginChecked) {
            LogUtil.logInfo("TapFragment", "has not pass privacy check,can not next");
            return;
        }
        Intent intent = new Intent(getContext(), PidListActivity.class);
        // The current field text goes as "pid", so PidListFragment can pass it to its adapter.
        intent.putExtra("pid", pidLayout.getEditText().getText().toString());
        startActivityForResult(intent, 3001);
    }

    @Override
    public void onLoginSuccess(AuthHuaweiId huaweiAccount) {
    }

    @Override
    public void onLoginFailed() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.logInfo("TapFragment", "on activity result,requestCode:" + requestCode + " resultcode:" + resultCode);
        // 3001 is the request code openPidList uses. The "choose_pid" extra set by
        // PidListFragment.onItemClick is written into the field even when it is empty.
        if (requestCode == 3001 ) {
            LogUtil.logInfo("TapFragment", "on activity result,CHOOSE_PID_REQUEST_CODE");
            if (data == null) {
                LogUtil.logError("TapFragment", "check choose pid result failed : intent is null");
            } else {
                String choosePid = new SafeIntent(data).getStringExtra("choose_pid");
                if (TextUtils.isEmpty(choosePid)) {
                    LogUtil.logError("TapFragment", "chosen pid is null");
                }
                if (pidLayout != null) {
                    pidLayout.setText(choosePid);
                }
            }
        }
    }

    @Override
    public void onPidChosen(int action) {
        if (action == 1) {
            openPidList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPidChosen ignores action -1, so nothing is resumed after this login.
        if (AccountHelper.isLoggedIn() && !AppUtil.isTriggerTapEnabled() && isNfcAvailable()) {
            startLogin(-1);
        }
        // PidListFragment.deletePid appends deleted PIDs here, comma-separated. If the field's
        // trimmed PID occurs anywhere in that joined string (a substring match), the field is
        // cleared.
        String deletedPid = ConfigPreferences.getInstance().preferences.getString("deleted_pid", "");
        String pidText = pidLayout.getText().toString().trim();
        if (!TextUtils.isEmpty(pidText) && !TextUtils.isEmpty(deletedPid) && deletedPid.contains(pidText)) {
            pidLayout.setText("");
        }
    }

    @Override
    public void onLoginError(String err) {
        showToast(err);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.logInfo("TapFragment", "onSaveInstanceState");
        // These keys match those read back in initLayoutViews.
        outState.putString("pid", pidLayout.getText().toString());
        outState.putString("sn", snLayout.getText().toString());
        outState.putString("custom", customLayout.getText().toString());
    }

    @Override
    public void onTagDiscovered(Tag tag) {
        // The buffer is cleared whether or not the write worked, so a failed write needs the
        // buffer placed again; local copies are kept for the message and analytics.
        if (!TextUtils.isEmpty(bufferPid)) {
            boolean ret = NdefWriter.writeTag(tag, bufferPid, bufferSn, bufferCustom);
            String writtenPid = bufferPid;
            String writtenSn = bufferSn;
            String writtenCustom = bufferCustom;
            bufferPid = "";
            bufferSn = "";
            bufferCustom = "";
            refreshBufferStatus();
            // The time is hour and minute on a 24-hour clock, for example "14:05".
            final String time = new SimpleDateFormat("HH:mm").format(new Date());
            final String info = ret ?
                    getString(R.string.status_buffer_write_success, time,
                            writtenPid, valueOrNone(writtenSn), valueOrNone(writtenCustom))
                    : getString(R.string.status_buffer_write_fail, time);
            statusView.setText(Html.fromHtml(info, Html.FROM_HTML_MODE_LEGACY));

            HiAnalyticsInstance instance = AnalyticsHelper.getInstance();
            final LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("pid", writtenPid);
            params.put("sn", writtenSn);
            params.put("writeResult", ret ? "success" : "failed");
            instance.onStreamEvent(0, "writeNfc", params);
        } else {
            // A tag seen with nothing staged only prompts the user to place the buffer first.
            AppUtil.showJumpInfoDialog(getContext(), getString(R.string.please_placeBuffer));
            refreshBufferStatus();
        }
    }

    /**
     * Both null and "" become the sn_none text.
     */
    public final String valueOrNone(String value) {
        return TextUtils.isEmpty(value) ? getString(R.string.sn_none) : value;
    }
}
