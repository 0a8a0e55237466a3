/*
 * Builds the install progress popup from the install_dialog layout and keeps its child views in
 * public fields, so callers update progress, text and icons directly. showDialog creates the
 * Dialog, binds every view field and shows it pinned near the bottom of the screen; outside
 * touches do not close it. showInstallingState swaps the bar-and-number view for the circular
 * spinner with a state message, and needs showDialog to have run first. dismissDialog closes
 * whatever dialog the field currently holds.
 */
package app.install.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.support.ConfigPreferences;

import com.huawei.deveco.assistant.R;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.uikit.hwtextview.widget.HwTextView;

/**
*1. 安装的弹出框
 *
 */
public class InstallDialog {
    //上下文
    public final Context context;

    //进度条
    public HwProgressBar progressBar;

    //上方显示安装字样
    public HwTextView installingText;

    //进度条对应的数字
    public HwTextView progressNumberText;

    //安装过程中的文字和OK图标所在的布局
    public LinearLayout installingLayout;

    //安装过程的文字
    public HwTextView stateText;

    //安装过程中的圆形进度条
    public HwProgressBar circleProgressBar;

    //OK图标
    public ImageView okImage;

    //自定义的dialog
    public Dialog dialog;

    /**
     * The context is kept for creating the Dialog and inflating its layout in showDialog.
     */
    public InstallDialog(Context context) {
        this.context = context;
    }

    public void dismissDialog() {
        // This does nothing when showDialog was never called or the dialog is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showDialog() {
        // Each call builds a new Dialog and overwrites the field and all view fields; an earlier
        // dialog is not dismissed here.
        dialog = new Dialog(context);
        // This must come before setContentView, because Android rejects window feature requests
        // once content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View layout = LayoutInflater.from(context).inflate(R.layout.install_dialog, null);
        installingText =  layout.findViewById(R.id.installingTxt);
        progressNumberText =  layout.findViewById(R.id.progressNumberTxt);
        progressBar =  layout.findViewById(R.id.progressBar);
        installingLayout =  layout.findViewById(R.id.installing_linear);
        stateText =  layout.findViewById(R.id.loading_state_txt);
        circleProgressBar =  layout.findViewById(R.id.circleProgressBar);
        okImage =  layout.findViewById(R.id.install_ok_img);
        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // With bottom gravity, y is an offset in pixels upward from the bottom edge, so the
            // dialog floats 50 px above it.
            layoutParams.y = 50;
            // The width comes from the stored "screenWidth" preference and is 0 when that key was
            // never saved.
            layoutParams.width = ConfigPreferences.getInstance().preferences.getInt("screenWidth", 0);
            window.setAttributes(layoutParams);
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Before showDialog runs, the view fields are null, so this returns early instead of touching
     * them.
     */
    public void showInstallingState() {
        if (dialog == null) {
            return;
        }
        installingText.setVisibility(View.GONE);
        progressNumberText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        installingLayout.setVisibility(View.VISIBLE);
        stateText.setText(R.string.install_start);
        circleProgressBar.setVisibility(View.VISIBLE);
        okImage.setVisibility(View.GONE);
    }
}
