package com.taltavik.gameplay;

/** An axis-aligned box around its owner's position (the centre), in y-down screen units. */
public class Bounds {

    public float left, top, right, bottom;

    public Bounds(GameObject owner, int width, int height) {
        update(owner, width, height);
    }

    /**
     * Places a width by height box centred on owner's position; a side given as 0 takes the size
     * of the owner's current animation.
     */
    public void update(GameObject owner, int width, int height) {
        if (owner.animation != null) {
            if (width == 0)
                width = owner.animation.getWidth();
            if (height == 0)
                height = owner.animation.getHeight();
        }
        left = owner.position.x - width / 2f;
        right = left + width;
        top = owner.position.y - height / 2f;
        bottom = top + height;
    }

    public int getWidth() {
        return (int) (right - left);
    }

    public int getHeight() {
        return (int) (bottom - top);
    }
}
