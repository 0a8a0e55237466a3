/*
 * Screen for uninstalling an app on a connected watch by package name, with a tappable history of
 * past names. onViewCreated finds the views and calls init, which creates the message helper and
 * callback, fixes the item height and draws the saved history. Pressing the uninstall button sends
 * the name through InstallHapHelper, moves it to the front of the history, rewrites the stored
 * list in shared preferences and rebuilds the history views. The P2pClient and Device come in
 * through their setters, and the helper drops the send when either is null.
 */
package app.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.context.AppContext;
import app.nfc.ui.AppAdapter;
import app.support.LogUtil;
import app.support.MainThreadPoster;
import app.util.AppUtil;
import app.wear.InstallHapHelper;

import com.huawei.deveco.assistant.R;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwedittext.widget.HwEditText;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.wearengine.device.Device;
import com.huawei.wearengine.p2p.P2pClient;
import com.huawei.wearengine.p2p.SendCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * app卸载界面
 *
 */
public class UnInstallFragment extends Fragment implements View.OnClickListener {
    /**
     * Height in pixels of each history item, 28dp converted in init. addHistoryView and
     * layoutHistory both read it, so init must set it before the first layout.
     */
    public int itemHeight;

    public HwEditText packageNameEdit = null;

    public List<String> historyRecords = new ArrayList<>();

    public P2pClient p2pClient;

    public Device device;

    public InstallHapHelper messageHelper = null;

    /**
     * Id given to the previous history view just before the next view is anchored to it. It starts
     * at the history layout's id plus one and grows by one for each placed item.
     */
    public int nextViewId;

    public UnInstallSendCallback sendCallback;

    /**
     * True when the last placed item sits to the right of its predecessor, so the row already
     * holds two and the next item must start a new row. It is reset before every layout pass.
     */
    public boolean rowFlag = false;

    public RelativeLayout historyLayout = null;
    public Activity activity = null;

    public void setDevice(Device device) {
        this.device = device;
    }

