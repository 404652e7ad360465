/*
 * Runs level 2 of a timed three-button game. Each round puts a direction from DirectionChooser on
 * one of left, center or right, and each press passes its button's name to checkGuess. Every press
 * first goes through restartTimer, which starts the game on the first press and otherwise swaps
 * the pending TimeoutTask for a new one and restarts the countdown ring; the streak is then shown
 * and passed to handleScore. A wrong press or an expired timeout ends on ResultActivity and a
 * streak of 50 on LevelUpActivity, each carrying the streak and level "2". The timer fields are
 * static, so all instances of this screen share them.
 */
package com.lorrebex.leftright;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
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
import java.util.Timer;
import java.util.TimerTask;

public class Level2Activity extends Activity {

    boolean started = false;
    boolean paused = false;
    /**
     * Static, so a TimeoutTask can compare itself with this shared field to learn whether it is
     * still the current one.
     */
    static TimeoutTask timeoutTask;
    static Timer timer;
    /**
     * Milliseconds allowed for the current move, and the base of the ring's percentage in
     * startProgress.
     */
    static long duration;
    static long choice;
    /**
     * Number of milestones reached, raised by handleScore and read by restartTimer to pick the
     * duration.
     */
    static long speedLevel;
    Button leftButton, rightButton, centerButton;
    /**
     * Recreated by each startProgress on the calling thread, which is the UI thread here.
     */
    static Handler handler;

    SharedPreferences prefs;
    /**
     * Stays null when no "audio" preference exists, which playAudio and stopGame treat as sound
     * off.
     */
    String audioEnabled;
    String userId = "";

    DirectionChooser game = new DirectionChooser(2);

    SoundEffects soundPlayer;
    CircleProgressView progressView;
    Runnable progressRunnable;
    /**
     * Wall-clock millisecond at which the current countdown reaches zero.
     */
    long endTime;

    /**
     * Resets the per-game state and starts the countdown ring and the timeout with the opening 10
     * second duration. Later presses go through restartTimer, which schedules the next timeouts.
     */
    public void startGame() {
        // Drops a timeout left over from an earlier game, since the field is static.
        if (timeoutTask != null) {
            timeoutTask.cancel();
        }
        timeoutTask = new TimeoutTask();
        // One Timer per game; restartTimer reuses it for every later timeout of this game.
        timer = new Timer();
        duration = 10000;
        timer.schedule(timeoutTask, duration);
        choice = 0;
        speedLevel = 0;

        startProgress();
        // Set last, so the next press takes the reschedule path in restartTimer.
        started = true;
    }

    /**
     * The streaks 27, 40 and 50 each raise speedLevel, and restartTimer uses it to shorten the
     * time per move. From 27 a move gets 2000 ms, and from 40 it gets 1500 ms.
     */
    public void handleScore(int score) {

        // Runs after restartTimer has scheduled this press's timeout, so a new speedLevel takes
        // effect from the following press: the press that reaches 27 still gets 10000 ms, the next
        // one 2000 ms.
        if (score == 27) {
            speedLevel++;
        }
        if (score == 40) {
            speedLevel++;
        }
        // Reaching 50 completes this level
        if (score == 50) {
            speedLevel++;
            Intent intent = new Intent(Level2Activity.this, LevelUpActivity.class);
            Bundle b = new Bundle();
            b.putString("Score", game.getStreakString());
            b.putString("lvl", "2");
            intent.putExtras(b);
            startActivity(intent);
            // Cancels the timeout restartTimer scheduled for this press, so it cannot end the game
            // after the level-up screen opens.
            timeoutTask.cancel();
            finish();
        }
    }

    /**
     * Puts the direction text on exactly one button and blanks the other two. Choice 0 is left, 1
     * is center and 2 is right.
     */
    public void showOptions(Button left, Button right, Button center, String direction) {

        // nextInt(3) yields 0, 1 or 2, the three cases handled below.
        Random rand = new Random();
        choice = rand.nextInt(3);

        if (choice == 0) {
            left.setText(direction);
            right.setText("");
            center.setText("");
        } else if (choice == 1) {
            left.setText("");
            right.setText("");
            center.setText(direction);
        } else if (choice == 2) {
            left.setText("");
            right.setText(direction);
            center.setText("");
        }

        if (choice >= 3 || choice < 0) {
            choice = 0;
        }
    }

    /**
     * The first press starts the game with its first timeout. Every later press replaces the
     * pending timeout with a new one, sized by how many milestones have been reached.
     */
    public void restartTimer() {

        if (started == false) {
            startGame();
        } else {
            // timeoutTask is set here, because started only becomes true after startGame assigns
            // it.
            timeoutTask.cancel();
            // Removes the old ring callback before startProgress replaces handler and
            // progressRunnable; after that the old callback could no longer be reached to remove
            // it.
            stopProgress();

            // The time allowed per move shrinks as more score milestones are reached
            if (speedLevel == 0) {
                duration = 10000;
            } else if (speedLevel == 1) {
                duration = 2000;
            } else if (speedLevel == 2) {
                duration = 1500;
            } else {
                duration = 1000;
            }

            // A new task each time, since a cancelled TimerTask cannot be scheduled again.
            timeoutTask = new TimeoutTask();
            timer.schedule(timeoutTask, duration);
            startProgress();
        }
    }

