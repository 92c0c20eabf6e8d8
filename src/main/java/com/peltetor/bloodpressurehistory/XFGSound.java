/*
 * Wraps one looping MediaPlayer built from a resource id. playNote restarts it from the beginning,
 * stopPlaying pauses it if it is playing, and release frees it.
 */
package com.peltetor.bloodpressurehistory;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

public class XFGSound {
    MediaPlayer sound;
    int sound_id;
    /**
     * Static and shared by all instances, so each construction overwrites it with the latest
     * application context.
     */
    public static Context ctx;

    public XFGSound(int sound_id, Context ctx) {
        this.sound_id = sound_id;
        XFGSound.ctx = ctx.getApplicationContext();
        sound = MediaPlayer.create(ctx, sound_id);
        sound.setAudioStreamType(AudioManager.STREAM_MUSIC);
        sound.setLooping(true);
    }

    public void release() {
        try {
            sound.release();
        } catch (Exception e) {
        }
    }

    public void playNote() {
        try {
            // Rewinding to 0 makes every play start from the beginning. If the seek fails, start
            // still runs.
            sound.seekTo(0);
        } catch (Exception e) {
        }
        sound.start();
    }

    public void stopPlaying() {
        try {
            if (sound.isPlaying()) {
                sound.pause();
            }
        } catch (Exception e) {
        }
    }


}
