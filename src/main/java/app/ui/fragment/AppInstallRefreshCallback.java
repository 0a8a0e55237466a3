package app.ui.fragment;

import app.support.HapFileManager;

import com.huawei.deveco.assistant.bean.FileInfoBean;
import com.huawei.uikit.hwswiperefreshlayout.widget.HwSwipeRefreshLayout;

import java.util.List;

/**
 * Pull-to-refresh handler for AppInstallFragment that rescans hapDir.
 */
public class AppInstallRefreshCallback implements HwSwipeRefreshLayout.Callback {
    public final AppInstallFragment fragment;
    public AppInstallRefreshCallback(AppInstallFragment frg) {
        this.fragment = frg;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean needToWait() {
        return true;
    }

    @Override
    public void onRefreshStart() {
        // The fragment's existing apps list is cleared and refilled in place. The refresh
        // indicator is ended right away because the scan runs synchronously in this call.
        AppInstallFragment frg = fragment;
        List<FileInfoBean> list = frg.apps;
        list.clear();
        list =HapFileManager.getInstance().listHapFiles(frg.hapDir);
        frg.apps.addAll(list);
        frg.appAdapter.notifyDataSetChanged();
        frg.refreshLayout.notifyRefreshStatusEnd();
    }

    @Override
    public void onScrollUp() {
    }
}
