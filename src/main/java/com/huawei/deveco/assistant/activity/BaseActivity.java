/*
 * Base template for the app's activities: onCreate styles the status bar, sets a window background
 * if one is given, inflates the subclass layout, and only then calls initViews, so subclasses can
 * look up their views there. setupToolbar turns a toolbar into a transparent action bar whose
 * navigation icon acts as back.
 */
package com.huawei.deveco.assistant.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toolbar;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.util.AppUtil;

public abstract class BaseActivity extends FragmentActivity {
    public abstract void initViews(Bundle savedInstanceState);

    public abstract int getLayoutId();

    public void setupToolbar(@Nullable Toolbar toolbar) {
        // A null toolbar is ignored.
        if (toolbar != null) {
            toolbar.setBackground(this.getDrawable(android.R.color.transparent));
            toolbar.setContentInsetStartWithNavigation(0);
            this.setActionBar(toolbar);
            // Navigation clicks go through onBackPressed, so overrides such as MainActivity's
            // double-press exit apply here too.
            toolbar.setNavigationOnClickListener((v) -> {
                this.onBackPressed();
            });
            ActionBar ab = this.getActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(true);
                ab.setHomeButtonEnabled(true);
            }

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.applyStatusBarStyle(this.getWindow());
        // -1 means no custom background; subclasses return a drawable id from getBackgroundResId
        // to opt in.
        if (this.getBackgroundResId() != -1) {
            this.setWindowBackground(this.getBackgroundResId());
        }

        // The layout must be set before initViews, or findViewById in subclasses would find
        // nothing.
        this.setContentView(this.getLayoutId());
        this.initViews(savedInstanceState);
    }

    public void setWindowBackground(int bgResId) {
        this.getWindow().setBackgroundDrawableResource(bgResId);
        // Translucent status bar and navigation bar
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    public int getBackgroundResId() {
        return -1;
    }
}
