/*
 * Drives the main menu. At start it plays music when sound is on and sets the button font. It
 * stores the sign-in state in the shared preferences, and its sound button writes the "audio"
 * setting that the game screens read. Each menu button opens its screen. The sign-in callbacks
 * store or clear the user and toast the outcome, and an interstitial ad is requested at start and
 * again whenever one closes.
 */
package com.lorrebex.leftright;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.Profile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends ScreenTest {

    static MainActivity menu() {
        return start(MainActivity.class, intent(MainActivity.class));
    }

    static int background(Activity screen, int id) {
        // Gives the resource id the view's background was built from, which shows which sound icon
        // is on screen.
        return shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void launchIntentOpensTheMenuWithItsButtons() throws Exception {
        Activity menu = AppHost.launch();
        assertTrue(menu instanceof MainActivity);
        int[] ids = {R.id.btnplay, R.id.btnfreeplay, R.id.btnhscore, R.id.btntut};
        String[] labels = {"Play", "Free Play", "High Score", "Tutorial"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(labels[i], ((Button) menu.findViewById(ids[i])).getText().toString());
        }
        // With no audio setting yet, the menu starts with the sound-on icon.
        assertEquals(R.drawable.soundon, background(menu, R.id.btsound));
    }

    @Test
    public void menuStartsWithSoundOnItsMusicAndFontAndPausesTheMusicWithIt() {
        // The controller is kept so the test can pause and resume the same menu.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity menu = controller.get();
        assertTrue(menu.mediaPlayer.isPlaying());
        assertEquals(R.drawable.soundon, background(menu, R.id.btsound));
        assertEquals("fonts/Nexa.otf", shadowOf(((Button) menu.findViewById(R.id.btnplay)).getTypeface())
                .getFontDescription().getFamilyName());
        // With nobody signed in, starting the menu stores an empty user id.
        assertEquals("", prefs().getString("userid", null));
        // Music follows the activity: paused with it, playing again on resume.
        controller.pause();
        assertFalse(menu.mediaPlayer.isPlaying());
        controller.resume();
        assertTrue(menu.mediaPlayer.isPlaying());
    }

    @Test
    public void soundButtonStoresTheSettingAndStopsOrRestartsTheMusic() {
        MainActivity menu = menu();
        MediaPlayer music = menu.mediaPlayer;
        // Turning sound off writes "false", releases the player to END and drops the field, so
        // turning it back on builds a new player.
        menu.findViewById(R.id.btsound).performClick();
        assertEquals("false", prefs().getString("audio", null));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
        assertNull(menu.mediaPlayer);
        assertEquals(R.drawable.soundoff, background(menu, R.id.btsound));
        menu.findViewById(R.id.btsound).performClick();
        assertEquals("true", prefs().getString("audio", null));
        assertTrue(menu.mediaPlayer.isPlaying());
        assertEquals(R.drawable.soundon, background(menu, R.id.btsound));
    }

    @Test
    public void anAudioSettingOtherThanTrueStartsTheMenuSilent() {
        // Any value but "true" counts as off.
        prefs().edit().putString("audio", "no").commit();
        MainActivity menu = menu();
        assertNull(menu.mediaPlayer);
        assertEquals(R.drawable.soundoff, background(menu, R.id.btsound));
        menu.findViewById(R.id.btnplay).performClick();
        // With sound off, tapping Play leaves the setting as it was.
        assertEquals("no", prefs().getString("audio", null));
    }

    @Test
    public void menuButtonsOpenTheirScreensAndPlayStoresSoundOn() {
        MainActivity menu = menu();
        int[] ids = {R.id.btnplay, R.id.btnfreeplay, R.id.btnhscore, R.id.btntut};
        Class<?>[] screens = {GamePlayActivity.class, FreePlayActivity.class, HighScoresActivity.class, TutorialActivity.class};
        for (int i = 0; i < ids.length; i++) {
            menu.findViewById(ids[i]).performClick();
            // opened() gives the screen started last, so each tap is checked on its own.
            assertEquals(screens[i].getName(), opened(menu).getComponent().getClassName());
        }
        // From the default state, the taps leave the setting as "true".
        assertEquals("true", prefs().getString("audio", null));
    }

    @Test
    public void signingInStoresTheUserAndSigningOutClearsTheId() {
        MainActivity menu = menu();
        AccessToken.setCurrentAccessToken(new AccessToken());
        Profile.setCurrentProfile(new Profile("42", "Ann"));
        // With both a token and a profile present, a tap reports the sign-in at once and stores
        // the profile's name and id.
        menu.findViewById(R.id.login_button).performClick();
        assertEquals("Ann logged in", ShadowToast.getTextOfLatestToast());
        assertEquals("Ann", prefs().getString("username", null));
        assertEquals("42", prefs().getString("userid", null));

        AccessToken.setCurrentAccessToken(null);
        // Losing the token clears the stored id to an empty string.
        assertEquals("", prefs().getString("userid", null));

        Profile.setCurrentProfile(null);
        AccessToken.setCurrentAccessToken(new AccessToken());
        // Signing in before a profile exists stores nothing yet; the user is stored when the
        // profile arrives.
        menu.findViewById(R.id.login_button).performClick();
        Profile.setCurrentProfile(new Profile("43", "Bo"));
        assertEquals("Bo logged in", ShadowToast.getTextOfLatestToast());
        assertEquals("43", prefs().getString("userid", null));
    }

    @Test
    public void aFailedSignInSaysWhetherTheNetworkIsMissing() {
        MainActivity menu = menu();
        // With no token the sign-in fails, and the toast depends on whether an active network
        // exists.
        menu.findViewById(R.id.login_button).performClick();
        assertEquals("Some error occured, couldn't connect", ShadowToast.getTextOfLatestToast());
        ConnectivityManager network = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        menu.findViewById(R.id.login_button).performClick();
        assertEquals("Turn On Mobile Data", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theInterstitialIsRequestedAtStartAndAgainWhenOneCloses() {
        MainActivity menu = menu();
        // One request is made at start, and closing an ad requests the next one.
        assertEquals(1, menu.interstitialAd.getRequestCount());
        menu.interstitialAd.getAdListener().onAdClosed();
        assertEquals(2, menu.interstitialAd.getRequestCount());
    }
}
