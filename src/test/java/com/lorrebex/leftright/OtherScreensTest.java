/*
 * Covers the smaller screens and services. High scores are looked up by the stored user id, and
 * the tutorial pager loads its twelve pages through Picasso. The application logs any worker
 * thread's uncaught crash and passes it on to the handler that was there before. SoundEffects
 * loads and plays its two sounds on a static pool.
 */
package com.lorrebex.leftright;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.login.widget.ProfilePictureView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OtherScreensTest extends ScreenTest {

    static HighScoresActivity highScores() {
        return start(HighScoresActivity.class, intent(HighScoresActivity.class));
    }

    @Test
    public void highScoresShowTheCurrentUsersScoreOrABlank() {
        // The score for the empty key is stored too, so showing 17 proves the lookup uses user
        // 42's own key.
        prefs().edit().putString("userid", "42").putString("highscore:42", "17").putString("highscore:", "9").commit();
        HighScoresActivity screen = highScores();
        assertEquals("17", ((TextView) screen.findViewById(R.id.hscr)).getText().toString());
        assertEquals("42", ((ProfilePictureView) screen.findViewById(R.id.profile_picture)).getProfileId());

        prefs().edit().putString("userid", "43").commit();
        // A user with no stored score sees a single space.
        assertEquals(" ", ((TextView) highScores().findViewById(R.id.hscr)).getText().toString());
    }

    /** Waits until Picasso has put an image on each page that the pager holds; returns their colours. */
    static Set<Integer> colours(ViewPager pager) throws InterruptedException {
        // Picasso decodes on its own threads, so each try moves simulated time 50 ms and sleeps 10
        // ms of real time, for at most 100 tries.
        for (int i = 0; i < 100; i++) {
            advance(50);
            Set<Integer> colours = new HashSet<Integer>();
            for (int c = 0; c < pager.getChildCount(); c++) {
                Drawable image = ((ImageView) pager.getChildAt(c)).getDrawable();
                if (image instanceof BitmapDrawable) {
                    colours.add(((BitmapDrawable) image).getBitmap().getPixel(0, 0));
                }
            }
            // A set is used, so this holds only when every page has a bitmap and no two pages
            // share a top-left colour.
            if (colours.size() == pager.getChildCount()) {
                return colours;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("the pages got no images of their own");
    }

    @Test
    public void tutorialPagesThroughTwelveImages() throws InterruptedException {
        TutorialActivity tutorial = start(TutorialActivity.class, intent(TutorialActivity.class));
        ViewPager pager = tutorial.findViewById(R.id.view_pager);
        assertEquals(12, pager.getAdapter().getCount());
        Set<Integer> first = colours(pager);
        // At first the pager holds two pages, the current one and its neighbour, each with its own
        // image.
        assertEquals(2, first.size());
        pager.setCurrentItem(11, false);
        Set<Integer> last = colours(pager);
        assertEquals(2, last.size());
        last.retainAll(first);
        // The last two pages share no colour with the first two, so the images differ from page to
        // page.
        assertTrue(last.isEmpty());
    }

    @Test
    public void theApplicationLogsAWorkerThreadsCrashAndHandsItToTheStandardHandler() throws InterruptedException {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CrashReportApplication);
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<Throwable>();
        // The default handler is swapped for one that records what reaches it, and it is put back
        // in the finally block.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        try {
            // The new application is built after the swap, so its handler passes crashes on to the
            // recording one.
            new CrashReportApplication();
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("worker failed");
            });
            worker.start();
            worker.join();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Both halves must hold: the crash is logged under the tag read here, and it is also
        // passed on to the earlier handler.
        assertTrue(ShadowLog.getLogsForTag("jdoe2").stream().anyMatch(log -> "worker failed".equals(log.msg)));
        assertEquals("worker failed", handedOn.get(0).getMessage());
    }

    @Test
    public void soundEffectsLoadAndPlayClickAndGameOver() {
        // Constructing SoundEffects loads the sounds into the static pool that the shadow then
        // inspects.
        SoundEffects effects = new SoundEffects(RuntimeEnvironment.getApplication());
        effects.playClick();
        assertTrue(shadowOf(SoundEffects.soundPool).wasResourcePlayed(R.raw.click));
        effects.playGameOver();
        assertTrue(shadowOf(SoundEffects.soundPool).wasResourcePlayed(R.raw.gameover));
    }
}
