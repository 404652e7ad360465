/*
 * Plays two short effects, a click and a game-over sound, through a SoundPool. On API 21 and up
 * the pool is built with game audio attributes, and on older versions with the legacy constructor.
 * Both samples start loading as soon as the object is built. The pool is static, so each new
 * instance replaces the pool that all instances play through, while the sample ids stay per
 * instance.
 */
package com.lorrebex.leftright;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.Log;

public class SoundEffects implements SoundPool.OnLoadCompleteListener {

    static SoundPool soundPool;
    static AudioAttributes audioAttributes;
    int clickSoundId;
    int gameOverSoundId;

    Context context;

    SoundEffects(Context context){
        this.context = context;
        initSoundPool();
    }

    public void playClick(){
        if(soundPool != null)
            soundPool.play(clickSoundId,0.99f,0.99f,1,0,0.99f);
        Log.d("jdoe","playing click");
    }

    public void playGameOver(){
        if(soundPool != null)
            soundPool.play(gameOverSoundId,0.99f,0.99f,1,0,0.99f);
        Log.d("jdoe","playing click");
    }

    public void loadSounds(){
        // Loading is asynchronous, and onLoadComplete only logs each sample id and status. A play
        // call made before loading finishes may make no sound.
        clickSoundId = soundPool.load(context,R.raw.click,1);
        gameOverSoundId = soundPool.load(context,R.raw.gameover,1);
        Log.d("jdoe","loading to soundpool");
    }

    public void initSoundPool(){
        if(Build.VERSION.SDK_INT >= 21){
            initSoundPoolApi21();
        }else{
            initLegacySoundPool();
        }
    }

    @TargetApi(21)
    protected void initSoundPoolApi21(){
        audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        soundPool = new SoundPool.Builder().setAudioAttributes(audioAttributes).build();
        soundPool.setOnLoadCompleteListener(this);
        loadSounds();
    }

    protected void initLegacySoundPool(){
        // The legacy pool allows at most 5 sounds at once on the music stream. Its last argument,
        // the quality, is 0.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC,0);
        soundPool.setOnLoadCompleteListener(this);
        loadSounds();
    }


    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        Log.d("jdoe","soundpool load status:"+sampleId+" , "+status);
    }
}
