/*
 * Shows the high score saved for the current user on a full-screen page with a banner ad. It reads
 * the user id and the score from the private "mypref" preferences, sets the profile picture only
 * when an id is stored, and gives both labels the bundled Nexa font.
 */
package com.lorrebex.leftright;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.login.widget.ProfilePictureView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class HighScoresActivity extends Activity {

    SharedPreferences prefs;

    String userId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_high_scores);

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        Typeface nexa = Typeface.createFromAsset(getAssets(), "fonts/Nexa.otf");

        TextView hscore = (TextView) findViewById(R.id.hscrtitle);
        TextView hscoreval = (TextView) findViewById(R.id.hscr);
        hscoreval.setTypeface(nexa);
        hscore.setTypeface(nexa);

        prefs = this.getSharedPreferences("mypref", MODE_PRIVATE);
        // A single space, kept when no score is stored, so the score label is set to a blank.
        String hs = " ";

        // Without a stored id, userId stays empty, the picture view is left unset and the score
        // key below becomes just "highscore:".
        if (prefs.contains("userid")) {
            userId = prefs.getString("userid", "");
            ProfilePictureView profilePicView = (ProfilePictureView) findViewById(R.id.profile_picture);
            profilePicView.setProfileId(userId);
        }


        if (prefs.contains("highscore:" + userId)) {
            hs = prefs.getString("highscore:" + userId, "");
        }

        hscoreval.setText(hs);

    }
}
