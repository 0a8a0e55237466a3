/*
 * Binds a list of log entries to RecyclerView rows, each inflated from item_log and showing only
 * the entry's text. Count and binding read the shared list each time, so its contents show once
 * the owner calls a notify method.
 */
package app.nfc.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtil;

import com.huawei.deveco.assistant.R;
import com.huawei.deveco.assistant.bean.LogBean;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.List;

/**
 * One row per received JS log line.
 */
public class LogAdapter extends RecyclerView.Adapter<LogAdapter.ViewHolder> {
    public final Context context;

    public final List<LogBean> logs;

    /**
     * The list is kept by reference; LogListActivity fills and clears it and then notifies.
     */
    public LogAdapter(Context context, List<LogBean> logs) {
        this.context = context;
        this.logs = logs;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, while the parent still
        // supplies the layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_log, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // When getOrNull gives null, the text is set to empty, so a recycled row never keeps an
        // older line.
        LogBean log = AppUtil.getOrNull(logs, position);
        holder.logContent.setText(log == null ? "" : log.getLogContent());
    }

    @Override
    public int getItemCount() {
        return logs.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final HwTextView logContent;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            logContent = itemView.findViewById(R.id.tv_log_content);
        }
    }
}