    /**
     * Reads the saved names and adds one view per name, with the first at the top left. A later
     * item goes beside the previous one when the two texts together have at most 32 characters and
     * the row holds only one item; otherwise it goes below. For "com.a.b", "com.c.d" and "com.e",
     * the first pair has 14 characters, so the second sits beside the first; the third would fit
     * by length but goes below because the row is full.
     */
    public final void layoutHistory() {
        historyRecords = AppUtil.getStringList(getActivity(), "historyRecord");
        if (historyRecords.size() == 0) {
            return;
        }
        HwTextView textView;
        textView = new HwTextView(getActivity());
        textView.setText(historyRecords.get(0));
        addHistoryView(historyLayout, textView);

        nextViewId = historyLayout.getId() + 1;
        HwTextView newTextView;

        if (historyRecords.size() > 1) {
            for (int i = 1; i < historyRecords.size(); i++) {
                newTextView = new HwTextView(getActivity());
                newTextView.setText(historyRecords.get(i));
                addHistoryView(historyLayout, newTextView);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight);
                int stringSize = textView.getText().toString().length()
                        + newTextView.getText().toString().length();
                if (stringSize > 32) {
                    // The id is set on the previous view only now, because RelativeLayout rules
                    // anchor to a view's id.
                    textView.setId(nextViewId);
                    params.addRule(RelativeLayout.BELOW, textView.getId());
                    params.topMargin = AppUtil.dpToPx(getActivity(), 18.0F);
                    newTextView.setLayoutParams(params);
                    rowFlag = false;
                } else {
                    if (!rowFlag) {
                        textView.setId(nextViewId);
                        params.addRule(RelativeLayout.RIGHT_OF, textView.getId());
                        params.addRule(RelativeLayout.ALIGN_TOP, textView.getId());
                        params.leftMargin = AppUtil.dpToPx(getActivity(), 12.0F);
                        newTextView.setLayoutParams(params);
                        rowFlag = true;
                    } else {
                        textView.setId(nextViewId);
                        params.addRule(RelativeLayout.BELOW, textView.getId());
                        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                        params.topMargin = AppUtil.dpToPx(getActivity(), 18.0F);
                        newTextView.setLayoutParams(params);
                        rowFlag = false;
                    }

                }
                textView = newTextView;
                nextViewId++;
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        if (view.getId() == R.id.unInstanllAppBtn) {
            // When AppUtil.isClickIntervalElapsed returns false, the press does nothing at all.
            if (AppUtil.isClickIntervalElapsed()) {
                String pkgName = packageNameEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(pkgName)) {
                    // The history is updated whether or not the message could be submitted; the
                    // send result arrives later in sendCallback.
                    messageHelper.sendUnInstallMessage(p2pClient, device, pkgName, sendCallback);
                    // 将historyRecords写入文件
                    historyRecords = AppUtil.getStringList(getActivity(), "historyRecord");

                    // 删除相同的记录，把新输入添加到0位置
                    historyRecords.remove(pkgName);

                    historyRecords.add(0,pkgName);

                    // Moving a duplicate to the front keeps the size, while a new name adds one
                    // entry. Trimming the eleventh entry keeps ten names when the stored list held
                    // ten.
                    if (historyRecords.size() == 11) {
                        historyRecords.remove(10);
                    }

                    Context context = getActivity();
                    List<String> records = historyRecords;
                    if (records != null) {
                        // 先清除已保存的旧记录
                        if (context != null) {
                            // The count is stored under historyRecordsize and the names under
                            // historyRecord0 upward, so the old count tells how many name keys to
                            // delete.
                            int oldSize = AppUtil.getIntPref(context, "historyRecord" + "size", 0);
                            if (oldSize != 0) {
                                AppUtil.removePreference(context, "historyRecord" + "size");
                                for (int i = 0; i < oldSize; i++) {
                                    AppUtil.removePreference(context, "historyRecord" + i);
                                }
                            }
                        }
                        int size = records.size();
                        // The count and each name are written with separate commits to the
                        // SharedPrefsStrList file; commit writes synchronously on this thread.
                        SharedPreferences.Editor sizeEditor =
                                context.getSharedPreferences("SharedPrefsStrList", Context.MODE_PRIVATE).edit();
                        sizeEditor.putInt("historyRecord" + "size", size);
                        sizeEditor.commit();
                        for (int i = 0; i < size; i++) {
                            SharedPreferences.Editor itemEditor =
                                    context.getSharedPreferences("SharedPrefsStrList", Context.MODE_PRIVATE).edit();
                            itemEditor.putString("historyRecord" + i, records.get(i));
                            itemEditor.commit();
                        }
                    }
                    // The views are discarded and rowFlag is cleared, so layoutHistory rebuilds
                    // from the rewritten list instead of appending to the old rows.
                    historyLayout.removeAllViews();
                    rowFlag = false;
                    layoutHistory();
                    //让软键盘消失
                    Object service = activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (service instanceof InputMethodManager) {
                        InputMethodManager inputMethodManager =
                                (InputMethodManager) service;
                        inputMethodManager
                                .hideSoftInputFromWindow(packageNameEdit.getWindowToken(), 0);
                    }
                } else {
                    // Because the name was trimmed, blank or whitespace-only input only shows a
                    // hint toast.
                    Toast.makeText(getContext(), getString(R.string.uninstall_pakage_name),
                            Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            LogUtil.logWarn("AppUnInstallFragment", "unknown view is clicked");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (inflater == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.frg_app_uninstall, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if(view == null){
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        packageNameEdit = view.findViewById(R.id.packageName);
        HwButton uninstallButton = view.findViewById(R.id.unInstanllAppBtn);
        uninstallButton.setOnClickListener(this);
        historyLayout = view.findViewById(R.id.historyItemsRel);
        init();
    }

    /**
     * 设置P2pClient对象
     *
     * @param p2pClient 待设置对象
     */
    public void setP2pClient(P2pClient p2pClient) {
        this.p2pClient = p2pClient;
    }

    /**
     * Creates fresh helper and callback objects, sets the item height, resets the row state and
     * then draws the saved history. It is called from onViewCreated once historyLayout has been
     * found.
     */
    public void init() {
        messageHelper = new InstallHapHelper();
        sendCallback = new UnInstallSendCallback();
        itemHeight = AppUtil.dpToPx(getActivity(), 28.0F);
        rowFlag = false;
        layoutHistory();
    }

    /**
     * Logs the result; a message that did not reach the watch is also told in a toast.
     */
    public static class UnInstallSendCallback implements SendCallback {
        @Override
        public void onSendResult(int resultCode) {
            // Any code other than AppAdapter.SEND_SUCCESS counts as a failure. The toast uses the
            // application context because this static class holds no fragment, and it shows the
            // uninstall_fail text followed by the code.
            if (resultCode != AppAdapter.SEND_SUCCESS) {
                LogUtil.logError("AppUnInstallFragment", "unInstall:send fail, resultCode " + resultCode);
                Context context = AppContext.getInstance().app;
                MainThreadPoster.post(() -> Toast.makeText(context,
                        context.getString(R.string.uninstall_fail) + resultCode, Toast.LENGTH_SHORT).show());
                return;
            }
            LogUtil.logInfo("AppUnInstallFragment", "unInstall:send unInstall message success");
        }

        @Override
        public void onSendProgress(long progress) {
            LogUtil.logInfo("AppUnInstallFragment", "get unInstall message progress" + progress);
        }
    }

    /**
     * Styles an item as a small button of height itemHeight with 8dp by 4dp padding and adds it to
     * the layout. The click listener captures the text at this moment, so the text must be set
     * before this call.
     */
    public final void addHistoryView(RelativeLayout historyLayout, HwTextView item) {
        item.setLayoutParams(
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight));
        item.setBackgroundResource(com.huawei.uikit.hwbutton.R.drawable.hwbutton_default_small_emui);
        item.setGravity(Gravity.CENTER);
        int horizontalPadding = AppUtil.dpToPx(getActivity(), 8.0F);
        int verticalPadding = AppUtil.dpToPx(getActivity(), 4.0F);
        item.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        historyLayout.addView(item);
        item.setOnClickListener(new HistoryClickListener(item.getText().toString()));
    }

    /**
     * Tapping a history item copies its name into the input field and puts the cursor at the end,
     * ready for another uninstall press.
     */
    public class HistoryClickListener implements View.OnClickListener {
        public final String text;

        public HistoryClickListener(String text) {
            this.text = text;
        }

        @Override
        public void onClick(View view) {
            if (view == null) {
                return;
            }
            packageNameEdit.setText(text);
            packageNameEdit.setSelection(text.length());
        }
    }
}
