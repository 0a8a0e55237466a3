/*
 * Hosts a PidListFragment in content_frame for a logged-in user. initViews reuses a fragment
 * already in that container, such as one restored after recreation, or else creates a new one that
 * gets the saved-state bundle as its arguments.
 */
package com.huawei.deveco.assistant.activity;

import android.os.Bundle;
import android.widget.Toolbar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.account.AccountHelper;
import app.support.LogUtil;
import app.ui.fragment.PidListFragment;

import com.huawei.deveco.assistant.R;

public class PidListActivity extends BaseActivity {
    public PidListFragment listFragment;
    public String TAG = PidListActivity.class.getSimpleName();

    @Override
    public void initViews(Bundle savedInstanceState) {
        Toolbar toolbar = this.findViewById(R.id.hwToolbar);
        this.setupToolbar(toolbar);
        // finish does not return early, so the rest of initViews still runs even when the user is
        // not logged in.
        if (!AccountHelper.isLoggedIn()) {
            LogUtil.logError(this.TAG, "login is not valid,finish");
            this.finish();
        }

        Fragment fragmentFound = this.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        FragmentManager fm = this.getSupportFragmentManager();
        // A fragment the FragmentManager restored into the container is reused instead of adding a
        // second one.
        if (fragmentFound instanceof PidListFragment) {
            this.listFragment = (PidListFragment) fragmentFound;
        }

        FragmentTransaction ft = fm.beginTransaction();
        if (this.listFragment != null) {
            ft.replace(R.id.content_frame, this.listFragment);
        } else {
            this.listFragment = new PidListFragment();
            // On first creation savedInstanceState is null, so the new fragment's arguments are
            // null too.
            this.listFragment.setArguments(savedInstanceState);
            ft.add(R.id.content_frame, this.listFragment);
        }

        ft.commit();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pruduct_list;
    }
}
