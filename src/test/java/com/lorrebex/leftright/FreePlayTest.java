/*
 * Drives the free-play screens end to end. The setup screen's radio buttons choose minutes and
 * difficulty and open one of three round screens. Each round runs a three-second countdown, counts
 * right, wrong and missed taps, and opens the result screen once its time is up. The result screen
 * turns those counts into an accuracy figure. Time is moved with advance(), and where a screen
 * leads next is read with opened(), which gives null when nothing was started.
 */
package com.lorrebex.leftright;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.eralp.circleprogressview.CircleProgressView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class FreePlayTest extends ScreenTest {

    /** Checks the given radio buttons on the setup screen, taps its button and returns what it opened. */
    static Intent setUp(int... checked) {
        // Each call opens a fresh setup screen, so radio choices never carry over between calls.
        FreePlayActivity setup = start(FreePlayActivity.class, intent(FreePlayActivity.class));
        for (int id : checked) {
            setup.findViewById(id).performClick();
        }
        setup.findViewById(R.id.freeplay).performClick();
        // Gives null when the button opened nothing, as with no difficulty chosen.
        return opened(setup);
    }

    static String shown(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Plays a one-minute round: one right tap, one wrong, then no more; returns what it opened. */
    static Intent playThrough(int difficulty, Class<? extends Activity> screen, int[] ids, String[] names) {
        // Sound is switched on so the click asserted below can be heard.
        prefs().edit().putString("audio", "true").commit();
        Intent intent = setUp(R.id.min1, difficulty);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity round = start(screen, intent);
        // The loader counts 3, 2, 1, one step per simulated second, and reads 0 and hides once the
        // three seconds are up.
        for (String count : new String[] {"3", "2", "1"}) {
            assertEquals(count, shown(round, R.id.loader));
            advance(1000);
        }
        assertEquals("0", shown(round, R.id.loader));
        assertEquals(View.GONE, round.findViewById(R.id.loader).getVisibility());

        // One right tap, then one wrong tap; unlike the levels, a wrong tap does not end a
        // free-play round.
        LevelsTest.button(round, ids, names, true).performClick();
        assertTrue(LevelsTest.played(R.raw.click));
        LevelsTest.button(round, ids, names, false).performClick();
        // After the wrong tap a direction is still shown on exactly one button.
        LevelsTest.assertShown(round, ids);
        // Three seconds of countdown plus 59 s is 62 s in all, only 59 s of play, so the
        // one-minute round must still be running.
        advance(59000);
        LevelsTest.assertShown(round, ids);
        assertNull(opened(round));
        // 1.1 s more brings play past 60 s, and the round must have disabled its buttons, finished
        // itself and opened the result.
        advance(1100);
        assertFalse(round.findViewById(ids[0]).isEnabled());
        assertTrue(round.isFinishing());
        Intent result = opened(round);
        assertEquals(FreePlayResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(1, result.getIntExtra("right", -1));
        assertEquals(1, result.getIntExtra("wrong", -1));
        // The expected counts are 1 right, 1 wrong and 59 missed for this one-minute round.
        assertEquals(59, result.getIntExtra("missed", -1));
        return result;
    }

    @Test
    public void setupOpensTheChosenRoundWithItsMinutes() {
        // Three minutes and hard open the hard round, with the minutes passed as the extra
        // "duration".
        Intent round = setUp(R.id.min3, R.id.hard);
        assertEquals(FreePlayHardActivity.class.getName(), round.getComponent().getClassName());
        assertEquals(3, round.getIntExtra("duration", -1));
    }

    @Test
    public void setupWithNoDifficultyOpensNothing() {
        // Minutes alone do not start a round; the button opens nothing until a difficulty is
        // checked.
        assertNull(setUp(R.id.min5));
    }

    @Test
    public void eachRoundMapsTheMinutesAndKeepsItsLengthForNone() throws ClassNotFoundException {
        int[] durations = {R.id.min1, R.id.min3, R.id.min5, R.id.min10};
        long[] millis = {60000, 180000, 300000, 600000};
        int[] difficulties = {R.id.easy, R.id.medium, R.id.hard};
        for (int d = 0; d < difficulties.length; d++) {
            // The extra pass, where i equals durations.length, checks only a difficulty and no
            // minutes.
            for (int i = 0; i <= durations.length; i++) {
                Intent intent = i < durations.length ? setUp(durations[i], difficulties[d]) : setUp(difficulties[d]);
                start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
                // The lengths are static fields set when the round is created, so they are read
                // only after start().
                long[] lengths = {FreePlayEasyActivity.gameTimeMs, FreePlayMediumActivity.gameDuration, FreePlayHardActivity.gameDuration};
                // For the pass with no minutes, Math.min maps i = 4 to index 3, so 600000 is
                // expected: the length left from the ten-minute round just before it is kept.
                assertEquals(millis[Math.min(i, durations.length - 1)], lengths[d]);
            }
        }
    }

    @Test
    public void easyRoundCountsRightWrongAndMissed() {
        playThrough(R.id.easy, FreePlayEasyActivity.class, LevelsTest.LEVEL1, LevelsTest.LEVEL1_NAMES);
    }

    @Test
    public void mediumRoundCountsRightWrongAndMissed() {
        playThrough(R.id.medium, FreePlayMediumActivity.class, LevelsTest.LEVEL2, LevelsTest.LEVEL2_NAMES);
    }

    @Test
    public void hardRoundCountsRightWrongAndMissed() {
        playThrough(R.id.hard, FreePlayHardActivity.class, LevelsTest.LEVEL3, LevelsTest.LEVEL3_NAMES);
    }

    @Test
    public void resultShowsTheCountsAndTheAccuracy() {
        Intent intent = intent(FreePlayResultActivity.class);
        // Accuracy here is 7 right out of 7 + 1 + 1 = 9 inputs, 77.7 %, which the screen shows cut
        // down to "77 %".
        intent.putExtra("right", 7).putExtra("wrong", 1).putExtra("missed", 1);
        FreePlayResultActivity result = start(FreePlayResultActivity.class, intent);
        assertEquals("Right inputs: 7", shown(result, R.id.rightans));
        assertEquals("Wrong inputs: 1", shown(result, R.id.wrongans));
        assertEquals("Missed inputs: 1", shown(result, R.id.missedans));
        assertEquals("77 %", shown(result, R.id.accuracy));
        // The circle's progress is checked only after 1.1 s has passed, which lets it reach 77.
        advance(1100);
        assertEquals(77, ((CircleProgressView) result.findViewById(R.id.circle_progress_view)).getProgress(), 0.01);

        intent = intent(FreePlayResultActivity.class).putExtra("right", 0).putExtra("wrong", 0).putExtra("missed", 0);
        // With all counts zero the screen still shows "0 %" rather than failing on the empty
        // total.
        assertEquals("0 %", shown(start(FreePlayResultActivity.class, intent), R.id.accuracy));
    }

    @Test
    public void withNoAudioSettingEasyAndMediumRoundsCountTapsSilently() {
        // No audio setting has been written in this test, so the round starts without one.
        FreePlayEasyActivity easy = start(FreePlayEasyActivity.class, intent(FreePlayEasyActivity.class));
        // Three seconds gets past the countdown, so the tap counts.
        advance(3000);
        LevelsTest.button(easy, LevelsTest.LEVEL1, LevelsTest.LEVEL1_NAMES, true).performClick();
        assertEquals(1, easy.rightCount);
        assertFalse(LevelsTest.played(R.raw.click));
        FreePlayMediumActivity medium = start(FreePlayMediumActivity.class, intent(FreePlayMediumActivity.class));
        advance(3000);
        LevelsTest.button(medium, LevelsTest.LEVEL2, LevelsTest.LEVEL2_NAMES, true).performClick();
        assertEquals(1, medium.rightCount);
        assertFalse(LevelsTest.played(R.raw.click));
    }

    /** Leaves the round for a while: nothing may end it meanwhile. Then comes back to it. */
    static void leaveAndComeBack(ActivityController<? extends Activity> round, long away) {
        // While stopped the round must neither finish nor open anything, however long it is away.
        round.pause().stop();
        advance(away);
        assertNull(opened(round.get()));
        round.restart().resume();
    }

    @Test
    public void eachRoundHoldsItsCountdownWhileLeftAndKeepsItsDeadline() {
        int[] difficulties = {R.id.easy, R.id.medium, R.id.hard};
        Class<?>[] screens = {FreePlayEasyActivity.class, FreePlayMediumActivity.class, FreePlayHardActivity.class};
        for (int d = 0; d < difficulties.length; d++) {
            Intent intent = setUp(R.id.min1, difficulties[d]);
            // The controller is kept so that leaveAndComeBack can pause and resume this same
            // round.
            ActivityController<? extends Activity> round = Robolectric.buildActivity(screens[d].asSubclass(Activity.class), intent).setup();
            Activity screenShown = round.get();
            advance(1500);
            // Leaving 1.5 s into the countdown for 65 s, longer than the whole round, must not let
            // the countdown run on.
            leaveAndComeBack(round, 65000);
            assertEquals(View.VISIBLE, screenShown.findViewById(R.id.loader).getVisibility());
            advance(2000);
            // 1.5 s before leaving plus 2 s after is past the three-second countdown, so the
            // countdown was held, not restarted.
            assertEquals(View.GONE, screenShown.findViewById(R.id.loader).getVisibility());
            advance(30000);
            // During play, time away still counts: about 0.5 + 30 + 10 + 18 = 58.5 s of the minute
            // has passed with no result, and 2 s more passes the deadline.
            leaveAndComeBack(round, 10000);
            advance(18000);
            assertNull(opened(screenShown));
            advance(2000);
            Intent result = opened(screenShown);
            assertEquals(FreePlayResultActivity.class.getName(), result.getComponent().getClassName());
            assertEquals(48, result.getIntExtra("missed", -1));
        }
    }
}
