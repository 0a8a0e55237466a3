/*
 * Runs the profile tab: an account avatar that logs in or opens the account center, and a menu
 * with user guides, an update check and an about screen. initContent finds the views, shows the
 * avatar and registers a receiver for account removal, which onDestroy unregisters; initData fills
 * the menu and creates the login logic. Login callbacks save account info and reload the avatar.
 * The avatar is refreshed again whenever the tab is shown, or resumed while visible. An update
 * check spins the tapped row's arrow until the check's after-task cancels it.
 */
package app.ui.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import app.account.AccountHelper;
import app.account.HmsAccountLogic;
import app.nfc.ui.MenuAdapter;
import app.support.ConfigPreferences;
import app.support.LogUtil;
import app.support.UpdateUtil;

import app.util.AppUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.deveco.assistant.R;
import com.huawei.deveco.assistant.activity.AboutUsActivity;
import com.huawei.deveco.assistant.activity.MainActivity;
import com.huawei.deveco.assistant.bean.MeItemBean;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.updatesdk.UpdateSdkAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * me fragment
 */
public class MeFragment extends BaseLoginFragment implements
        AdapterView.OnItemClickListener, View.OnClickListener  {
    /**
     * Account avatar; tapping it logs in or opens the account center.
     */
    public ImageView avatarIcon;

    public final List<MeItemBean> menuItems = new ArrayList<>(4);

    public ListView menuList;

    /**
     * Time of the last account-center launch attempt, used to ignore taps within 1000 ms of it.
     */
    public long lastClickTime;

    /**
     * Spin animation of the update row's arrow; kept so that a later tap or the update result can
     * cancel it.
     */
    public ObjectAnimator arrowAnimator;

    public HmsAccountLogic hmsAccountLogic;

    public AccountRemovedReceiver accountReceiver;

    /**
     * Swaps the arrow for a circle while it spins, and restores the arrow when the spin ends or is
     * cancelled.
     */
    public static class ArrowAnimatorListener implements Animator.AnimatorListener {
        public final ImageView arrowView;

        public ArrowAnimatorListener(ImageView arrowView) {
            this.arrowView = arrowView;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            LogUtil.logInfo("MeFragment", "onAnimationStart ");
            arrowView.setImageResource(R.drawable.circle);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            LogUtil.logInfo("MeFragment", "onAnimationEnd ");
            arrowView.setImageResource(R.drawable.arrow_right);
        }

        /**
         * cancel() on an Animator calls this and then onAnimationEnd, so the rotation is reset
         * here and the image is set twice.
         */
        @Override
        public void onAnimationCancel(Animator animation) {
            LogUtil.logInfo("MeFragment", "onAnimationCancel");
            arrowView.setRotation(0);
            arrowView.setImageResource(R.drawable.arrow_right);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    /**
     * On the account-removal broadcast, clears the saved account and shows the default avatar;
     * other actions are ignored.
     */
    public class AccountRemovedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.logInfo("MeFragment", "onReceive...");
            if (context == null || intent == null) {
                LogUtil.logInfo("MeFragment", "no context or intent");
            } else if ("com.huawei.hwid.ACTION_REMOVE_ACCOUNT".equals(new SafeIntent(intent).getAction())) {
                LogUtil.logInfo("MeFragment", "receive account removed broadcast");
                showLoggedOutAccount();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    public void initContent(View container, Bundle savedInstanceState) {
        if (container == null) {
            return;
        }
        initToolbar(container, getString(R.string.tab_me));

        menuList = container.findViewById(R.id.list_me);
        menuList.setOnItemClickListener(this);
        avatarIcon = container.findViewById(R.id.iv_account_icon);
        avatarIcon.setOnClickListener(this);
        // The avatar is filled from whatever account data is saved, before the receiver is
        // registered.
        refreshAccountIcon();

        accountReceiver = new AccountRemovedReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.huawei.hwid.ACTION_REMOVE_ACCOUNT");
        // Registered on the fragment context and unregistered in onDestroy.
        getContext().registerReceiver(accountReceiver, filter);
    }

    /**
     * Shows the default account icon for a null or empty URL; otherwise Glide loads the URL
     * circle-cropped into the avatar. With no context, nothing is loaded.
     */
    public final void loadAvatar(String avatarUrl) {
        if (TextUtils.isEmpty(avatarUrl)) {
            AppUtil.loadImageRes(getContext(), R.drawable.ic_account, this.avatarIcon);
        } else {
            Context context = getContext();
            ImageView icon = this.avatarIcon;
            if (context != null) {
                RequestBuilder<Drawable> requestBuilder = Glide.with(context).asDrawable();
                requestBuilder = requestBuilder.load(avatarUrl);
                requestBuilder.apply(RequestOptions.bitmapTransform(new CircleCrop())).into(icon);
            }
        }
    }

    @Override
    public void initData() {
        // Clears the list first so a repeated call does not duplicate entries; the adapter is
        // attached before the three items are added and is then told the data changed.
        menuItems.clear();
        BaseAdapter adapter = new MenuAdapter(getContext(), menuItems);
        menuList.setAdapter(adapter);
        menuItems.add(new MeItemBean(R.drawable.ic_use_tip, R.string.user_guides));
        menuItems.add(new MeItemBean(R.drawable.ic_check_update, R.string.check_update));
        menuItems.add(new MeItemBean(R.drawable.ic_about, R.string.about_label));
        adapter.notifyDataSetChanged();
        hmsAccountLogic = new HmsAccountLogic();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) { // NOSONAR
        switch ((int) id) {
            case 0:
                Context context = getContext();
                if (context != null) {
                    String url = AppUtil.getUserHelpUrl(context);
                    String description = AppUtil.getStringResource(R.string.user_guides);
                    int floatWindowType = 1;
                    AppUtil.openWebPageNoDisagree(context, url, description, floatWindowType);
                }
                break;
            case 1:
                ImageView arrowView = view.findViewById(R.id.iv_arrow);
                // A spin from an earlier tap whose check has not answered yet stops here.
                if (arrowAnimator != null) {
                    arrowAnimator.cancel();
                }
                arrowView.setRotation(0);
                LogUtil.logInfo("MeFragment", "ObjectAnimator create ");
                // Rotates from angle 0 to 360 in 1000 ms and repeats 1000 more times, so unless
                // cancelled it spins for about 1001 seconds.
                arrowAnimator = ObjectAnimator.ofFloat(arrowView, "rotation", 360);
                arrowAnimator.setDuration(1000);
                arrowAnimator.setRepeatCount(1000);
                arrowAnimator.addListener(new ArrowAnimatorListener(arrowView));
                arrowAnimator.start();
                // 版本自动更新
                FragmentActivity activity = getActivity();
                if (activity instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) activity;
                    // The after-update task, which cancels the spin on the UI thread, is set
                    // before the check starts. When the host is not MainActivity, no check runs.
                    UpdateUtil.afterUpdateTask = () -> mainActivity.runOnUiThread(() -> arrowAnimator.cancel());
                    UpdateUtil.initUpdateCallback(mainActivity);
                    UpdateSdkAPI.checkAppUpdate(mainActivity, UpdateUtil.updateCallback, false, false);
                }
                break;
            case 2:
                Intent intent = new Intent(getContext(), AboutUsActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoginSuccess(AuthHuaweiId authHuaweiId) {
        LogUtil.logInfo("MeFragment", "hms login success");
        LogUtil.logInfo("MeFragment", "set log in account info");
        AccountHelper.saveAccountInfo(authHuaweiId);
        loadAvatar(AccountHelper.avatarUrl);
    }

    @Override
    public void onPidChosen(int pid) {
        // do nothing
    }

    @Override
    public void onLoginFailed() {
        LogUtil.logWarn("MeFragment", "hms login failed");
        showLoggedOutAccount();
        AccountHelper.saveAccountInfo(null);
    }

    @Override
    public void onLoginError(String msg) {
        showToast(msg);
    }

    /**
     * Clears the saved account info and shows the default account icon.
     */
    public final void showLoggedOutAccount() {
        LogUtil.logInfo("MeFragment", "set log out account info");
        AccountHelper.saveAccountInfo(null);
        AppUtil.loadImageRes(getContext(), R.drawable.ic_account, avatarIcon);
    }

    /**
     * Does nothing unless the TRIGGER_TAP preference is true; otherwise it makes an invisible
     * avatar visible and reloads it from AccountHelper.avatarUrl.
     */
    public final void refreshAccountIcon() {
        // 若用户还没有使用过扫一扫功能，则不需要显示华为账号登录界面
        if (!ConfigPreferences.getInstance().preferences.getBoolean("TRIGGER_TAP", false)) {
            LogUtil.logWarn("MeFragment", "has not success to scan qr code,not need log in");
        } else {
            LogUtil.logInfo("MeFragment", "mAccountIcon" + avatarIcon.getVisibility());
            if (avatarIcon.getVisibility() == View.INVISIBLE) {
                LogUtil.logInfo("MeFragment", "showAccountPhoto");
                avatarIcon.setVisibility(View.VISIBLE);
            }
            loadAvatar(AccountHelper.avatarUrl);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        if (view.getId() == R.id.iv_account_icon) {
            if (!AccountHelper.isLoggedIn()) {
                LogUtil.logInfo("MeFragment", "loginHwAccount");
                if (hmsAccountLogic == null) {
                    LogUtil.logInfo("MeFragment", "loginHwAccount hmsAccountLogic is null");
                } else {
                    hmsAccountLogic.login(this);
                }
            } else if (System.currentTimeMillis() - lastClickTime > 1000L) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse("hwid://com.huawei.hwid/AccountCenter");
                intent.setData(uri);
                intent.setPackage("com.huawei.hwid");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    LogUtil.logError("MeFragment", "start activity fail :" + ex.getMessage());
                }
                // Updated even when the launch fails, so a failed attempt also starts the 1000 ms
                // window.
                lastClickTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check and reset keep a second destroy from unregistering twice.
        if (accountReceiver != null) {
            getContext().unregisterReceiver(accountReceiver);
            accountReceiver = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshAccountIcon();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.logInfo("MeFragment", "onResume showAccountPhoto");
        // Refreshes only while visible; a hidden tab refreshes in onHiddenChanged when it is
        // shown.
        if (isVisible()) {
            refreshAccountIcon();
        }
    }
}
