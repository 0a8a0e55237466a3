/*
 * Abstract fragment base that inflates the layout given by getLayoutId and, once the view exists,
 * calls initViews and then initData, so data setup can rely on views already bound. It also offers
 * a helper that installs a transparent, optionally titled toolbar as the activity's action bar,
 * and short toast helpers.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.support.LogUtil;

import com.huawei.deveco.assistant.R;

/**
 *1. 基础Fragment
 *
 */
public abstract class BaseFragment extends Fragment {

    /**
     * The simple name of the runtime subclass, so log lines name the concrete fragment.
     */
    public String tag = getClass().getSimpleName();

    /**
     * The layout resource that onCreateView inflates.
     */
    public abstract int getLayoutId();

    /**
     * Called from onViewCreated before initData.
     */
    public abstract void initViews(View view, Bundle savedInstanceState);

    public abstract void initData();

    /**
     * Returns silently when the view is null or holds no view with id hwToolbar.
     */
    public void initToolbar(View view, String title) {
        if (view == null) {
            return;
        }

        Toolbar toolbar = view.findViewById(R.id.hwToolbar);
        if (toolbar == null) {
            return;
        }

        // The transparent background is applied even when no title is given.
        toolbar.setBackground(getContext().getDrawable(android.R.color.transparent));
        // With an empty or null title, the toolbar keeps its existing title, margins and color.
        if (!TextUtils.isEmpty(title)) {
            toolbar.setTitle(title);
            toolbar.setTitleMargin((int) getResources().getDimension(
                    com.huawei.uikit.hwbutton.R.dimen.margin_xl),
                    0, (int) getResources().getDimension(
                            com.huawei.uikit.hwbutton.R.dimen.margin_xl), 0);
            toolbar.setTitleTextColor(
                    getResources().getColor(com.huawei.uikit.hwbutton.R.color.emui_color_primary, null));
        }
        // Past the null checks, the toolbar always becomes the activity's action bar.
        getActivity().setActionBar(toolbar);
    }

    /**
     * 显示toast
     *
     * @param resourceId : 资源文件ID
     */
    public void showToastRes(int resourceId) {
        // This takes a string resource id; showToast() takes ready text instead.
        Toast.makeText(getContext(), getString(resourceId), Toast.LENGTH_SHORT).show();
    }


    /**
     * 显示Toast
     */
    public void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // With no container the fragment has no view, so onViewCreated, and with it initViews and
        // initData, never runs.
        if (container == null) {
            return null;
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        LogUtil.logInfo(tag, "onViewCreated...");
        super.onViewCreated(view, savedInstanceState);
        // Views are bound before initData so data loading can fill them.
        initViews(view, savedInstanceState);
        initData();
    }

}
