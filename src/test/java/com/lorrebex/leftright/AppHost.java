/*
 * Runs the app inside Robolectric the way a launcher would, then prints the label of every Button
 * on the first screen. launch() turns the package's launch intent into an Activity class and
 * drives that class through setup. start() then walks the resulting content view depth-first.
 * MainActivityTest reuses launch() to check the menu.
 */
package com.lorrebex.leftright;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app as a launcher would, with Robolectric as the host, and prints what the menu
 * shows: mvn -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    /** The host's part: it knows every media file, then opens the manifest's launcher activity. */
    static Activity launch() throws ClassNotFoundException {
        // Every data source gets a length of 500 ms and no preparation delay, so any MediaPlayer a
        // screen creates has media info to work with.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
        // The launcher component's class name is loaded reflectively; asSubclass throws
        // ClassCastException if the launcher entry is not an Activity.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and becoming visible, so its
        // layout is inflated before get() returns it.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Recurses depth-first in child order and prints only Buttons; any other leaf view is skipped
     * silently.
     */
    static void printButtons(View view) {
        if (view instanceof Button) {
            System.out.println("[" + ((Button) view).getText() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printButtons(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void start() throws Exception {
        Activity screen = launch();
        System.out.println(screen.getClass().getSimpleName() + " shows:");
        // android.R.id.content is the frame that holds the layout the activity set, so only the
        // app's own views are walked.
        printButtons(screen.findViewById(android.R.id.content));
    }
}
