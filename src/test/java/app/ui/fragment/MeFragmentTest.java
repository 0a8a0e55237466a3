/*
 * Robolectric tests of the Me tab on the main screen. Each test starts MainActivity, switches to
 * the third bottom-navigation item and works the fragment's menu list and avatar icon. It then
 * checks the intents that were started, the arrow animator, the drawable resource ids and the
 * model of the current Glide request. Posted work on the main looper runs only when idle() drains
 * it, so every assertion about an asynchronous result comes after an idle call.
 */
package app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.account.AccountHelper;
import app.support.ConfigPreferences;

import com.huawei.deveco.assistant.R;
import com.huawei.deveco.assistant.TestState;
import com.huawei.deveco.assistant.activity.AboutUsActivity;
import com.huawei.deveco.assistant.activity.MainActivity;
import com.huawei.deveco.assistant.bean.WebType;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {
    /**
     * Set by openMeTab; the tests use it to reach the running activity and, in the last test, to
     * recreate it.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        // Runs before each test; this class ignores the returned server and relies only on the
        // reset shared state.
        TestState.reset();
    }

    private static void idle() {
        // Runs every task already due on the main looper, so results that clicks and broadcasts
        // post are applied before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the main screen and opens the Me tab through the bottom navigation. */
    private MeFragment openMeTab() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Child 2 of the bottom navigation is the Me tab; clicking it goes through the
        // navigation's own listener rather than selecting the fragment directly.
        controller.get().bottomNav.getChildAt(2).performClick();
        idle();
        return controller.get().meFragment;
    }

    private static int imageRes(ImageView view) {
        // Compares by the resource id the current drawable was inflated from, as Robolectric's
        // drawable shadow records it, rather than by drawable instance.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static String glideModel(ImageView view) {
        // Glide keeps the view's current request under this tag id, and its text contains
        // "[model=X, ..."; the regex keeps X, the text between "model=" and the next comma. Null
        // means no request has been set on the view yet.
        Object request = view.getTag(R.id.glide_custom_view_target_tag);
        return request == null ? null : request.toString().replaceAll(".*\\[model=([^,]*),.*", "$1");
    }

    @Test
    public void menuOpensGuideSpinsArrowUntilNoUpdateAndOpensAbout() {
        MeFragment me = openMeTab();
        ListView list = me.menuList;
        // Three rows in a fixed order: user guide, the update check at index 1, and About.
        assertEquals(3, list.getChildCount());
        assertEquals("User guide", ((TextView) list.getChildAt(0).findViewById(R.id.tv_menu_title)).getText());
        assertEquals("About", ((TextView) list.getChildAt(2).findViewById(R.id.tv_menu_title)).getText());

        shadowOf(list).performItemClick(0);
        // The guide opens a web screen described by the WebType parcelable under "webType": a
        // local asset URL, the menu title, and no disagree option.
        WebType guide = shadowOf(controller.get()).getNextStartedActivity().getParcelableExtra("webType");
        assertEquals("file:///android_asset/userHelp/user_guide.html", guide.getUrl());
        assertEquals("User guide", guide.getTitle());
        assertFalse(guide.isNeedDisagree());

        shadowOf(list).performItemClick(1);
        ImageView arrow = list.getChildAt(1).findViewById(R.id.iv_arrow);
        // While the update check is pending, the row's arrow is swapped for the circle drawable
        // and the animator spins it.
        assertTrue(me.arrowAnimator.isRunning());
        assertEquals(R.drawable.circle, imageRes(arrow));
        idle(); // the update stand-in answers "no update"
        assertFalse(me.arrowAnimator.isRunning());
        assertEquals(R.drawable.arrow_right, imageRes(arrow));
        // Once the answer arrives the arrow drawable comes back with rotation reset to 0, so it is
        // not left part-way through a turn.
        assertEquals(0f, arrow.getRotation(), 0f);

        shadowOf(list).performItemClick(2);
        assertEquals(AboutUsActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void avatarSignsInThenOpensAccountCentreUntilAccountIsRemoved() {
        // TRIGGER_TAP is set before the tab opens, so the avatar is visible from the start
        // (compare avatarShowsOnlyOnceTapWasTriggered).
        ConfigPreferences.getInstance().preferences.edit().putBoolean("TRIGGER_TAP", true).commit();
        HuaweiIdAuthManager.account.avatarUriString = "http://127.0.0.1:18080/avatar.png";
        HuaweiIdAuthManager.account.countryCode = "DE"; // no consent check after the sign-in
        MeFragment me = openMeTab();
        MainActivity main = controller.get();
        assertEquals(View.VISIBLE, me.avatarIcon.getVisibility());
        // Signed out, the Glide model is the placeholder drawable's resource id, which shows up in
        // its text form.
        assertEquals(String.valueOf(R.drawable.ic_account), glideModel(me.avatarIcon));

        me.avatarIcon.performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(HuaweiIdAuthManager.ACTION_SIGN_IN, signIn.intent.getAction());
        // Sends the sign-in result back to the activity as if the sign-in screen returned
        // RESULT_OK.
        shadowOf(main).receiveResult(signIn.intent, Activity.RESULT_OK, HuaweiIdAuthManager.signInResult());
        idle();
        assertTrue(AccountHelper.isLoggedIn());
        // After sign-in the avatar loads the account's avatar URI set above.
        assertEquals("http://127.0.0.1:18080/avatar.png", glideModel(me.avatarIcon));

        // Drops earlier started intents, so the next getNextStartedActivity returns only what the
        // avatar click starts.
        shadowOf(main).clearNextStartedActivities();
        me.avatarIcon.performClick();
        Intent centre = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, centre.getAction());
        // Once signed in, the avatar opens the account centre by a VIEW intent on its hwid URI,
        // restricted to that package.
        assertEquals("hwid://com.huawei.hwid/AccountCenter", centre.getDataString());
        assertEquals("com.huawei.hwid", centre.getPackage());
        me.avatarIcon.performClick(); // within a second: ignored
        assertNull(shadowOf(main).getNextStartedActivity());

        // The account-removal broadcast signs the user out and puts the placeholder back on the
        // avatar.
        main.sendBroadcast(new Intent("com.huawei.hwid.ACTION_REMOVE_ACCOUNT"));
        idle();
        assertFalse(AccountHelper.isLoggedIn());
        assertEquals(String.valueOf(R.drawable.ic_account), glideModel(me.avatarIcon));
    }

    @Test
    public void avatarShowsOnlyOnceTapWasTriggered() {
        MeFragment me = openMeTab();
        // Without TRIGGER_TAP the avatar is INVISIBLE, so it keeps its space in the layout.
        assertEquals(View.INVISIBLE, me.avatarIcon.getVisibility());
        ConfigPreferences.getInstance().preferences.edit().putBoolean("TRIGGER_TAP", true).commit();
        // Setting the preference alone does not change the visible icon; leaving the tab and
        // coming back makes the fragment apply it.
        controller.get().bottomNav.getChildAt(0).performClick();
        controller.get().bottomNav.getChildAt(2).performClick();
        idle();
        assertEquals(View.VISIBLE, me.avatarIcon.getVisibility());
    }

    @Test
    public void updateAnswerAfterRecreationDoesNotCrash() {
        MeFragment me = openMeTab();
        // Starts the update check; the idle call lets it answer before the activity is recreated.
        shadowOf(me.menuList).performItemClick(1);
        idle();
        controller.recreate(); // the home tab's start-up check answers after the Me tab's fragment was destroyed
        idle();
        // The recreated activity still has tab index 2 selected, and no exception reached the
        // test.
        assertEquals(2, controller.get().selectedFragment);
    }
}
