/*
 * Shows the right, wrong and missed counts handed over in the intent extras, plus a whole-number
 * accuracy on a progress ring and in text, below a banner ad requested when the screen is created.
 */
package com.lorrebex.leftright;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.eralp.circleprogressview.CircleProgressView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class FreePlayResultActivity extends Activity {

    int rightCount, wrongCount, missedCount, totalCount;
    TextView rightText, wrongText, missedText, accuracyText;
    CircleProgressView accuracyProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_free_play_result);

        // load and display ad
        AdView mAdView = (AdView) findViewById(R.id.adView2);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Requests a banner ad with default request options.
        mAdView.loadAd(adRequest);

        // get stats for the ended game session
        Bundle extras = getIntent().getExtras();
        // getInt returns 0 for a missing key, so an absent count reads as zero.
        rightCount = extras.getInt("right");
        wrongCount = extras.getInt("wrong");
        missedCount = extras.getInt("missed");
        // Missed rounds count toward the total, so they lower accuracy just as wrong taps do.
        totalCount = rightCount + wrongCount + missedCount;

        // load texts and set font style
        rightText = (TextView) findViewById(R.id.rightans);
        wrongText = (TextView) findViewById(R.id.wrongans);
        missedText = (TextView) findViewById(R.id.missedans);
        accuracyText = (TextView) findViewById(R.id.accuracy);

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Nexa.otf");
        rightText.setTypeface(tf);
        wrongText.setTypeface(tf);
        missedText.setTypeface(tf);
        accuracyText.setTypeface(tf);

        // load circular progress bar showing accuracy
        accuracyProgress = (CircleProgressView) findViewById(R.id.circle_progress_view);

        // display stats
        rightText.setText("Right inputs: " + rightCount);
        wrongText.setText("Wrong inputs: " + wrongCount);
        missedText.setText("Missed inputs: " + missedCount);

        // Integer percentage, truncated. For example, 7 right out of 9 gives 700 / 9 = 77. A game
        // with no rounds at all shows 0.
        int accuracy = totalCount == 0 ? 0 : (100 * rightCount) / totalCount;
        // Animates the ring to the accuracy over 1000 ms; the same number is written into the
        // text.
        accuracyProgress.setProgressWithAnimation(accuracy, 1000);
        accuracyText.setText(accuracy + " %");
    }
}
