package com.lorrebex.leftright;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;

import org.junit.Test;

public class MainActivityTest extends ScreenTest {

    @Test
    public void launchIntentOpensTheMenuWithItsButtons() throws Exception {
        Activity menu = AppHost.launch();
        assertTrue(menu instanceof MainActivity);
        int[] ids = {R.id.btnplay, R.id.btnfreeplay, R.id.btnhscore, R.id.btntut};
        String[] labels = {"Play", "Free Play", "High Score", "Tutorial"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(labels[i], ((Button) menu.findViewById(ids[i])).getText().toString());
        }
        Button sound = menu.findViewById(R.id.btsound);
        assertEquals(R.drawable.soundon, shadowOf(sound.getBackground()).getCreatedFromResId());
    }
}
