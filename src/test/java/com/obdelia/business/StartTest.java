/*
 * Robolectric tests of the app's start-up screens. Each splash run is started, given 2 s on the
 * main looper, and then reports which screen it opened. The first test runs the splash three
 * times, and preferences carry over between the runs. The other tests check that the
 * splash_clear_data broadcast wipes both stored flags, and that the guide's dots and start button
 * behave as the test asserts.
 */
package com.obdelia.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.obdelia.business.RegisterLogin.denglu_ac;
import com.obdelia.business.common.MyCommon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** Starts the splash, lets its 2 s pass and returns the screen it opened. */
    private String splashOpens() {
        Activity splash = Robolectric.buildActivity(xj_SplashActivity.class).setup().get();
        // Runs what the splash queued on the main looper within 2 s; the screen it then opened is
        // read from its shadow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashOpensGuideThenLoginThenTabs() {
        // The order matters because preferences persist within the test: the first run opens the
        // guide and sets isFirstIn, and the next run opens login instead.
        assertEquals(xj_GuideActivity.class.getName(), splashOpens());
        assertTrue(MyCommon.get_sp_bool(app, "FirstTag", "isFirstIn"));
        assertEquals(denglu_ac.class.getName(), splashOpens());
        // Any stored data_str, even "{}", is enough for the third run to open the tabs.
        app.getSharedPreferences("FrontUser", Context.MODE_PRIVATE).edit().putString("data_str", "{}").commit();
        assertEquals(BaseTabActivity.class.getName(), splashOpens());
    }

    @Test
    public void clearDataBroadcastForgetsLoginAndFirstRun() {
        // The splash is set up before the broadcast is sent, since the test expects the splash to
        // act on it.
        Robolectric.buildActivity(xj_SplashActivity.class).setup();
        app.getSharedPreferences("FrontUser", Context.MODE_PRIVATE).edit().putString("data_str", "{}").commit();
        app.sendBroadcast(new Intent("splash_clear_data"));
        // Idling delivers the broadcast before the checks read preferences.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", MyCommon.get_sp(app, "FrontUser", "data_str"));
        assertFalse(MyCommon.get_sp_bool(app, "FirstTag", "isFirstIn"));
    }

    @Test
    public void guideDotsFollowPageAndStartOpensLogin() {
        xj_GuideActivity guide = Robolectric.buildActivity(xj_GuideActivity.class).setup().get();
        LinearLayout dots = guide.findViewById(R.id.dot_linearlayout);
        assertEquals(3, dots.getChildCount());
        ((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Page index 2 is current, so only dot 2 should show selected.
        for (int i = 0; i < 3; i++) {
            int expected = i == 2 ? R.mipmap.selected : R.mipmap.unselected;
            assertEquals(expected, shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId());
        }
        guide.mGuideView3.findViewById(R.id.btn_start).performClick();
        assertEquals(denglu_ac.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
