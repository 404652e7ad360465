/*
 * Runs a timed left-or-right round: a direction word from DirectionChooser appears on one of two
 * buttons at random, each tap is scored right or wrong by checkGuess, and a word left unanswered
 * for one second counts as missed. Three Handler loops run on the main thread: a countdown started
 * in onCreate, then a question loop ticking every 100 ms and a game loop ticking every second,
 * both started only when the countdown ends. When the game deadline passes, the three counts go to
 * FreePlayResultActivity and this screen finishes; onStop removes the loops and onResume reposts
 * them.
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

public class FreePlayEasyActivity extends Activity {

	Runnable questionTimer;
	static Handler questionHandler;
	static long questionTimeMs = 1000;// 1sec

	Runnable gameTimer;
	static Handler gameHandler;
	/**
	 * Static and overwritten only for durations 1, 3, 5 and 10, so any other extra keeps the value
	 * left by an earlier launch, 60000 at first.
	 */
	static long gameTimeMs = 60000;

	boolean roundFinished = false;
	/**
	 * Set in onPause and read in onResume to tell a return apart from the first start.
	 */
	boolean wasPaused = false ;
	
	Button leftButton;
	Button rightButton;
	DirectionChooser questionSet;

	String userId = "";

	int rightCount = 0;
	int wrongCount = 0;
	int missedCount = 0;

	String audioSetting;
	SharedPreferences prefs;
	SoundEffects audioPlayer;
	
	TextView countdownView ;
	/**
	 * Counts from 3 down to -1; a negative value marks that play has started, which onResume
	 * relies on.
	 */
	int countdownSeconds ;
	Runnable countDownTimer  ;
	Handler  countDownHandler ;
	
	/* TIMERS */

	CircleProgressView questionProgress;
	CircleProgressView gameProgress;

	/**
	 * Wall-clock time at which the current word expires; each startQuestionTimer moves it one
	 * questionTimeMs ahead.
	 */
	long questionDeadline ;
	
	public FreePlayEasyActivity() {
		questionSet = new DirectionChooser();
	}

	public void resetQuestionTimer() {
		stopQuestionTimer();
		startQuestionTimer();
	}

	static long lastRandomIndex;

	public void showQuestion(Button b1, Button b2, String s) {
		Random rnd = new Random();
		// nextInt(25) gives 0 to 24, of which 13 are even, so the word lands on b1 with odds 13/25
		// and on b2 with 12/25, and the other button's text is cleared.
		lastRandomIndex = rnd.nextInt(25);
		if (lastRandomIndex % 2 == 0) {
			// LEFT IN ACTION
			b1.setText(s);
			b2.setText("");
		} else {
			// RIGHT IN ACTION
			b2.setText(s);
			b1.setText("");
		}
	}

	public void playAudioIfEnabled() {
		// Calling equalsIgnoreCase on the literal also covers a null audioSetting, which stays
		// null when the preference is missing; the test is then just false.
		if ("true".equalsIgnoreCase(audioSetting) && audioPlayer != null)
			audioPlayer.playClick();
	}

	public void startQuestionTimer() 
	{
		Log.d("devtag", "counter initiated");
		questionDeadline = System.currentTimeMillis() + questionTimeMs;
		questionHandler = new Handler();
		questionTimer = new Runnable() {
			@Override
			public void run() 
			{
				// fire this method every 0.1 seconds
				questionHandler.postDelayed(questionTimer, 100);
				long timeleft = 0 ;
				if (questionProgress != null){
					timeleft = questionDeadline - System.currentTimeMillis() ;
					// Progress is a percentage: questionTimeMs / 100 is 10, so 730 ms left gives
					// 73, and the 50 ms animation ends before the next 100 ms tick.
					questionProgress.setProgressWithAnimation(timeleft / (questionTimeMs / 100), 50);
				}
				if (timeleft  <= 0) {// when the time runs out
					missedCount++;
					// This tick has already reposted itself, so that repost is removed before
					// startQuestionTimer makes a new handler and runnable, leaving one loop.
					stopQuestionTimer();
					showQuestion(leftButton, rightButton, questionSet.getCurrentDirection().toUpperCase());
					startQuestionTimer();
				}
			}

		};
		questionHandler.post(questionTimer);

	}

	public void stopQuestionTimer() {
		if (questionHandler != null && questionTimer != null)
			questionHandler.removeCallbacks(questionTimer);
	}

	public void disableAnswerButtons(){
		if(leftButton != null)
			leftButton.setEnabled(false);
		
		if(rightButton!=null)
			rightButton.setEnabled(false);
	}

	
	public void enableAnswerButtons(){
		if(leftButton != null)
			leftButton.setEnabled(true);
		
		if(rightButton!=null)
			rightButton.setEnabled(true);
	}
	
	
	public void startGameTimer() {
		Log.d("devtag", "counter initiated");
		final long deadline = System.currentTimeMillis() + gameTimeMs;
		gameHandler = new Handler();
		gameTimer = new Runnable() {
			@Override
			public void run() {
				// fire this method every second
				gameHandler.postDelayed(gameTimer, 1000);
				long remaining = 0 ;
				if (gameProgress != null){
					remaining = deadline - System.currentTimeMillis();
					// With gameTimeMs 60000 the divisor is 600, so 30000 ms remaining shows 50;
					// the deadline is a final local, so time spent away still counts down.
					gameProgress.setProgressWithAnimation(remaining / (gameTimeMs / 100), 500);
				}
				if (remaining <= 0) {// when the time runs out
					stopQuestionTimer() ;
					disableAnswerButtons();
					// Removes the repeat posted at the top of this tick, so the loop ends here.
					stopGameTimer() ;
					
					Intent i = new Intent(FreePlayEasyActivity.this,FreePlayResultActivity.class);
					Bundle b = new Bundle();
					b.putInt("right", rightCount);
					b.putInt("wrong", wrongCount);
					b.putInt("missed", missedCount);
					i.putExtras(b);
					startActivity(i);
					// finish takes this screen off the back stack, so leaving the result does not
					// return to an ended round.
					finish();		
				}
			}

		};
		gameHandler.post(gameTimer);

	}

	public void stopGameTimer() {
		if (gameHandler != null && gameTimer != null)
			gameHandler.removeCallbacks(gameTimer);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		try{
			
			DirectionChooser.reset();
			
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.activity_free_play_easy);

			// Installs a process-wide default handler for uncaught exceptions on any thread.
			Thread.setDefaultUncaughtExceptionHandler( new CrashReportApplication().uncaughtHandler);
			
			prefs = getSharedPreferences("mypref", MODE_PRIVATE);
			if (prefs.contains("audio")) {
				audioSetting = prefs.getString("audio", "");
			}
	
			if (prefs.contains("userid")) {
				userId = prefs.getString("userid", "");
			}
			
			// A missing extra counts as 1; the checks below turn 3 into 180000 ms, for example.
			int duration = getIntent().getIntExtra("duration",1);
			
			if(duration == 1)
				gameTimeMs = 60000 ;
			else if(duration == 3)
				gameTimeMs = 180000 ;
			else if(duration == 5)
				gameTimeMs = 300000 ;
			else if(duration==10)
				gameTimeMs = 600000 ;
			
			audioPlayer = new SoundEffects(FreePlayEasyActivity.this);
	
			questionProgress = (CircleProgressView) findViewById(R.id.circle_progress_view);
			questionProgress.setInterpolator(new AccelerateDecelerateInterpolator());
			questionProgress.setTextEnabled(false);
			
			gameProgress = (CircleProgressView) findViewById(R.id.circle_progress_view2);
			gameProgress.setInterpolator(new AccelerateDecelerateInterpolator());
			gameProgress.setTextEnabled(false);
			
			countdownView = (TextView) findViewById(R.id.loader);
			countdownSeconds = 3;
			countdownView.setVisibility(View.VISIBLE);
			countDownHandler = new Handler();
			// Each tick reposts itself, shows the value, then decrements, so the view reads 3, 2,
			// 1, 0 at one-second steps; on the fourth tick, about 3 s in, the count reaches -1,
			// the repost is removed and both game loops start.
			countDownHandler.post(countDownTimer = new Runnable() {
				@Override
				public void run() {
					// fire this method every second
					countDownHandler.postDelayed(countDownTimer, 1000);
					countdownView.setText(countdownSeconds  + "");
					countdownSeconds-- ;
					if(countdownSeconds < 0)
					{
						countDownHandler.removeCallbacks(countDownTimer);
						startQuestionTimer();
						startGameTimer();
						countdownView.setVisibility(View.GONE);		
					}
				}
			});
	
			leftButton = (Button) findViewById(R.id.leftImg);
			rightButton = (Button) findViewById(R.id.RightImg);
			enableAnswerButtons();
	
			Typeface myTypeface = Typeface.createFromAsset(getAssets(),"fonts/Nexa.otf");
			leftButton.setTypeface(myTypeface);
			rightButton.setTypeface(myTypeface);
	
			// The first word comes from nextDirection before any timer runs; later words use
			// getCurrentDirection after each check.
			showQuestion(leftButton, rightButton,questionSet.nextDirection());
	
			leftButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
	
					YoYo.with(Techniques.BounceIn).duration(100).playOn(leftButton);
					// A tap restarts the one-second window before scoring, so the next word gets a
					// full second.
					resetQuestionTimer();
					playAudioIfEnabled();
					if (questionSet.checkGuess("LEFT")) {
						rightCount++;
						showQuestion(leftButton, rightButton, questionSet.getCurrentDirection().toUpperCase());
					} else {
						wrongCount++;
						showQuestion(leftButton, rightButton, questionSet.getCurrentDirection().toUpperCase());
					}
				}
			});
	
			leftButton.setOnTouchListener(new View.OnTouchListener() {
	
				@Override
				public boolean onTouch(View v, MotionEvent ev) {
	
					boolean handled = false;
					// Every touch event, moves included, sets the pressed drawable; only ACTION_UP
					// clicks and restores the normal one.
					leftButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnstylclick2));
					if (ev.getAction() == MotionEvent.ACTION_UP) {
						leftButton.callOnClick();
						leftButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnstyle2));
						// Returning true on ACTION_UP keeps the view's own touch handling from
						// performing a second click, so each lift scores one tap.
						handled = true;
					}
	
					return handled;
	
				}
			});
	
			rightButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
	
					YoYo.with(Techniques.BounceIn).duration(100).playOn(rightButton);
					resetQuestionTimer();
					playAudioIfEnabled();
					if (questionSet.checkGuess("RIGHT")) {
						rightCount++;
						showQuestion(leftButton, rightButton, questionSet.getCurrentDirection().toUpperCase());
					} else {
						wrongCount++;
						showQuestion(leftButton, rightButton,questionSet.getCurrentDirection().toUpperCase());
					}
	
				}
			});
	
			// Same press and click handling as the left button, with its own pair of drawables.
			rightButton.setOnTouchListener(new View.OnTouchListener() {
	
				@Override
				public boolean onTouch(View v, MotionEvent ev) {
	
					boolean handled = false;
					rightButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnstylclick));
					if (ev.getAction() == MotionEvent.ACTION_UP) {
						rightButton.callOnClick();
						rightButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnstyle));
						handled = true;
					}
	
					return handled;
	
				}
			});
		}
		catch(Exception e){
			Log.d("lrlr","some err") ;
		}
	}
	
	@Override
	protected void onPause() 
	{
		// The loops keep running while paused; only onStop removes them.
		wasPaused = true ;
		super.onPause();
	}
	
	@Override
	protected void onResume() 
	{
		if(wasPaused){
			// After a pause, the current question restarts with a full second and the game timer
			// goes on toward its deadline. Before play starts, the countdown goes on instead.
			if(countdownSeconds < 0){
				resetQuestionTimer() ;
				stopGameTimer() ;
				// stopGameTimer first, so reposting the same runnable cannot leave two game loops
				// running.
				gameHandler.post(gameTimer) ;
			} else {
				// Removing before posting keeps a single countdown loop.
				countDownHandler.removeCallbacks(countDownTimer) ;
				countDownHandler.post(countDownTimer) ;
			}
			wasPaused = false ;
		}
		
		super.onResume();
	}
	
	
	@Override
	protected void onStop() 
	{
		// onPause always runs before onStop, so wasPaused is already true and onResume reposts the
		// loops removed below.
		super.onStop();
		// Every loop is removed so no timer fires while the screen is stopped.
		if(gameHandler!=null && gameTimer!=null)
			gameHandler.removeCallbacks(gameTimer) ;
		if(questionHandler!=null && questionTimer!=null)
			questionHandler.removeCallbacks(questionTimer);
		if(countDownHandler!=null && countDownTimer!=null)
			countDownHandler.removeCallbacks(countDownTimer);
	}

}
