/*
 * Runs a timed session in which a direction word from DirectionChooser appears on one of five
 * buttons, chosen at random, and the player taps a button whose own direction name is checked as
 * the guess and tallied as right or wrong. A three-second countdown on countdownHandler starts two
 * self-reposting Handler tasks: a round clock, which counts a miss and re-places the prompt when a
 * round runs out, and a game clock, which ends the session and opens the results screen with the
 * three counts. Every tap restarts the round clock before checking the guess. Lifecycle methods
 * stop and re-post these tasks through the shared handler and runnable fields.
 */
package com.lorrebex.leftright;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.eralp.circleprogressview.CircleProgressView;

import java.util.Random;

/**
 * Holds the session state; a fresh activity starts with zero counts, but the static fields keep
 * their values between instances.
 */
public class FreePlayHardActivity extends Activity {
    /**
     * Built with 3 in the constructor; the activity asks it for the prompt text and checks each
     * tap against it.
     */
    DirectionChooser quizGame;
    int countdownValue;
    TextView loaderText;
    CircleProgressView roundProgress , gameProgress;
    /**
     * Static, so these handlers are shared by every instance of this activity, and startRound and
     * startGameTimer replace them each time they run.
     */
    static Handler roundHandler, gameHandler;
    /**
     * roundLength is the time in ms a prompt may go unanswered; gameDuration is overwritten in
     * onCreate from the "duration" extra.
     */
    static long roundLength = 1000, gameDuration = 60000;
    /**
     * Records which button got the text: 0 left, 1 center, 2 right, 3 top, 4 bottom.
     */
    static long answerIndex;
    /**
     * Absolute wall-clock end of the current round, reset by each startRound call and read by the
     * round task on every tick.
     */
    long roundEndTime;
    Button leftButton, rightButton,centerButton,topButton,bottomButton;
    boolean unusedFlag = false;
    Handler countdownHandler;
    /**
     * Set in onPause and cleared in onResume, so the resume branch only runs after a real pause,
     * not on first start.
     */
    boolean wasPaused = false;
    Runnable countdownTask,roundTicker,gameTicker;
    SoundEffects soundPlayer;
    SharedPreferences prefs;
    String audioSetting;
    /**
     * Counts for the session, read only at session end and sent to the results screen.
     */
    int rightCount = 0, wrongCount = 0, missedCount = 0;
    String userId = "";

    public FreePlayHardActivity() {
        quizGame = new DirectionChooser(3);
    }

    /**
     * stopRound must run first. startRound replaces roundHandler and roundTicker, so the old
     * self-reposting task could no longer be removed afterwards.
     */
    public void restartRound()
    {
        stopRound();
        startRound();
    }

    /**
     * The text goes on exactly one button and the other four are blanked, so a stale prompt never
     * stays visible.
     */
    public void showRandomAnswer(Button leftButton, Button rightButton,Button centerButton,Button topButton,Button bottomButton, String text)
    {
        Random rand = new Random();
        // nextInt(5) yields 0 to 4 with equal chance, one value for each branch below.
        answerIndex = rand.nextInt(5);

        if (answerIndex == 0) {
            leftButton.setText(text);
            rightButton.setText("");
            centerButton.setText("");
            topButton.setText("");
            bottomButton.setText("");
        } else if (answerIndex == 1) {
            centerButton.setText(text);
            rightButton.setText("");
            leftButton.setText("");
            topButton.setText("");
            bottomButton.setText("");
        } else if (answerIndex == 2) {
            centerButton.setText("");
            rightButton.setText(text);
            leftButton.setText("");
            topButton.setText("");
            bottomButton.setText("");
        } else if (answerIndex == 3) {
            centerButton.setText("");
            rightButton.setText("");
            leftButton.setText("");
            topButton.setText(text);
            bottomButton.setText("");
        } else if (answerIndex == 4) {
            centerButton.setText("");
            rightButton.setText("");
            leftButton.setText("");
            topButton.setText("");
            bottomButton.setText(text);
        }
        if(answerIndex >= 5)
            answerIndex = 0;
        if(answerIndex < 0)
            answerIndex = 0;
    }

