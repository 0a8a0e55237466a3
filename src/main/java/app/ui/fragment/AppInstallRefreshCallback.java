/*
 * Rescans the fragment's hap folder synchronously on pull-to-refresh, then tells the refresh
 * layout that the refresh has ended.
 */
package app.ui.fragment;

import app.support.HapFileManager;

import com.huawei.uikit.hwswiperefreshlayout.widget.HwSwipeRefreshLayout;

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
        // Clears and refills the existing list instead of assigning a new one, so the list given
        // to AppAdapter in loadApps is the one updated before notifyDataSetChanged.
        fragment.apps.clear();
        fragment.apps.addAll(HapFileManager.getInstance().listHapFiles(fragment.hapDir));
        fragment.appAdapter.notifyDataSetChanged();
        fragment.refreshLayout.notifyRefreshStatusEnd();
    }

    @Override
    public void onScrollUp() {
    }
}
