/*
 * Runs level 3 of the direction game: a direction word is placed on one of five buttons at random,
 * and each press sends that button's own fixed name to dc.checkGuess. A correct press updates the
 * streak text, may raise speedLevel through checkStreak and shows the next word. A wrong press or
 * a CountdownTask timeout plays the game-over sound, disables the buttons and opens ResultActivity
 * with the streak and level "3". Each press first calls timerReset, which cancels the pending
 * CountdownTask, schedules a fresh one and restarts the progress ring that a Handler redraws every
 * 100 ms. The timer, task, handler, time limit and speedLevel are static, so they are shared by
 * every instance of this screen, and startNewTimerTask resets them on an instance's first press.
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

public class Level3Activity extends Activity {

	/**
	 * Wall-clock time in ms when the current turn runs out; set by startTimer and read by the
	 * progress updater to compute the time left.
	 */
	long deadline;
	CircleProgressView progressView;
	/**
	 * Kept in a field so stopTimer can remove the pending post of the ring updater.
	 */
	Runnable progressUpdater;
	/**
	 * Stays null when the "audio" key is absent, which playAudio and endGame treat as sound off,
	 * since "true".equalsIgnoreCase(null) is false.
	 */
	String audioSetting;
	SharedPreferences pref;
	/**
	 * Static, so one pending task is shared across instances; every cancel and replacement in this
	 * class goes through this field, and CountdownTask compares itself against it.
	 */
	static CountdownTask countdownTask;
	static Timer timer;
	/**
	 * timeLimit is the current turn length in ms; speedLevel counts the streak thresholds passed
	 * so far, from 0 to 3.
	 */
	static long timeLimit, targetSlot, speedLevel;
	/**
	 * Recreated by each startTimer on the calling thread, which is the UI thread for every call in
	 * this class.
	 */
	static Handler handler;
	SoundEffects soundEffects;
	/**
	 * Empty unless stored; it also forms the key "highscore:" + userID, so the high score shown is
	 * the one saved for this user.
	 */
	String userID = "";
	// left, right, center, top and bottom buttons
	Button leftBtn, rightBtn, centerBtn, topBtn, bottomBtn;

	/**
	 * False until the first timerReset; after that, timerReset reschedules instead of starting the
	 * game over.
	 */
	boolean started = false;
	/**
	 * Set in onPause so onResume restarts the countdown only after a real pause, not on the resume
	 * that follows onCreate.
	 */
	boolean pausedOnce = false;
	/**
	 * Holds the current direction and the streak; every handler and the timeout read the score
	 * from it.
	 */
	DirectionChooser dc = new DirectionChooser(3);

	/**
	 * Puts the direction word on one of five buttons picked at random, independent of the word
	 * itself, and blanks the other four. With the call order used here, slot 0 is leftBtn, 1 is
	 * centerBtn, 2 is rightBtn, 3 is topBtn and 4 is bottomBtn. The parameter names hide the
	 * fields of the same name.
	 */
	public void showRandomDirection(Button leftBtn, Button rightBtn, Button centerBtn,
			Button topBtn, Button bottomBtn, String str) {

		Random rand = new Random();
		// nextInt(5) yields 0 to 4, one value per button.
		targetSlot = rand.nextInt(5);

		if (targetSlot == 0L) {
			leftBtn.setText(str);
			rightBtn.setText("");
			centerBtn.setText("");
			topBtn.setText("");
			bottomBtn.setText("");
		} else if (targetSlot == 1L) {
			centerBtn.setText(str);
			rightBtn.setText("");
			leftBtn.setText("");
			topBtn.setText("");
			bottomBtn.setText("");
		} else if (targetSlot == 2L) {
			centerBtn.setText("");
			rightBtn.setText(str);
			leftBtn.setText("");
			topBtn.setText("");
			bottomBtn.setText("");
		}

		else if (targetSlot == 3L) {
			centerBtn.setText("");
			rightBtn.setText("");
			leftBtn.setText("");
			topBtn.setText(str);
			bottomBtn.setText("");
		}

		else if (targetSlot == 4L) {
			centerBtn.setText("");
			rightBtn.setText("");
			leftBtn.setText("");
			topBtn.setText("");
			bottomBtn.setText(str);
		}

		if (targetSlot >= 5)
			targetSlot = 0;
		if (targetSlot < 0)
			targetSlot = 0;
	}

	/**
	 * Starts the game from scratch: it cancels any task left in the static field, creates a new
	 * Timer, sets a 10 s limit and sets speedLevel to 0. The reset matters because speedLevel is
	 * static and a previous game may have raised it.
	 */
	public void startNewTimerTask() {
		if (countdownTask != null) {
			countdownTask.cancel();
		}
		countdownTask = new CountdownTask();
		timer = new Timer();
		timeLimit = 10000L;
		timer.schedule(countdownTask, timeLimit);
		targetSlot = 0L;
		speedLevel = 0L;
		started = true;
		// Starts the progress ring for the same 10 s limit that was just scheduled.
		startTimer();

	}

	/**
	 * Only the streak values 52, 60 and 75 count toward speedLevel, which sets the time limit in
	 * timerReset. Reaching 75 opens LevelUpActivity and closes this screen.
	 */
	public void checkStreak(int score) {
		if (score == 52) {
			speedLevel = speedLevel + 1L;
		}
		if (score == 60) {
			speedLevel = speedLevel + 1L;

		}
		if (score == 75) {
			speedLevel = speedLevel + 1L;
			Intent myIntent = new Intent(Level3Activity.this,
					LevelUpActivity.class);
			Bundle b = new Bundle();
			b.putString("Score", dc.getStreakString());
			b.putString("lvl", "3");
			myIntent.putExtras(b);
			startActivity(myIntent);
			// Cancels the task that timerReset scheduled at the start of this press, so no timeout
			// fires after the level-up screen opens.
			countdownTask.cancel();
			finish();
		}

	}

	/**
	 * The first call after creation resets state and starts the progress ring and the first
	 * CountdownTask through startNewTimerTask.
	 */
	public void timerReset() {
		if (!started) {
			startNewTimerTask();
		} else {
			// A cancelled TimerTask cannot be scheduled again, so a new CountdownTask is built
			// below; the old ring updater is stopped first so only one chain of posts runs.
			countdownTask.cancel();
			stopTimer();

			// The limit for this turn uses speedLevel from before the current guess is scored.
			// Below 52 it is 10 s, from 52 it is 2 s, from 60 it is 1.5 s, and 75 leaves the
			// level.
			if (speedLevel == 0L)
				timeLimit = 10000L;
			else if (speedLevel == 1L)
				timeLimit = 2000L;
			else if (speedLevel == 2L)
				timeLimit = 1500L;
			else
				timeLimit = 1000L;

			countdownTask = new CountdownTask();
			// Reuses the Timer created in startNewTimerTask; for example, at speedLevel 1 the task
			// fires 2000 ms after this press unless another press cancels it first.
			timer.schedule(countdownTask, timeLimit);
			startTimer();
		}

	}

	/**
	 * Runs on the Timer thread once the limit passes without a click. Ending the game is posted to
	 * the UI thread, so it cannot race a click.
	 */
	class CountdownTask extends TimerTask {

		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				public void run() {
					// A click that came first has replaced this task.
					if (countdownTask != CountdownTask.this)
						return;
					endGame();
					// Change Activities when time out
					Intent myIntent = new Intent(Level3Activity.this,
							ResultActivity.class);
					Bundle b = new Bundle();
					b.putString("Score", dc.getStreakString());
					b.putString("lvl", "3");
					myIntent.putExtras(b);
					startActivity(myIntent);
					countdownTask.cancel();
					finish();
				}
			});
		}

	};

	// plays the click sound when audio is enabled
	public void playAudio() {

		if ("true".equalsIgnoreCase(audioSetting)) {
			if (soundEffects != null)
				soundEffects.playClick();
		}

	}

	// plays the game over sound when audio is enabled and disables the buttons
	public void endGame() {
		if ("true".equalsIgnoreCase(audioSetting)) {
			if (soundEffects != null)
				soundEffects.playGameOver();
		}
		// Disabled buttons no longer pass touches to their touch listeners, so no further press
		// reaches callOnClick while the next screen opens.
		disableButtonsL3();
	}

	@Override

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must come before setContentView, because the platform rejects window features requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_level3);

		// The "mypref" file holds "audio", "userid" and "highscore:<userid>" as strings, all read
		// below.
		pref = getSharedPreferences("mypref", MODE_PRIVATE);
		if (pref.contains("audio")) {

			audioSetting = pref.getString("audio", "");

		}
		if (pref.contains("userid")) {

			userID = pref.getString("userid", "");

		}

		progressView = (CircleProgressView) findViewById(R.id.circle_progress_view);
		progressView.setInterpolator(new AccelerateDecelerateInterpolator());
		progressView.setTextEnabled(true);

		soundEffects = new SoundEffects(Level3Activity.this);

		final TextView scoreTxt = (TextView) findViewById(R.id.txtscorelvl3);
		topBtn = (Button) findViewById(R.id.top);

		leftBtn = (Button) findViewById(R.id.leftlvl3);
		centerBtn = (Button) findViewById(R.id.centerlvl3);
		rightBtn = (Button) findViewById(R.id.rightlvl3);
		bottomBtn = (Button) findViewById(R.id.bottom);

		// Runs after all five buttons are found, so each null check inside it passes.
		enableButtonsL3();

		TextView highscoreTxt = (TextView) findViewById(R.id.hscore3);
		Typeface myTypeface = Typeface.createFromAsset(getAssets(),
				"fonts/Nexa.otf");
		leftBtn.setTypeface(myTypeface);
		rightBtn.setTypeface(myTypeface);
		centerBtn.setTypeface(myTypeface);
		topBtn.setTypeface(myTypeface);
		bottomBtn.setTypeface(myTypeface);
		highscoreTxt.setTypeface(myTypeface);

		// The label keeps its layout text unless a high score is stored for this user.
		if (pref.contains("highscore:" + userID)) {
			highscoreTxt.setText("Hi: "
					+ pref.getString("highscore:" + userID, ""));
		}

		// No countdown is scheduled here; the first limit starts with the first press through
		// timerReset, or on resume after a pause.
		showRandomDirection(leftBtn, rightBtn, centerBtn, topBtn, bottomBtn,
				dc.nextDirection());

		leftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				YoYo.with(Techniques.BounceIn).duration(100).playOn(leftBtn);
				// Runs before the guess is checked, so even a wrong press schedules a new
				// CountdownTask, which the failure branch then cancels.
				timerReset();
				playAudio();

				if (dc.checkGuess("LEFT")) {
					scoreTxt.setText(dc.getStreakString());
					// The streak string is parsed back to an int because checkStreak compares
					// exact values.
					int score = Integer.parseInt(dc.getStreakString());
					checkStreak(score);
					showRandomDirection(leftBtn, rightBtn, centerBtn, topBtn,
							bottomBtn, dc.getCurrentDirection()
									.toUpperCase());
				} else {
					endGame();

					Intent myIntent = new Intent(Level3Activity.this,
							ResultActivity.class);
					Bundle b = new Bundle();
					b.putString("Score", dc.getStreakString());
					b.putString("lvl", "3");
					myIntent.putExtras(b);
					startActivity(myIntent);
					// Cancels the task scheduled at the start of this press, so no timeout can
					// open a second ResultActivity.
					countdownTask.cancel();
					finish();
				}
			}
		});

		// Every touch event shows the pressed drawable; only ACTION_UP fires the click through
		// callOnClick and restores the normal drawable. Returning true for ACTION_UP keeps the
		// Button's own touch handling from running for that event, so the click listener fires
		// once per release; other events return false and still reach it.
		leftBtn.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean handled = false;
				leftBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btnstylclick));
				if (event.getAction() == MotionEvent.ACTION_UP) {
					leftBtn.callOnClick();
					leftBtn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.btnstyle));
					handled = true;
				}
				return handled;
			}
		});

		rightBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				YoYo.with(Techniques.BounceIn).duration(100).playOn(rightBtn);
				timerReset();
				playAudio();

				// Identical to the left handler except for the name passed, so any change to the
				// success or failure flow has to be made in all five handlers.
				if (dc.checkGuess("RIGHT")) {
					scoreTxt.setText(dc.getStreakString());
					int score = Integer.parseInt(dc.getStreakString());
					checkStreak(score);
					showRandomDirection(leftBtn, rightBtn, centerBtn, topBtn,
							bottomBtn, dc.getCurrentDirection()
									.toUpperCase());

				} else {
					endGame();
					Intent myIntent = new Intent(Level3Activity.this,
							ResultActivity.class);
					Bundle b = new Bundle();
					b.putString("Score", dc.getStreakString());
					b.putString("lvl", "3");
					myIntent.putExtras(b);
					startActivity(myIntent);
					countdownTask.cancel();
					finish();
				}
			}
		});

		rightBtn.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean handled = false;
				rightBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btnstylclick));
				if (event.getAction() == MotionEvent.ACTION_UP) {
					rightBtn.callOnClick();
					rightBtn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.btnstyle));
					handled = true;
				}
				return handled;
			}
		});

		centerBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				YoYo.with(Techniques.BounceIn).duration(100).playOn(centerBtn);
				timerReset();
				playAudio();

				// Each button passes its own fixed name, whichever button carries the word, so the
				// result comes from dc and not from where the word was shown.
				if (dc.checkGuess("CENTER")) {
					scoreTxt.setText(dc.getStreakString());
					int score = Integer.parseInt(dc.getStreakString());
					checkStreak(score);
					showRandomDirection(leftBtn, rightBtn, centerBtn, topBtn,
							bottomBtn, dc.getCurrentDirection()
									.toUpperCase());

				} else {
					endGame();

					Intent myIntent = new Intent(Level3Activity.this,
							ResultActivity.class);
					Bundle b = new Bundle();
					b.putString("Score", dc.getStreakString());
					b.putString("lvl", "3");
					myIntent.putExtras(b);
					startActivity(myIntent);
					countdownTask.cancel();
					finish();
				}
			}
		});

		centerBtn.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean handled = false;
				centerBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btnstylclick));
				if (event.getAction() == MotionEvent.ACTION_UP) {
					centerBtn.callOnClick();
					centerBtn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.btnstyle));
					
					handled = true;
				}
				return handled;
			}
		});

		topBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				YoYo.with(Techniques.BounceIn).duration(100).playOn(topBtn);
				timerReset();
				playAudio();

				if (dc.checkGuess("TOP")) {
					scoreTxt.setText(dc.getStreakString());
					int score = Integer.parseInt(dc.getStreakString());
					checkStreak(score);
					showRandomDirection(leftBtn, rightBtn, centerBtn, topBtn,
							bottomBtn, dc.getCurrentDirection()
									.toUpperCase());

				} else {
					endGame();
					Intent myIntent = new Intent(Level3Activity.this,
							ResultActivity.class);
					Bundle b = new Bundle();
					b.putString("Score", dc.getStreakString());
					b.putString("lvl", "3");
					myIntent.putExtras(b);
					startActivity(myIntent);
					countdownTask.cancel();
					finish();
				}
			}
		});

		topBtn.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean handled = false;
				// The top and bottom buttons use the btnstylclick2/btnstyle2 pair, while the other
				// three use btnstylclick/btnstyle.
				topBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btnstylclick2));
				if (event.getAction() == MotionEvent.ACTION_UP) {
					topBtn.callOnClick();
					topBtn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.btnstyle2));
					handled = true;
				}
				return handled;
			}
		});

		bottomBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				YoYo.with(Techniques.BounceIn).duration(100).playOn(bottomBtn);
				timerReset();
				playAudio();

				if (dc.checkGuess("BOTTOM")) {
					scoreTxt.setText(dc.getStreakString());
					int score = Integer.parseInt(dc.getStreakString());
					checkStreak(score);
					showRandomDirection(leftBtn, rightBtn, centerBtn, topBtn,
							bottomBtn, dc.getCurrentDirection()
									.toUpperCase());
				} else {
					endGame();

					Intent myIntent = new Intent(Level3Activity.this,
							ResultActivity.class);
					Bundle b = new Bundle();
					b.putString("Score", dc.getStreakString());
					b.putString("lvl", "3");
					myIntent.putExtras(b);
					startActivity(myIntent);
					countdownTask.cancel();
					finish();
				}
			}
		});

		bottomBtn.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean handled = false;
				bottomBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btnstylclick2));
				if (event.getAction() == MotionEvent.ACTION_UP) {
					bottomBtn.callOnClick();
					bottomBtn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.btnstyle2));
					
					handled = true;
				}
				return handled;
			}
		});

	}

	/**
	 * Each button is null-checked, so this can run even before onCreate has assigned them.
	 */
	public void disableButtonsL3() {
		if (topBtn != null)
			topBtn.setEnabled(false);
		if (leftBtn != null)
			leftBtn.setEnabled(false);
		if (centerBtn != null)
			centerBtn.setEnabled(false);
		if (rightBtn != null)
			rightBtn.setEnabled(false);
		if (bottomBtn != null)
			bottomBtn.setEnabled(false);
	}

	public void enableButtonsL3() {
		if (topBtn != null)
			topBtn.setEnabled(true);
		if (leftBtn != null)
			leftBtn.setEnabled(true);
		if (centerBtn != null)
			centerBtn.setEnabled(true);
		if (rightBtn != null)
			rightBtn.setEnabled(true);
		if (bottomBtn != null)
			bottomBtn.setEnabled(true);
	}

	public void startTimer() {
		// The deadline is fixed when the ring starts, so the ring counts down from the limit that
		// timerReset or startNewTimerTask has just set.
		deadline = System.currentTimeMillis() + timeLimit;
		handler = new Handler();
		progressUpdater = new Runnable() {

			@Override
			public void run() {
				// should update progress
				Level3Activity.handler.postDelayed(progressUpdater, 100); // update every
																// 100 ms
				long timeLeft = 0;
				if (progressView != null) {
					timeLeft = deadline - System.currentTimeMillis();
					// Long division gives the percent of time left: with a 2000 ms limit the
					// divisor is 20, so 1500 ms left gives 75. The divisor stays nonzero because
					// every limit set in this class is at least 1000 ms.
					float progress = timeLeft / (timeLimit / 100L);
					progressView.setProgressWithAnimation(progress, 50);
				}

				// When progressView is null, timeLeft stays 0 and the loop stops after its first
				// run.
				if (timeLeft <= 0) {
					stopTimer();
				}
			}
		};
		handler.post(progressUpdater);
	}

	public void stopTimer() {
		// Removes only the latest updater from the latest handler, which are the ones startTimer
		// last created.
		if (handler != null && progressUpdater != null)
			handler.removeCallbacks(progressUpdater);
	}

	@Override
	protected void onPause() {
		// Stops a timeout from ending the game while the screen is hidden; the progress ring keeps
		// running until onResume resets it.
		if (countdownTask != null)
			countdownTask.cancel();
		pausedOnce = true;
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (pausedOnce) {
			// Gives the player a full new limit. Before the first press it starts the game with 10
			// s through startNewTimerTask; after that it uses the current speedLevel, for example
			// 1500 ms at speedLevel 2.
			timerReset();
			pausedOnce = false;
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The Timer's thread lives, holding this screen, until it is cancelled.
		if (timer != null)
			timer.cancel();
	}
}