    public void playClickSound()
    {
        // Sound plays only when the stored "audio" value equals "true", ignoring case; if the
        // preference was never stored, audioSetting is null and the call returns false, so no
        // sound plays.
        if("true".equalsIgnoreCase(audioSetting)) {
            if (soundPlayer != null)

                soundPlayer.playClick();

        }

    }
    public void startRound()
    {
        Log.d("rifas", "counter1 initiated");
        // The end time is fixed once here, so the progress ring measures from the moment the round
        // starts, not from each tick.
        roundEndTime = System.currentTimeMillis() + roundLength;
        roundHandler = new Handler();
        roundTicker = new Runnable() {
            @Override
            public void run() {
                long timeLeftInMillis = 0;
                // The task re-posts itself before anything else, so it keeps ticking every 100 ms
                // until stopRound removes it. Stopping inside this same run cancels the repeat
                // just posted.
                roundHandler.postDelayed(roundTicker, 100);
                if(roundProgress != null) {
                    timeLeftInMillis = roundEndTime - System.currentTimeMillis();
                    // Dividing by roundLength/100 turns the ms left into a percentage. With 1000
                    // ms rounds the divisor is 10, so 600 ms left gives 60 and 50 ms left gives 5.
                    roundProgress.setProgressWithAnimation(timeLeftInMillis/(roundLength/100), 50);
                }
                // If roundProgress is null, timeLeftInMillis stays 0 and every tick counts as a
                // miss.
                if (timeLeftInMillis <= 0) {
                    // A prompt left unanswered for the whole round counts as missed, and
                    // a new prompt replaces it.
                    missedCount++;
                    // Stopping removes the repeat posted at the top of this run. startRound then
                    // sets a new end time one round ahead and posts a new task on a new handler.
                    stopRound();
                    showRandomAnswer(leftButton,rightButton,centerButton,topButton,bottomButton,quizGame.getCurrentDirection().toUpperCase());
                    startRound();
                }
            }
        };
        roundHandler.post(roundTicker);
    }
    public void stopRound()
    {
        // The null check covers calls made before any round has started, such as a tap during the
        // opening countdown, which runs restartRound.
        if(roundHandler != null && roundTicker != null) {
            roundHandler.removeCallbacks(roundTicker);
        }
    }
    public void disableButtons()
    {
        // Each button is checked for null, so the method can run even if layout lookup failed part
        // way.
        if(leftButton != null)
            leftButton.setEnabled(false);
        if(rightButton != null)
            rightButton.setEnabled(false);
        if(centerButton != null)
            centerButton.setEnabled(false);
        if(bottomButton != null)
            bottomButton.setEnabled(false);
        if(topButton != null)
            topButton.setEnabled(false);
    }

