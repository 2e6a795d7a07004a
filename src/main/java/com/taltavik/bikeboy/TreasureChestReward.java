package com.taltavik.bikeboy;

import com.taltavik.gameplay.SpriteFont;
import com.taltavik.gameplay.Vector3;

/** The menu's treasure chest; its font draws the menu's star count and messages. */
public class TreasureChestReward {

    public static SpriteFont font;
    public Vector3 position;

    public TreasureChestReward(Vector3 position) {
        this.position = position;
        if (font == null)
            font = new SpriteFont("/Images/GUI/treasureFont/fonts");
    }
}
