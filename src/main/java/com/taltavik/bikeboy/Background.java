package com.taltavik.bikeboy;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gameplay.GameManager;
import com.taltavik.platform.Bitmap;

/**
 * A level's background: one or two image layers repeated across the screen. The rider's
 * scrolling moves each layer by its own share, and the map height ridden picks how much of the
 * image's height shows.
 */
public class Background {

    Bitmap[] layers;
    float[] offsetX;
    float offsetY;
    ViewGamePlay view;

    public Background(String path, ViewGamePlay view) {
        this(new Bitmap[]{new Bitmap(path)}, view);
    }

    public Background(String backLayer, String frontLayer, ViewGamePlay view) {
        this(new Bitmap[]{new Bitmap(backLayer), new Bitmap(frontLayer)}, view);
    }

    Background(Bitmap[] layers, ViewGamePlay view) {
        this.layers = layers;
        this.view = view;
        offsetX = new float[layers.length];
    }

    /** How far down the map the camera is, in percent; 100 shows the image's bottom. */
    public void setProgress(int percent) {
        offsetY = -Math.max(0, layers[0].getHeight() - GameManager.screenHeight) * Math.min(100, percent) / 100f;
    }

    /** Scrolls the front layer by front and the back layer by back pixels. */
    public void scrollHorizontal(int front, int back) {
        offsetX[layers.length - 1] -= front;
        if (layers.length > 1)
            offsetX[0] -= back;
    }

    public void scrollVertical(float dy, float cameraScale) {
        int room = Math.max(0, layers[0].getHeight() - GameManager.screenHeight);
        offsetY = Math.max(-room, Math.min(0, offsetY - dy / 10f / cameraScale));
    }

    public void render(PolygonSpriteBatch batch) {
        for (int i = 0; i < layers.length; i++) {
            int width = Math.max(1, layers[i].getWidth());
            int x = (int) (offsetX[i] % width);
            if (x > 0)
                x -= width;
            for (; x < GameManager.screenWidth; x += width)
                Bitmap.draw(batch, layers[i], x, (int) offsetY);
        }
    }
}
