/*
 * Holds one RGBA colour as four public ints; CLEAR_SCREEN is opaque black.
 */
package com.taltavik.gameplay;

/** A colour with channels from 0 to 255. */
public class ColorRGBA {

    public static final ColorRGBA CLEAR_SCREEN = new ColorRGBA(0, 0, 0, 255);

    public int r, g, b, a;

    public ColorRGBA(int r, int g, int b, int a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }
}
