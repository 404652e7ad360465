/*
 * Base for Robolectric screen tests. resetHost runs before each test, so no test sees animations,
 * media settings, sign-in state or chooser state left by another. The helpers start a screen from
 * an intent, read the shared preferences, report the screen last opened and move the main looper's
 * clock.
 */
package com.lorrebex.leftright;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/** What every screen test shares: the host's set-up, and the app's statics put back as at a start. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

    @Before
    public void resetHost() {
        // Animations left running by an earlier test are dropped so they don't advance during this
        // one.
        com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
        // With the choreographer paused, frames come only when the looper clock is moved, as
        // advance does.
        ShadowChoreographer.setPaused(true);
        // Every media source reports a 500 ms duration and no preparation delay, so players can
        // prepare for any data source the app names.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Clearing these also notifies any trackers still registered by an earlier test, because
        // the stubs notify on every set.
        com.facebook.AccessToken.setCurrentAccessToken(null);
        com.facebook.Profile.setCurrentProfile(null);
        DirectionChooser.reset();
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE. Tests write and read this same file.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("mypref", 0);
    }

    static Intent intent(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // One frame delay of looper time lets frame callbacks posted during setup run before the
        // test inspects the screen.
        advance(ShadowChoreographer.getFrameDelay().toMillis());
        return activity;
    }

    /** The screen that the given one opened last, as the Intent that Android would resolve. */
    static Intent opened(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Lets the main looper's clock run on, in small steps so that animations keep up. */
    static void advance(long millis) {
        // Steps of 10 ms round up. A request for 25 ms runs steps at 0, 10 and 20, so 30 ms pass.
        // A request for 0 or less runs none.
        for (long t = 0; t < millis; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}