    public void playAudio() {
        // Plays the click for every press, right or wrong, when audio is "true" in any letter
        // case.
        if ("true".equalsIgnoreCase(audioEnabled) && soundPlayer != null) {
            soundPlayer.playClick();
        }
    }

    public void stopGame() {
        if ("true".equalsIgnoreCase(audioEnabled) && soundPlayer != null) {
            soundPlayer.playGameOver();
        }
        // Disabling all three buttons keeps further presses from landing while the next screen
        // opens.
        disableButtons();
    }

    public void startProgress()
    {
            // duration must be set before this call; startGame and restartTimer both set it first.
            endTime = System.currentTimeMillis() + duration;
            handler = new Handler();
            progressRunnable = new Runnable() {

            @Override
            public void run() {

                // Refresh the countdown ring every 100 ms
                handler.postDelayed(progressRunnable, 100);

                long currentTime = 0;
                if (progressView!=null) {
                    currentTime = endTime - System.currentTimeMillis();
                    // The value is the percentage of time left: with duration 2000 the divisor is
                    // 20, so 1000 ms left gives 50; with 10000 the divisor is 100. Every duration
                    // here is a multiple of 100 of at least 1000, so the divisor is never zero.
                    progressView.setProgressWithAnimation((currentTime)/(duration/100),50);
                }

                // With no progressView, currentTime stays 0 and the loop ends after one pass.
                // stopProgress removes the repost made at the top of run, which is why that repost
                // comes first.
                if (currentTime<=0) {
                    stopProgress();
                }

            }
        };

        // The first tick runs on a later pass of the message loop, not inside this call.
        handler.post(progressRunnable);
    }

    public void stopProgress() {
        // Does nothing before the first startProgress, when both fields are still null.
        if (handler != null && progressRunnable != null) {
            handler.removeCallbacks(progressRunnable);
        }
    }

    public void disableButtons() {
        // The null checks let stopGame run even if the buttons were never bound.
        if (leftButton != null) {
            leftButton.setEnabled(false);
        }

        if (rightButton != null) {
            rightButton.setEnabled(false);
        }

        if (centerButton != null) {
            centerButton.setEnabled(false);
        }
    }

