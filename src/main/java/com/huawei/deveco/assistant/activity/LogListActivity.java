/*
 * Streams JS log text from a wearable into a scrolling list. initViews points a P2pClient at the
 * "jslog" peer, registers LogReceiver through JsLogHelper, and asks the helper to open the log.
 * Each received message is split into lines and appended to the logs list that LogAdapter
 * displays, with a view refresh posted 500 ms later. The control button toggles the log between
 * open and closed, the clear button empties the list, and onDestroy cancels the helper's pending
 * read task, sends "close", and unregisters the receiver.
 */
package com.huawei.deveco.assistant.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toolbar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.nfc.ui.LogAdapter;
import app.support.LogUtil;
import app.wear.JsLogHelper;

import com.huawei.deveco.assistant.R;
import com.huawei.deveco.assistant.bean.LogBean;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.wearengine.HiWear;
import com.huawei.wearengine.device.Device;
import com.huawei.wearengine.p2p.Message;
import com.huawei.wearengine.p2p.P2pClient;
import com.huawei.wearengine.p2p.Receiver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class LogListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The same list object is handed to LogAdapter, so it is changed in place and the adapter has
     * to be notified after each change.
     */
    public final List<LogBean> logs = new ArrayList<>();
    /**
     * Starts true because initViews opens the log right away.
     */
    public boolean logOpen = true;
    /**
     * While true, the list's touch listener consumes every touch.
     */
    public boolean clearing;
    public Handler handler;
    public Runnable refreshRunnable;
    public HwButton clearButton;
    public HwButton controlButton;
    public JsLogHelper jsLogHelper;
    public Device device;
    public P2pClient p2pClient;
    public Toolbar toolbar;
    public RecyclerView displayList;
    public LinearLayout loadingLayout;
    public LogAdapter logAdapter;
    public LogListActivity.LogReceiver logReceiver;

    @Override
    public void initViews(Bundle savedInstanceState) {
        this.toolbar = this.findViewById(R.id.hwToolbar);
        this.setupToolbar(this.toolbar);
        this.controlButton = this.findViewById(R.id.controlLogBtn);
        this.controlButton.setOnClickListener(this);
        this.controlButton.setText(R.string.close_log);
        this.clearButton = this.findViewById(R.id.clearLogBtn);
        this.clearButton.setOnClickListener(this);
        // The clear button stays unclickable until the first refresh has run.
        this.clearButton.setClickable(false);
        this.loadingLayout = this.findViewById(R.id.loadingLayout);
        this.displayList = this.findViewById(R.id.logRecyclerView);
        // Returning true consumes the event, so the list ignores touches while it is being
        // cleared.
        this.displayList.setOnTouchListener((v, event) -> {
            return this.clearing;
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.displayList.setLayoutManager(layoutManager);
        this.logAdapter = new LogAdapter(this, this.logs);
        this.displayList.setAdapter(this.logAdapter);
        // The handler is built on the UI thread, so refreshRunnable updates views there.
        this.handler = new Handler();
        // This runs once per received message, 500 ms after it arrives.
        this.refreshRunnable = () -> {
            this.loadingLayout.setVisibility(View.GONE);
            this.logAdapter.notifyDataSetChanged();
            this.clearButton.setClickable(true);
        };
        SafeIntent safeIntent = new SafeIntent(this.getIntent());
        this.device = safeIntent.getParcelableExtra("device");
        // The subtitle is set only when the intent carried a device.
        if (this.device != null) {
            this.toolbar.setSubtitle(this.device.getName());
        }

        this.logReceiver = new LogListActivity.LogReceiver();
        this.jsLogHelper = new JsLogHelper();
        this.p2pClient = HiWear.getP2pClient(this);
        this.p2pClient.setPeerPkgName("jslog");
        this.p2pClient.setPeerFingerPrint("SystemApp");
        // The receiver is registered before openLog is sent, so it is already listening when log
        // output comes back.
        this.jsLogHelper.registerJsLogReceiver(this.p2pClient, this.device, this.logReceiver);
        this.jsLogHelper.openLog(this.p2pClient, this.device);
    }

    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.clearLogBtn) {
            this.clearing = true;
            // Cancel any in-progress touch or scroll before clearing the list
            MotionEvent touchEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0.0F, 0.0F, 0);
            // The flag is true only for this synchronous block on the UI thread.
            this.displayList.dispatchTouchEvent(touchEvent);
            // The data is removed first and the adapter is notified afterwards.
            this.logs.clear();
            this.logAdapter.notifyDataSetChanged();
            this.clearing = false;
        } else if (id == R.id.controlLogBtn) {
            Runnable task;
            // On close, unregistering waits 500 ms after closeLog instead of happening at once. A
            // reopen within that time keeps the receiver.
            if (this.logOpen) {
                this.jsLogHelper.closeLog(this.p2pClient, this.device);
                task = () -> {
                    if (!this.logOpen) {
                        this.jsLogHelper.unregisterJsLogReceiver(this.p2pClient, this.logReceiver);
                    }
                };
                // The task reads logOpen when it runs, not when it is posted. Example: close at 0
                // ms sets logOpen to false, reopen at 300 ms sets it back to true, and the task at
                // 500 ms skips unregistering.
                this.handler.postDelayed(task, 500L);
                this.controlButton.setText(R.string.open_log);
                this.logOpen = false;
            } else {
                // Reopening registers the receiver again and then sends open.
                this.jsLogHelper.registerJsLogReceiver(this.p2pClient, this.device, this.logReceiver);
                this.jsLogHelper.openLog(this.p2pClient, this.device);
                this.controlButton.setText(R.string.close_log);
                this.logOpen = true;
            }
        } else {
            LogUtil.logWarn("LogListActivity", "unknown view is clicked");
        }
    }

    public void onDestroy() {
        super.onDestroy();
        LogUtil.logWarn("LogListActivity", "onDestroy()");
        // Reads the helper's handler and readTask fields directly to cancel any pending read
        // before the log is closed.
        Handler helperHandler = this.jsLogHelper.handler;
        if (helperHandler != null) {
            helperHandler.removeCallbacks(this.jsLogHelper.readTask);
        }
        // Clearing the helper's flag and sending "close" happen before unregistering.
        this.jsLogHelper.logOpen = false;
        this.jsLogHelper.sendCommand("close", this.p2pClient, this.device);
        this.jsLogHelper.unregisterJsLogReceiver(this.p2pClient, this.logReceiver);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_log_list;
    }

    public class LogReceiver implements Receiver {
        public void onReceiveMessage(Message message) {
            // Messages that are null or carry no data are ignored.
            if (message != null && message.getData() != null) {
                String msg = new String(message.getData(), StandardCharsets.UTF_8);
                LogUtil.logInfo("LogListActivity", "jslog onReceiveMessage");
                Log.d("jslog", "beginjslog------------------------------------------");
                Log.d("jslog", msg);
                Log.d("jslog", "endjslog------------------------------------------");
                // On Android the separator is "\n", so "a\nb\n" yields two entries, "a" and "b";
                // split drops the trailing empty string.
                String[] logResult = msg.split(System.lineSeparator());

                for (int i = 0; i < logResult.length; ++i) {
                    LogBean logBean = new LogBean();
                    logBean.setLogContent(logResult[i]);
                    LogListActivity.this.logs.add(logBean);
                }

                // Drop the oldest entries once the buffer grows too large
                if (LogListActivity.this.logs.size() > 10000) {
                    // Example: at 10,050 entries, the oldest 2000 are removed, leaving 8050.
                    LogListActivity.this.logs.subList(0, 2000).clear();
                }

                // View updates are not made here but posted to the UI-thread handler with a 500 ms
                // delay.
                LogListActivity.this.handler.postDelayed(LogListActivity.this.refreshRunnable, 500L);
            }
        }
    }
}
