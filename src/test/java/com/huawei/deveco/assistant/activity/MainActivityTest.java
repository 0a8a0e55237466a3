package com.huawei.deveco.assistant.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.assistant.TestState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() {
        TestState.reset();
    }

    @Test
    public void secondBackWithinTwoSecondsFinishesEveryActivity() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(TestState.exits(main::onBackPressed));
        assertTrue(TestState.exits(main::onBackPressed));
        assertTrue(main.isFinishing());
    }
}