    public void enableButtons() {
        if (leftButton != null) {
            leftButton.setEnabled(true);
        }

        if (rightButton != null) {
            rightButton.setEnabled(true);
        }

        if (centerButton != null) {
            centerButton.setEnabled(true);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_level2);

        // The same "mypref" store and "highscore:" key that HighScoresActivity reads.
        prefs = this.getSharedPreferences("mypref", MODE_PRIVATE);

        if (prefs.contains("audio")) {
            audioEnabled = prefs.getString("audio", "");
        }

        if (prefs.contains("userid")) {
            userId = prefs.getString("userid", "");
        }

        soundPlayer = new SoundEffects(this);
        progressView = (CircleProgressView) findViewById(R.id.circle_progress_view);
        progressView.setInterpolator(new AccelerateDecelerateInterpolator());
        progressView.setTextEnabled(true);

        leftButton = (Button) findViewById(R.id.leftlvl2);
        rightButton = (Button) findViewById(R.id.rightlvl2);
        centerButton = (Button) findViewById(R.id.centerlvl2);
        // Buttons start enabled; only stopGame disables them.
        enableButtons();

        TextView highScoreView = (TextView) findViewById(R.id.hscore2);
        Typeface nexa = Typeface.createFromAsset(this.getAssets(), "fonts/Nexa.otf");
        leftButton.setTypeface(nexa);
        rightButton.setTypeface(nexa);
        centerButton.setTypeface(nexa);
        highScoreView.setTypeface(nexa);

        // The high score label is left unchanged when no score is stored for this user.
        if (prefs.contains("highscore:" + userId)) {
            highScoreView.setText("Hi: " + prefs.getString("highscore:" + userId, ""));
        }

        // Final so the click listeners below can update it.
        final TextView scoreView = (TextView) findViewById(R.id.txtscorelvl2);

        // The first round is shown before any press; its direction comes from nextDirection, later
        // ones from getCurrentDirection after checkGuess.
        showOptions(leftButton, rightButton, centerButton, game.nextDirection());

        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                YoYo.with(Techniques.BounceIn).duration(100).playOn(leftButton);
                // restartTimer comes before the guess check, so the first press also starts the
                // game and its 10000 ms timeout.
                restartTimer();
                playAudio();

                if (game.checkGuess("LEFT")) {
                    scoreView.setText(game.getStreakString());
                    // getStreakString must hold a plain integer here, or parseInt throws
                    // NumberFormatException.
                    handleScore(Integer.parseInt(game.getStreakString()));
                    showOptions(leftButton, rightButton, centerButton, game.getCurrentDirection().toUpperCase());
                } else {
                    // A wrong press ends the game the same way as a timeout.
                    stopGame();
                    Intent intent = new Intent(Level2Activity.this, ResultActivity.class);
                    Bundle b = new Bundle();
                    b.putString("Score", game.getStreakString());
                    b.putString("lvl", "2");
                    intent.putExtras(b);
                    startActivity(intent);
                    // Cancels the timeout restartTimer scheduled for this press, since the game is
                    // already over.
                    timeoutTask.cancel();
                    finish();
                }
            }
        });

        leftButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

            // Runs on every touch event, so the pressed look is applied on down and on move.
            leftButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnstylclick));

              if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
               // callOnClick runs the click listener directly; returning true then keeps the
               // button's own touch handling from firing a second click.
               leftButton.callOnClick();
               leftButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnstyle));
               return true;
              }

              // Returning false lets the button keep handling down and move events itself.
              return false;
              }

          });

        // Same flow as the left button, checking "RIGHT".
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                YoYo.with(Techniques.BounceIn).duration(100).playOn(rightButton);
                restartTimer();
                playAudio();

                if (game.checkGuess("RIGHT")) {
                    scoreView.setText(game.getStreakString());
                    handleScore(Integer.parseInt(game.getStreakString()));
                    showOptions(leftButton, rightButton, centerButton, game.getCurrentDirection().toUpperCase());
                } else {
                    stopGame();
                    Intent intent = new Intent(Level2Activity.this, ResultActivity.class);
                    Bundle b = new Bundle();
                    b.putString("Score", game.getStreakString());
                    b.putString("lvl", "2");
                    intent.putExtras(b);
                    startActivity(intent);
                    timeoutTask.cancel();
                    finish();
                }

            }
        });

        // Same pressed-look handling as the left button.
        rightButton.setOnTouchListener(new View.OnTouchListener() {
          @Override
          public boolean onTouch(View view, MotionEvent motionEvent) {

            rightButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnstylclick));

            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            rightButton.callOnClick();
            rightButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnstyle));
            return true;
            }

            return false;
          }

          });

        // Same flow as the left button, checking "CENTER".
        centerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                YoYo.with(Techniques.BounceIn).duration(100).playOn(centerButton);
                restartTimer();
                playAudio();

                if (game.checkGuess("CENTER")) {
                    scoreView.setText(game.getStreakString());
                    handleScore(Integer.parseInt(game.getStreakString()));
                    showOptions(leftButton, rightButton, centerButton, game.getCurrentDirection().toUpperCase());
                } else {
                    stopGame();
                    Intent intent = new Intent(Level2Activity.this, ResultActivity.class);
                    Bundle b = new Bundle();
                    b.putString("Score", game.getStreakString());
                    b.putString("lvl", "2");
                    intent.putExtras(b);
                    startActivity(intent);
                    timeoutTask.cancel();
                    finish();
                }

            }
        });

        centerButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

            // The center button has its own pair of drawables, btnstylclick2 and btnstyle2.
            centerButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnstylclick2));

            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            centerButton.callOnClick();
            centerButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnstyle2));
            return true;
            }

            return false;
            }
          });

    }

    @Override
    protected void onPause() {
        // Only the pending task is cancelled; the shared Timer is kept for onResume to reuse.
        if (timeoutTask != null) {
            timeoutTask.cancel();
        }
        paused = true;
        super.onPause();
    }


    @Override
    protected void onResume() {
        // paused is set only by onPause, so the first onResume after onCreate starts nothing and
        // the game waits for the first press. After a pause, restartTimer starts a game if none
        // had started, or gives a full new duration at the current speed level.
        if (paused == true) {
            restartTimer();
            paused = false;
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The Timer's thread lives, holding this screen, until it is cancelled.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Fires when a move's duration passes without a press replacing it, and ends the game as a
     * wrong press would.
     */
    class TimeoutTask extends TimerTask {
        @Override
        public void run() {

            // TimerTask runs on the Timer's own thread. Ending the game touches views and game
            // state, so it is sent to the UI thread, where a press that came first has replaced
            // this task.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A task whose run was already under way when a press cancelled it still posts
                    // here; comparing it with the static field drops it.
                    if (timeoutTask != TimeoutTask.this) {
                        return;
                    }
                    stopGame();

                    Intent intent = new Intent(Level2Activity.this, ResultActivity.class);
                    Bundle b = new Bundle();
                    b.putString("Score", game.getStreakString());
                    b.putString("lvl", "2");
                    intent.putExtras(b);
                    startActivity(intent);
                    timeoutTask.cancel();
                    finish();
                }
            });

        }
    }

}
