package com.taltavik.platform;

/** Number lists saved as text: values separated by commas, spaces or line breaks. */
public class FileLoader {

    public static short[] loadShortArray(String path) {
        String[] parts = FileUtils.readText(path).trim().split("[,\\s]+");
        short[] values = new short[parts.length];
        for (int i = 0; i < parts.length; i++)
            values[i] = Short.parseShort(parts[i]);
        return values;
    }
}
