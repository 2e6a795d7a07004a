/*
 * Holds one tile of the level-select grid: its lock state and star rating taken from a status
 * byte, the tile position, the label, the text position and three star slots, and the draw call
 * that paints them. Icons and the font are static and shared by every block. loadTextures must run
 * before any block is built, because the constructor's layout reads their sizes. moveBy shifts all
 * derived positions together, while updatePositions recomputes their x values from position.
 */
package com.taltavik.bikeboy;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gameplay.SpriteFont;
import com.taltavik.gameplay.Vector3;
import com.taltavik.platform.Bitmap;

class LevelBlock {
    public byte starCount;
    public boolean locked;
    public byte levelId;
    public String label;
    public Vector3 position, textPos;
    public Vector3[] starPositions;

    private boolean hasStars;
    public static Bitmap starIcon, lockedIcon, buyIcon, levelIcon;
    private static Bitmap lostStarIcon;
    private static SpriteFont font;
    private static Bitmap tickIcon;


    public LevelBlock(Vector3 pos, byte id, byte status) {
        levelId = id;
        position = pos;
        // Ids above 40 are shown minus 40, so id 43 is labelled "3".
        label = "" + ((id > 40) ? (byte) (id - 40) : id);

        applyStatus(status);
        layoutStars();
        layoutText();
    }

    public void applyStatus(byte val) {
        // Status 0 locks the tile. Statuses 1 to 3 unlock it with that many stars. Status 4
        // unlocks it with no star row, and status 5 unlocks it with the star row at zero stars.
        // Any other value leaves the fields as they were.
        if (val == 0) {
            locked = true;
        } else if (val > 0 && val < 4) {
            locked = false;
            hasStars = true;
            starCount = val;
        } else if (val == 4) {
            locked = false;
            starCount = 0;
        } else if (val == 5) {
            locked = false;
            hasStars = true;
            starCount = 0;
        }
        // Levels 1 and 2 are unlocked whatever the status says.
        if (this.levelId == 1 || this.levelId == 2){
            this.locked = false;
        }

    }


    public void moveBy(float value) {
        position.x += value;
        textPos.x += value;
        // The text and all three stars move by the same amount as the tile, so they keep their
        // offsets without a new layout.
        for (int i = 0; i < 3; i++) {
            starPositions[i].x += value;
        }
    }

    private void layoutStars() {
        starPositions = new Vector3[3];
        // One scaled unit right of the tile.
        float startX = position.x + GameManager.scaleWidth(1f);
        // The gap between stars is 4% of the locked icon's width, in integer math: a width of 200
        // gives 8. The star row sits at 55% of that icon's height.
        int spacing = (lockedIcon.getWidth() * 4) / 100;
        float yPos = position.y + (lockedIcon.getHeight() * 55) / 100;

        for (int i = 0; i < 3; i++) {
            starPositions[i] = new Vector3();
            starPositions[i].x = startX + (starIcon.getWidth() + spacing) * i;
            starPositions[i].y = yPos;
        }
    }

    private void layoutText() {
        textPos = new Vector3(position);
        // Centres the label across the level icon. Vertically, the text sits one font height above
        // the icon's middle.
        textPos.x += levelIcon.getWidth() / 2 - font.measureWidth(label) / 2;
        textPos.y += levelIcon.getHeight() / 2 - font.getHeight();
    }

    public void draw(PolygonSpriteBatch batch, int i) {
        // Locked tiles show the index i passed by the caller rather than label. They draw no stars
        // and return early.
        if (locked) {
            Bitmap.draw(batch, lockedIcon, (int) position.x, (int) position.y);
            if (font != null) {
                font.drawScaled(String.valueOf(i), batch, (int) position.x + 35, (int) position.y + (lockedIcon.getHeight() * 0.8f), 0.5f, 255, 255, 255, 255f);
                return;
            }
            return;
        }
        Bitmap.draw(batch, levelIcon, (int) position.x, (int) position.y);
        font.draw(label, batch, (int) textPos.x, (int) textPos.y);
        if (this.hasStars) {
            // Filled stars take the first starCount slots and lost-star icons fill the rest. With
            // 2 stars, slots 0 and 1 are filled and slot 2 shows as lost.
            for (int star = 0; star < this.starCount; star++) {
                Bitmap.draw(batch, starIcon, (int) starPositions[star].x, (int) starPositions[star].y);
            }
            for (int lostStar = this.starCount; lostStar < 3; lostStar++) {
                Bitmap.draw(batch, lostStarIcon, (int) starPositions[lostStar].x, (int) starPositions[lostStar].y);
            }
            Bitmap.drawTintedScaled(batch, tickIcon, (int) this.position.x, (int) this.position.y, 0, 0, 0, 0.5f, 0.5f);
        }
    }


    public void updatePositions(){
        // Only x values are recomputed; the y values set by the constructor are kept.
        textPos.x = position.x + (levelIcon.getWidth() / 2) - font.measureWidth(label) / 2;
        float startX = position.x + GameManager.scaleWidth(1f);
        int spacing = (lockedIcon.getWidth() * 4) / 100;
        for (int i = 0; i < 3; i++) {
            starPositions[i].x = startX + (starIcon.getWidth() + spacing) * i;
        }
    }

    @Override
    public String toString() {
        return "levelID: " + levelId + ", Position: " + position.toString() + ", isLocked: " + locked;
    }

    public void release() {
        textPos = null;
        position = null;
        starPositions = null;
        label = null;
        font = null;
    }

    public static void loadTextures() {
        starIcon = new Bitmap("/Images/GUI/LevelSelectView/block_star.png");
        lockedIcon = new Bitmap("/Images/GUI/LevelSelectView/locked_block.png");
        buyIcon = new Bitmap("/Images/GUI/LevelSelectView/buyGray.png");
        levelIcon = new Bitmap("/Images/GUI/LevelSelectView/level_block.png");
        lostStarIcon = new Bitmap("/Images/GUI/LevelSelectView/block_star_lost.png");
        tickIcon = new Bitmap("/Images/GUI/LevelSelectView/tick.png");
        font = new SpriteFont("/Images/GUI/LevelSelectView/levelselectfont");

    }

    public static void unloadTextures() {
        lockedIcon = buyIcon = levelIcon = starIcon = lostStarIcon = null;
    }
}
