/*
 * Runs a four-button direction level: one random button shows the current direction word, and each
 * button submits the opposite direction to the game object. Every tap goes through resetTimer,
 * which on the first tap starts a 20 s limit and later cancels and rearms the timeout at a tier
 * set by speedLevel, which checkStreak raises. startProgress drives a ring that counts down the
 * same limit. A wrong guess or an expired TimeoutTask plays the game-over sound, disables the
 * buttons and opens ResultActivity with the streak and level "5".
 */
package com.lorrebex.leftright;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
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

public class Level5Activity extends Activity
{
	Button leftButton;
	Button rightButton;
	Button topButton;
	Button bottomButton;
	
	String audio;
	/**
	 * Holds the current direction and the streak; every prompt, guess check and score shown here
	 * comes from this one object.
	 */
	DirectionChooser game=new DirectionChooser(5);
	
	// audio effect
	SoundEffects audioPlayer;
	
	// progres bar 	
	CircleProgressView progressView; 
	/**
	 * Static, so it is shared with any other instance of this screen; startProgress replaces it
	 * with a new Handler on each call.
	 */
	static Handler handler;
	Runnable progressUpdater;
	
	long endTime;
	/**
	 * speedLevel, randomValue and timeLimit are static too; startGame sets speedLevel back to 0 on
	 * a screen's first tap, so a new game does not inherit an old tier.
	 */
	static long speedLevel;
	static long randomValue;
	static long timeLimit; 
	
	SharedPreferences prefs;
	
	/**
	 * Static, so startGame can cancel a task left armed by an earlier instance, and TimeoutTask
	 * can compare itself with the current one.
	 */
	static TimeoutTask timeoutTask;
	static Timer timer;
	
	/**
	 * Per instance, so each new screen sends its first tap through startGame; paused tells
	 * onResume that onPause ran and a timeout must be rearmed.
	 */
	boolean started=false;
	boolean paused=false;
	
	String userId="";
	
	/**
	 * The first tap starts the 20 s ring and arms the first timeout with the same limit. The
	 * following resetTimer calls arm the next ones.
	 */
	public void startGame() 	{
		// start the game. Timer specific
		if(timeoutTask!=null) timeoutTask.cancel();
		// The new task becomes the current one that TimeoutTask checks against. A Timer is created
		// only here, and resetTimer reuses it.
		timeoutTask = new TimeoutTask();
		timer=new Timer();
		timeLimit=20000L;//20
		timer.schedule(timeoutTask, timeLimit);
		randomValue=0L;
		speedLevel=0L;
		startProgress();
		started=true;
	}
	
	/**
	 * speedLevel rises by one when the streak passed in is 102, 110, 120 or 150. For example, once
	 * 102 and 110 have been passed, speedLevel is 2 and the next tap gets 1.5 s.
	 */
	public void checkStreak(int streak) { 
		// what to do for the scores
		if(streak==102) speedLevel=speedLevel+1L;
		if(streak==110) speedLevel=speedLevel+1L;
		if(streak==120) speedLevel=speedLevel+1L;
		if(streak==150) speedLevel=speedLevel+1L;
	}

	public void showPrompt(Button leftButton, Button rightButton, Button topButton, Button bottomButton, String rndStr) 
	{
		// Picks a slot from 0 to 3 (left, right, top, bottom), puts the prompt on that button and
		// clears the other three, so one button shows text.
		randomValue = new Random().nextInt(4);
		if (randomValue == 0) {
			leftButton.setText(rndStr);
			rightButton.setText("");
			topButton.setText("");
			bottomButton.setText("");
		} else if (randomValue == 1) {
			rightButton.setText(rndStr); 
			leftButton.setText("");
			topButton.setText("");
			bottomButton.setText("");
		} else if (randomValue == 2) {
			rightButton.setText("");
			leftButton.setText("");			
			topButton.setText(rndStr); 
			bottomButton.setText("");
		} else if (randomValue == 3){
			rightButton.setText("");
			leftButton.setText("");			
			topButton.setText(""); 
			bottomButton.setText(rndStr);
		}
		
		// Advances randomValue by one and wraps it: 3 becomes 4 and then 0, while 1 becomes 2.
		// Each call draws a fresh value at the top.
		randomValue = randomValue + 1;
		if ((randomValue >= 4) || (randomValue < 0))
			randomValue = 0;		
	}	
	
