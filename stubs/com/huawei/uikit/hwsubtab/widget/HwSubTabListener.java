// Stand-in for the UI kit's HwSubTabListener.
package com.huawei.uikit.hwsubtab.widget;

import androidx.fragment.app.FragmentTransaction;

public interface HwSubTabListener {
    void onSubTabSelected(HwSubTab tab, FragmentTransaction ft);

    void onSubTabUnselected(HwSubTab tab, FragmentTransaction ft);

    void onSubTabReselected(HwSubTab tab, FragmentTransaction ft);
}
