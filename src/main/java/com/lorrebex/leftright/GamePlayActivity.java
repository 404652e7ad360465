/*
 * Runs the two-button streak game. Each tap puts the next direction on the left or right button at
 * random. A wrong tap or a missed deadline ends the game on ResultActivity with the streak, and a
 * streak of 25 goes to LevelUpActivity instead. The deadline is a GameEndTask on a
 * java.util.Timer. resetTimer replaces it on each tap and restarts the Handler ticker that draws
 * the remaining time. The first tap, or a resume after a pause, starts the game through startGame,
 * and the deadline shrinks as checkLevelUp raises speedLevel.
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
import java.util.Timer;
import java.util.TimerTask;

// Two-button game play activity.
public class GamePlayActivity extends Activity {
    /**
     * One Timer thread runs each scheduled GameEndTask; startGame creates it and onDestroy cancels
     * it.
     */
    static Timer gameTimer;
    /**
     * speedLevel: checkLevelUp raises it and resetTimer turns it into timeLimit.
     */
    static long speedLevel, timeLimit, randomValue;
    static Handler tickHandler;
    /**
     * The only deadline allowed to end the game; every reschedule replaces it, and GameEndTask
     * compares itself against it.
     */
    static GameEndTask gameTimerTask;
    Runnable ticker;
    Button leftButton, rightButton;
    /**
     * Absolute time at which the progress ring reaches zero, set by startTicker.
     */
    long roundEndTime;
    DirectionChooser quiz;
    SharedPreferences prefs;
    String audioSetting;
    SoundEffects audioPlayer;
    CircleProgressView timerProgress;
    boolean wasPaused = false;
    String userId = "";

    // task to run when game ends (ie time runs out)
    class GameEndTask extends TimerTask {
        @Override
        public void run() {
           // This runs on the Timer thread. Ending the game touches buttons and game state, so it
           // is posted to the UI thread, where a tap that came first has replaced this task.
           runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // cancel() does not withdraw a run already posted to the UI thread, so a task
                    // that has been replaced returns here and does nothing.
                    if (gameTimerTask != GameEndTask.this)
                        return;
                    stopGame();

                    Intent myintent = new Intent(GamePlayActivity.this, ResultActivity.class);
                    Bundle bundle = new Bundle();
                    // The streak at the moment the deadline passed is the final score.
                    bundle.putString("Score", quiz.getStreakString());
                    bundle.putString("lvl", "1");
                    myintent.putExtras(bundle);
                    startActivity(myintent);
                    if (gameTimerTask != null)
                        gameTimerTask.cancel();
                    finish();
                }
            });
        }
    };

    public GamePlayActivity() {
        quiz = new DirectionChooser();
    }

    // initiate game timer
    public void startGame() {

        // The static field may still hold a deadline from an earlier game, so it is cancelled
        // before being replaced.
        if (gameTimerTask != null)
            gameTimerTask.cancel();

        gameTimerTask = new GameEndTask();
        // The first tap gets the opening time limit; later taps go through resetTimer's else
        // branch.
        gameTimer = new Timer();
        timeLimit = 10 * 1000;
        gameTimer.schedule(gameTimerTask, timeLimit);
        // Resetting the static speed fields starts each game at the slowest pace, whatever an
        // earlier game reached.
        randomValue = 0;
        speedLevel = 0;
        startTicker();
        started = true;
    }

    // raise the speed level at set scores; at 25 go to the level-up screen
    public void checkLevelUp(int score) {

        // Each threshold is an equality test, so it raises the level once, when the streak reaches
        // exactly that score: 1 gives level 1 and 15 gives level 2.
        if(score == 1) {
            speedLevel++;
        }
        if(score == 15) {
            speedLevel++;
        }
        if(score == 25) {
            speedLevel++;
            Intent myintent = new Intent(GamePlayActivity.this, LevelUpActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("Score", quiz.getStreakString());
            bundle.putString("lvl", "1");
            myintent.putExtras(bundle);
            startActivity(myintent);
            // Cancelled before finishing so the deadline cannot also end a game already left for
            // the level-up screen.
            gameTimerTask.cancel();
            finish();
        }
    }

    // set random button arrangement and show appropriate choice
    public void showAnswerChoice(Button leftButton, Button rightButton, String direction) {

        Random rand = new Random();
        // nextInt(25) yields 0 to 24, and 13 of these are even, so the left button gets the
        // direction 13 times in 25 on average.
        randomValue = rand.nextInt(25);

        if (randomValue % 2 == 0) {
            leftButton.setText(direction);
            rightButton.setText("");
        }
        else {
            rightButton.setText(direction);
            leftButton.setText("");
        }
    }

    // reset timer for next round
    public void resetTimer() {
        // The first call starts the game with its first deadline. Later calls cancel the running
        // deadline and schedule a new one.
        if (!started)
            startGame();
        else {
            // The old deadline is cancelled before a new one is set; a run of it already queued is
            // filtered out by GameEndTask's identity check.
            gameTimerTask.cancel();

            stopTicker();

            // update level
            if (speedLevel == 0)
                timeLimit = 10 * 1000;
            else if (speedLevel == 1)
                timeLimit = 2 * 1000;
            else if (speedLevel == 2)
                timeLimit = 1500;
            else
                timeLimit = 1000;

            // speedLevel 0 gives 10 s, 1 gives 2 s, 2 gives 1.5 s, anything higher 1 s. Taps call
            // this before checkLevelUp, so a level raised by an answer applies from the following
            // tap: the tap that makes the streak 1 leaves a 10 s window, and the next tap gets 2
            // s.
            gameTimerTask = new GameEndTask();
            gameTimer.schedule(gameTimerTask, timeLimit);

            startTicker();
        }
    }

    // play audio if setting is enabled
    public void playAudioIfEnabled() {
        if ("true".equalsIgnoreCase(audioSetting) && audioPlayer != null) {
            audioPlayer.playClick();
        }
    }

    // stop game play
    public void stopGame() {
        // The game-over sound follows the same audio setting as the click sound.
        if ("true".equalsIgnoreCase(audioSetting) && audioPlayer != null) {
            audioPlayer.playGameOver();
        }
        disableButtons();
    }

    // start ticker
    public void startTicker() {

        Log.d("lrdev", "counter initiated");
        // timeLimit must already hold the new window; startGame and resetTimer set it before
        // calling this.
        roundEndTime = System.currentTimeMillis() + timeLimit;
        tickHandler = new Handler();

        ticker = new Runnable() {
            public void run() {
                long timeRemaining = 0;
                tickHandler.postDelayed(ticker, 100);

                if (timerProgress != null) {
                    timeRemaining = roundEndTime - System.currentTimeMillis();
                    // Percent of the window left: with a 2000 ms limit the divisor is 20, so 1000
                    // ms left shows 50.
                    timerProgress.setProgressWithAnimation(timeRemaining / (timeLimit / 100), 50);
                }

                // The ticker only stops itself here; ending the game at the deadline is left to
                // GameEndTask.
                if (timeRemaining <= 0) {
                    stopTicker();
                }
            }
        };

        tickHandler.post(ticker);
    }

    // stop ticker
    public void stopTicker() {
        if (tickHandler != null && ticker != null)
            tickHandler.removeCallbacks(ticker);
    }

    // disable buttons
    public void disableButtons() {
        if (leftButton != null) leftButton.setEnabled(false);
        if (rightButton != null) rightButton.setEnabled(false);
    }

    // enable buttons
    public void enableButtons() {
        if (leftButton != null) leftButton.setEnabled(true);
        if (rightButton != null) rightButton.setEnabled(true);
    }

    /**
     * Only startGame sets this, so resetTimer takes the startGame path once per activity instance.
     */
    boolean started = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {

            // reset quiz
            DirectionChooser.reset();

            super.onCreate(savedInstanceState);

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            setContentView(R.layout.activity_game_play);

            // crash handler
            CrashReportApplication crashApp = new CrashReportApplication();
            Thread.setDefaultUncaughtExceptionHandler(crashApp.uncaughtHandler);

            // reload user data
            prefs = getSharedPreferences("mypref", MODE_PRIVATE);

            if (prefs.contains("audio"))
                audioSetting = prefs.getString("audio", "");

            // get current user id
            if (prefs.contains("userid"))
                userId = prefs.getString("userid", "");

            audioPlayer = new SoundEffects(GamePlayActivity.this);

            // get circular progress bar
            timerProgress = (CircleProgressView) findViewById(R.id.circle_progress_view);
            timerProgress.setInterpolator(new AccelerateDecelerateInterpolator());
            timerProgress.setTextEnabled(false);

            // create buttons and and load font styles
            leftButton = (Button) findViewById(R.id.leftImg);
            rightButton = (Button) findViewById(R.id.RightImg);

           enableButtons();

            TextView textView = (TextView) findViewById(R.id.txtscore);
            TextView highScoreView = (TextView) findViewById(R.id.hscore);

            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Nexa.otf");
            leftButton.setTypeface(tf);
            rightButton.setTypeface(tf);
            highScoreView.setTypeface(tf);

            // High scores are stored as strings under a key made of "highscore:" and the user id.
            if (prefs.contains("highscore:" + userId))
                highScoreView.setText("Hi: " + prefs.getString("highscore:" + userId, ""));

            // No deadline is scheduled yet; the game waits until the first resetTimer call.
            showAnswerChoice(leftButton, rightButton, quiz.nextDirection());

            // assign right actions to each button
            leftButton.setOnClickListener( new OnClickListener() {
                public void onClick(final View v) {
                    YoYo.with(Techniques.BounceIn)
                            .duration(100)
                            .playOn(leftButton);

                    // The new deadline uses the speed level from before this answer is judged.
                    resetTimer();

                    playAudioIfEnabled();

                    if (quiz.checkGuess("LEFT")) {
                        textView.setText(quiz.getStreakString());
                        // The streak string is parsed to an int, which checkLevelUp compares with
                        // its thresholds.
                        checkLevelUp(Integer.parseInt(quiz.getStreakString()));
                        showAnswerChoice(leftButton, rightButton, quiz.getCurrentDirection().toUpperCase());
                    }
                    else {
                        stopGame();
                        Intent myintent = new Intent(GamePlayActivity.this, ResultActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("Score", quiz.getStreakString());
                        bundle.putString("lvl", "1");
                        myintent.putExtras(bundle);
                        startActivity(myintent);
                        // resetTimer above scheduled a fresh deadline, so it is cancelled here to
                        // keep it from firing for a game already over.
                        gameTimerTask.cancel();
                        finish();
                    }
                }
            });

            // On ACTION_UP the listener fires the click itself and returns true, so the button's
            // own touch handling does not click again; other events return false.
            leftButton.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean handledHere = false;

                    leftButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnstylclick2));
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        leftButton.callOnClick();
                        leftButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnstyle2));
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

                    resetTimer();

                    playAudioIfEnabled();

                    if (quiz.checkGuess("RIGHT")) {
                        textView.setText(quiz.getStreakString());
                        checkLevelUp(Integer.parseInt(quiz.getStreakString()));
                        showAnswerChoice(leftButton, rightButton, quiz.getCurrentDirection().toUpperCase());
                    }
                    else {
                        stopGame();
                        Intent myintent = new Intent(GamePlayActivity.this, ResultActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("Score", quiz.getStreakString());
                        bundle.putString("lvl", "1");
                        myintent.putExtras(bundle);
                        startActivity(myintent);
                        gameTimerTask.cancel();
                        finish();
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

        } catch(Exception e) {
            Log.d("lrlr", "some err");
        }
    }

    // handler for when app is paused
    @Override
    protected void onPause() {

        // Cancelling here keeps the deadline from ending the game while the screen is away.
        if (gameTimerTask != null)
            gameTimerTask.cancel();
        wasPaused = true;

        super.onPause();
    }

    // handler for when app is resumed after pause
    @Override
    protected void onResume() {

        if (wasPaused) {
            // Gives a full window at the current speed level; if no tap came before the pause,
            // this starts the game and its first 10 s deadline.
            resetTimer();
            wasPaused = false;
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The Timer's thread lives, holding this screen, until it is cancelled.
        if (gameTimer != null)
            gameTimer.cancel();
    }
}
