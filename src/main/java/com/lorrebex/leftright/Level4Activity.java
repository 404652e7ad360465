package com.lorrebex.leftright;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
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

/**
 * Level 4 screen with two buttons. Each round the direction text appears on one of them. Every tap
 * re-arms a timeout for the next prompt. A wrong tap or an expired timeout opens ResultActivity,
 * and a streak of 100 opens LevelUpActivity. Both pass the streak string as "Score" and "4" as
 * "lvl".
 */
public class Level4Activity extends Activity
{
	Button leftButton;
	Button rightButton;

	String audio;
	DirectionChooser game=new DirectionChooser();
	
	// audio effect
	SoundEffects audioPlayer;
	
	// progres bar 	
	CircleProgressView progressView; 
	static Handler handler;
	Runnable progressUpdater;
	
	long endTime;
	/**
	 * Static, so it is shared by every instance until startGame resets it. It counts streak
	 * milestones reached and selects the timeout tier in resetTimer.
	 */
	static long speedLevel;
	static long randomValue;
	static long timeLimit; 
	
	SharedPreferences prefs;
	
	static TimeoutTask timeoutTask;
	static Timer timer;
	
	boolean started=false;
	boolean paused=false;
	String userId="";
	
	/**
	 * This creates the Timer and a fresh task. The first tap therefore starts the 20 s ring and
	 * arms the first timeout with the same limit; the next resetTimer calls arm the later ones.
	 */
	public void startGame() 	{
		// start the game. Timer specific
		if(timeoutTask!=null) timeoutTask.cancel();
		timeoutTask = new TimeoutTask();
		timer=new Timer();
		timeLimit=20000L;
		timer.schedule(timeoutTask, timeLimit);
		randomValue=0L;
		speedLevel=0L;			
		startProgress();
		started=true;
	}
	
	
	/**
	 * streak is the one just reached. speedLevel rises by one at 77, 90 and 100, so each of those
	 * streaks moves resetTimer to a shorter tier.
	 */
	public void checkStreak(int streak) { 
		// what to do for the scores
		if(streak==77) speedLevel=speedLevel+1L;
		if(streak==90) speedLevel=speedLevel+1L;		
		
		if(streak==100) {
			// the score is 100. 
			speedLevel=speedLevel+1L;	
			Intent i = new Intent(Level4Activity.this, LevelUpActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("Score", game.getStreakString());
			bundle.putString("lvl", "4");
			i.putExtras(bundle);
			startActivity(i);		
			// resetTimer already armed a new timeout at the start of this tap. Cancelling it stops
			// that timeout from also opening ResultActivity after the level-up screen.
			timeoutTask.cancel();					
			finish();	
		}
	}

	public void showPrompt(Button leftButton, Button rightButton, String rndStr) 
	{
		// nextInt(25) gives 0..24. 13 of those values are even, so the text lands on the left
		// button 13 times in 25 and on the right 12 times in 25.
		randomValue = new Random().nextInt(25);
		if (randomValue % 2 == 0) {
				leftButton.setText(rndStr); 
				rightButton.setText("");
		} else {
				rightButton.setText(rndStr); 
				leftButton.setText("");
		}		
	}
	
	/**
	 * Runs at the start of every tap, before the guess is checked, so the timeout always covers
	 * the next prompt.
	 */
	public void resetTimer() {
		// reset the timer. it should be set properly  
		// if the game is not started, then started the game		
		if(!started) {
			startGame();
		} else {
			// A TimerTask can be scheduled only once, so the old one is cancelled and a new one is
			// created every round.
			timeoutTask.cancel();		
			// Must run before startProgress, which replaces handler and progressUpdater; after
			// that the old loop could no longer be removed.
			stopProgress();			
			// Tiers by speedLevel: 0 gives 10 s, 1 gives 2 s, 2 gives 1.5 s, 3 or more gives 1 s.
			if(speedLevel==0) 
				timeLimit=10000L;
			else if(speedLevel==1) 
				timeLimit=2000L;
			else if(speedLevel==2) 
				timeLimit=1500L;
			else 
				timeLimit=1000L;
			timeoutTask = new TimeoutTask();				
			timer.schedule(timeoutTask, timeLimit);
			startProgress();
		}
	}
	
	public void playAudio() {
		// audio stays null when the "audio" preference is absent, and equalsIgnoreCase(null) is
		// false, so sound is then off.
		if("true".equalsIgnoreCase(audio))
			if(audioPlayer!=null) audioPlayer.playClick();
	}
	
	public void stopRound() {
		// play the game-over sound and disable all the buttons
		if("true".equalsIgnoreCase(audio))
			if(audioPlayer!=null) audioPlayer.playGameOver();
		disableButtons();  
	}
	
	public void startProgress() {
		// This deadline drives only the progress ring; the game ends through the TimerTask.
		endTime = System.currentTimeMillis() + timeLimit;
	    handler = new Handler();
	    progressUpdater = new Runnable() {	      
	      public void run() {
	        // Reposting before the check lets stopProgress remove this very post once time is up.
	        // The loop repeats every 100 ms on the thread that called startProgress.
	        handler.postDelayed(progressUpdater, 100);
	        long timeLeft = 0;	        
	        if (progressView != null) {
	          timeLeft = endTime - System.currentTimeMillis();	          
	          // The first argument is time left as a percentage of timeLimit. With 1000 ms the
	          // divisor is 10, so 400 ms left gives 40. A timeLimit under 100 would make the
	          // divisor 0.
	          progressView.setProgressWithAnimation(timeLeft/(timeLimit/100), 50);
	        }
	        // Without progressView, timeLeft stays 0 and the loop stops after one pass.
	        if (timeLeft <= 0) { stopProgress(); } 
	      }
	    };
	    handler.post(progressUpdater);
	}
	
	public void stopProgress() {
	    if (handler != null && progressUpdater != null)  handler.removeCallbacks(progressUpdater); 	    
	}
	
	public void disableButtons() {
		if(leftButton!=null) leftButton.setEnabled(false);		
		if(rightButton!=null) rightButton.setEnabled(false);		
	}
	
	public void enableButtons() {
		if(leftButton!=null) leftButton.setEnabled(true);		
		if(rightButton!=null) rightButton.setEnabled(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	  try {	
		super.onCreate(savedInstanceState);		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_level4);
		prefs=this.getSharedPreferences("mypref",Context.MODE_PRIVATE);
		
		if(prefs.contains("audio")) audio=prefs.getString("audio", "");
		if(prefs.contains("userid")) userId=prefs.getString("userid", "");
		audioPlayer=new SoundEffects(this);		
		
		// set progress bar 
		progressView = (CircleProgressView) findViewById(R.id.circle_progress_view);			            
		progressView.setInterpolator(new AccelerateDecelerateInterpolator());
		progressView.setTextEnabled(true);		   
		
		leftButton = (Button)findViewById(R.id.leftImg);
		rightButton=(Button)findViewById(R.id.RightImg);			
		enableButtons();
		final TextView scoreView=(TextView)findViewById(R.id.txtscorelvl4);
		TextView highScore=(TextView)findViewById(R.id.hscore);
		final Typeface font=Typeface.createFromAsset(getAssets(), "fonts/Nexa.otf");
		leftButton.setTypeface(font);
		rightButton.setTypeface(font);
		highScore.setTypeface(font);
		
		if(prefs.contains("highscore:"+userId)) 
			highScore.setText("Hi: "+prefs.getString("highscore:"+userId,""));
		
		// load the first direction
		showPrompt(leftButton, rightButton, game.nextDirection());
		
		// onclick listener for leftbutton
		leftButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{				
				YoYo.with(Techniques.BounceIn).duration(100).playOn(leftButton);
				resetTimer();
				playAudio();				
				// A tap on the left button is checked as the guess "RIGHT", and the right button
				// as "LEFT".
				if(game.checkGuess("RIGHT")) {	
					// the guess is right. Update the score. 
					scoreView.setText(game.getStreakString());					
					checkStreak(Integer.parseInt(game.getStreakString()));
					showPrompt(leftButton,rightButton,game.getCurrentDirection().toUpperCase());					
				} else {
					// the guess is wrong. Stop the current round and start the next activity
					stopRound();
					Intent i = new Intent(Level4Activity.this, ResultActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("Score", game.getStreakString());
					bundle.putString("lvl", "4");
					i.putExtras(bundle);
					startActivity(i);	
					timeoutTask.cancel();					
					finish();
				}							
			}
		});
		
		// Events other than ACTION_UP return false, so the button's own touch handling still runs.
		// Consuming ACTION_UP and calling callOnClick makes the click fire exactly once per touch,
		// from here. The pressed background is restored only on ACTION_UP.
		leftButton.setOnTouchListener(new OnTouchListener() {
		    @Override
		    public boolean onTouch(View view, MotionEvent event) {
		        boolean result = false;
		        leftButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnstylclick2));
		        if (event.getAction() == MotionEvent.ACTION_UP) {
		            leftButton.callOnClick();
		            leftButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnstyle2));
		            result = true;
		        }
		        return result;
		    }          
		});
		
		// onclick listener for rightbutton
		rightButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{						
				YoYo.with(Techniques.BounceIn).duration(100).playOn(rightButton);					
				resetTimer();
				playAudio();
				
				if(game.checkGuess("LEFT")) {
					// the guess is right. Update the score. 
					scoreView.setText(game.getStreakString());					
					checkStreak(Integer.parseInt(game.getStreakString()));
					showPrompt(leftButton,rightButton,game.getCurrentDirection().toUpperCase());					
				} else {
					// the guess is wrong. Stop the current round and start the next activity										
					stopRound();
					Intent i = new Intent(Level4Activity.this, ResultActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("Score", game.getStreakString());
					bundle.putString("lvl", "4");
					i.putExtras(bundle);
					startActivity(i);	
					timeoutTask.cancel();					
					finish();
				}				
			}
		});
		
		rightButton.setOnTouchListener(new OnTouchListener() {
		    @Override
		    public boolean onTouch(View view, MotionEvent event) {
		        boolean result = false;
		        rightButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnstylclick));
		        if (event.getAction() == MotionEvent.ACTION_UP) {
		            rightButton.callOnClick();
		            rightButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnstyle));
		            result = true;
		        }
		        return result;
		    }          
		});
	  } catch(Exception e) {
		  Log.d("lrlr","some err");
	  }
	}	
	
	@Override
	protected void onPause()
	{
	    // Only the timeout stops while paused. The progress loop keeps running until resetTimer
	    // restarts it.
	    if(timeoutTask!=null) timeoutTask.cancel();
        paused=true;
        super.onPause();
	}

	@Override
	protected void onResume()
	{
	    // On resume the round gets the full limit of the current tier again. A pause before the
	    // first tap starts the game here.
	    if(paused)
	    	resetTimer();
        paused=false;
        super.onResume();
	}

	@Override
	protected void onDestroy()
	{
	    super.onDestroy();
	    // The Timer's thread lives, holding this screen, until it is cancelled.
	    if(timer!=null) timer.cancel();
	}
	
	class TimeoutTask extends TimerTask
	{
		@Override
		public void run()
		{				
			// Ending the round touches views and game state, so it is posted to the UI thread, where
			// a tap that came first has replaced this task.
			runOnUiThread(new Runnable() {
				  @Override
				  public void run() {
					  if(timeoutTask!=TimeoutTask.this) return;
					  stopRound();					
					  Intent i = new Intent(Level4Activity.this, ResultActivity.class);
					  Bundle bundle = new Bundle();
					  bundle.putString("Score", game.getStreakString());
					  bundle.putString("lvl", "4");
					  i.putExtras(bundle);
					  startActivity(i);	
					  timeoutTask.cancel();	
					  finish();
				  }
			});
		}		
	}
}