	public void resetTimer() {
		// reset the timer. it should be set properly  
		// if the game is not started, then started the game		
		if(!started) {
			startGame();
		} else {
			// Cancelling first keeps the previous deadline from ending a round the player just
			// kept going.
			timeoutTask.cancel();		
			// Must run before startProgress overwrites handler and progressUpdater, since
			// removeCallbacks only reaches the runnable those fields hold now.
			stopProgress();			
			// Tiers by speedLevel: 0 gives 10 s, 1 gives 2 s, 2 gives 1.5 s, 3 gives 1 s, 4 or more
			// gives 800 ms.
			if(speedLevel==0) 
				timeLimit=10000L;
			else if(speedLevel==1) 
				timeLimit=2000L;
			else if(speedLevel==2) 
				timeLimit=1500L;
			else if(speedLevel==3) 
				timeLimit=1000L;
			else timeLimit=800L;
			// TimeoutTask's stale check relies on this field pointing at the newest task.
			timeoutTask = new TimeoutTask();				
			timer.schedule(timeoutTask, timeLimit);
			startProgress();
		}
	}
	
	public void playAudio() {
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
		// The ring counts down to this deadline, set with the same timeLimit the timeout was
		// scheduled with, so both end together.
		endTime = System.currentTimeMillis() + timeLimit;
	    handler = new Handler();
	    progressUpdater = new Runnable() {	      
	      public void run() {
	        // Reposting first makes the runnable tick every 100 ms until it is removed; the check
	        // below removes it once time is up.
	        handler.postDelayed(progressUpdater, 100);
	        long timeLeft = 0;	        
	        if (progressView != null) {
	          timeLeft = endTime - System.currentTimeMillis();	          
	          // timeLimit/100 is milliseconds per percent, so this is percent left. With 1500 ms
	          // each percent is 15 ms and 750 ms left gives 50; with 800 ms, 400 ms left gives 50.
	          progressView.setProgressWithAnimation(timeLeft/(timeLimit/100), 50);
	        }
	        if (timeLeft <= 0) { stopProgress(); } 
	      }
	    };
	    handler.post(progressUpdater);
	}
	
	public void stopProgress() {
	    if (handler != null && progressUpdater != null)  handler.removeCallbacks(progressUpdater); 	    
	}

	/**
	 * Null checks let these run before the buttons have been looked up.
	 */
	public void disableButtons() {
		if(leftButton!=null) leftButton.setEnabled(false);		
		if(rightButton!=null) rightButton.setEnabled(false);
		if(topButton!=null) topButton.setEnabled(false);
		if(bottomButton!=null) bottomButton.setEnabled(false);		
	}

