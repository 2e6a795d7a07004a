package com.taltavik.platform;

/**
 * A region of a sheet with the offset it is drawn at. It is itself a Bitmap of its region, so it
 * can be drawn as an animation frame.
 */
public class TextureRegionSet extends Bitmap {

    public Bitmap bitmap;
    public Bitmap region;
    public float x, y;

    public TextureRegionSet(Bitmap region, float x, float y) {
        this.texture = region.texture;
        this.sprite = region.sprite;
        this.path = region.path;
        this.bitmap = region;
        this.region = region;
        this.x = x;
        this.y = y;
    }

    /** A whole image drawn at no offset. */
    public TextureRegionSet(String path) {
        this(new Bitmap(path), 0, 0);
    }

    /**
     * Reads path.sprites, whose entries are {@code <spr name="n" x="" y="" w="" h="" fx="" fy=""/>}:
     * a region of path.png and the offset (fx, fy) it is drawn at.
     */
    public static TextureRegionSet[] load(String path) {
        String text = FileUtils.readText(path + ".sprites");
        Bitmap sheet = new Bitmap(path + ".png");
        java.util.List<TextureRegionSet> sets = new java.util.ArrayList<>();
        int pos = text.indexOf("<spr ");
        while (pos != -1) {
            int end = text.indexOf("<spr ", pos + 1);
            String entry = end == -1 ? text.substring(pos) : text.substring(pos, end);
            Bitmap region = createSubBitmap(sheet, attribute(entry, "x"), attribute(entry, "y"), attribute(entry, "w"), attribute(entry, "h"));
            sets.add(new TextureRegionSet(region, attribute(entry, "fx"), attribute(entry, "fy")));
            pos = end;
        }
        return sets.toArray(new TextureRegionSet[0]);
    }

    static int attribute(String entry, String name) {
        int start = entry.indexOf(" " + name + "=\"") + name.length() + 3;
        return Integer.parseInt(entry.substring(start, entry.indexOf('"', start)));
    }
}
