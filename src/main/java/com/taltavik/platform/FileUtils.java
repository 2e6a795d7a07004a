package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

/** Reads assets; paths may carry a leading '/', which is dropped. */
public class FileUtils {

    public static String assetPath(String path) {
        return path.startsWith("/") ? path.substring(1) : path;
    }

    public static String readText(String path) {
        return Gdx.files.internal(assetPath(path)).readString("UTF-8");
    }

    /** The play time of a PCM wav file from its header; other formats count as one second. */
    static long durationMs(FileHandle file) {
        if (!file.exists() || !file.name().endsWith(".wav"))
            return 1000;
        byte[] head = new byte[44];
        file.readBytes(head, 0, 44);
        int byteRate = (head[28] & 0xff) | (head[29] & 0xff) << 8 | (head[30] & 0xff) << 16 | (head[31] & 0xff) << 24;
        return byteRate > 0 ? (file.length() - 44) * 1000 / byteRate : 1000;
    }
}
