/*
 * Tests the main screen: the double back press that exits, switching among the three bottom tabs,
 * and keeping the chosen tab across recreation. Exits are caught through TestState.exits, which
 * reports whether one was asked for, and every tab click is followed by an idle so the fragment
 * transaction is applied.
 */
package com.huawei.deveco.assistant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.huawei.deveco.assistant.R;
import com.huawei.deveco.assistant.TestState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() {
        TestState.reset();
    }

    @Test
    public void secondBackWithinTwoSecondsFinishesEveryActivity() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first press only warns with a toast and asks for no exit.
        assertFalse(TestState.exits(main::onBackPressed));
        assertEquals(main.getString(R.string.double_click_exit), ShadowToast.getTextOfLatestToast());
        // a second press after the two seconds only shows the toast again
        main.lastBackPressTime -= 2001L;
        assertFalse(TestState.exits(main::onBackPressed));
        assertFalse(main.isFinishing());
        // This press follows the previous one within two seconds, so the exit is asked for and the
        // activity finishes.
        assertTrue(TestState.exits(main::onBackPressed));
        assertTrue(main.isFinishing());
    }

    @Test
    public void bottomNavigationSwitchesHomeTapAndMe() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.homeFragment.isVisible());
        select(main, 1);
        assertTrue(main.tapFragment.isVisible());
        assertTrue(main.homeFragment.isHidden());
        select(main, 2);
        assertTrue(main.meFragment.isVisible());
        assertTrue(main.tapFragment.isHidden());
        select(main, 0);
        assertTrue(main.homeFragment.isVisible());
        assertTrue(main.meFragment.isHidden());
        // selectedFragment holds the tab index, back to 0 for home.
        assertEquals(0, main.selectedFragment);
    }

    @Test
    public void recreationKeepsTheChosenTabAndItsFragments() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        select(controller.get(), 2);
        select(controller.get(), 1);
        // recreate() saves the instance state and restores it into a new activity, as on a
        // configuration change.
        MainActivity main = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, main.selectedFragment);
        assertTrue(main.bottomNav.getChildAt(1).isSelected());
        assertTrue(main.tapFragment.isVisible());
        assertTrue(main.meFragment.isHidden() && main.homeFragment.isHidden());
        // the restored fragments are taken over, not added a second time
        assertEquals(3, main.getSupportFragmentManager().getFragments().size());
    }

    /**
     * Clicks the bottom item at the index, 0 home, 1 tap, 2 me, then idles so the fragment change
     * is committed.
     */
    private static void select(MainActivity main, int position) {
        main.bottomNav.getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
