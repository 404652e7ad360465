/*
 * Plays the story levels through their screens, reading the answer from the static
 * DirectionChooser.currentDirection to know which button is right. Each level carries the streak
 * in from the one before and levels up at a fixed total (25, 50, 75, 100). Its time limit drops as
 * the streak grows. A wrong tap or a timeout ends the level in the result screen, with the streak
 * as "Score" and the level as "lvl". Sounds are checked on the shared SoundEffects pool, and each
 * level's static Timer and task are checked for how they start and stop.
 */
package com.lorrebex.leftright;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Timer;
import java.util.TimerTask;
import java.util.function.Supplier;

public class LevelsTest extends ScreenTest {

    static final int[] LEVEL1 = {R.id.leftImg, R.id.RightImg};
    static final String[] LEVEL1_NAMES = {"LEFT", "RIGHT"};
    static final int[] LEVEL2 = {R.id.leftlvl2, R.id.rightlvl2, R.id.centerlvl2};
    static final String[] LEVEL2_NAMES = {"LEFT", "RIGHT", "CENTER"};
    static final int[] LEVEL3 = {R.id.leftlvl3, R.id.rightlvl3, R.id.centerlvl3, R.id.top, R.id.bottom};
    static final String[] LEVEL3_NAMES = {"LEFT", "RIGHT", "CENTER", "TOP", "BOTTOM"};
    /**
     * Level 4 reuses level 1's buttons, reversed: pairing RIGHT with the left-hand button makes
     * button() tap the left one when RIGHT is shown.
     */
    static final String[] LEVEL4_NAMES = {"RIGHT", "LEFT"};
    static final int[] LEVEL5 = {R.id.leftlvl5, R.id.rightlvl5, R.id.top5, R.id.bottom5};
    /**
     * On level 5 both axes are reversed: the left button answers RIGHT and the top button answers
     * BOTTOM, and the other way round.
     */
    static final String[] LEVEL5_NAMES = {"RIGHT", "LEFT", "BOTTOM", "TOP"};

    static <T extends Activity> T open(Class<T> screen, String audio) {
        // The setting is written before start() because the screen reads it as it is created.
        prefs().edit().putString("audio", audio).commit();
        return start(screen, intent(screen));
    }

    /** The button that the current direction names, or (right == false) one that it does not. */
    static Button button(Activity screen, int[] ids, String[] names, boolean right) {
        for (int i = 0; i < ids.length; i++) {
            // With right == false this returns the first button whose name differs from the
            // direction; with one name per button there is always one, and the AssertionError is
            // only reached if the arrays do not match the level.
            if (names[i].equals(DirectionChooser.currentDirection) == right) {
                return screen.findViewById(ids[i]);
            }
        }
        throw new AssertionError("no such button");
    }

    /** The direction shows on exactly one button, the others are blank. */
    static void assertShown(Activity screen, int[] ids) {
        int shown = 0;
        for (int id : ids) {
            String text = ((Button) screen.findViewById(id)).getText().toString();
            if (!text.isEmpty()) {
                // On reversed levels the text still names the direction, not the button's own
                // side.
                assertEquals(DirectionChooser.currentDirection, text);
                shown++;
            }
        }
        assertEquals(1, shown);
    }

    static void tapRight(Activity screen, int[] ids, String[] names, int times) {
        for (int i = 0; i < times; i++) {
            button(screen, ids, names, true).performClick();
        }
    }

