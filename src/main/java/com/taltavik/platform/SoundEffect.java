package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;

import java.util.ArrayList;
import java.util.List;

/** A short sound over libGDX Sound; loops -1 repeats it until stop, 1 plays it once. */
public class SoundEffect {

    static final List<SoundEffect> loaded = new ArrayList<>();

    public String name;
    Sound sound;
    int loops;
    float volume;
    long playingSince = -1;
    long durationMs;

    public SoundEffect(int volume, String path, int loops) {
        name = FileUtils.assetPath(path);
        this.loops = loops;
        this.volume = volume / 100f;
        FileHandle file = Gdx.files.internal(name);
        durationMs = FileUtils.durationMs(file);
        sound = Gdx.audio.newSound(file);
    }

    /** Loads path and returns its id, counted from 1. */
    public static int load(String path) {
        loaded.add(new SoundEffect(100, path, 1));
        return loaded.size();
    }

    /** The byte length of the sound file, 0 when it is missing. */
    public static int getLength(String path) {
        FileHandle file = Gdx.files.internal(FileUtils.assetPath(path));
        return file.exists() ? (int) file.length() : 0;
    }

    public void play() {
        if (loops == -1)
            sound.loop(volume);
        else
            sound.play(volume);
        playingSince = DialogService.getTimeMillis();
    }

    public void stop() {
        sound.stop();
        playingSince = -1;
    }

    public boolean isPlaying() {
        return playingSince >= 0 && (loops == -1 || DialogService.getTimeMillis() - playingSince < durationMs);
    }

    public void release() {
        sound.dispose();
        playingSince = -1;
    }
}
