/*
 * Keeps the player's star balance in one static counter, persisted as text under the
 * "StarsCollected" preference, and draws it on screen. loadStars reads the saved value and
 * saveStars writes it back. addStars changes only the in-memory count, while gainStars and
 * spendStars also save. The drawing methods print the balance next to a scaled icon, either at
 * fixed screen fractions or at a given position.
 */
package com.taltavik.bikeboy;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gameplay.SpriteFont;
import com.taltavik.gameplay.Vector3;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Preferences;

/**
 * Utility class to add the star counter capabilities to the view.
 *
 */
public class StarCounter {
    public static int getStars() {
        return stars;
    }

    public static void addStars(int amount) {
        stars += amount;
    }

    private static int stars = 0;
    private static SpriteFont starFont;

    public static void reset(){
        stars = 0;
        // Clears the font as well as the count, so loadFont must run again before starFont is
        // used.
        starFont = null;
    }

    public static void loadFont(){
        try {
            starFont = new SpriteFont("/Images/GUI/treasureFont/fonts");
        } catch (Exception e) {
            // If the font fails to load, the trace is printed and starFont keeps its previous
            // value.
            e.printStackTrace();
        }

    }

    /**
     * Deducts stars and saves the new total.
     */
    public static void spendStars(int amount) {
        // The balance is not clamped, so spending more than getStars returns gives a negative
        // total, and that total is saved.
        stars -= amount;
        StarCounter.saveStars();
    }

    public static void loadStars() {
        // With no saved value the balance starts at 100. A non-numeric stored value makes parseInt
        // throw.
        stars = Integer.parseInt(Preferences.get("StarsCollected", "100"));
    }

    public static void saveStars() {
        Preferences.put("StarsCollected", "" + stars);
    }

    public static boolean canAfford(int cost) {
        return getStars() >= cost;
    }

    public static void gainStars(int i) {
        stars +=i;
        saveStars();
    }

    public static void drawCount(PolygonSpriteBatch spriteBatch, SpriteFont font, Bitmap bitmap, float space, float offset) {
        float scale = 1.5f;

        String text = " " + getStars();

        if(bitmap!=null){
            // The icon is drawn only when a bitmap is given, at 63% of screen width and 4% of
            // screen height, scaled 1.5 times.
            Bitmap.drawTintedScaled( spriteBatch, bitmap, com.taltavik.gameplay.GameManager.screenWidth * 0.63f, com.taltavik.gameplay.GameManager.screenHeight * .04f,
                    0, 0, 0, scale, scale);
        }

        // The text sits just right of the icon, at 66.5% of width and 4.2% of height.
        font.drawScaled(text, spriteBatch, com.taltavik.gameplay.GameManager.screenWidth * 0.665f, com.taltavik.gameplay.GameManager.screenHeight * 0.042f, space, 255, 255, 255, 255);
    }

    public static void drawCountAt(PolygonSpriteBatch spriteBatch, SpriteFont font, Bitmap bitmap, float space, float offset, Vector3 position) {
        float scale = 1.5f;


        String text = " " + getStars();

        Bitmap.drawTintedScaled( spriteBatch, bitmap, position.x, position.y ,
                0, 0, 0, scale, scale);

        // The text starts 20 units right of the icon's horizontal centre, at the icon's vertical
        // middle.
        font.drawScaled(text, spriteBatch, position.x+bitmap.getWidth()/2 + 20, position.y + bitmap.getHeight()/2, space, 255, 255, 255, 255);
    }
}
