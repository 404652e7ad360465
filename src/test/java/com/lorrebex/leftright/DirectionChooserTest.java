/*
 * Checks DirectionChooser's rules through its public calls and its shared state. A chooser is
 * built for a level, nextDirection() picks the current direction, and checkGuess() compares a
 * guess with it. A right guess raises the streak and picks again, while a wrong guess leaves both
 * as they were. The streak and direction outlive any one instance, so each test begins with
 * reset().
 */
package com.lorrebex.leftright;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

public class DirectionChooserTest {

    @Before
    public void freshGame() {
        // The streak and current direction are shared by all choosers (see the reset test below),
        // so without this a streak would leak from one test into the next.
        DirectionChooser.reset();
    }

    /**
     * Draws 500 times so every direction a level offers shows up with near certainty; a smaller
     * set means some direction was never picked.
     */
    static Set<String> picks(DirectionChooser chooser) {
        Set<String> seen = new HashSet<String>();
        for (int i = 0; i < 500; i++) {
            seen.add(chooser.nextDirection());
        }
        return seen;
    }

    @Test
    public void aRightGuessIgnoresCaseRaisesTheStreakAndPicksAgain() {
        DirectionChooser chooser = new DirectionChooser();
        // A direction must exist before checkGuess can be right, so one is picked first.
        chooser.nextDirection();
        Set<String> next = new HashSet<String>();
        for (int i = 1; i <= 50; i++) {
            // Lowercasing the shown direction proves the comparison ignores case; each right guess
            // raises the streak by exactly one, so after guess i the streak text is i.
            assertTrue(chooser.checkGuess(chooser.getCurrentDirection().toLowerCase()));
            assertEquals("" + i, chooser.getStreakString());
            next.add(chooser.getCurrentDirection());
        }
        // The no-argument chooser offers only LEFT and RIGHT, and over 50 re-picks both appear.
        assertEquals(new HashSet<String>(Arrays.asList("LEFT", "RIGHT")), next);
    }

    @Test
    public void aWrongGuessChangesNothing() {
        DirectionChooser chooser = new DirectionChooser(3);
        chooser.nextDirection();
        chooser.checkGuess(chooser.getCurrentDirection());
        String shown = chooser.getCurrentDirection();
        // Level 3 offers TOP and BOTTOM, so whichever of the two is not shown is a guaranteed
        // wrong guess.
        assertFalse(chooser.checkGuess(shown.equals("TOP") ? "BOTTOM" : "TOP"));
        assertEquals("1", chooser.getStreakString());
        assertEquals(shown, chooser.getCurrentDirection());
    }

    @Test
    public void resetClearsTheStreakAndDirectionThatLevelsShare() {
        DirectionChooser chooser = new DirectionChooser(2);
        chooser.nextDirection();
        chooser.checkGuess(chooser.getCurrentDirection());
        DirectionChooser.reset();
        assertEquals("0", new DirectionChooser(5).getStreakString());
        // reset() also blanks the direction seen through an instance made before it, so the
        // direction is not per-instance state.
        assertEquals("", chooser.getCurrentDirection());
    }

    @Test
    public void levelsTwoThreeAndFiveHaveTheirOwnDirections() {
        assertEquals(new HashSet<String>(Arrays.asList("LEFT", "RIGHT", "CENTER")), picks(new DirectionChooser(2)));
        assertEquals(new HashSet<String>(Arrays.asList("LEFT", "RIGHT", "CENTER", "TOP", "BOTTOM")),
                picks(new DirectionChooser(3)));
        // Level 5 has the four edges but no CENTER, unlike level 3.
        assertEquals(new HashSet<String>(Arrays.asList("LEFT", "RIGHT", "TOP", "BOTTOM")), picks(new DirectionChooser(5)));
    }
}
