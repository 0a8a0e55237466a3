/*
 * Robolectric tests of the web page screen as the app opens it. Each test asks the app to open a
 * page, builds WebViewActivity from the intent the application started, runs the main looper, and
 * then checks the toolbar title, the loaded URL, the disagree menu item and the back key. setUp
 * resets TestState and both signed versions before every test.
 */
package com.huawei.deveco.assistant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.Toolbar;

import app.privacy.sign.SignVersions;
import app.util.AppUtil;

import com.huawei.deveco.assistant.R;
import com.huawei.deveco.assistant.TestState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    @Before
    public void setUp() {
        TestState.reset();
        // Zeroing the versions before each test means a version in a loaded URL is only the one
        // the test sets, as 20240301 below.
        SignVersions.userAgreementVersion = 0L;
        SignVersions.privacyVersion = 0L;
    }

    /** Builds the web page the app has just asked for through WebViewActivity.start. */
    private static ActivityController<WebViewActivity> startedPage() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<WebViewActivity> page =
                Robolectric.buildActivity(WebViewActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // Tasks posted to the main looper during setup must run before the test reads the loaded
        // URL.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private static Toolbar toolbar(WebViewActivity page) {
        return page.findViewById(R.id.hwToolbar);
    }

    @Test
    public void privacyPageShowsTitleLoadsVersionedUrlAndGoesBackThroughHistory() {
        SignVersions.privacyVersion = 20240301L;
        AppUtil.showUserPrivacyDialog(RuntimeEnvironment.getApplication());
        WebViewActivity page = startedPage().get();
        assertEquals("Privacy Statement", toolbar(page).getTitle());
        ShadowWebView web = shadowOf(page.webView);
        // The query holds the version set above, 20240301; the country US and language en-us match
        // Robolectric's default en-US locale.
        assertEquals("http://127.0.0.1:18080/legal/DevEco-Assistant/privacy-statement.htm"
                + "?code=US&language=en-us&version=20240301&branchid=0", web.getLastLoadedUrl());
        assertTrue(toolbar(page).getMenu().findItem(R.id.toolbar_disagree_agreement).isVisible());

        // Two history entries give the WebView a page to go back to, so the first back press goes
        // back inside the page and the activity keeps running.
        web.pushEntryToHistory("http://127.0.0.1:18080/a");
        web.pushEntryToHistory("http://127.0.0.1:18080/b");
        page.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(page.isFinishing());
        // After one goBack the shadow has a single entry left and cannot go back, so this press
        // finishes the page.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void noticePageReloadsForTheNewLocaleAndOffersNoDisagree() {
        Application app = RuntimeEnvironment.getApplication();
        // Statement type 2 without disagree: the menu item is hidden and, under the default
        // locale, the English notice file ends in _en.html.
        AppUtil.openWebPageNoDisagree(app, AppUtil.getNoticeFileUrl(app), "Notice", 2);
        ActivityController<WebViewActivity> page = startedPage();
        assertFalse(toolbar(page.get()).getMenu().findItem(R.id.toolbar_disagree_agreement).isVisible());
        assertTrue(shadowOf(page.get().webView).getLastLoadedUrl().endsWith("_en.html"));

        // With the zh-rCN qualifier and a configuration change, the page must load the Chinese
        // notice file, so the URL ends in _cn.html instead.
        RuntimeEnvironment.setQualifiers("zh-rCN");
        page.configurationChange();
        assertTrue(shadowOf(page.get().webView).getLastLoadedUrl().endsWith("_cn.html"));
    }
}