	public void enableButtons() {
		if(leftButton!=null) leftButton.setEnabled(true);		
		if(rightButton!=null) rightButton.setEnabled(true);
		if(topButton!=null) topButton.setEnabled(true);
		if(bottomButton!=null) bottomButton.setEnabled(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_level5);
		prefs=this.getSharedPreferences("mypref",Context.MODE_PRIVATE);
		// Sound plays only when the stored value equals "true" ignoring case; without the key,
		// audio stays null and both sound calls are skipped.
		if(prefs.contains("audio")) audio=prefs.getString("audio", "");
		if(prefs.contains("userid")) userId=prefs.getString("userid", "");
		
		
		// set progress bar 
		progressView = (CircleProgressView) findViewById(R.id.circle_progress_view);			            
		progressView.setInterpolator(new AccelerateDecelerateInterpolator());
		progressView.setTextEnabled(true);	
		
		audioPlayer=new SoundEffects(this);		
		final TextView scoreView=(TextView)findViewById(R.id.txtscorelvl5);
		topButton=(Button)findViewById(R.id.top5);
		leftButton = (Button)findViewById(R.id.leftlvl5);
		rightButton=(Button)findViewById(R.id.rightlvl5);
		bottomButton=(Button)findViewById(R.id.bottom5);
		
		// stopRound disables the buttons when a round ends; a new screen turns them on here.
		enableButtons();
		
		TextView highScore=(TextView)findViewById(R.id.hscore5);
		Typeface font=Typeface.createFromAsset(getAssets(), "fonts/Nexa.otf");
		leftButton.setTypeface(font);
		rightButton.setTypeface(font);
		topButton.setTypeface(font);
		bottomButton.setTypeface(font);
		highScore.setTypeface(font);
		
		if(prefs.contains("highscore:"+userId))
			highScore.setText("Hi: "+prefs.getString("highscore:"+userId,""));
		
		// load the first direction
		showPrompt(leftButton, rightButton, topButton, bottomButton, game.nextDirection());
		
		// onclick listener for leftbutton
		leftButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{							
				YoYo.with(Techniques.BounceIn).duration(100).playOn(leftButton);
				// The timer is rearmed before the guess is checked, so even a wrong tap arms a new
				// task; the cancel in the else branch then stops that new task.
				resetTimer();
				playAudio();
				// The left button submits RIGHT; each button reports the direction opposite to its
				// own place, as the other three listeners do.
				if(game.checkGuess("RIGHT")) {	
					// the guess is right. Update the score. 
					scoreView.setText(game.getStreakString());					
					// The streak is read back as text and parsed; a non-numeric string would throw
					// NumberFormatException here.
					checkStreak(Integer.parseInt(game.getStreakString()));
					showPrompt(leftButton, rightButton, topButton, bottomButton, game.getCurrentDirection().toUpperCase());
				} else {
					// the guess is wrong. Stop the current round and start the next activity					
					stopRound();
					// ResultActivity receives the streak as Score and this level as lvl "5".
					Intent i = new Intent(Level5Activity.this, ResultActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("Score", game.getStreakString());
					bundle.putString("lvl", "5");
					i.putExtras(bundle);
					startActivity(i);
					timeoutTask.cancel();					
					finish();
				}							
			}
		});
		// Any touch event shows the pressed background; only ACTION_UP fires the click and
		// restores the normal one.
		leftButton.setOnTouchListener(new OnTouchListener() {
		    @Override
		    public boolean onTouch(View view, MotionEvent event) {
		        boolean result = false;
		        leftButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnstylclick));
		        if (event.getAction() == MotionEvent.ACTION_UP) {
		            leftButton.callOnClick();
		            leftButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnstyle));
		            // Returning true for the up event keeps the button's own click handling from
		            // firing as well, so callOnClick gives one click per tap.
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
				
