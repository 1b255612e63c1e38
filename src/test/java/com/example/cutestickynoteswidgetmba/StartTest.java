/*
 * Checks the splash screen's countdown under Robolectric's paused main looper, where idleFor moves
 * the clock forward and runs the tasks that fall due. Each test builds the splash and pauses and
 * resumes it during the countdown. It then checks that exactly one start of MainActivity follows,
 * at the time the clock allows.
 */
package com.example.cutestickynoteswidgetmba;

import android.content.Intent;
import android.os.Looper;

import com.example.cutestickynoteswidgetmba.activity.LauncherActivity;
import com.example.cutestickynoteswidgetmba.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashCountsDownThenOpensTheMainMenuOnce() {
        ActivityController<LauncherActivity> splash = Robolectric.buildActivity(LauncherActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds in, nothing has started, so the countdown is longer than that.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        // Leaving and coming back during the countdown resumes it.
        splash.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // getNextStartedActivity removes what it returns, so a second null proves the splash
        // started MainActivity only once.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        assertTrue(splash.get().isFinishing());

        // The menu is built from the splash's own intent, as the system would start it.
        MainActivity menu = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertFalse(menu.isFinishing());
    }

    @Test
    public void leavingTheSplashTwiceKeepsOneCountdown() {
        ActivityController<LauncherActivity> splash = Robolectric.buildActivity(LauncherActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        splash.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The second return restarts the rest of the countdown (about 6 s); the first restart is dropped.
        splash.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        // With steps of 1 s, 3 s and 4.5 s, nothing has started 4.5 s after the second return. Two
        // seconds more, 6.5 s in all, passes the remaining six or so seconds.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
