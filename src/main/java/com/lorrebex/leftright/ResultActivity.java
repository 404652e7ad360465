/*
 * Result screen that shows the finished game's score, taken from the "Score" extra, next to the
 * best score saved for the current user. The best score is kept as a string under "highscore:"
 * plus the "userid" preference, so each Facebook id has its own record and logged-out play shares
 * one. It also shows the profile picture, loads a banner ad and sets up a share link. Replay and
 * home both clear DirectionChooser's shared state before leaving.
 */
package com.lorrebex.leftright;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.login.widget.ProfilePictureView;
import com.facebook.share.widget.ShareButton;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

public class ResultActivity extends Activity {

    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    private ShareButton shareButton;
    String playerName = "I";
    private int count = 0;
    String userId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView( R.layout.activity_result );

        AdView mAdView = (AdView) findViewById(R.id.adView2);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        Bundle b = getIntent().getExtras();
        // The score must be integer text, because it is parsed with Integer.parseInt below.
        final String sc = b.getString( "Score" );
        final String level = b.getString("lvl");

        preferences = getSharedPreferences("mypref",
                MODE_PRIVATE );
        editor = preferences.edit();

        TextView tv = (TextView) findViewById( R.id.score );
        //Setting fonts
        Typeface fontFace = Typeface.createFromAsset(this.getAssets(), "fonts/Nexa.otf");
        tv.setTypeface(fontFace);
        TextView scoretitle = (TextView) findViewById( R.id.scrtitle );
        scoretitle.setTypeface(fontFace);

        final TextView highscore = (TextView) findViewById(R.id.highscore);
        tv.setText( sc );
        highscore.setTypeface(fontFace);


        // The id may be empty when no one is logged in, since MainActivity stores an empty id in
        // that case.
        if (preferences.contains("userid")) {
                userId = preferences.getString("userid", "");
                ProfilePictureView profilePictureView;
                profilePictureView = (ProfilePictureView) findViewById(R.id.usrimg);
                profilePictureView.setProfileId(userId);
        }

        if(preferences.contains("username")){
            playerName = preferences.getString("username", "");
        }


        if(preferences.contains("highscore"+":"+userId)){
            String previousData = preferences.getString("highscore"+":"+userId, "");

            // The comparison is numeric, so a score of "10" beats a record of "9" even though it
            // would sort lower as text. An equal score keeps the old record.
            if(Integer.parseInt(sc) > Integer.parseInt(previousData))
                {
                    editor.putString("highscore"+":"+userId, ""+sc);
                    editor.apply();
                    highscore.setText("High Score: "+sc);
                }
                else{
                        highscore.setText("High Score: "+previousData);
                    }
        } else {
            //if no data exists, assign this score
            editor.putString("highscore"+":"+userId, sc);
            editor.apply();
            highscore.setText("High Score: "+sc);
        }

        final LinearLayout ll = (LinearLayout) findViewById( R.id.LinearLayoutresult );
        final Button replayButton = (Button) findViewById( R.id.btnreplay );
        final Button homeButton = (Button) findViewById( R.id.btnhome );
        shareButton = (ShareButton) findViewById(R.id.share_btn);

        replayButton.setTypeface(fontFace);
        homeButton.setTypeface(fontFace);

        replayButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ResultActivity.this, GamePlayActivity.class);
                // The static streak and direction are cleared before the next game starts,
                // otherwise the old streak would carry over.
                DirectionChooser.reset();
                startActivity(intent);
                finish();
            }
        } );

        homeButton.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ResultActivity.this, MainActivity.class);
                // Going home also clears the shared state, so a later game starts with a streak of
                // 0.
                DirectionChooser.reset();
                startActivity(intent);
                finish();
            }
        } );

        // The link and the image both point at the store page, and the title joins the player name
        // and score.
        com.facebook.share.model.ShareLinkContent shareContent = new com.facebook.share.model.ShareLinkContent.Builder()
                .setContentTitle(playerName+" have scored "+sc+ " in Left-Right : Tune Your Brain")
                .setContentDescription("Play and beat it!")
                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.example.leftright"))
                .setImageUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.example.leftright"))
                .build();
        shareButton.setShareContent(shareContent);
    }

}
