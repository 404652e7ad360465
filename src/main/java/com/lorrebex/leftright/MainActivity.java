/*
 * Main menu that starts the Facebook SDK and an interstitial ad, plays menu music and leads to the
 * play, free play, high score and tutorial screens. It shares the "mypref" preferences with other
 * screens. "audio" holds the sound setting as "true" or "false", and "username" and "userid" hold
 * the logged-in Facebook profile, or an empty id when there is no access token. Login results
 * reach the login button's callback only because onActivityResult forwards them to
 * callbackManager. The sound button flips soundEnabled, saves it and calls playMenuMusic, which
 * rebuilds the player.
 */
package com.lorrebex.leftright;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.facebook.ProfileTracker;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class MainActivity extends Activity {

    CallbackManager callbackManager;
    AccessTokenTracker accessTokenTracker;
    ProfileTracker profileTracker;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    InterstitialAd interstitialAd;

    MediaPlayer mediaPlayer;
    Boolean soundEnabled;
    String audioSetting;

    /**
     * Returns true only if there is an active network that reports itself connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Builds a fresh request on every call. It runs once at startup and again each time the ad
     * listener's onAdClosed callback fires.
     */
    private void loadAdRequest() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    public void playMenuMusic() {
        // Any existing player is released first, so toggling sound never leaves two players
        // running. When sound is off, the field stays null.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (soundEnabled) {
            mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.menubgm);
            mediaPlayer.start();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the login button's success, cancel and error callbacks would
        // never run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // The SDK and callbackManager must be set up before setContentView inflates the
            // LoginButton and before the callback is registered below.
            FacebookSdk.sdkInitialize(getApplicationContext());

            callbackManager = CallbackManager.Factory.create();

            // Window features must be requested before setContentView, or Android throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");

            Log.d("lrlr","aftr fb");

            setContentView(R.layout.activity_main);

            // The new CrashReportApplication's constructor saves the current default handler. Its
            // handler logs the exception message and then passes it on to that saved handler.
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportApplication().uncaughtHandler);

            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

            // Each call to this listener's onAdClosed method requests another ad through loadAdRequest.
            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    loadAdRequest();
                }
            });

            // This first load is what makes an ad ready by the time onResume checks isLoaded.
            loadAdRequest();

            preferences = getSharedPreferences("mypref",
                    MODE_PRIVATE);
            editor = preferences.edit();

            // Same rule as the other screens: a missing key means sound on, and any stored value
            // other than "true" means off.
            if (preferences.contains("audio")) {
                audioSetting = preferences.getString("audio", "");
                soundEnabled = audioSetting.equalsIgnoreCase("true");
            } else {
                soundEnabled = true;
            }

            playMenuMusic();

            Button tutorialButton = (Button) findViewById(R.id.btntut);
            Button playButton = (Button) findViewById(R.id.btnplay);
            Button freePlay = (Button) findViewById(R.id.btnfreeplay);
            Button highscore = (Button) findViewById(R.id.btnhscore);
            LoginButton loginButton = (LoginButton) findViewById(R.id.login_button);
            loginButton.setReadPermissions("public_profile");


            loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onCancel() {
                    Toast.makeText(getApplicationContext(), "cancel", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(FacebookException error) {
                    // The toast is chosen by network state: no connection asks for mobile data,
                    // otherwise it shows a generic connection error.
                    if (!isNetworkAvailable()) {
                        Toast.makeText(getApplicationContext(), "Turn On Mobile Data",
                                Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Some error occured, couldn't connect",
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                }

                @Override
                public void onSuccess(LoginResult loginResult) {
                    // Both branches store the same "username" and "userid" keys. When
                    // Profile.getCurrentProfile() is null, the write is deferred to profileTracker's callback.
                    if (Profile.getCurrentProfile() == null) {

                        profileTracker = new ProfileTracker() {
                            @Override
                            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                                Toast.makeText(getApplicationContext(), "" + currentProfile.getName() + " logged in",
                                        Toast.LENGTH_LONG)
                                        .show();
                                editor.putString("username", currentProfile.getName());
                                editor.putString("userid", currentProfile.getId());
                                editor.apply();
                                // Tracking stops after the first profile change, so later profile
                                // changes do not overwrite the saved name and id.
                                profileTracker.stopTracking();

                            }
                        };

                    } else {
                        Toast.makeText(getApplicationContext(), "" + Profile.getCurrentProfile().getName() + " logged in",
                                Toast.LENGTH_LONG)
                                .show();
                        editor.putString("username", Profile.getCurrentProfile().getName());
                        editor.putString("userid", Profile.getCurrentProfile().getId());
                        editor.apply();
                    }

                }
            });

            // When AccessToken.getCurrentAccessToken() is null, "userid" is set to an empty string rather than removed, so
            // contains("userid") stays true in other screens.
            accessTokenTracker = new AccessTokenTracker() {
                @Override
                protected void onCurrentAccessTokenChanged(com.facebook.AccessToken oldAccessToken, com.facebook.AccessToken currentAccessToken) {

                    // This tests the SDK's current token rather than the currentAccessToken
                    // argument, and it only clears an id that was stored before.
                    if (com.facebook.AccessToken.getCurrentAccessToken() == null && preferences.contains("userid")) {
                        editor.putString("userid", "");
                        editor.apply();
                    }

                }
            };
            // The tracker must be started here and is stopped in onDestroy.
            accessTokenTracker.startTracking();

            Typeface fontFace = Typeface.createFromAsset(this.getAssets(), "fonts/Nexa.otf");
            playButton.setTypeface(fontFace);
            highscore.setTypeface(fontFace);
            freePlay.setTypeface(fontFace);
            tutorialButton.setTypeface(fontFace);
            final Button soundButton = (Button) findViewById(R.id.btsound);

            // The icon is set from the same soundEnabled value that decided whether the music
            // started.
            if (soundEnabled) {
                soundButton.setBackgroundResource(R.drawable.soundon);
            } else {
                soundButton.setBackgroundResource(R.drawable.soundoff);
            }

            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(MainActivity.this, GamePlayActivity.class);
                    startActivity(intent);

                    // Writing "true" here makes sure the key exists for the game screens when
                    // sound was on only by default. When sound is off, the toggle has already
                    // stored "false".
                    if (soundEnabled) {
                        Log.d("lrlr", "passssssssssss");
                        editor.putString("audio", "true");
                        editor.apply();
                    }
                }
            });

            freePlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(MainActivity.this, FreePlayActivity.class);
                    startActivity(intent);

                    if (soundEnabled) {
                        Log.d("lrlr", "passssssssssss");
                        editor.putString("audio", "true");
                        editor.apply();
                    }
                }
            });

            highscore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(MainActivity.this, HighScoresActivity.class);
                    startActivity(intent);

                }
            });

            tutorialButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(MainActivity.this, TutorialActivity.class);
                    startActivity(intent);
                }
            });
            tutorialButton.setTypeface(fontFace);
            soundButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Each press flips the flag and saves it before calling playMenuMusic. That
                    // call releases the old player and starts a new one only when sound is now on.
                    if (soundEnabled) {
                        soundEnabled = false;
                        editor.putString("audio", "false");
                        editor.apply();
                        playMenuMusic();
                        soundButton.setBackgroundResource(R.drawable.soundoff);
                    } else if (!soundEnabled) {
                        soundEnabled = true;
                        editor.putString("audio", "true");
                        editor.apply();
                        playMenuMusic();
                        soundButton.setBackgroundResource(R.drawable.soundon);

                    }
                }
            });
        } catch (Exception e) {
            Log.e("lrlr", e.getMessage());
        }

        // This runs after the try block, so at every startup without an access token the stored id
        // is cleared and ResultActivity gets an empty id.
        if (com.facebook.AccessToken.getCurrentAccessToken() == null) {
            editor.putString("userid", "");
            editor.apply();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tracker is stopped here so it no longer writes preferences after this screen is
        // destroyed.
        if (mediaPlayer != null) mediaPlayer.release();
        if (accessTokenTracker.isTracking()) accessTokenTracker.stopTracking();
    }

    @Override
    protected void onPause() {
        // Now pause playback
        try {
            // Playback is paused only when sound is on and the player is actually playing.
            if (soundEnabled) {
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                    Log.d("lrlr", "mpisnotnull");
                }
                Log.d("lrlr", "isplaying");
            }
        } catch (Exception e) {
            Log.e("lrlr", e.getMessage(), e);
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        // Show a loaded interstitial and resume playback if previously started
        try {
            // Every resume, including the first one after onCreate, shows the interstitial
            // whenever interstitialAd.isLoaded() returns true. Any exception here, from the ad or the
            // player, is ignored.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
            // Any existing player is started again. On the first resume after onCreate it is
            // already playing.
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
        } catch (Exception e) {

        }
        super.onResume();
    }
}
