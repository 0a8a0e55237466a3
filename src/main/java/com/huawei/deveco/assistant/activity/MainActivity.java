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

/**
 * Three tabs whose fragments are created lazily and then hidden or shown, not replaced, so their
 * state survives tab switches.
 */
public class MainActivity extends BaseActivity {
    public HwBottomNavigationView bottomNav;
    public long lastBackPressTime;
    public int selectedFragment;
    public TapFragment firstFragment;
    public MeFragment secondFragment;
    public HomeFragment thirdFragment;

    public static void selectTab(MainActivity activity, int pos) {
        activity.showFragment(pos);
    }

    /**
     * Index 1 is TapFragment, 2 is MeFragment, and anything else, 0 included, is HomeFragment.
     * Tags are the class names so initViews can find them again.
     */
    public final void showFragment(int index) {
        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        if (this.thirdFragment != null) {
            ft.hide(this.thirdFragment);
        }

        if (this.firstFragment != null) {
            ft.hide(this.firstFragment);
        }

        if (this.secondFragment != null) {
            ft.hide(this.secondFragment);
        }

        // Saved in onSaveInstanceState and restored in initViews.
        this.selectedFragment = index;
        switch (index) {
            case 1:
                if (this.firstFragment == null) {
                    this.firstFragment = new TapFragment();
                    ft.add(R.id.fl_content, this.firstFragment, TapFragment.class.getName());
                } else {
                    ft.show(this.firstFragment);
                }
                break;
            case 2:
                if (this.secondFragment == null) {
                    this.secondFragment = new MeFragment();
                    ft.add(R.id.fl_content, this.secondFragment, MeFragment.class.getName());
                } else {
                    ft.show(this.secondFragment);
                }
                break;
            default:
                if (this.thirdFragment == null) {
                    this.thirdFragment = new HomeFragment();
                    ft.add(R.id.fl_content, this.thirdFragment, HomeFragment.class.getName());
                } else {
                    ft.show(this.thirdFragment);
                }
                break;
        }

        ft.commit();
    }

    public void onBackPressed() {
        // Exit only on a second back press within two seconds
        if (System.currentTimeMillis() - this.lastBackPressTime > 2000L) {
            Toast.makeText(this, this.getString(R.string.double_click_exit), Toast.LENGTH_SHORT).show();
            this.lastBackPressTime = System.currentTimeMillis();
        } else {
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
        if (this.thirdFragment != null) {
            this.thirdFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        this.bottomNav = this.findViewById(R.id.nav_view);
        this.bottomNav.setBlurEnable(true);
        this.bottomNav.setBottomNavListener(new MainActivity.BottomNavCallback());
        // After recreation the restored fragments are picked up by tag first, so showFragment
        // shows them instead of adding duplicates.
        if (savedInstanceState != null) {
            Fragment fragmentFound = this.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
            if (fragmentFound instanceof HomeFragment) {
                this.thirdFragment = (HomeFragment) fragmentFound;
            }

            Fragment item = this.getSupportFragmentManager().findFragmentByTag(TapFragment.class.getName());
            if (item instanceof TapFragment) {
                this.firstFragment = (TapFragment) item;
            }

            Fragment item2 = this.getSupportFragmentManager().findFragmentByTag(MeFragment.class.getName());
            if (item2 instanceof MeFragment) {
                this.secondFragment = (MeFragment) item2;
            }

            // A missing key gives 0, which selects HomeFragment.
            int saveid = savedInstanceState.getInt("selected_fragment");
            if (this.bottomNav != null) {
                // Nav positions and fragment indexes share the same numbering; the callback passes
                // the position straight to showFragment.
                this.bottomNav.setItemChecked(saveid);
            }

            this.showFragment(saveid);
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
        public BottomNavCallback() {
        }

        public void onBottomNavItemSelected(MenuItem menuItem, int position) {
            MainActivity.selectTab(MainActivity.this, position);
        }

        public void onBottomNavItemReselected(MenuItem item, int position) {
        }

        public void onBottomNavItemUnselected(MenuItem item, int position) {
        }
    }
}
