/*
 * Tests the privacy notice page when it is built directly: its single link opens the terms page,
 * agreeing stores the flag and moves on to the main screen, and disagreeing stores a refusal and
 * asks the process to exit.
 */
package com.huawei.deveco.assistant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import app.support.ConfigPreferences;

import com.huawei.deveco.assistant.R;
import com.huawei.deveco.assistant.TestState;
import com.huawei.deveco.assistant.bean.WebType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The notice of the other version: nothing starts it, but it works when started. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyNoticeActivityTest {
    @Before
    public void setUp() {
        TestState.reset();
    }

    @Test
    public void linkOpensTheAgreementAndAgreeOpensTheMainScreen() {
        PrivacyNoticeActivity page = Robolectric.buildActivity(PrivacyNoticeActivity.class).setup().get();
        TextView statement = page.findViewById(R.id.tv_privacy_notice_statement);
        ClickableSpan[] links = ((Spanned) statement.getText()).getSpans(0, statement.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(statement);
        WebType type = shadowOf(page).getNextStartedActivity().getParcelableExtra("webType");
        // The URL is also the assertion message, so a failure shows what was actually opened.
        assertTrue(type.getUrl(), type.getUrl().contains("/legal/DevEco-Assistant/terms.htm?"));

        page.findViewById(R.id.hwbtn_privacy_notice_agree).performClick();
        assertTrue(ConfigPreferences.getInstance().getBoolean("user_agreement_agreed", false));
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // Agreeing both starts the main screen and finishes this page, so back does not return to
        // it.
        assertTrue(page.isFinishing());
    }

    @Test
    public void disagreeStoresTheRefusalAndExits() {
        PrivacyNoticeActivity page = Robolectric.buildActivity(PrivacyNoticeActivity.class).setup().get();
        // exits refuses the exit, so the test goes on to check the stored flag.
        assertTrue(TestState.exits(() -> page.findViewById(R.id.hwbtn_privacy_notice_disagree).performClick()));
        // Reading with a default of true shows the flag was written as false, not merely left
        // unset.
        assertFalse(ConfigPreferences.getInstance().getBoolean("user_agreement_agreed", true));
    }
}
