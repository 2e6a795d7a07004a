/*
 * Wraps text to a width with a SpriteFont and draws the lines aligned in a box. The constructor
 * and copy lay out at once, and draw reads only the stored lines, so layout must run again after
 * width or scale change.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import java.util.ArrayList;
import java.util.List;

/**
 * Text wrapped into a width by height box of a SpriteFont. Alignment 0 is left or top, 1 centre,
 * 2 right or bottom.
 */
public class TextLabel {

    SpriteFont font;
    String text;
    public int width, height;
    public float scale;
    public List<String> lines = new ArrayList<>();
    int horizontalAlignment, verticalAlignment;

    public TextLabel(SpriteFont font, int width, int height, String text, float scale) {
        this.font = font;
        this.width = width;
        this.height = height;
        this.text = text;
        this.scale = scale;
        layout();
    }

    public TextLabel copy() {
        TextLabel label = new TextLabel(font, width, height, text, scale);
        label.horizontalAlignment = horizontalAlignment;
        label.verticalAlignment = verticalAlignment;
        return label;
    }

    /** Breaks the text into lines at '\n' and wherever the next word would pass width. */
    public void layout() {
        lines.clear();
        // The -1 limit keeps trailing empty paragraphs, so "a\n" lays out as two lines, the second
        // empty.
        for (String paragraph : text.split("\n", -1)) {
            String line = "";
            for (String word : paragraph.split(" ")) {
                String longer = line.isEmpty() ? word : line + " " + word;
                // The first word of a line is always taken, so a word wider than width gets a line
                // of its own and overflows.
                if (!line.isEmpty() && font.measureWidth(longer) * scale > width) {
                    lines.add(line);
                    line = word;
                } else {
                    line = longer;
                }
            }
            lines.add(line);
        }
    }

    public void setHorizontalAlignment(int alignment) {
        horizontalAlignment = alignment;
    }

    public void setVerticalAlignment(int alignment) {
        verticalAlignment = alignment;
    }

    public void draw(PolygonSpriteBatch batch, float x, float y) {
        float lineHeight = font.getHeight() * scale;
        // Alignment 0, 1 or 2 adds none, half or all of the spare height: height 100 and three
        // lines of 20 leave 40, so bottom alignment starts at y + 40.
        float top = y + (height - lineHeight * lines.size()) * verticalAlignment / 2;
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            float left = x + (width - font.measureWidth(line) * scale) * horizontalAlignment / 2;
            font.drawScaled(line, batch, left, top + i * lineHeight, scale, 255, 255, 255, 255);
        }
    }
}
