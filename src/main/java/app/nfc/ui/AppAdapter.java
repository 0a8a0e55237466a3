package app.nfc.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.install.dialog.InstallDialog;
import app.support.LogUtil;
import app.support.MainThreadPoster;
import app.util.AppUtil;
import app.wear.InstallHapHelper;

import com.huawei.deveco.assistant.R;
import com.huawei.deveco.assistant.bean.FileInfoBean;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.wearengine.device.Device;
import com.huawei.wearengine.p2p.P2pClient;
import com.huawei.wearengine.p2p.SendCallback;

import java.io.File;
import java.util.List;

/**
 * Rows of the .hap files in the haps folder. Install sends the install message, then the file,
 * through InstallHapHelper and shows the progress in the InstallDialog; the watch's answer arrives
 * through AppListManageActivity's AppManagerReceiver.
 */
public class AppAdapter extends RecyclerView.Adapter<AppAdapter.ViewHolder> {
    /**
     * Result code of a send that reached the watch.
     */
    public static final int SEND_SUCCESS = 207;

    public final Context context;

    public final P2pClient p2pClient;

    public final Device device;

    public final List<FileInfoBean> apps;

    public final String hapDir;

    public final InstallDialog installDialog;

    public final InstallHapHelper installHelper = new InstallHapHelper();

    /**
     * The list is kept by reference, so the pull-to-refresh refill shows after notifyDataSetChanged.
     */
    public AppAdapter(Context context, P2pClient p2pClient, Device device, List<FileInfoBean> apps, String hapDir,
        InstallDialog installDialog) {
        this.context = context;
        this.p2pClient = p2pClient;
        this.device = device;
        this.apps = apps;
        this.hapDir = hapDir;
        this.installDialog = installDialog;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_hap, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FileInfoBean app = AppUtil.getOrNull(apps, position);
        if (app == null) {
            return;
        }
        holder.fileName.setText(app.getFileName());
        holder.modifiedTime.setText(app.getModifiedTime());
        holder.installButton.setOnClickListener(v -> installHap(app.getFileName()));
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    /**
     * Repeated taps within the click interval are ignored. Without a watch nothing is sent.
     */
    public void installHap(String fileName) {
        if (!AppUtil.isClickIntervalElapsed()) {
            return;
        }
        if (p2pClient == null || device == null) {
            LogUtil.logWarn("AppAdapter", "install:no device to install on");
            return;
        }
        File hapFile = new File(hapDir, fileName);
        installDialog.showDialog();
        installHelper.sendInstallMessage(p2pClient, device, fileName, new InstallMessageCallback(hapFile));
    }

    /**
     * Closes the dialog and tells the user, on the main thread.
     */
    public final void showSendFailed(int resultCode) {
        LogUtil.logError("AppAdapter", "install:send fail, resultCode " + resultCode);
        MainThreadPoster.post(() -> {
            installDialog.dismissDialog();
            Toast.makeText(context, R.string.install_fail, Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Once the install message reached the watch, the file follows.
     */
    public class InstallMessageCallback implements SendCallback {
        public final File hapFile;

        public InstallMessageCallback(File hapFile) {
            this.hapFile = hapFile;
        }

        @Override
        public void onSendResult(int resultCode) {
            if (resultCode != SEND_SUCCESS) {
                showSendFailed(resultCode);
                return;
            }
            LogUtil.logInfo("AppAdapter", "install:send install message success");
            installHelper.sendFile(p2pClient, device, hapFile, new FileSendCallback());
        }

        @Override
        public void onSendProgress(long progress) {
            LogUtil.logInfo("AppAdapter", "install message progress" + progress);
        }
    }

    /**
     * Shows the transfer progress (0 to 100), then the installing state until the watch answers.
     */
    public class FileSendCallback implements SendCallback {
        @Override
        public void onSendResult(int resultCode) {
            if (resultCode != SEND_SUCCESS) {
                showSendFailed(resultCode);
                return;
            }
            LogUtil.logInfo("AppAdapter", "install:send file success");
            MainThreadPoster.post(installDialog::showInstallingState);
        }

        @Override
        public void onSendProgress(long progress) {
            MainThreadPoster.post(() -> {
                // The views exist only while a dialog made by showDialog is there.
                if (installDialog.dialog != null) {
                    installDialog.progressBar.setProgress((int) progress);
                    installDialog.progressNumberText.setText(progress + "%");
                }
            });
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final HwTextView fileName;

        public final HwTextView modifiedTime;

        public final HwButton installButton;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            fileName = itemView.findViewById(R.id.tv_hap_name);
            modifiedTime = itemView.findViewById(R.id.tv_hap_time);
            installButton = itemView.findViewById(R.id.btn_install);
        }
    }
}
