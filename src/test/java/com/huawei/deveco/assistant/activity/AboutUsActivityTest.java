package com.huawei.deveco.assistant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.huawei.deveco.assistant.R;
import com.huawei.deveco.assistant.TestState;
import com.huawei.deveco.assistant.bean.WebType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Year;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {
    /**
     * Prefix shared by the terms, privacy and data-item links; each assertion appends the page and
     * its query.
     */
    private static final String CONSUMER = "http://127.0.0.1:18080/legal/DevEco-Assistant/";

    @Before
    public void setUp() {
        TestState.reset();
    }

    private static String text(AboutUsActivity about, int id) {
        return ((TextView) about.findViewById(id)).getText().toString();
    }

    /**
     * Takes the next started intent off the shadow queue, so calls made one after another check
     * clicks made one after another; it fails unless the target is WebViewActivity.
     */
    private static WebType openedPage(AboutUsActivity about) {
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        return next.getParcelableExtra("webType");
    }

    private static String noticeOpened() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        about.findViewById(R.id.open_source_license).performClick();
        return openedPage(about).getUrl();
    }

    @Test
    public void aboutShowsVersionCopyrightIcpAndOpensItsLinks() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("Version 1.0.0", text(about, R.id.txt_about_us_version));
        // The end year follows the current clock, so it is built from Year.now() instead of a
        // fixed number.
        assertTrue(text(about, R.id.txt_about_banquan).contains("2020-" + Year.now().getValue()));
        assertEquals("苏ICP备17040376号-237A", text(about, R.id.tv_beian_number));

        about.findViewById(R.id.open_source_license).performClick();
        WebType notice = openedPage(about);
        assertEquals("file:///android_asset/notice/open_source_software_notice_en.html", notice.getUrl());
        assertEquals(2, notice.getType());

        Spanned links = (Spanned) about.userAgreementView.getText();
        // Exactly two clickable spans are expected: the first opens the terms with type 3 and the
        // second the privacy statement with type 4, both offering a disagree choice.
        ClickableSpan[] spans = links.getSpans(0, links.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        spans[0].onClick(about.userAgreementView);
        WebType terms = openedPage(about);
        assertEquals(CONSUMER + "terms.htm?code=US&language=en-us&branchid=0", terms.getUrl());
        assertEquals(3, terms.getType());
        assertTrue(terms.isNeedDisagree());
        spans[1].onClick(about.userAgreementView);
        WebType privacy = openedPage(about);
        assertEquals(CONSUMER + "privacy-statement.htm?code=US&language=en-us&branchid=0", privacy.getUrl());
        assertEquals(4, privacy.getType());
        assertTrue(privacy.isNeedDisagree());

        about.beianQueryView.performClick();
        Intent icp = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, icp.getAction());
        assertEquals("https://beian.miit.gov.cn/", icp.getDataString());
        about.findViewById(R.id.rl_di).performClick();
        Intent di = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, di.getAction());
        assertEquals(CONSUMER + "privacy-statement.htm?code=US&language=en-us&branchid=0&contenttag=di",
                di.getDataString());
    }

    @Test
    public void noticePageFollowsTheLocaleCountry() {
        // setQualifiers changes the configuration only for activities built afterwards, which is
        // why noticeOpened builds a new one each time; a country with no page of its own, here
        // fr-rFR, gets the English page.
        RuntimeEnvironment.setQualifiers("zh-rCN");
        assertTrue(noticeOpened().endsWith("/notice/open_source_software_notice_cn.html"));
        RuntimeEnvironment.setQualifiers("zh-rHK");
        assertTrue(noticeOpened().endsWith("/notice/open_source_software_notice_hk.html"));
        RuntimeEnvironment.setQualifiers("fr-rFR");
        assertTrue(noticeOpened().endsWith("/notice/open_source_software_notice_en.html"));
    }
}
