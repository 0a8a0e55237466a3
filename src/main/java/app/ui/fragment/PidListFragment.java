/*
 * Manages the signed-in user's product IDs: it fetches the list from the service, applies for new
 * IDs, deletes them on swipe, and returns a tapped, unexpired ID to the calling activity as the
 * "choose_pid" result. Each network action first calls ensureLoggedIn, which starts login with an
 * action code and returns false; onPidChosen then resumes that action. Results arrive on the main
 * thread and update the shared pids list, the adapter, and the four status views through
 * updateStatusViews. saveCache stores the first 20 sorted entries per user, so loadPidList can
 * show them offline, and a "deleted_pid" preference records deletions made since the last load.
 */
package app.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.account.AccountHelper;
import app.context.AppContext;
import app.net.tap.ApplyPidConsumer;
import app.net.tap.HttpClientProvider;
import app.net.tap.QueryPidConsumer;
import app.net.tap.ResultCallback;
import app.net.tap.TapApi;
import app.net.tap.TapResponseConsumer;
import app.nfc.ui.ProductListAdapter;
import app.support.ConfigPreferences;
import app.support.LogUtil;
import app.support.NfcTimeComparator;
import app.util.AppUtil;
import app.wear.AnalyticsHelper;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONValidator;
import com.huawei.deveco.assistant.R;
import com.huawei.deveco.assistant.data.module.NFCInfo;
import com.huawei.deveco.assistant.data.module.PidListBody;
import com.huawei.deveco.assistant.data.response.ApplyNfcRsp;
import com.huawei.deveco.assistant.data.response.GetPidListRsp;
import com.huawei.hianalytics.process.HiAnalyticsInstance;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import huawei.android.widget.ListView;
import huawei.android.widget.SwipeLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PidListFragment extends BaseLoginFragment implements ProductListAdapter.ItemClickListener {
    public View loadingView;
    public View noDataView;
    public View noNetworkView;
    public View exceptionView;
    public HwTextView exceptionInfoText;
    public ProductListAdapter adapter;
    /**
     * Passed to ProductListAdapter in initContent and afterwards changed only in place (add,
     * clear, addAll, sort), never reassigned.
     */
    public List<NFCInfo> pids = new ArrayList<>();
    public ListView pidListView;
    /**
     * Bound once, so setOnDeleteListener receives a listener that forwards to deletePid.
     */
    public final ProductListAdapter.DeleteListener deleteListener = this::deletePid;
    public final ConfigPreferences storage = ConfigPreferences.getInstance();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pruduct_list;
    }

    @Override
    public void initData() {
        loadPidList();
    }

    /**
     * Action codes match the values handed to ensureLoggedIn: 1 resumes applyPid and 2
     * resumes loadPidList after login completes.
     */
    @Override
    public void onPidChosen(int action) {
        if (action == 1) {
            LogUtil.logInfo(logTag, "aply pid, after onPrivacyCheckHasPass success");
            applyPid();
        } else if (action == 2) {
            LogUtil.logInfo(logTag, "get pid list, after onPrivacyCheckHasPass success");
            loadPidList();
        } else {
            LogUtil.logInfo(logTag, "no next step, after onPrivacyCheckHasPass");
        }
    }

    /**
     * Returns true when a session exists. Otherwise it starts login with the given action and
     * returns false; the caller must then stop, since onPidChosen re-runs the work after login.
     */
    public final boolean ensureLoggedIn(int action) {
        if (!AccountHelper.isLoggedIn()) {
            startLogin(action);
            return false;
        }
        return true;
    }

    /**
     * Hides the loading, no-data, no-network and error views together.
     */
    public final void resetStatus() { updateStatusViews(false, false, false, null); }

    public final void applyPid() {
        // Action 1 makes onPidChosen call applyPid again after login.
        if (!ensureLoggedIn(1)) {
            return;
        }
        showLoading();

        final HiAnalyticsInstance instance = AnalyticsHelper.getInstance();
        final LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("packageName", "");
        final String token = AccountHelper.accessToken;
        final String openID = AccountHelper.openId;
        // Runs on the main thread because of observeOn below. The same callback is given to both
        // TapResponseConsumer and ApplyPidConsumer, so it handles both outcomes through the
        // success flag and an optional message.
        ResultCallback callback = (success, data) -> {
            resetStatus();
            ApplyNfcRsp response = null;
            if (!success) {
                // A failure is sent to analytics under "applyPidFailed" before the toast; an empty
                // message falls back to the generic apply_failed text.
                params.put("applyPidFailed", data);
                instance.onStreamEvent(0, "applyProductId", params);
            }
            if (!success) {
                if (TextUtils.isEmpty(data)) {
                    showToastRes(R.string.apply_failed);
                } else {
                    showToast(data);
                }
                return;
            }
            try {
                // The new entry is appended, then saveCache re-sorts the whole list and stores it
                // before the adapter is refreshed.
                response = JSON.parseObject(data, ApplyNfcRsp.class);
                NFCInfo pid = response.getData();
                pids.add(pid);
                saveCache();
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                LogUtil.logError(logTag, "pase response tojson exception:" + e.getMessage());
                showToastRes(R.string.apply_failed);
            }
            // response is still null when parsing threw, so the success event is sent only for a
            // parsed reply; it reuses params, which still hold packageName.
            if (response != null) {
                NFCInfo newPid = response.getData();
                params.put("pid", newPid.getPid());
                params.put("pidCreateTime", newPid.getCreateTime());
                params.put("pidExpireTime", newPid.getExpireTime());
                instance.onStreamEvent(0, "applyProductId", params);
            }
        };
        LogUtil.logInfo("TapManager", "applyForPid");
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", token);
        headers.put("openID", openID);
        headers.put("appID", "");
        headers.put("x-fingerprint", "");
        String url = AppUtil.getSvcAllianceHost() + "/svc/health/productcenter/services/pid/apply";
        // The request runs on the IO scheduler and results are delivered on the main thread, where
        // the callback touches views.
        HttpClientProvider.getRetrofit().create(TapApi.class).applyPid(url, headers)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TapResponseConsumer(callback), new ApplyPidConsumer(callback));
    }

    public final void showLoading() { updateStatusViews(true, false, false, null); }

    /**
     * Sorting happens before the cut, so which 20 entries are kept depends on NfcTimeComparator's
     * order; the list on screen is re-ordered as well. The JSON array is stored under "PID_LIST"
     * followed by the user id.
     */
    public final void saveCache() {
        NfcTimeComparator comparator = new NfcTimeComparator();
        pids.sort(comparator);
        String uid = AccountHelper.getUserId();
        // only save top 20 records in cache
        List<NFCInfo> toSave = pids.subList(0, Math.min(20, pids.size()));
        String value = JSON.toJSONString(toSave);
        ConfigPreferences.getInstance().setString("PID_LIST" + uid, value);
    }

    @Override
    public void initContent(View parentView, Bundle savedInstanceState) {
        // Taps are ignored while AppUtil.isClickIntervalElapsed returns false, which keeps
        // repeated taps from each starting an apply request.
        parentView.findViewById(R.id.applyBth).setOnClickListener(v ->{
            if (!AppUtil.isClickIntervalElapsed()) {
                return;
            }
            applyPid();
        });

        loadingView = parentView.findViewById(R.id.rl_pb_loading);
        noDataView = parentView.findViewById(R.id.rl_query_no_data);
        noNetworkView = parentView.findViewById(R.id.rl_no_network);
        exceptionView = parentView.findViewById(R.id.rl_query_exception);
        exceptionInfoText = parentView.findViewById(R.id.htv_exception_info);

        // Both retry views reload on tap, which re-runs the network check.
        noNetworkView.setOnClickListener(v -> {
            loadPidList();
        });
        exceptionView.setOnClickListener(v -> {
            loadPidList();
        });

        // The caller's current PID goes to the adapter; TapFragment.openPidList passes the text of
        // its PID field under "pid".
        String currPid = new SafeIntent(getActivity().getIntent()).getStringExtra("pid");
        pidListView = parentView.findViewById(R.id.pidlistRv);
        adapter = new ProductListAdapter(getActivity(), pids, currPid);
        pidListView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setOnDeleteListener(deleteListener);
    }

    @Override
    public void onLoginSuccess(AuthHuaweiId huaweiAccount) {
    }

    @Override
    public void onLoginFailed() { }

    @Override
    public void onLoginError(String err) {
        showToast(err);
    }

    /**
     * A null list is ignored and leaves the screen as it was. An empty list only shows the no-data
     * view and keeps the old pids. A non-empty list replaces pids, is cached and is displayed.
     */
    public final void onPidsLoaded(List<NFCInfo> list) {
        if (list == null) {
            return;
        }
        if (list.size() == 0) {
            updateStatusViews(false, true, false, null);
        } else {
            pids.clear();
            pids.addAll(list);
            saveCache();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Online, it fetches from the service after the login check. Offline, it falls back to the
     * per-user cache, or to the no-network view when no cache text exists.
     */
    public final void loadPidList() {
        // Each load resets the record that deletePid builds, so TapFragment.onResume only sees
        // deletions made since the latest load.
        if (!TextUtils.isEmpty(storage.preferences.getString("deleted_pid", ""))) {
            SharedPreferences.Editor editor = storage.preferences.edit();
            editor.putString("deleted_pid", "");
            editor.commit();
        }
        Object systemService = AppContext.getInstance().app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null system service, or one of another type, counts as no network.
        final ConnectivityManager manager = systemService instanceof ConnectivityManager
                ? (ConnectivityManager) systemService : null;
        NetworkInfo activeNetworkInfo = manager != null ? manager.getActiveNetworkInfo() : null;
        boolean hasNetwork = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        if (!hasNetwork) {
            // Cached text is used only if JSONValidator sees a top-level array; otherwise the
            // views are left as they are. Either way the method returns here, without the login
            // check.
            if (!TextUtils.isEmpty(AppUtil.getPidList(AccountHelper.getUserId()))) {
                String strJson = AppUtil.getPidList(AccountHelper.getUserId());
                List<NFCInfo> cachedPidList;
                if (JSONValidator.from(strJson).getType() == JSONValidator.Type.Array) {
                    try {
                        cachedPidList = JSON.parseArray(strJson, NFCInfo.class);
                        resetStatus();
                        onPidsLoaded(cachedPidList);
                    } catch (JSONException e) {
                        LogUtil.logError(logTag, "parse json exception:" + e.getMessage());
                    }
                }
                LogUtil.logInfo(logTag, "no network , load pid list from cache");
                return;
            }
            updateStatusViews(false, false, true, null);
            LogUtil.logInfo(logTag, "no network , load pid list is empty");
            return;
        }
        // Action 2 makes onPidChosen call loadPidList again after login.
        if (!ensureLoggedIn(2)) {
            return;
        }
        showLoading();
        final String token = AccountHelper.accessToken;
        final String openID = AccountHelper.openId;

        ResultCallback callback = (success, data) -> {
            resetStatus();
            PidListBody list = null;

            if (!success) {
                // An empty error message falls back to getlist_failed, which is shown in the
                // exception view rather than as a toast.
                String info = TextUtils.isEmpty(data) ? getString(R.string.getlist_failed) : data;
                updateStatusViews(false, false, false, info);
                return;
            }

            try {
                GetPidListRsp rsp = JSON.parseObject(data, GetPidListRsp.class);
                list = rsp.getData();
                // An empty list from the service shows the no-data view through onPidsLoaded.
                onPidsLoaded(list.getData());
            } catch (JSONException e) {
                updateStatusViews(false, false, false, getString(R.string.getlist_failed));
                LogUtil.logError(logTag, "pase response tojson exception:" + e.getMessage());
            }
        };
        LogUtil.logInfo("TapManager", "queryPidList");
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", token);
        headers.put("openID", openID);
        headers.put("appID", "packageName");
        String url = AppUtil.getSvcAllianceHost() + "/svc/health/productcenter/services/pid/list";
        HttpClientProvider.getRetrofit().create(TapApi.class).queryPidList(url, headers)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TapResponseConsumer(callback), new QueryPidConsumer(callback));
    }

    /**
     * Does nothing before initContent has found the list view. On failure, the row's swipe is
     * closed and a toast is shown. On success, the PID is appended to the comma-separated
     * "deleted_pid" preference (for example "AB12", then "AB12,CD34"), the row is removed, and the
     * cache is rewritten.
     */
    public final void deletePid(int position, String pid, SwipeLayout swipeLayout) {
        if (pidListView == null) {
            return;
        }

        showLoading();
        LogUtil.logInfo("PidListFragment", "delete product :" + pid);
        AppUtil.deletePid(AccountHelper.accessToken, AccountHelper.openId, pid, (success, data) -> {
            resetStatus();
            if (!success) {
                if (TextUtils.isEmpty(data)) {
                    showToastRes(R.string.delete_failed);
                } else {
                    showToast(data);
                }
                swipeLayout.close();
                return;
            }

            String deletedPid = storage.preferences.getString("deleted_pid", "");
            if (TextUtils.isEmpty(deletedPid)) {
                SharedPreferences.Editor editor = storage.preferences.edit();
                editor.putString("deleted_pid", pid);
                editor.commit();
            } else {
                deletedPid = deletedPid + "," + pid;
                SharedPreferences.Editor editor = storage.preferences.edit();
                editor.putString("deleted_pid", deletedPid);
                editor.commit();
            }
            pidListView.setItemDeleteAnimation(true);
            adapter.removeItem(position);
            adapter.removeShownLayouts(swipeLayout);
            // The offline cache must not bring the deleted PID back.
            saveCache();
            // Removing the last row shows the no-data view.
            if (adapter.getCount() == 0) {
                updateStatusViews(false, true, false, null);
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        // getOrNull handles a position that lies outside pids.
        NFCInfo info = AppUtil.getOrNull(pids, position);
        if (info == null) {
            return;
        }
        // An empty or unparseable expiry time counts as expired. An expiry equal to or before now
        // is also expired, since only after(now) passes.
        final String dateStr = info.getExpireTime();
        final Date now = new Date();
        boolean notExpired = false;
        if (!TextUtils.isEmpty(dateStr)) {
            Date expireDate = AppUtil.parseDateTimeOrNull(dateStr);
            if (expireDate != null) {
                notExpired = expireDate.after(now);
            }
        }
        if (!notExpired) {
            showToastRes(R.string.expire_status);
            LogUtil.logError(logTag, "choosed item is expire tiime");
            return;
        }

        // The chosen PID is returned under "choose_pid"; TapFragment.onActivityResult reads that
        // key for request code 3001.
        Intent i = new Intent();
        i.putExtra("choose_pid", info.getPid());
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK, i);
            activity.finish();
        }
    }

    /**
     * Each flag shows its view when true and hides it otherwise, and several may be true at once.
     * The exception view appears only with a non-empty message, which becomes its text.
     */
    public final void updateStatusViews(boolean isLoading, boolean noData, boolean noNetwork, String exceptionInfo) {
        loadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        noDataView.setVisibility(noData ? View.VISIBLE : View.GONE);
        noNetworkView.setVisibility(noNetwork ? View.VISIBLE : View.GONE);
        if (TextUtils.isEmpty(exceptionInfo)) {
            this.exceptionView.setVisibility(View.GONE);
        } else {
            this.exceptionView.setVisibility(View.VISIBLE);
            this.exceptionInfoText.setText(exceptionInfo);
        }
    }
}
