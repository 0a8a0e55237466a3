/*
 * Adds NFC tag reading to the login fragment. After the subclass lays out its views, initContent
 * checks for NFC hardware and whether NFC is on, showing a dialog that links to the settings when
 * it is not. The adapter found there drives reader mode, which is enabled in onResume and disabled
 * in onPause. Each tag found by the reader is handed to onTagDiscovered on the UI thread.
 */
package app.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import app.support.LogUtil;
import app.util.AppUtil;

import com.huawei.deveco.assistant.R;
import com.huawei.uikit.hwtextview.widget.HwTextView;

/**
 * 1.NFC
 *
 */
public abstract class BaseNfcFragment extends BaseLoginFragment {
    /**
     * A second log tag taken from the runtime subclass name, used by the NFC lifecycle logs.
     */
    public final String tag2= getClass().getSimpleName();
    //NFC检测
    public NfcAdapter nfcAdapter;

    @Override
    public void initContent(View view, Bundle savedInstanceState) {
        // The return value is ignored here; the check only fetches the adapter and shows a dialog
        // when needed.
        initLayoutViews(view,savedInstanceState);
        checkNfcEnabled();
    }

    /**
     * 检测nfc是否设置或打开
     * @return true 不需要跳转，false 需要跳转去设置nfc
     */
    public boolean checkNfcEnabled() {
        // The adapter is fetched again on every call; null means the device has no NFC, which
        // triggers the no_nfc dialog and a false result.
        nfcAdapter = NfcAdapter.getDefaultAdapter(getActivity());
        if (nfcAdapter == null) {
            AppUtil.showJumpInfoDialog(getContext(), getString(R.string.no_nfc));
            return false;
        }
        boolean isNfcEnabled = nfcAdapter.isEnabled();
        if (!isNfcEnabled) {
            Context context = getContext();
            String enableNfc = getString(R.string.enable_nfc);
            String jump = getString(R.string.jump);
            LogUtil.logInfo("DialogUtil", "show jump info Dialog");
            // Without a context no dialog is shown, but the method still returns false.
            if (context != null) {
                View dialogView = LayoutInflater.from(context).inflate(R.layout.uninstall_fail_dialog, null);
                ((HwTextView) dialogView.findViewById(R.id.infoTxt)).setText(enableNfc);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // The dialog cannot be cancelled, so the jump button, which opens the NFC
                // settings, is the only way out.
                builder.setCancelable(false);
                builder.setView(dialogView);
                builder.setPositiveButton(jump, (dialog, which) -> {
                    AppUtil.openNfcSettings(context, dialog, which);
                });
                Dialog jumpDialog = builder.create();
                jumpDialog.setCanceledOnTouchOutside(false);
                jumpDialog.show();
            }
        }
        // The result is the state read before the dialog, so coming back from the settings needs a
        // new call.
        return isNfcEnabled;
    }

    /**
     * 检查nfc是否可用
     * @return true 已打开，false 不支持或未打开
     */
    public boolean isNfcAvailable() {
        // The adapter is fetched only if none is cached, and unlike checkNfcEnabled no dialog is
        // shown.
        if (nfcAdapter == null) {
            nfcAdapter = NfcAdapter.getDefaultAdapter(getActivity());
        }
        return nfcAdapter != null && nfcAdapter.isEnabled();
    }

    public abstract void initLayoutViews(final View view, final Bundle savedInstanceState);

    @Override
    public void onPause() {
        super.onPause();
        // isEnabled is checked again, so if NFC was turned off meanwhile, the disable call is
        // skipped.
        if (nfcAdapter != null && nfcAdapter.isEnabled()) {
            LogUtil.logInfo(tag2, "disableNfcReadMode");
            nfcAdapter.disableReaderMode(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // initContent runs from onViewCreated, which comes before onResume, so the adapter is
        // normally set by now.
        if (nfcAdapter != null && nfcAdapter.isEnabled()) {
            LogUtil.logInfo(tag2, "enableNfcReadMode:");
            // The reader callback does not run on the UI thread, so the tag is handed over with
            // runOnUiThread; when the fragment has no activity, the tag is dropped.
            nfcAdapter.enableReaderMode(getActivity(), tag -> {
                LogUtil.logInfo(tag2, "onTagDiscovered:");
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        onTagDiscovered(tag);
                    });
                }
            }, NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_NFC_B
                    | NfcAdapter.FLAG_READER_NFC_F | NfcAdapter.FLAG_READER_NFC_V
                    | NfcAdapter.FLAG_READER_NFC_BARCODE, new Bundle());
        }
    }

    /**
     * Runs on the UI thread for each tag that the reader mode set in onResume delivers.
     */
    public abstract void onTagDiscovered( Tag tag);

}
