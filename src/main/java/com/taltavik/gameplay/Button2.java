/*
 * An image button: the create overloads fill in its position, state images and touch area,
 * contains hit-tests a point against that area, and draw centres the image chosen by pressed on
 * (x, y).
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.platform.Bitmap;

/** An image button centred on (x, y); pressed picks the state image, a hidden button is not hit. */
public class Button2 {

    int id;
    public float x, y;
    float touchWidth, touchHeight;
    Bitmap[] states;
    public int pressed;
    boolean hidden;

    public static Button2 create(int id, float x, float y, Bitmap[] states, float touchWidth, float touchHeight) {
        Button2 button = new Button2();
        button.id = id;
        button.x = x;
        button.y = y;
        button.states = states;
        button.touchWidth = touchWidth;
        button.touchHeight = touchHeight;
        return button;
    }

    public static Button2 create(int id, float x, float y, Bitmap image) {
        // The touch area is exactly the image's size.
        return create(id, x, y, new Bitmap[]{image}, image.getWidth(), image.getHeight());
    }

    public static Button2 create(int id, int x, int y, Bitmap image, float touchWidth, float touchHeight) {
        return create(id, x, y, new Bitmap[]{image}, touchWidth, touchHeight);
    }

    public static Button2 create(int id, int x, int y, Bitmap[] states) {
        // The touch area takes the size of the first state image.
        return create(id, x, y, states, states[0].getWidth(), states[0].getHeight());
    }

    public boolean contains(int px, int py) {
        // A point hits within half the touch size on each axis, edges included: with x 200 and
        // touchWidth 100, px from 150 to 250 hits.
        return !hidden && Math.abs(px - x) <= touchWidth / 2 && Math.abs(py - y) <= touchHeight / 2;
    }

    public void draw(PolygonSpriteBatch batch) {
        if (hidden)
            return;
        // A pressed value past the last image shows the last one, so a one-image button looks the
        // same when pressed.
        Bitmap image = states[Math.min(pressed, states.length - 1)];
        Bitmap.draw(batch, image, (int) (x - image.getWidth() / 2), (int) (y - image.getHeight() / 2));
    }

    public void update() {
    }

    public void hide() {
        hidden = true;
    }

    public int getId() {
        return id;
    }
}
