/*
 * Robolectric tests of the first-run privacy notice. Agreeing finishes the notice and opens the
 * main screen, and a splash screen started later goes straight to the main screen. Refusing stores
 * false for the guest's privacy and user agreement keys and asks the app to exit. The two links in
 * the notice text open the agreement and privacy pages. setUp resets TestState and sets the
 * network country before each test.
 */
package com.huawei.deveco.assistant.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import app.privacy.PrivacyHelper;

import com.huawei.deveco.assistant.R;
import com.huawei.deveco.assistant.TestState;
import com.huawei.deveco.assistant.activity.MainActivity;
import com.huawei.deveco.assistant.activity.StartUpActivity;
import com.huawei.deveco.assistant.bean.WebType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PrivacyNoticeActivityTest {
    @Before
    public void setUp() {
        TestState.reset();
        TelephonyManager telephony = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        // GrsApp reads the network country first, so every test gets the same issue country, CN,
        // whatever the SIM or locale say.
        shadowOf(telephony).setNetworkCountryIso("cn");
    }

    private static PrivacyNoticeActivity openNotice() {
        return Robolectric.buildActivity(PrivacyNoticeActivity.class).setup().get();
    }

    @Test
    public void guestAgreesThenMainScreenOpensAndSplashSkipsTheNotice() {
        PrivacyNoticeActivity page = openNotice();
        page.findViewById(R.id.hwprivacystatement_positive_button).performClick();
        assertTrue(page.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        StartUpActivity splash = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        // Running 2.5 seconds of the splash screen's delayed tasks lets it choose where to go;
        // with the guest agreed, that must be MainActivity and not the notice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guestDisagreesThenTheRefusalIsStoredAndTheAppExits() {
        PrivacyNoticeActivity page = openNotice();
        assertTrue(TestState.exits(() -> page.findViewById(R.id.hwprivacystatement_negative_button).performClick()));
        // The default true makes a missing key fail this check, so each of the two keys must be
        // stored as false.
        assertFalse(PrivacyHelper.prefs.getBoolean(PrivacyHelper.getPrivacyAgreedKey("guest"), true));
        assertFalse(PrivacyHelper.prefs.getBoolean(PrivacyHelper.getUserAgreementAgreedKey("guest"), true));
    }

    @Test
    public void theTwoLinksOpenTheAgreementAndThePrivacyPages() {
        PrivacyNoticeActivity page = openNotice();
        TextView content = page.findViewById(R.id.hwprivacystatement_content);
        // The notice text must hold exactly two clickable spans, the agreement first and the
        // privacy statement second, matching the order of pages below.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String[] pages = {"/terms.htm?", "/privacy-statement.htm?"};
        for (int i = 0; i < links.length; i++) {
            links[i].onClick(content);
            // Each click must start a web page whose WebType URL starts with the loopback legal
            // path and the page name with its question mark; the query after it is not checked.
            Intent web = shadowOf(page).getNextStartedActivity();
            WebType type = web.getParcelableExtra("webType");
            assertTrue(type.getUrl(), type.getUrl().startsWith("http://127.0.0.1:18080/legal/DevEco-Assistant" + pages[i]));
        }
    }
}
