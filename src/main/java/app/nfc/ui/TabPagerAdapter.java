/*
 * Keeps a ViewPager of fragments and an HwSubTabWidget in step. addSubTab wraps the fragment in a
 * TabInfo, tags the tab with it, appends it to tabs and adds the tab to the widget, so list order
 * is page order. Page scrolls and selections move the tab widget, and tab selections move the
 * pager. Scrolling pages and selecting tabs hide the soft keyboard.
 */
package app.nfc.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.huawei.uikit.hwsubtab.widget.HwSubTab;
import com.huawei.uikit.hwsubtab.widget.HwSubTabListener;
import com.huawei.uikit.hwsubtab.widget.HwSubTabWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class TabPagerAdapter extends FragmentPagerAdapter implements
    ViewPager.OnPageChangeListener, HwSubTabListener {

    public final HwSubTabWidget tabWidget;

    public final List<TabInfo> tabs = new ArrayList<>(4);

    public final Context context;

    public final ViewPager viewPager;

    public TabPagerAdapter(
        FragmentActivity fragmentActivity,
        FragmentManager fragmentManager,
        ViewPager viewPager,
        HwSubTabWidget subTabWidget) {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the fragment on screen.
        super(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = fragmentActivity;
        this.tabWidget = subTabWidget;
        this.viewPager = viewPager;
        // Creating the adapter registers it as the pager's adapter and page listener.
        this.viewPager.setAdapter(this);
        this.viewPager.addOnPageChangeListener(this);
    }

    /**
     * hide the keyboard when scroll or select.
     */
    public final void hideKeyboard() {
        Object serviceObject = context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (serviceObject instanceof InputMethodManager) {
            ((InputMethodManager) serviceObject).hideSoftInputFromWindow(tabWidget.getWindowToken(), 0);
        }
    }

    public void addSubTab(HwSubTab tab, Fragment fragment, @Nullable Bundle args,
        boolean needAnim) {
        if (tab == null || fragment == null) {
            return;
        }
        // Arguments are set only on a fragment that is neither added nor detached; otherwise args
        // is dropped.
        if (!fragment.isAdded() && !fragment.isDetached()) {
            fragment.setArguments(args);
        }
        TabInfo tagInfo = new TabInfo(fragment);
        tab.setTag(tagInfo);
        // Only tabs with no callback get this adapter as their listener.
        if (tab.getCallback() == null) {
            tab.setSubTabListener(this);
        }
        tabs.add(tagInfo);
        // The pager learns of the new page before the widget receives the tab.
        notifyDataSetChanged();
        tabWidget.addSubTab(tab, needAnim);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        List<TabInfo> tabList = this.tabs;
        // Positions outside the list return null instead of throwing.
        return Optional.ofNullable(tabList != null && tabList.size() != 0 && position >= 0 && position < tabList.size()
            ? tabList.get(position) : null).map(info -> info.fragment).orElse(null);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The fractional offset lets the tab indicator follow the drag; position 1 with offset 0.5
        // is halfway between pages 1 and 2.
        tabWidget.setSubTabScrollingOffsets(position, positionOffset);
        hideKeyboard();
    }

    @Override
    public void onPageSelected(int position) {
        tabWidget.setSubTabSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onSubTabSelected(HwSubTab tab, @Nullable FragmentTransaction ignored) {
        if (tab == null) {
            return;
        }
        if (tab.getTag() instanceof TabInfo) {
            TabInfo info = (TabInfo) tab.getTag();
            int index = 0;
            // The tab's page is found by identity in tabs, and a TabInfo that is not in the list
            // moves nothing.
            for (TabInfo item : tabs) {
                if (item == info) {
                    viewPager.setCurrentItem(index);
                }
                ++index;
            }
        }
        hideKeyboard();
    }

    @Override
    public void onSubTabReselected(HwSubTab tab, FragmentTransaction ignored) {

    }

    @Override
    public void onSubTabUnselected(HwSubTab tab, FragmentTransaction ignored) {

    }

    public static final class TabInfo {

        public final Fragment fragment;

        public TabInfo(Fragment fragment) {
            this.fragment = fragment;
        }
    }
}
