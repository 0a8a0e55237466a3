/*
 * Lists installable package files from a "haps" folder on external storage and shows them in a
 * RecyclerView through an AppAdapter, which receives the P2P client, target device, folder path
 * and install dialog. The host must call setP2pClient and setDevice before the view is created,
 * because onViewCreated builds the dialog, ensures the folder exists and then calls loadApps,
 * which passes the current field values to the adapter. Pull-to-refresh is handled by
 * AppInstallRefreshCallback, which reloads the same apps list in place. showInstallSuccess and
 * clearInstallState change the dialog once an install finishes.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.nfc.ui.AppAdapter;
import app.install.dialog.InstallDialog;
import app.support.HapFileManager;
import app.support.LogUtil;
import app.util.AppUtil;

import com.huawei.deveco.assistant.R;
import com.huawei.deveco.assistant.bean.FileInfoBean;
import com.huawei.uikit.hwswiperefreshlayout.widget.HwSwipeRefreshLayout;
import com.huawei.wearengine.device.Device;
import com.huawei.wearengine.p2p.P2pClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppInstallFragment extends Fragment {
    /**
     * Read only when loadApps builds the adapter, so a client set after that point does not reach
     * the adapter that already exists.
     */
    public P2pClient p2pClient;
    public Device device;
    /**
     * loadApps assigns a new list here, but the refresh callback only mutates it in place, so
     * after a refresh this field is still the list that was passed to the adapter.
     */
    public List<FileInfoBean> apps = new ArrayList<>();
    public RecyclerView appList = null;
    public AppAdapter appAdapter = null;
    public InstallDialog installDialog;
    public String hapDir;

    public HwSwipeRefreshLayout refreshLayout = null;

    public void setDevice(Device device) {
        this.device = device;
    }

    public void loadApps() {
        // Precondition: onViewCreated has already assigned hapDir and appList.
        apps = HapFileManager.getInstance().listHapFiles(hapDir);
        LogUtil.logWarn("AppInstallFragment", "hap list number :" + apps.size());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        appList.setLayoutManager(linearLayoutManager);
        appAdapter = new AppAdapter(getActivity(), p2pClient, device, apps, hapDir, installDialog);
        appList.setAdapter(appAdapter);
    }

    /**
     * Switches the dialog from its progress state to a success state by hiding the installing
     * text, percentage, bar and circular spinner, then showing the state text and the check image.
     * If installDialog was never created, or it has no dialog, nothing changes.
     */
    public void showInstallSuccess() {
        final InstallDialog views = installDialog;
        if (views == null) {
            return;
        }

        if (views.dialog != null) {
            views.installingText.setVisibility(View.GONE);
            views.progressNumberText.setVisibility(View.GONE);
            views.progressBar.setVisibility(View.GONE);
            views.installingLayout.setVisibility(View.VISIBLE);
            views.stateText.setText(R.string.install_success);
            views.circleProgressBar.setVisibility(View.GONE);
            views.okImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_app_install, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            return;
        }

        super.onViewCreated(view, savedInstanceState);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        appList = view.findViewById(R.id.appRecyclerView);
        // 24 dp at the start and 12 dp at the end, converted to pixels for the screen's density.
        int startPadding = AppUtil.dpToPx(getActivity(), 24);
        int endPadding = AppUtil.dpToPx(getActivity(), 12);
        refreshLayout.setPadding(startPadding, 0, endPadding, 0);

        installDialog = new InstallDialog(getActivity());

        // The folder is <external storage root>/haps; mkdir creates only this last level, and its
        // result is only logged.
        hapDir = Environment.getExternalStorageDirectory().getPath()
                + File.separator + "haps";
        File baseDir = new File(hapDir);
        if (!baseDir.exists()) {
            boolean  ret = baseDir.mkdir();
            LogUtil.logWarn("AppInstallFragment", "mkdir:" + ret);
        }
        // The dialog and folder path are set above, because loadApps passes both to the adapter.
        loadApps();

        refreshLayout.setPullDownText(getString(R.string.refresh_header_pulling));
        refreshLayout.setCanRefreshText(getString(R.string.refresh_header_release));
        refreshLayout.setRefreshPushText(getString(R.string.refresh_header_loadeing));
        // The callback reads appAdapter and refreshLayout, both assigned earlier in this method,
        // so it is registered last.
        refreshLayout.setCallback(new AppInstallRefreshCallback(this));
    }

    public void setP2pClient(P2pClient client) {
        this.p2pClient = client;
    }

    /**
     * Does nothing before onViewCreated has created installDialog.
     */
    public void clearInstallState() {
        if (installDialog != null) {
            installDialog.dismissDialog();
        }
    }
}
