/*
 * Drives the achievement notice by the main looper's clock. showNotice stores a view in the
 * manager's notice field and attaches it to the activity's window only once queued work runs. The
 * view is detached and the field cleared about three seconds later. A second notice replaces the
 * first and restarts the timer, and a finished activity gets no notice.
 */
package com.huawei.hms.jos.games.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import dk.jaltator.player.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AchievementNoticeManagerTest {
    /**
     * The manager is a shared singleton, so its notice field is the same object in every test.
     */
    private final AchievementNoticeManager manager = AchievementNoticeManager.getInstance();

    private Activity activity;

    @Before
    public void launch() throws Exception {
        activity = TestApp.start().get();
    }

    /**
     * Advances the main looper's clock by the given time, running each task that falls due.
     */
    private static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void noticeSlidesInOnTheWindowThenOutAndIsRemoved() {
        manager.showNotice(activity, "Collector");
        AchievementNoticeView notice = manager.notice;
        // Attaching is queued, so the view is not on the window until the looper runs.
        assertFalse(notice.isAttachedToWindow());
        pass(0);
        assertTrue(notice.isAttachedToWindow());
        assertSame(activity.getWindow().getAttributes().token,
            ((WindowManager.LayoutParams) notice.getLayoutParams()).token);
        // The notice is still attached at 2900 ms but gone by 3100 ms, so removal falls between
        // the two.
        pass(2900);
        assertTrue(notice.isAttachedToWindow());
        pass(200);
        assertFalse(notice.isAttachedToWindow());
        // After removal, the inner view is hidden and the manager no longer holds the notice.
        assertEquals(View.GONE, notice.getTopNoticeView().getVisibility());
        assertNull(manager.notice);
        assertEquals("[showAchievementNotice start., hideAchievementNotice start.]", ShadowLog.getLogsForTag(
            "AchievementFinishNotice").stream().map(item -> item.msg).toList().toString());
    }

    @Test
    public void newNoticeReplacesTheOldAndAnEmptyNameStillShows() {
        manager.showNotice(activity, "Collector");
        AchievementNoticeView first = manager.notice;
        pass(1000);
        // The empty-named notice, shown 1000 ms after the first, takes the first one off the
        // window. It stays past 2500 ms of its own and is gone by 3100 ms, so its timer runs from
        // its own show.
        manager.showNotice(activity, "");
        AchievementNoticeView second = manager.notice;
        pass(0);
        assertFalse(first.isAttachedToWindow());
        assertTrue(second.isAttachedToWindow());
        pass(2500);
        assertTrue(second.isAttachedToWindow());
        pass(600);
        assertFalse(second.isAttachedToWindow());
    }

    @Test
    public void finishedActivityShowsNothing() {
        activity.finish();
        manager.showNotice(activity, "Collector");
        // A finished activity stops showNotice before any view is made, and the reason is logged.
        assertNull(manager.notice);
        assertEquals("activity is invalid", ShadowLog.getLogsForTag("AchievementFinishNotice").get(0).msg);
    }
}
