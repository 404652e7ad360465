/*
 * Level-complete screen: it plays a short tune unless sound is off in the "mypref" preferences,
 * bounces the banner image, and sends the player on to the next level's activity. The level just
 * finished arrives as the "lvl" string extra. That value decides both the warning text and which
 * activity the continue button opens.
 */
package com.lorrebex.leftright;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

public class LevelUpActivity extends Activity {

    MediaPlayer mediaPlayer;
    Boolean soundEnabled;
    SharedPreferences prefs;
    String audioSetting;
    TextView warningText;
    Button continueButton;
    boolean musicPaused;

    public void playLevelUpMusic() {

        // mediaPlayer stays null when sound is off, which is why the lifecycle methods below check
        // it before using it.
        if (soundEnabled) {
            mediaPlayer = MediaPlayer.create(LevelUpActivity.this, R.raw.levelupbgm);
            mediaPlayer.start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            setContentView(R.layout.activity_level_up);
            final Bundle b = getIntent().getExtras();
            final ImageView levelUp = (ImageView) findViewById(R.id.levelup);
            warningText = (TextView) findViewById(R.id.warningreverse);
            continueButton = (Button) findViewById(R.id.continuenextlevel);

            prefs = getSharedPreferences("mypref",
                    MODE_PRIVATE);
            // A missing "audio" key counts as sound on. Any stored value other than "true", in any
            // case, counts as off.
            if (prefs.contains("audio")) {
                audioSetting = prefs.getString("audio", "");
                soundEnabled = audioSetting.equalsIgnoreCase("true");
            } else {
                soundEnabled = true;
            }

            playLevelUpMusic();

            // "lvl" holds the finished level as text, for example "2".
            final String level = b.getString("lvl");

            // Only the level 3 screen shows the warning.
            if (level.equalsIgnoreCase("3")){
                warningText.setVisibility(View.VISIBLE);
            }

            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Levels "1" to "4" open levels 2 to 5, and the current screen finishes so
                    // back does not return to it. For any other value the button does nothing.
                    if(level.equalsIgnoreCase("1")){
                        Intent intent = new Intent(LevelUpActivity.this, Level2Activity.class);
                        startActivity(intent);
                        finish();
                    } else if (level.equalsIgnoreCase("2")){
                        Intent intent = new Intent(LevelUpActivity.this, Level3Activity.class);
                        startActivity(intent);
                        finish();
                    } else if (level.equalsIgnoreCase("3")){
                        Intent intent = new Intent(LevelUpActivity.this, Level4Activity.class);
                        startActivity(intent);
                        finish();
                    } else if (level.equalsIgnoreCase("4")){
                        Intent intent = new Intent(LevelUpActivity.this, Level5Activity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            });

            // The 500 ms delay starts the one-second RubberBand animation after the screen has
            // appeared.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    YoYo.with(Techniques.RubberBand).
                            duration(1000).
                            playOn(levelUp);
                }
            }, 500);
        } catch (Exception e) {
            // Any exception during setup is only logged, so the screen can open partly built.
            Log.e("lrlr", e.getMessage());
        }
    }

    /**
     * The music pauses with the screen and goes on from there when it comes back.
     */
    @Override
    protected void onPause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            musicPaused = true;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // musicPaused is only true when onPause stopped a playing tune, so a tune that had already
        // ended is not restarted.
        if (musicPaused) {
            mediaPlayer.start();
            musicPaused = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing frees the native player, and clearing the field keeps onPause from touching a
        // released one.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