    public void enableButtons()
    {
        if(leftButton != null)
            leftButton.setEnabled(true);
        if(rightButton != null)
            rightButton.setEnabled(true);
        if(centerButton != null)
            centerButton.setEnabled(true);
        if(bottomButton != null)
            bottomButton.setEnabled(true);
        if(topButton != null)
            topButton.setEnabled(true);
    }
    public void startGameTimer()
    {
        Log.d("rifas", "counter2 initiated");
        // Captured once, so the game ends at a fixed wall-clock time however often the task is
        // re-posted, including after a pause.
        final long gameEndTime = System.currentTimeMillis() + gameDuration;
        gameHandler = new Handler();
        gameTicker = new Runnable() {
            @Override
            public void run() {
                long timeLeftInMillis = 0;
                // Ticks once per second. The end time is a final local captured by the task, while
                // the round keeps its end time in a field that restarts overwrite.
                gameHandler.postDelayed(gameTicker, 1000);
                if(gameProgress != null) {
                    timeLeftInMillis = gameEndTime - System.currentTimeMillis();
                    // The divisor is one hundredth of the game length: for 60000 ms it is 600, so
                    // 30000 ms left shows 50.
                    gameProgress.setProgressWithAnimation(timeLeftInMillis/(gameDuration/100), 500);
                }

                // Session end: the round is stopped and the buttons are disabled before the results
                // screen starts, so no late tick or tap changes the counts. They are passed under
                // "right", "wrong" and "missed".
                if (timeLeftInMillis <= 0) {
                    stopRound();
                    disableButtons();
                    stopGameTimer();
                    // navigate to next screen
                    Intent in = new Intent(FreePlayHardActivity.this,FreePlayResultActivity.class);
                    Bundle b = new Bundle();
                    b.putInt("right",rightCount);
                    b.putInt("wrong",wrongCount);
                    b.putInt("missed",missedCount);
                    in.putExtras(b);
                    startActivity(in);
                    finish();
                }
            }
        };

        gameHandler.post(gameTicker);
    }
    public void stopGameTimer()
    {
        if(gameHandler != null && gameTicker != null) {
            gameHandler.removeCallbacks(gameTicker);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is caught and logged, and every step after the failing one is
        // skipped, including setting the button listeners.
        try {
            DirectionChooser.reset();
            super.onCreate(savedInstanceState);

            // The title feature must be requested before setContentView, or the framework throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);


            setContentView(R.layout.activity_free_play_hard);
            // setup crash log
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportApplication().uncaughtHandler);

            // get settings from prefs
            prefs = getSharedPreferences("mypref", MODE_PRIVATE);
            if(prefs.contains("audio")) {
                audioSetting = prefs.getString("audio", "");
            }
            if(prefs.contains("userid")) {
                userId = prefs.getString("userid", "");
            }
            // Only 1, 3, 5 and 10 (minutes) change the length. Any other value keeps the static
            // gameDuration, which starts at 60000 and otherwise holds what an earlier session
            // set.
            int duration = getIntent().getIntExtra("duration",1);
            if(duration == 1)
                gameDuration = 60*1000;
            else if(duration == 3)
                gameDuration = 3*60*1000;
            else if(duration == 5)
                gameDuration = 5*60*1000;
            else if(duration == 10)
                gameDuration = 10*60*1000;
            //sound fx
            soundPlayer = new SoundEffects(this);

            //countdown handler
            roundProgress = (CircleProgressView) findViewById(R.id.circle_progress_view);
            // Both rings hide their text and show only the arc.
            roundProgress.setInterpolator(new AccelerateDecelerateInterpolator());
            roundProgress.setTextEnabled(false);
            gameProgress = (CircleProgressView) findViewById(R.id.circle_progress_view2);
            gameProgress.setInterpolator(new AccelerateDecelerateInterpolator());
            gameProgress.setTextEnabled(false);


            loaderText = (TextView)findViewById(R.id.loader);

            // initiate countdown for this session
			countdownValue = 3;
            loaderText.setVisibility(View.VISIBLE);

            countdownHandler = new Handler();
            // The runnable is assigned to countdownTask inside the post call, so its body can
            // re-post and remove itself through that field.
            countdownHandler.post(countdownTask = new Runnable() {
                @Override
                public void run() {
                    // Runs immediately, then once a second. The label shows 3, 2, 1. On the fourth
                    // run the value drops below 0, the repeat is removed, both clocks start and
                    // the label is hidden in the same pass. That is 3 seconds after onCreate.
                    countdownHandler.postDelayed(countdownTask, 1000);
                    // On the fourth run the label is set to "0" and hidden in the same pass, so
                    // the 0 is never drawn.
                    loaderText.setText("" + countdownValue);
                    countdownValue--;
                    if(countdownValue < 0)
                    {
                        countdownHandler.removeCallbacks(countdownTask);
                        startRound();
                        startGameTimer();
                        loaderText.setVisibility(View.GONE);
                    }
                }
            });


            leftButton = (Button) findViewById(R.id.leftlvl3);
            rightButton = (Button) findViewById(R.id.rightlvl3);
            centerButton = (Button) findViewById(R.id.centerlvl3);
            topButton = (Button) findViewById(R.id.top);
            bottomButton = (Button) findViewById(R.id.bottom);

            // The buttons are live during the countdown, so a tap there already counts and starts
            // the round clock early.
            enableButtons();

            // The font is loaded from the app's assets; if the file is missing, this throws and
            // the outer catch skips the rest of setup.
            Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/Nexa.otf");
            leftButton.setTypeface(custom_font);
            rightButton.setTypeface(custom_font);
            centerButton.setTypeface(custom_font);
            topButton.setTypeface(custom_font);
            bottomButton.setTypeface(custom_font);

            // The first prompt advances the chooser with nextDirection. Later prompts show
            // getCurrentDirection after checkGuess, which depends on checkGuess moving the chooser
            // on.
            showRandomAnswer(leftButton, rightButton,centerButton,topButton,bottomButton, quizGame.nextDirection());



            leftButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    YoYo.with(Techniques.BounceIn).duration(100).playOn(leftButton);
                    // The round restarts before the guess is checked, so every answer, right or
                    // wrong, gets a full round for the next prompt.
                    restartRound();
                    playClickSound();
                    // The guess is this button's fixed name, not the text it shows, so a tap is
                    // right when that name matches the chooser's current direction.
                    if (quizGame.checkGuess("LEFT")) {
                        rightCount++;
                        showRandomAnswer(leftButton, rightButton,centerButton,topButton,bottomButton, quizGame.getCurrentDirection().toUpperCase());
                    } else {
                        wrongCount++;
                        showRandomAnswer(leftButton, rightButton,centerButton,topButton,bottomButton, quizGame.getCurrentDirection().toUpperCase());
                    }
                }
            });

            // The pressed background is set on every touch event. On release the click handler
            // runs, and returning true stops the Button's own click handling, so each release
            // triggers exactly one click. Other events return false and fall through to the
            // Button's default handling.
            leftButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    boolean onTouchConsume = false;

                    leftButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnstylclick));

                    if (event.getAction() == MotionEvent.ACTION_UP)
                    {
                        // Any release counts, even if the finger has slid off the button before
                        // lifting.
                        leftButton.callOnClick();
                        leftButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnstyle));
                        onTouchConsume = true;
                    }

                    return onTouchConsume;
                }
            });

            // Same flow as the left button, guessing "RIGHT".
            rightButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    YoYo.with(Techniques.BounceIn).duration(100).playOn(rightButton);
                    restartRound();
                    playClickSound();
                    if (quizGame.checkGuess("RIGHT")) {
                        rightCount++;
                        showRandomAnswer(leftButton, rightButton,centerButton,topButton,bottomButton, quizGame.getCurrentDirection().toUpperCase());
                    } else {
                        wrongCount++;
                        showRandomAnswer(leftButton, rightButton,centerButton,topButton,bottomButton, quizGame.getCurrentDirection().toUpperCase());
                    }
                }
            });


            rightButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    boolean onTouchConsume = false;

                    rightButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnstylclick));

                    if(event.getAction() == MotionEvent.ACTION_UP)
                    {
                        rightButton.callOnClick();
                        rightButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnstyle));
                        onTouchConsume = true;
                    }

                    return onTouchConsume;
                }
            });

            // Same flow as the left button, guessing "CENTER".
            centerButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    YoYo.with(Techniques.BounceIn).duration(100).playOn(centerButton);
                    restartRound();
                    playClickSound();
                    if (quizGame.checkGuess("CENTER")) {
                        rightCount++;
                        showRandomAnswer(leftButton, rightButton,centerButton,topButton,bottomButton, quizGame.getCurrentDirection().toUpperCase());
                    } else {
                        wrongCount++;
                        showRandomAnswer(leftButton, rightButton,centerButton,topButton,bottomButton, quizGame.getCurrentDirection().toUpperCase());
                    }
                }
            });

            centerButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    boolean onTouchConsume = false;

                    centerButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnstylclick));

                    if(event.getAction() == MotionEvent.ACTION_UP)
                    {
                        centerButton.callOnClick();
                        centerButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnstyle));
                        onTouchConsume = true;
                    }

                    return onTouchConsume;
                }
            });

            // Same flow as the left button, guessing "TOP".
            topButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    YoYo.with(Techniques.BounceIn).duration(100).playOn(topButton);
                    restartRound();
                    playClickSound();
                    if (quizGame.checkGuess("TOP")) {
                        rightCount++;
                        showRandomAnswer(leftButton, rightButton,centerButton,topButton,bottomButton, quizGame.getCurrentDirection().toUpperCase());
                    } else {
                        wrongCount++;
                        showRandomAnswer(leftButton, rightButton,centerButton,topButton,bottomButton, quizGame.getCurrentDirection().toUpperCase());
                    }
                }
            });

            topButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    boolean onTouchConsume = false;

                    // The top and bottom buttons use the second pair of drawables for their
                    // pressed and normal looks.
                    topButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnstylclick2));

                    if(event.getAction() == MotionEvent.ACTION_UP)
                    {
                        topButton.callOnClick();
                        topButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnstyle2));
                        onTouchConsume = true;
                    }

                    return onTouchConsume;
                }
            });

            // Same flow as the left button, guessing "BOTTOM".
            bottomButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    YoYo.with(Techniques.BounceIn).duration(100).playOn(bottomButton);
                    restartRound();
                    playClickSound();
                    if (quizGame.checkGuess("BOTTOM")) {
                        rightCount++;
                        showRandomAnswer(leftButton, rightButton,centerButton,topButton,bottomButton, quizGame.getCurrentDirection().toUpperCase());
                    } else {
                        wrongCount++;
                        showRandomAnswer(leftButton, rightButton,centerButton,topButton,bottomButton, quizGame.getCurrentDirection().toUpperCase());
                    }
                }
            });

            bottomButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    boolean onTouchConsume = false;

                    bottomButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnstylclick2));

                    if(event.getAction() == MotionEvent.ACTION_UP)
                    {
                        bottomButton.callOnClick();
                        bottomButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnstyle2));
                        onTouchConsume = true;
                    }

                    return onTouchConsume;
                }
            });
        }
        catch (Exception e)
        {
            Log.d("lrlr","some err");
        }
    }

    @Override
    protected void onPause() {
        // Only the flag is set here; the repeating tasks are removed in onStop, not on pause.
        wasPaused = true;
        super.onPause();
    }

    @Override
    protected void onResume() {

        // After a pause, the round restarts and the game clock goes on toward its end time.
        // Before play starts, the countdown goes on instead.
        if(wasPaused) {
            if(countdownValue < 0) {
                restartRound();
                // Removing first ensures only one game task chain exists before the old runnable
                // is posted again. Its end time is unchanged, so a 20 s stop leaves 20 s less
                // play, and a game that expired while stopped ends on the first tick.
                stopGameTimer();
                gameHandler.post(gameTicker);
            } else {
                // Removing before posting leaves one countdown chain. countdownValue is not reset,
                // so the count carries on from where it stopped.
                countdownHandler.removeCallbacks(countdownTask);
                countdownHandler.post(countdownTask);
            }
            wasPaused = false;
        }
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();  // Always call the superclass method first
        // Every repeating task is removed so none keeps ticking, starts the clocks or opens the
        // results screen while the activity is stopped.
        if(gameHandler != null && gameTicker != null)
            gameHandler.removeCallbacks(gameTicker);
        if(roundHandler != null && roundTicker != null)
            roundHandler.removeCallbacks(roundTicker);
        if(countdownHandler != null && countdownTask != null)
            countdownHandler.removeCallbacks(countdownTask);
    }

}
