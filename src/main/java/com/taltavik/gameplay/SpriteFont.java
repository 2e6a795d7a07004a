/*
 * Builds a bitmap font from two files: a ".sprites" text list of tags giving each glyph's name,
 * rectangle and offsets, and a ".png" sheet the glyphs are cut from. Glyphs are stored in a map
 * keyed by their name, and drawing looks each character up as a one-character string. Characters
 * without a glyph advance by spaceWidth, and every glyph is placed relative to baseline; both
 * values come from the "B" glyph, or from "3" if reading "B" fails.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.FileUtils;
import com.taltavik.platform.KeyValueMap;

public class SpriteFont {
    public KeyValueMap glyphs;
    public int spaceWidth;
    public int lineHeight;
    public int baseline;

    public SpriteFont(String basePath) {
        glyphs = new KeyValueMap();
        String metadata = FileUtils.readText(basePath + ".sprites");
        // counting starts after the first character, so a tag at position 0 is skipped
        int count = 0;
        int pos = metadata.indexOf("<spr", 1);
        while (pos != -1) {
            count++;
            pos = metadata.indexOf("<spr", pos + 1);
        }

        Bitmap sheet = new Bitmap(basePath + ".png", true);
        // cursor marks where the previous tag's parsing ended, so each name search finds the next
        // tag.
        int cursor = 0;

        for (int i = 0; i < count; i++) {
            int start = metadata.indexOf("<spr name=\"", cursor) + 11;
            // The name ends at the last quote before "x=", so a name may itself contain quote
            // characters.
            int end = metadata.lastIndexOf('"', metadata.indexOf("x=", start));
            cursor = end;
            String name = metadata.substring(start, end);
            // An empty name is stored under the key for a double quote. Whitespace-only names are
            // skipped, so those characters fall back to the space width; cursor has already
            // advanced, so the next tag is still found.
            if (name.equals("")) {
                name = "\"";
            } else if (name.trim().equals("")) {
                continue;
            }

            // Each attribute is searched from the end of the previous one, so x, y, w, h, fx and
            // fy must appear in that order within a tag.
            start = metadata.indexOf("x=\"", start) + 3;
            end = metadata.indexOf("\"", start);
            int x = Integer.parseInt(metadata.substring(start, end));

            start = metadata.indexOf("y=\"", end) + 3;
            end = metadata.indexOf("\"", start);
            int y = Integer.parseInt(metadata.substring(start, end));

            start = metadata.indexOf("w=\"", end) + 3;
            end = metadata.indexOf("\"", start);
            int w = Integer.parseInt(metadata.substring(start, end));

            start = metadata.indexOf("h=\"", end) + 3;
            end = metadata.indexOf("\"", start);
            int h = Integer.parseInt(metadata.substring(start, end));

            start = metadata.indexOf("fx=\"", end) + 4;
            end = metadata.indexOf("\"", start);
            int fx = Integer.parseInt(metadata.substring(start, end));

            start = metadata.indexOf("fy=\"", end) + 4;
            end = metadata.indexOf("\"", start);
            int fy = Integer.parseInt(metadata.substring(start, end));

            // Entries with zero width or height get no glyph, so they are measured and drawn as
            // spaceWidth.
            if (w != 0 && h != 0) {
                Glyph glyph = new Glyph();
                glyph.bitmap = Bitmap.createSubBitmap(sheet, x, y, w, h);
                glyph.advance = fx;
                glyph.offsetY = fy;
                glyphs.put(name, glyph);
            }

            cursor = end;
        }

        // Any exception while reading "B" switches the metrics to "3"; an exception there leaves
        // the constructor.
        try {
            spaceWidth = ((Glyph) glyphs.get("B")).bitmap.getWidth();
            lineHeight = ((Glyph) glyphs.get("B")).bitmap.getHeight();
            baseline = ((Glyph) glyphs.get("B")).offsetY;
        } catch (Exception e) {
            spaceWidth = ((Glyph) glyphs.get("3")).bitmap.getWidth();
            lineHeight = ((Glyph) glyphs.get("3")).bitmap.getHeight();
            baseline = ((Glyph) glyphs.get("3")).offsetY;
        }
    }

    /**
     * Returns one entry per character, with null where the font has no glyph.
     */
    public Glyph[] getGlyphs(String text) {
        Glyph[] glyphArray = new Glyph[text.length()];
        for (int i = 0; i < text.length(); i++) {
            glyphArray[i] = (Glyph) glyphs.get(String.valueOf(text.charAt(i)));
        }
        return glyphArray;
    }

    /**
     * Adds up glyph advances, using spaceWidth for characters without a glyph. For example, with
     * advance 12 for "A", 13 for "B" and no space glyph, "A B" measures 12 + spaceWidth + 13.
     */
    public int measureWidth(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            Glyph glyph = (Glyph) glyphs.get(String.valueOf(text.charAt(i)));
            if (glyph == null) {
                width += spaceWidth;
            } else {
                width += glyph.advance;
            }
        }
        return width;
    }

    public int getHeight() {
        return lineHeight;
    }

    /**
     * Each glyph is drawn at x plus the advances of the glyphs before it, with y shifted by its
     * offsetY minus baseline, so all glyphs line up with the baseline of the metric glyph.
     */
    public void draw(String text, PolygonSpriteBatch batch, int x, int y, int r, int g, int b, int a) {
        Glyph[] glyphArray = getGlyphs(text);
        int totalAdvance = 0;
        for (int i = 0; i < glyphArray.length; i++) {
            if (glyphArray[i] == null) {
                totalAdvance += spaceWidth;
            } else {
                Glyph glyph = glyphArray[i];
                Bitmap.drawTinted(batch, glyph.bitmap, x + totalAdvance, y + glyph.offsetY - baseline, r, g, b, a);
                totalAdvance += glyphArray[i].advance;
            }
        }
    }

    public void draw(String text, PolygonSpriteBatch batch, int x, int y) {
        draw(text, batch, x, y, 255, 255, 255, 255);
    }

    public void draw(String text, PolygonSpriteBatch batch, float x, float y) {
        draw(text, batch, (int) x, (int) y);
    }

    public void draw(PolygonSpriteBatch batch, String text, float x, float y) {
        draw(text, batch, (int) x, (int) y);
    }

    /**
     * Only g is used, and it becomes the alpha; the text is drawn white and r is not read.
     */
    public void draw(String text, PolygonSpriteBatch batch, float x, float y, float r, float g) {
        draw(text, batch, (int) x, (int) y, 255, 255, 255, (int) g);
    }

    /**
     * Same layout as draw, but advances, offsets and baseline are multiplied by scale; each glyph
     * position is truncated to whole pixels and alpha is truncated to an int.
     */
    public void drawScaled(String text, PolygonSpriteBatch batch, float x, float y, float scale, int r, int g, int b, float a) {
        Glyph[] glyphArray = getGlyphs(text);
        float totalAdvance = 0.0f;
        for (int i = 0; i < glyphArray.length; i++) {
            if (glyphArray[i] == null) {
                totalAdvance += spaceWidth * scale;
            } else {
                Glyph glyph = glyphArray[i];
                Bitmap.drawFull(batch, glyph.bitmap, (int) (x + totalAdvance), (int) (y + glyph.offsetY * scale - baseline * scale), -1, -1, -1, -1, r, g, b, (int) a, 0.0f, 0.0f, 0.0f, scale, scale);
                totalAdvance += glyphArray[i].advance * scale;
            }
        }
    }
}
