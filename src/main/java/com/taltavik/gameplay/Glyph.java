package com.taltavik.gameplay;

import com.taltavik.platform.Bitmap;

/** One character of a SpriteFont. */
public class Glyph {
    public Bitmap bitmap;
    public int advance;
    public int offsetY;
}
