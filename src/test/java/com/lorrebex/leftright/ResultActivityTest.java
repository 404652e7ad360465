/*
 * Drives ResultActivity through Robolectric. Each launch passes the score as a string extra, with
 * the level extra fixed at "2". The tests then read the shown texts, the "mypref" preferences and
 * the stub Facebook widgets. They expect the high score to be stored under "highscore:" followed
 * by the stored user id, and replaced only when a launch's score is strictly higher. They also
 * expect a share title that names the stored user name, or "I" when none is stored.
 */
package com.lorrebex.leftright;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.facebook.login.widget.ProfilePictureView;
import com.facebook.share.widget.ShareButton;

import org.junit.Test;

public class ResultActivityTest extends ScreenTest {

    /**
     * Each call builds a new activity. start also lets one frame delay of looper time pass, so
     * work posted for the first frame has run before any check.
     */
    static ResultActivity result(String score) {
        Intent intent = intent(ResultActivity.class);
        intent.putExtra("Score", score).putExtra("lvl", "2");
        return start(ResultActivity.class, intent);
    }

    static String shown(ResultActivity result, int id) {
        return ((TextView) result.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheScoreKeepsTheHighScoreSharesAndReplaysOrGoesHome() {
        prefs().edit().putString("userid", "42").putString("username", "Ann").commit();
        // Set to a nonzero value so the replay step can show that the streak goes back to 0.
        DirectionChooser.streak = 12;
        ResultActivity result = result("12");
        assertEquals("12", shown(result, R.id.score));
        assertEquals("High Score: 12", shown(result, R.id.highscore));
        assertEquals("12", prefs().getString("highscore:42", null));
        assertEquals("42", ((ProfilePictureView) result.findViewById(R.id.usrimg)).getProfileId());
        assertEquals("Ann have scored 12 in Left-Right : Tune Your Brain",
                ((ShareButton) result.findViewById(R.id.share_btn)).getShareContent().getContentTitle());

        result.findViewById(R.id.btnreplay).performClick();
        assertEquals(GamePlayActivity.class.getName(), opened(result).getComponent().getClassName());
        assertEquals(0, DirectionChooser.streak);
        assertTrue(result.isFinishing());

        // A fresh launch with a lower score. From here opened reads the intent this new screen
        // started, not the one from the first screen.
        result = result("3");
        result.findViewById(R.id.btnhome).performClick();
        assertEquals(MainActivity.class.getName(), opened(result).getComponent().getClassName());
    }

    @Test
    public void onlyAHigherScoreReplacesTheHighScore() {
        // With 20 stored, scores 19 and 20 both leave it in place, so the tests expect a tie never
        // to replace the high score. Only 21 does.
        prefs().edit().putString("highscore:", "20").commit();
        assertEquals("High Score: 20", shown(result("19"), R.id.highscore));
        assertEquals("High Score: 20", shown(result("20"), R.id.highscore));
        assertEquals("20", prefs().getString("highscore:", null));
        assertEquals("High Score: 21", shown(result("21"), R.id.highscore));
        assertEquals("21", prefs().getString("highscore:", null));
    }

    @Test
    public void withNoNameStoredTheShareSaysI() {
        ResultActivity result = result("5");
        assertEquals("I have scored 5 in Left-Right : Tune Your Brain",
                ((ShareButton) result.findViewById(R.id.share_btn)).getShareContent().getContentTitle());
    }
}
