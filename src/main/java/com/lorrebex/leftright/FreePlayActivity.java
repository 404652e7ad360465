/*
 * Lets the player pick a game length and a difficulty, then opens the matching game screen.
 * onCreate builds a full-screen layout and wires one button, whose click handler reads both radio
 * groups, turns the duration choice into minutes and starts the easy, medium or hard activity with
 * those minutes in the "duration" extra.
 */
package com.lorrebex.leftright;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

public class FreePlayActivity extends Activity {

	RadioGroup durationGroup ;
	RadioGroup difficultyGroup ;
	
	/**
	 * Minutes chosen on the last tap: 1, 3, 5 or 10, or 0 when no duration button is checked.
	 */
	int durationMinutes ;
	int difficultyLevel ;
	Button freePlayButton ; 
	TextView descriptionView ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_free_play);
		
		freePlayButton = (Button) findViewById(R.id.freeplay) ;
		durationGroup = (RadioGroup) findViewById(R.id.duration) ;
		difficultyGroup = (RadioGroup) findViewById(R.id.difficulty) ;
		descriptionView = (TextView) findViewById(R.id.freeplaydescr) ;
		
		Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/Nexa.otf");
		descriptionView.setTypeface(myTypeface);
		
		// set listener for the free play button 
		freePlayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// get the selected radio group duration 
				switch(durationGroup.getCheckedRadioButtonId()){
					case R.id.min1:
						durationMinutes = 1 ;
						break ;
					case R.id.min3:
						durationMinutes = 3 ;
						break ;
					case R.id.min5:
						durationMinutes = 5 ;
						break ;
					case R.id.min10:
						durationMinutes = 10 ;
						break ;
					// The 0 is still sent; FreePlayEasyActivity maps only 1, 3, 5 and 10, so it
					// then keeps whatever game length its static field already holds.
					default:
						durationMinutes = 0 ;
				}
				
				// get the selected difficulty level 
				switch(difficultyGroup.getCheckedRadioButtonId()){
				case R.id.easy:
						difficultyLevel = 1 ;
						Intent easy = new Intent(FreePlayActivity.this, FreePlayEasyActivity.class);
						// FreePlayEasyActivity reads this key with getIntExtra and a default of 1.
						easy.putExtra("duration", durationMinutes);
						FreePlayActivity.this.startActivity(easy);
						break ;
					case R.id.medium:
						difficultyLevel = 2 ;
						Intent med = new Intent(FreePlayActivity.this, FreePlayMediumActivity.class);
						med.putExtra("duration", durationMinutes);
						FreePlayActivity.this.startActivity(med);
						break ;
					case R.id.hard:
						difficultyLevel = 3 ;
						Intent hard = new Intent(FreePlayActivity.this, FreePlayHardActivity.class);
						hard.putExtra("duration", durationMinutes);
						FreePlayActivity.this.startActivity(hard);
						break ;
					// With no difficulty checked, no screen is started and the tap only records
					// level 0.
					default:
						difficultyLevel = 0 ;
				}
				
			}
		}); 
		
	}
	
}