				// The right button submits LEFT.
				if(game.checkGuess("LEFT")) {
					// the guess is right. Update the score. 
					scoreView.setText(game.getStreakString());					
					checkStreak(Integer.parseInt(game.getStreakString()));
					showPrompt(leftButton, rightButton, topButton, bottomButton, game.getCurrentDirection().toUpperCase());					
				} else {
					// the guess is wrong. Stop the current round and start the next activity										
					stopRound();
					Intent i = new Intent(Level5Activity.this, ResultActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("Score", game.getStreakString());
					bundle.putString("lvl", "5");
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
		
		// onclick listener for topbutton
		topButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{							
				YoYo.with(Techniques.BounceIn).duration(100).playOn(topButton);
				resetTimer();	
				playAudio();
				// The top button submits BOTTOM.
				if(game.checkGuess("BOTTOM")) {
					// the guess is right. Update the score. 
					scoreView.setText(game.getStreakString());					
					checkStreak(Integer.parseInt(game.getStreakString()));
					showPrompt(leftButton, rightButton, topButton, bottomButton, game.getCurrentDirection().toUpperCase());
				} else {
					// the guess is wrong. Stop the current round and start the next activity									
					stopRound();
					Intent i = new Intent(Level5Activity.this, ResultActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("Score", game.getStreakString());
					bundle.putString("lvl", "5");
					i.putExtras(bundle);
					startActivity(i);			
					timeoutTask.cancel();					
					finish();
				}							
			}
		});
		topButton.setOnTouchListener(new OnTouchListener() {
		    @Override
		    public boolean onTouch(View view, MotionEvent event) {
		        boolean result = false;
		        // Top and bottom use the btnstyle2 pair of backgrounds; left and right use the
		        // btnstyle pair.
		        topButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnstylclick2));
		        if (event.getAction() == MotionEvent.ACTION_UP) {
		            topButton.callOnClick();
		            topButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnstyle2));
		            result = true;
		        }
		        return result;
		    }          
		});
		// onclick listener for bottombutton
		bottomButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{				
				YoYo.with(Techniques.BounceIn).duration(100).playOn(bottomButton);
				resetTimer();
				playAudio();
				// The bottom button submits TOP.
				if(game.checkGuess("TOP")) {
					// the guess is right. Update the score. 
					scoreView.setText(game.getStreakString());					
					checkStreak(Integer.parseInt(game.getStreakString()));
					showPrompt(leftButton, rightButton, topButton, bottomButton, game.getCurrentDirection().toUpperCase());
				} else {
					// the guess is wrong. Stop the current round and start the next activity											
					stopRound();
					Intent i = new Intent(Level5Activity.this, ResultActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("Score", game.getStreakString());
					bundle.putString("lvl", "5");
					i.putExtras(bundle);
					startActivity(i);	
					timeoutTask.cancel();					
					finish();
				}							
			}
		});			
		bottomButton.setOnTouchListener(new OnTouchListener() {
		    @Override
		    public boolean onTouch(View view, MotionEvent event) {
		        boolean result = false;
		        bottomButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnstylclick2));
		        if (event.getAction() == MotionEvent.ACTION_UP) {
		            bottomButton.callOnClick();
		            bottomButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btnstyle2));
		            result = true;
		        }
		        return result;
		    }          
		});
	}	
	
	@Override
	protected void onPause()
	{
	    // Only the timeout is cancelled here; the ring's runnable keeps ticking until resetTimer
	    // stops it on resume.
	    if(timeoutTask!=null) timeoutTask.cancel();
        paused=true;
        super.onPause();
	}

	@Override
	protected void onResume()
	{
	    // If no tap came before the pause, resetTimer takes the startGame path and the 20 s limit
	    // starts on resume; otherwise a fresh timeout for the current tier is armed.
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
	
	/**
	 * One instance per armed deadline, run on the Timer's thread; a task replaced by resetTimer or
	 * startGame is cancelled, or ignored by the check below if it already fired.
	 */
	class TimeoutTask extends TimerTask
	{		
		@Override
		public void run()
		{				
			// Ending the round changes views and game state, so it is posted to the UI thread, where
			// a tap that came first has replaced this task.
			runOnUiThread(new Runnable() {
				  @Override
				  public void run() {
					  // A later tap has replaced the static field, so this expired task must not
					  // end the new round.
					  if(timeoutTask!=TimeoutTask.this) return;
					  stopRound();					
					  Intent i = new Intent(Level5Activity.this, ResultActivity.class);
					  Bundle bundle = new Bundle();
					  bundle.putString("Score", game.getStreakString());
					  bundle.putString("lvl", "5");
					  i.putExtras(bundle);
					  startActivity(i);	
					  // This cancels the same task that is already running; the Timer itself is
					  // cancelled in onDestroy.
					  timeoutTask.cancel();					
					  finish();
				  }
			});
		}		
	}
}
