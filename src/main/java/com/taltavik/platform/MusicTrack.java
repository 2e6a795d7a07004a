/*
 * Wraps one streamed libGDX Music; volume is a percentage, so 50 gives 0.5, and any loops other
 * than -1 plays once.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;

/** Streamed music over libGDX Music; loops -1 repeats it. */
public class MusicTrack {

    Music music;

    public MusicTrack(int volume, String path, int loops) {
        music = Gdx.audio.newMusic(Gdx.files.internal(FileUtils.assetPath(path)));
        music.setVolume(volume / 100f);
        music.setLooping(loops == -1);
    }

    public void play() {
        music.play();
    }

    public void pause() {
        music.pause();
    }

    public void resume() {
        // Playing a paused Music continues from where it stopped.
        music.play();
    }

    public void stop() {
        music.stop();
    }

    public void dispose() {
        music.dispose();
    }
}