    static void assertOpened(Activity from, Class<?> screen, String score, String level) {
        Intent next = opened(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(score, next.getStringExtra("Score"));
        assertEquals(level, next.getStringExtra("lvl"));
        assertTrue(from.isFinishing());
    }

    static boolean played(int sound) {
        // SoundEffects.soundPool is static, so this sees every sound played since the pool was
        // made.
        return shadowOf(SoundEffects.soundPool).wasResourcePlayed(sound);
    }

    /** A wrong tap plays the game-over sound and ends the level in the result screen. */
    static void assertWrongTapEnds(Activity level, int[] ids, String[] names, String lvl) {
        button(level, ids, names, false).performClick();
        assertTrue(played(R.raw.gameover));
        assertFalse(level.findViewById(ids[0]).isEnabled());
        // The expected score is read from the shared streak at the moment the level ends.
        assertOpened(level, ResultActivity.class, "" + DirectionChooser.streak, lvl);
    }

    @Test
    public void levelOneCountsTheStreakSpeedsUpAndLevelsUpAtTwentyFive() {
        // The high score is stored under "highscore:" plus the user id, so user 7 reads 31.
        prefs().edit().putString("userid", "7").putString("highscore:7", "31").commit();
        GamePlayActivity level = open(GamePlayActivity.class, "true");
        assertEquals("Hi: 31", ((TextView) level.findViewById(R.id.hscore)).getText().toString());
        assertShown(level, LEVEL1);

        tapRight(level, LEVEL1, LEVEL1_NAMES, 2);
        assertEquals("2", ((TextView) level.findViewById(R.id.txtscore)).getText().toString());
        assertShown(level, LEVEL1);
        assertTrue(played(R.raw.click));
        // At a streak of 2 the limit is 2000 ms; after 16 right taps it has dropped to 1500 ms.
        assertEquals(2000, GamePlayActivity.timeLimit);
        tapRight(level, LEVEL1, LEVEL1_NAMES, 14);
        assertEquals(1500, GamePlayActivity.timeLimit);
        tapRight(level, LEVEL1, LEVEL1_NAMES, 9);
        // The 25th right tap opens the level-up screen instead of a new direction.
        assertOpened(level, LevelUpActivity.class, "25", "1");
    }

    @Test
    public void aWrongTapEndsLevelOneWithTheStreak() {
        GamePlayActivity level = open(GamePlayActivity.class, "true");
        tapRight(level, LEVEL1, LEVEL1_NAMES, 3);
        assertWrongTapEnds(level, LEVEL1, LEVEL1_NAMES, "1");
    }

    @Test
    public void aTimeoutEndsTheLevel() throws InterruptedException {
        GamePlayActivity level = open(GamePlayActivity.class, "false");
        tapRight(level, LEVEL1, LEVEL1_NAMES, 2);
        // The level times out on a java.util.Timer thread in real time, so the test really sleeps
        // past the 2000 ms limit; advance(20) then lets the main thread run what the timer posted.
        Thread.sleep(2500);
        advance(20);
        assertFalse(level.findViewById(R.id.RightImg).isEnabled());
        // Sound is off in this test, so no game-over sound is heard when the level ends by
        // timeout.
        assertFalse(played(R.raw.gameover));
        assertOpened(level, ResultActivity.class, "2", "1");
    }

    @Test
    public void levelUpPlaysItsMusicWarnsAfterLevelThreeAndOpensTheNextLevel() {
        Class<?>[] next = {Level2Activity.class, Level3Activity.class, Level4Activity.class, Level5Activity.class};
        for (int lvl = 1; lvl <= 4; lvl++) {
            Intent intent = intent(LevelUpActivity.class);
            intent.putExtra("Score", "25").putExtra("lvl", "" + lvl);
            LevelUpActivity levelUp = start(LevelUpActivity.class, intent);
            assertTrue(levelUp.mediaPlayer.isPlaying());
            // Only the level-up screen after level 3 warns, since level 4 is the first reversed
            // level.
            assertEquals(lvl == 3, levelUp.findViewById(R.id.warningreverse).isShown());
            levelUp.findViewById(R.id.continuenextlevel).performClick();
            assertEquals(next[lvl - 1].getName(), opened(levelUp).getComponent().getClassName());
        }
    }

    @Test
    public void levelTwoGoesOnFromTheStreakAndLevelsUpAtFifty() {
        // Setting the static streak stands for having finished level 1; level 2 counts on from it.
        DirectionChooser.streak = 25;
        Level2Activity level = open(Level2Activity.class, "true");
        assertShown(level, LEVEL2);
        tapRight(level, LEVEL2, LEVEL2_NAMES, 3);
        assertEquals("28", ((TextView) level.findViewById(R.id.txtscorelvl2)).getText().toString());
        assertTrue(played(R.raw.click));
        // At 28 the limit is 2000 ms; after 13 more taps, at 41, it is 1500 ms; 9 more reach 50
        // and level up.
        assertEquals(2000, Level2Activity.duration);
        tapRight(level, LEVEL2, LEVEL2_NAMES, 13);
        assertEquals(1500, Level2Activity.duration);
        tapRight(level, LEVEL2, LEVEL2_NAMES, 9);
        assertOpened(level, LevelUpActivity.class, "50", "2");
        // A fresh level 2 is opened to test the wrong tap, since the first one has already
        // finished.
        assertWrongTapEnds(open(Level2Activity.class, "true"), LEVEL2, LEVEL2_NAMES, "2");
    }

    @Test
    public void levelThreeUsesFiveButtonsAndLevelsUpAtSeventyFive() {
        DirectionChooser.streak = 50;
        Level3Activity level = open(Level3Activity.class, "true");
        assertShown(level, LEVEL3);
        tapRight(level, LEVEL3, LEVEL3_NAMES, 3);
        // From 50: 2000 ms at 53, 1500 ms at 61, and 14 more taps reach 75.
        assertEquals(2000, Level3Activity.timeLimit);
        tapRight(level, LEVEL3, LEVEL3_NAMES, 8);
        assertEquals(1500, Level3Activity.timeLimit);
        tapRight(level, LEVEL3, LEVEL3_NAMES, 14);
        assertOpened(level, LevelUpActivity.class, "75", "3");
        assertWrongTapEnds(open(Level3Activity.class, "true"), LEVEL3, LEVEL3_NAMES, "3");
    }

    @Test
    public void levelFourIsReversedAndLevelsUpAtOneHundred() {
        DirectionChooser.streak = 75;
        Level4Activity level = open(Level4Activity.class, "true");
        assertShown(level, LEVEL1);
        tapRight(level, LEVEL1, LEVEL4_NAMES, 3);
        assertEquals("78", ((TextView) level.findViewById(R.id.txtscorelvl4)).getText().toString());
        // From 75: three taps make 78 with the limit still 2000 ms, and 22 more reach 100.
        assertEquals(2000, Level4Activity.timeLimit);
        tapRight(level, LEVEL1, LEVEL4_NAMES, 22);
        assertOpened(level, LevelUpActivity.class, "100", "4");
        assertWrongTapEnds(open(Level4Activity.class, "true"), LEVEL1, LEVEL4_NAMES, "4");
    }

    @Test
    public void levelFiveIsReversedBothWaysAndEndsOnlyInTheResult() {
        DirectionChooser.streak = 100;
        Level5Activity level = open(Level5Activity.class, "true");
        assertShown(level, LEVEL5);
        tapRight(level, LEVEL5, LEVEL5_NAMES, 51);
        assertEquals("151", ((TextView) level.findViewById(R.id.txtscorelvl5)).getText().toString());
        // After 51 taps from 100 the limit is down to 800 ms and no screen has opened: level 5 has
        // no level-up and ends only through the result.
        assertEquals(800, Level5Activity.timeLimit);
        assertEquals(null, opened(level));
        assertWrongTapEnds(level, LEVEL5, LEVEL5_NAMES, "5");
    }

    @Test
    public void withNoAudioSettingLevelsOneAndTwoPlayOnSilently() {
        // No audio setting is written here, so these levels play with neither click nor game-over
        // sound yet still end normally.
        assertWrongTapEndsSilently(start(GamePlayActivity.class, intent(GamePlayActivity.class)), LEVEL1, LEVEL1_NAMES, "1");
        assertWrongTapEndsSilently(start(Level2Activity.class, intent(Level2Activity.class)), LEVEL2, LEVEL2_NAMES, "2");
    }

    static void assertWrongTapEndsSilently(Activity level, int[] ids, String[] names, String lvl) {
        tapRight(level, ids, names, 1);
        button(level, ids, names, false).performClick();
        assertFalse(played(R.raw.click));
        assertFalse(played(R.raw.gameover));
        assertOpened(level, ResultActivity.class, "" + DirectionChooser.streak, lvl);
    }

    /** The first tap arms the timeout; closing the level ends the Timer's thread. */
    static void assertTimedFromTheFirstTap(Class<? extends Activity> screen, int[] ids, String[] names,
            Supplier<TimerTask> timeout, Supplier<Timer> timer) {
        ActivityController<? extends Activity> level = Robolectric.buildActivity(screen, intent(screen)).setup();
        tapRight(level.get(), ids, names, 1);
        // cancel() is true only for a task that was scheduled and has not yet run, which proves
        // the first tap armed the timeout.
        assertTrue(timeout.get().cancel());
        level.pause().stop().destroy();
        // A fresh task is used so that the IllegalStateException can only come from the Timer
        // having been cancelled, not from reusing a task.
        TimerTask another = new TimerTask() {
            @Override
            public void run() {
            }
        };
        assertThrows(IllegalStateException.class, () -> timer.get().schedule(another, 1));
    }

    @Test
    public void eachLevelTimesTheFirstTapAndEndsItsTimerWhenClosed() {
        // Sound is off so these checks do not depend on audio.
        prefs().edit().putString("audio", "false").commit();
        assertTimedFromTheFirstTap(GamePlayActivity.class, LEVEL1, LEVEL1_NAMES, () -> GamePlayActivity.gameTimerTask, () -> GamePlayActivity.gameTimer);
        assertTimedFromTheFirstTap(Level2Activity.class, LEVEL2, LEVEL2_NAMES, () -> Level2Activity.timeoutTask, () -> Level2Activity.timer);
        assertTimedFromTheFirstTap(Level3Activity.class, LEVEL3, LEVEL3_NAMES, () -> Level3Activity.countdownTask, () -> Level3Activity.timer);
        assertTimedFromTheFirstTap(Level4Activity.class, LEVEL1, LEVEL4_NAMES, () -> Level4Activity.timeoutTask, () -> Level4Activity.timer);
        assertTimedFromTheFirstTap(Level5Activity.class, LEVEL5, LEVEL5_NAMES, () -> Level5Activity.timeoutTask, () -> Level5Activity.timer);
    }
}
