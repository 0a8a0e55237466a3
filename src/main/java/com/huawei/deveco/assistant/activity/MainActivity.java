/*
 * Main screen whose bottom navigation switches among three fragments that are kept alive by hiding
 * and showing rather than replacing. showFragment hides every fragment that exists, then adds the
 * selected one on first use, tagged with its class name, or shows it. The selected index is saved
 * in onSaveInstanceState; after recreation, initViews finds the fragments by tag and restores that
 * selection. Back needs a second press within two seconds to exit the whole app through the
 * application, and permission results are passed on to the home fragment.
 */
package com.huawei.deveco.assistant.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.context.AppContext;
import app.ui.fragment.HomeFragment;
import app.ui.fragment.MeFragment;
import app.ui.fragment.TapFragment;

import com.huawei.deveco.assistant.R;
import com.huawei.uikit.phone.hwbottomnavigationview.widget.HwBottomNavigationView;

public class MainActivity extends BaseActivity {
    public HwBottomNavigationView bottomNav;
    /**
     * Time of the last back press that showed the hint. It starts at 0, so the first press always
     * shows the toast.
     */
    public long lastBackPressTime;
    /**
     * 0 is home, 1 is tap and 2 is me.
     */
    public int selectedFragment;
    public TapFragment tapFragment;
    public MeFragment meFragment;
    public HomeFragment homeFragment;

    public final void showFragment(int index) {
        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        if (this.homeFragment != null) {
            ft.hide(this.homeFragment);
        }

        if (this.tapFragment != null) {
            ft.hide(this.tapFragment);
        }

        if (this.meFragment != null) {
            ft.hide(this.meFragment);
        }

        this.selectedFragment = index;
        // Index 1 selects tap and 2 selects me; any other value, including 0, selects home.
        switch (index) {
            case 1:
                if (this.tapFragment == null) {
                    this.tapFragment = new TapFragment();
                    // The class-name tag lets initViews find a fragment restored after recreation;
                    // without it a fresh copy would be added next to the restored one.
                    ft.add(R.id.fl_content, this.tapFragment, TapFragment.class.getName());
                } else {
                    ft.show(this.tapFragment);
                }
                break;
            case 2:
                if (this.meFragment == null) {
                    this.meFragment = new MeFragment();
                    ft.add(R.id.fl_content, this.meFragment, MeFragment.class.getName());
                } else {
                    ft.show(this.meFragment);
                }
                break;
            default:
                if (this.homeFragment == null) {
                    this.homeFragment = new HomeFragment();
                    ft.add(R.id.fl_content, this.homeFragment, HomeFragment.class.getName());
                } else {
                    ft.show(this.homeFragment);
                }
                break;
        }

        ft.commit();
    }

    public void onBackPressed() {
        // Exit only on a second back press within two seconds
        if (System.currentTimeMillis() - this.lastBackPressTime > 2000L) {
            Toast.makeText(this, this.getString(R.string.double_click_exit), Toast.LENGTH_SHORT).show();
            // Example: a press at 0 ms shows the toast; a press at 1500 ms exits; a press at 2500
            // ms instead shows the toast again and restarts the window.
            this.lastBackPressTime = System.currentTimeMillis();
        } else {
            // Uses the application stored in AppContext by DevecoApplication.onCreate.
            AppContext.getInstance().app.exitApp();
        }

    }

    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in initViews under the same key.
        outState.putInt("selected_fragment", this.selectedFragment);
    }

    /**
     * The Home tab asks for storage through this activity, so its answer is handed on to HomeFragment.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (this.homeFragment != null) {
            this.homeFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        this.bottomNav = this.findViewById(R.id.nav_view);
        this.bottomNav.setBlurEnable(true);
        this.bottomNav.setBottomNavListener(new BottomNavCallback());
        // Restore path: reattach the fragments the FragmentManager brought back, then reselect the
        // saved tab.
        if (savedInstanceState != null) {
            Fragment homeFound = this.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
            if (homeFound instanceof HomeFragment) {
                this.homeFragment = (HomeFragment) homeFound;
            }

            Fragment tapFound = this.getSupportFragmentManager().findFragmentByTag(TapFragment.class.getName());
            if (tapFound instanceof TapFragment) {
                this.tapFragment = (TapFragment) tapFound;
            }

            Fragment meFound = this.getSupportFragmentManager().findFragmentByTag(MeFragment.class.getName());
            if (meFound instanceof MeFragment) {
                this.meFragment = (MeFragment) meFound;
            }

            // getInt returns 0 when the key is missing, which selects home.
            int savedIndex = savedInstanceState.getInt("selected_fragment");
            if (this.bottomNav != null) {
                this.bottomNav.setItemChecked(savedIndex);
            }

            // showFragment hides the restored fragments and shows only the selected one.
            this.showFragment(savedIndex);
        } else {
            if (this.bottomNav != null) {
                this.bottomNav.setItemChecked(0);
            }
            this.showFragment(0);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    public class BottomNavCallback implements com.huawei.uikit.hwbottomnavigationview.widget.HwBottomNavigationView.BottomNavListener {
        public void onBottomNavItemSelected(MenuItem menuItem, int position) {
            // The position is used directly as the index, so the menu order must match 0 home, 1
            // tap, 2 me.
            showFragment(position);
        }

        public void onBottomNavItemReselected(MenuItem item, int position) {
        }

        public void onBottomNavItemUnselected(MenuItem item, int position) {
        }
    }
}
