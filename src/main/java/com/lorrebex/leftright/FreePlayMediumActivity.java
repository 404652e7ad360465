/*
 * Runs a timed three-button drill. A countdown in the loader text starts two self-reposting
 * Handler tickers. One is a one-second round clock that counts a miss and starts over when it runs
 * out. The other is a game clock that, at the end of the chosen duration, sends the right, wrong
 * and missed counts to FreePlayResultActivity and finishes. Each tap restarts the round clock,
 * checks the tapped button's fixed label with DirectionChooser and redraws the current direction
 * on a randomly chosen button. onStop removes all tickers, and onResume posts them again after a
 * pause.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.eralp.circleprogressview.CircleProgressView;

import java.util.Random;

// Free play mode activity
public class FreePlayMediumActivity extends Activity {
    /**
     * Round window in ms; the round ticker divides it by 100 to get the ms per percent of the
     * progress ring.
     */
    static long roundLength = 1000;
    /**
     * Total play time in ms, replaced in onCreate from the duration extra. Because it is static, a
     * value set by one game stays for the next when the extra matches none of the known durations.
     */
    static long gameDuration = 1 * 1000 * 60;
    Runnable roundTicker, gameTicker, countdownTicker;
    static Handler roundHandler, gameHandler;
    Button leftButton, rightButton, centerButton;
    TextView loaderText;
    long roundEndTime;
    /**
     * Which button holds the direction text: 0 is left, 1 is center, 2 is right.
     */
    static long answerSlot;
    DirectionChooser quiz;
    SharedPreferences prefs;
    String audioSetting;
    SoundEffects audioPlayer;
    CircleProgressView roundProgress, gameProgress;
    Handler startHandler;
    int countdownValue;
    /**
     * wasPaused lets onResume tell a return from onPause apart from the resume that follows
     * onCreate.
     */
    boolean isCounting = false, wasPaused = false;
    /**
     * Tallies passed to the result screen: right and wrong come from taps, missed from rounds the
     * round ticker saw expire.
     */
    int rightCount, wrongCount, missedCount;
    String userId = "";

    public FreePlayMediumActivity() {
        quiz = new DirectionChooser(2);
        rightCount = wrongCount = 0;
        missedCount = 0;
    }

    // restart round
    public void restartRound() {
        // Stopping first matters: startRound replaces roundHandler and roundTicker, so a ticker
        // still queued when they are replaced could no longer be removed and would run beside the
        // new one.
        stopRound();
        startRound();
    }

    // show the direction on a randomly chosen button
    public void showAnswer(Button leftButton, Button rightButton, Button centerButton, String direction) {

        Random rand = new Random();
        // nextInt(3) yields 0, 1 or 2, one value per button.
        answerSlot = rand.nextInt(3);

        // In each case the other two buttons are blanked, so only one button ever shows text.
        if (answerSlot == 0) {
            leftButton.setText(direction);
            rightButton.setText("");
            centerButton.setText("");
        }
        if (answerSlot == 1) {
            centerButton.setText(direction);
            rightButton.setText("");
            leftButton.setText("");
        }
        if (answerSlot == 2) {
            centerButton.setText("");
            rightButton.setText(direction);
            leftButton.setText("");
        }
        if (answerSlot >= 3 || answerSlot < 0) {
            answerSlot = 0;
        }
    }

    // play click sfx
    public void playAudioIfEnabled() {
        // audioSetting stays null when the preference is missing; equalsIgnoreCase then returns
        // false, so no sound plays.
        if ("true".equalsIgnoreCase(audioSetting) && audioPlayer != null) {
            audioPlayer.playClick();
        }
    }

    // initiate round
    public void startRound() {

        Log.d("lrdev", "counter initiated");
        // The deadline is an absolute time, so the remaining time shown does not drift when ticks
        // run late.
        roundEndTime = System.currentTimeMillis() + roundLength;
        roundHandler = new Handler();

        roundTicker = new Runnable() {
            public void run() {
                long timeRemaining = 0;
                // Reposting first keeps the ticker alive in 100 ms steps; on expiry, stopRound
                // below removes this just-queued post, so only the ticker created by the following
                // startRound remains.
                roundHandler.postDelayed(roundTicker, 100);

                if (roundProgress != null) {
                    timeRemaining = roundEndTime - System.currentTimeMillis();
                    // Percent of the window left: with roundLength 1000 the divisor is 10, so 400
                    // ms left shows 40.
                    roundProgress.setProgressWithAnimation(timeRemaining / (roundLength / 100), 50);
                }

                // timeRemaining stays 0 when roundProgress is null, so the round then counts as
                // expired on every tick.
                if (timeRemaining <= 0) {
                    missedCount++;
                    stopRound();
                    // A miss does not advance the quiz: the same current direction is redrawn on a
                    // newly chosen random button.
                    showAnswer(leftButton, rightButton, centerButton, quiz.getCurrentDirection().toUpperCase());
                    startRound();
                }
            }
        };

        roundHandler.post(roundTicker);
    }

    // stop current round
    public void stopRound() {
        if (roundHandler != null && roundTicker != null)
            roundHandler.removeCallbacks(roundTicker);
    }

    // disable buttons
    public void disableButtons() {
        if (leftButton != null) leftButton.setEnabled(false);
        if (rightButton != null) rightButton.setEnabled(false);
        if (centerButton != null) centerButton.setEnabled(false);
    }

    // enable buttons
    public void enableButtons() {
        if (leftButton != null) leftButton.setEnabled(true);
        if (rightButton != null) rightButton.setEnabled(true);
        if (centerButton != null) centerButton.setEnabled(true);
    }

    // start the overall game clock; when it runs out, show the results
    public void startGameTimer() {

        Log.d("lrdev", "counter initiated");
        // Captured by the ticker, so the deadline stays fixed for the whole game, across pause and
        // resume too.
        long gameEndTime = System.currentTimeMillis() + gameDuration;
        gameHandler = new Handler();

        gameTicker = new Runnable() {
            public void run() {
                long timeRemaining = 0;
                // Ticks once a second; the repost queued here is removed by stopGameTimer when the
                // game ends.
                gameHandler.postDelayed(gameTicker, 1000);
                if (gameProgress != null) {
                    timeRemaining = gameEndTime - System.currentTimeMillis();
                    // With a 60000 ms game the divisor is 600, so 30000 ms left shows 50.
                    gameProgress.setProgressWithAnimation(timeRemaining / (gameDuration / 100), 500);
                }

                if (timeRemaining <= 0) {
                    // The round clock and the buttons are stopped before the counts are packed, so
                    // no later miss or tap is counted.
                    stopRound();
                    disableButtons();
                    stopGameTimer();
                    Intent intent = new Intent(FreePlayMediumActivity.this, FreePlayResultActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("right", rightCount);
                    bundle.putInt("wrong", wrongCount);
                    bundle.putInt("missed", missedCount);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
            }
        };

        gameHandler.post(gameTicker);
    }

    public void stopGameTimer() {
        if (gameHandler != null && gameTicker != null)
            gameHandler.removeCallbacks(gameTicker);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Any exception thrown during setup is caught and only logged, leaving the screen as far
        // set up as it got.
        try {
            // reset quiz
            DirectionChooser.reset();

            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            setContentView(R.layout.activity_free_play_medium);

            // crash handler
            CrashReportApplication app = new CrashReportApplication();
            // Sets the default handler for uncaught exceptions on every thread of the process.
            Thread.setDefaultUncaughtExceptionHandler(app.uncaughtHandler);

            // reload user data
            prefs = getSharedPreferences("mypref", MODE_PRIVATE);

            // get audio setting
            if (prefs.contains("audio"))
                audioSetting = prefs.getString("audio", "");

            // get current user id
            if (prefs.contains("userid"))
                userId = prefs.getString("userid", "");

            // get game duration
            int duration = getIntent().getIntExtra("duration", 1);
            // Only 1, 3, 5 and 10 minutes map to a duration; the extra defaults to 1 when absent.
            if(duration == 1)
                gameDuration = 60 * 1000;
            else if(duration == 3)
                gameDuration = 180 * 1000;
            else if(duration == 5)
                gameDuration = 300 * 1000;
            else if(duration == 10)
                gameDuration = 600 * 1000;

            audioPlayer = new SoundEffects(FreePlayMediumActivity.this);

            // get circular progress bar
            roundProgress = (CircleProgressView) findViewById(R.id.circle_progress_view);
            roundProgress.setInterpolator(new AccelerateDecelerateInterpolator());
            roundProgress.setTextEnabled(false);

            gameProgress = (CircleProgressView) findViewById(R.id.circle_progress_view2);
            gameProgress.setInterpolator(new AccelerateDecelerateInterpolator());
            gameProgress.setTextEnabled(false);

            // load loader text
            loaderText = (TextView) findViewById(R.id.loader);

            // create countdown
            countdownValue = 3;
            loaderText.setVisibility(View.VISIBLE);
            startHandler = new Handler();

            // Shows 3, 2, 1 and 0 one second apart; the tick that shows 0 drops the value to -1,
            // which starts play about three seconds after the first tick. onResume reads
            // countdownValue below 0 as the sign that play has begun.
            countdownTicker = new Runnable() {
                public void run() {
                    // Reposted before the check so the removeCallbacks below can drop this same
                    // pending post.
                    startHandler.postDelayed(countdownTicker, 1000);
                    loaderText.setText("" + countdownValue);
                    countdownValue--;
                    if (countdownValue < 0) {
                        startHandler.removeCallbacks(countdownTicker);
                        startRound();
                        startGameTimer();
                        loaderText.setVisibility(View.GONE);
                    }
                }
            } ;

            startHandler.post(countdownTicker);

            // create section containing buttons and set font styles
            leftButton = (Button) findViewById(R.id.leftlvl2);
            rightButton = (Button) findViewById(R.id.rightlvl2);
            centerButton = (Button) findViewById(R.id.centerlvl2);

            // The buttons take taps from here on, before the countdown has finished.
            enableButtons();

            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Nexa.otf");
            leftButton.setTypeface(tf);
            rightButton.setTypeface(tf);
            centerButton.setTypeface(tf);

            // The first direction is shown as nextDirection returns it; later redraws use the
            // upper-cased getCurrentDirection.
            showAnswer(leftButton, rightButton, centerButton, quiz.nextDirection());

            // assign right actions to and style each button
            leftButton.setOnClickListener( new OnClickListener() {
                public void onClick(final View v) {
                    YoYo.with(Techniques.BounceIn)
                            .duration(100)
                            .playOn(leftButton);

                    // Each tap gives the next direction a full new round window, so the round
                    // being answered is not counted as missed.
                    restartRound();

                    playAudioIfEnabled();
                    // The guess is the button's fixed label, not the text it shows;
                    // DirectionChooser decides whether it matches.
                    if (quiz.checkGuess("LEFT")) {
                        rightCount++;
                        showAnswer(leftButton, rightButton, centerButton, quiz.getCurrentDirection().toUpperCase());
                    } else {
                        wrongCount++;
                        showAnswer(leftButton, rightButton, centerButton, quiz.getCurrentDirection().toUpperCase());
                    }
                }
            });

            // Sets the pressed drawable on every touch event. On ACTION_UP it fires the click
            // itself and returns true, which keeps the view's own touch handling from firing a
            // second click; other events return false and pass on.
            leftButton.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean handledHere = false;

                    leftButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnstylclick));
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        leftButton.callOnClick();
                        leftButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnstyle));
                        handledHere = true;
                    }
                    return handledHere;
                }
            });

            // Same flow as the left button, with the guess RIGHT.
            rightButton.setOnClickListener( new OnClickListener() {
                public void onClick(final View v) {
                    YoYo.with(Techniques.BounceIn)
                            .duration(100)
                            .playOn(rightButton);

                    restartRound();

                    playAudioIfEnabled();
                    if (quiz.checkGuess("RIGHT")) {
                        rightCount++;
                        showAnswer(leftButton, rightButton, centerButton, quiz.getCurrentDirection().toUpperCase());
                    } else {
                        wrongCount++;
                        showAnswer(leftButton, rightButton, centerButton, quiz.getCurrentDirection().toUpperCase());
                    }
                }
            });

            rightButton.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean handledHere = false;

                    rightButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnstylclick));
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        rightButton.callOnClick();
                        rightButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnstyle));
                        handledHere = true;
                    }
                    return handledHere;
                }
            });

            // Same flow as the left button, with the guess CENTER.
            centerButton.setOnClickListener( new OnClickListener() {
                public void onClick(final View v) {
                    YoYo.with(Techniques.BounceIn)
                            .duration(100)
                            .playOn(centerButton);

                    restartRound();

                    playAudioIfEnabled();
                    if (quiz.checkGuess("CENTER")) {
                        rightCount++;
                        showAnswer(leftButton, rightButton, centerButton, quiz.getCurrentDirection().toUpperCase());
                    } else {
                        wrongCount++;
                        showAnswer(leftButton, rightButton, centerButton, quiz.getCurrentDirection().toUpperCase());
                    }
                }
            });

            // Same pressed-state handling as the other buttons, using the second pair of
            // drawables.
            centerButton.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean handledHere = false;

                    centerButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnstylclick2));
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        centerButton.callOnClick();
                        centerButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnstyle2));
                        handledHere = true;
                    }
                    return handledHere;
                }
            });

        } catch(Exception e) {
            Log.d("lrlr", "some err");
        }
    }

    // handler for when app is paused
    @Override
    protected void onPause() {
        wasPaused = true;
        super.onPause();
    }

    // handler for when app is resumed after pause
    @Override
    protected void onResume() {
        // Coming back gives the current round a full new window, and the game ticker goes on
        // toward its deadline. Before play starts, the countdown goes on instead. The first
        // resume after onCreate is skipped because wasPaused is still false.
        if (wasPaused) {
            if (countdownValue < 0) {
                restartRound();
                stopGameTimer();
                // stopGameTimer removes any queued tick first, so only one game ticker runs after
                // the post.
                gameHandler.post(gameTicker);
            } else {
                // Removing first keeps a single countdown ticker when one is still queued.
                startHandler.removeCallbacks(countdownTicker);
                startHandler.post(countdownTicker);
            }
            wasPaused = false;
        }
        super.onResume();
    }

    // handler for when app is stopped
    @Override
    protected void onStop() {
        // Stops every self-posting ticker so none keeps running while the activity is stopped.
        super.onStop();
        if (gameHandler != null && gameTicker != null)
            gameHandler.removeCallbacks(gameTicker);
        if (roundHandler != null && roundTicker != null)
            roundHandler.removeCallbacks(roundTicker);
        if (startHandler != null && countdownTicker != null)
            startHandler.removeCallbacks(countdownTicker);
    }
}
