/*
 * Wraps libGDX textures and sprites as bitmaps and provides static drawing helpers over a
 * PolygonSpriteBatch. initStatics must run first: it creates the registry, the package cache of
 * named sprite-sheet regions, the pixel bitmap used for rectangles and lines, the font and the
 * shared sprite. Constructors look a path up in packageCache before loading a PNG, and a thread
 * other than the main thread posts its texture work to the GL thread, then sleeps in 5 ms steps
 * until a volatile flag is set. Every draw helper ends in drawFull, which sets the target sprite's
 * tint, position, origin, rotation and scale before drawing.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.taltavik.gameplay.ColorRGBA;
import com.taltavik.gameplay.DeviceInfo;
import com.taltavik.gameplay.SpriteFont;

@SuppressWarnings("Convert2Diamond")
public class Bitmap {

    /**
     * May be shared with other Bitmap instances: cache hits and createSubBitmap reuse the source
     * texture, so disposing one disposes it for all of them.
     */
    public Texture texture;
    /**
     * Flipped vertically when created; drawFull leaves its tint, position, origin, rotation and
     * scale set after each draw.
     */
    public Sprite sprite;
    /**
     * After a load, this is the normalized path with ".png" appended and "Content/" removed; after
     * a cache hit, it is the lookup key instead.
     */
    public String path;
    /**
     * Written by the runnable on the GL thread and polled by the constructing thread, hence
     * volatile.
     */
    volatile boolean loaded = false;

    static GameHost gameHost;
    /**
     * Built by the two-argument constructor, so it is not in bitmapRegistry and disposeAll leaves
     * it alone.
     */
    static Bitmap pixelBitmap;
    public static SpriteFont font;
    /**
     * One Color reused by every drawFull call rather than allocated per draw.
     */
    static Color tintColor;
    /**
     * Drawing surface for sub-region draws in drawFull, so a bitmap's own sprite is not resized
     * for a partial draw.
     */
    static Sprite sharedSprite;

    /**
     * Completion flag for setLinearFilter's posted runnable; because it is static, only one
     * off-thread call can wait on it at a time.
     */
    static volatile boolean textureFilterDone;

    /**
     * atlasLoaded and loadedAtlas hand the atlas from the GL thread back to loadTextureAtlas; they
     * are static, so calls must not overlap.
     */
    static volatile boolean atlasLoaded;
    static TextureAtlas loadedAtlas;

    /**
     * Maps sprite names from loadSpriteSheet to sub-bitmaps; both constructors check it first,
     * using the path with only its leading slash removed.
     */
    public static KeyValueMap packageCache;
    /**
     * Holds each bitmap loaded from disk by the one-argument constructor so that disposeAll can
     * free them.
     */
    public static ObjectList bitmapRegistry;

    /**
     * Order matters: bitmapRegistry and packageCache must exist before the pixel Bitmap is built,
     * because its constructor reads packageCache. If the SpriteFont load throws, sharedSprite and
     * gameHost stay null.
     */
    public static void initStatics() {
        // Set before the try so that drawFull has a tint colour even if a later step throws.
        tintColor = new Color(Color.WHITE);
        try {

            bitmapRegistry = new ObjectList();
            packageCache = new KeyValueMap<>();

            pixelBitmap = new Bitmap("donotdelete/pixel", true);
            font = new SpriteFont("/donotdelete/font");
            sharedSprite = new Sprite();
            gameHost = GameHost.instance;
        } catch (Exception e) {
            Log.logException("Bitmap->static initializer", e);
            DialogService.showError("Bitmap->static initializer", e);
        }
    }

    public Bitmap() {
    }

    /**
     * Loads a bitmap by path or shares a cached one. Example: "/Content/ui/btn" is looked up as
     * "Content/ui/btn"; on a miss it becomes "Content/ui/btn.png", then "ui/btn.png", which is
     * read from internal files.
     */
    public Bitmap(String s) {

        if (s.startsWith("/"))
            s = s.substring(1);

        // On a cache hit, texture and sprite are shared with the cached bitmap, and this instance
        // is not registered.
        Bitmap bmp = (Bitmap) packageCache.get(s);

        if (bmp != null) {

            Log.logGame("Loaded from package..." + s);
            texture = bmp.texture;
            this.sprite = bmp.sprite;
            this.path = s;
            return;
        }

        Log.log("Loading..." + s, Log.INFO);
        {
            if (!s.endsWith(".png")) {
                s += ".png";
            }

            // replace removes every occurrence of "Content/", not only the leading one.
            if (s.startsWith("Content/"))
                s = s.replace("Content/", "");
            if (s.startsWith("/")) {
                s = s.substring(1);
            }

            this.path = s;

            // textures have to be created on the GL thread; other threads wait for it
            if (Thread.currentThread().getId() != GameHost.instance.mainThreadId) {

                loaded = false;
                final String filePath = s;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // The texture is assigned on the GL thread; the volatile write to loaded
                        // that follows makes it visible to the waiting thread.
                        texture = new Texture(Gdx.files.internal(filePath));
                        Bitmap.this.texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                        Bitmap.this.loaded = true;
                    }
                });

                // Returns only after the GL thread has run the posted runnable, so that thread
                // must be processing its runnables for this loop to end.
                while (!loaded) {
                    DialogService.sleep(5);
                }

            } else {
                texture = new Texture(Gdx.files.internal(s));
                texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            }


            // The region covers the whole texture. This vertical flip is the state that
            // createSubBitmap and drawFull save and restore around region reads.
            sprite = new Sprite(texture, 0, 0, texture.getWidth(), texture.getHeight());
            sprite.flip(false, true);

            // Only freshly loaded bitmaps are registered, because cache hits return earlier.
            bitmapRegistry.add(this);
        }
    }

    /**
     * Does the same lookup and load as the one-argument constructor, except that the texture keeps
     * its default filter and the bitmap is not added to bitmapRegistry; the boolean is not read.
     */
    public Bitmap(String s, boolean dummy) {
        if (s.startsWith("/"))
            s = s.substring(1);

        Bitmap bmp = (Bitmap) packageCache.get(s);

        if (bmp != null) {

            Log.logGame("Loaded from package..." + s);
            texture = bmp.texture;
            this.sprite = bmp.sprite;
            this.path = s;
            return;
        }

        Log.log("Loading..." + s, Log.INFO);
        {
            if (!s.endsWith(".png")) {
                s += ".png";
            }

            if (s.startsWith("Content/"))
                s = s.replace("Content/", "");
            if (s.startsWith("/")) {
                s = s.substring(1);
            }

            this.path = s;

            if (Thread.currentThread().getId() != GameHost.instance.mainThreadId) {

                loaded = false;
                final String filePath = s;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        texture = new Texture(Gdx.files.internal(filePath));
                        Bitmap.this.loaded = true;
                    }
                });

                while (!loaded) {
                    DialogService.sleep(5);
                }

            } else {
                texture = new Texture(Gdx.files.internal(s));
            }
            sprite = new Sprite(texture, 0, 0, texture.getWidth(), texture.getHeight());
            sprite.flip(false, true);
        }
    }

    /**
     * add sprites in the repo based on a <font>spritesheet</font>.
     * the repo will only contain <b>Bitmap</b>s made from the indexes defined in the spritesheet
     * as opposed to the one you would create directly from the spritsheet, that contain the entire image.
     */
    public static void loadSpriteSheet(String spritesheetPath) {
        Log.log("loading: " + spritesheetPath, Log.INFO);

        // If reading fails, the text stays empty, no sprites are found, and the full sheet is
        // still loaded.
        String xmlSpriteSheets = "";
        try {
            xmlSpriteSheets = FileUtils.readText(spritesheetPath + ".sprites");
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // The first pass counts "<spr" occurrences; the second pass runs exactly that many times.
        int spriteCount = 0;
        int pos = -1;
        while (true) {
            pos = xmlSpriteSheets.indexOf("<spr", pos + 1);
            if (pos == -1) {
                break;
            }
            spriteCount++;
        }

        // Loaded through the one-argument constructor, so the sheet itself is registered and
        // linearly filtered, and every sub-bitmap shares its texture.
        Bitmap fullSpriteSheetBitmap = new Bitmap(spritesheetPath + ".png");

        int idxStartIdentifier = 0;
        int spriteCreated = -1;
        // spriteCreated starts at -1, so for three tags the loop runs with it at -1, 0 and 1.
        while (spriteCreated < spriteCount - 1) {
            Bitmap spriteBitmapInstance = new Bitmap();

            // Each attribute is found by searching forward from the end of the previous one, so
            // tags must list name, x, y, w and h in that order. Example: <spr name="a" x="0"
            // y="16" w="8" h="8"/> gives an 8 by 8 region at (0,16) stored as "a".
            idxStartIdentifier = xmlSpriteSheets.indexOf("<spr", idxStartIdentifier);
            int idxNameIdentifier = xmlSpriteSheets.indexOf("name=\"", idxStartIdentifier) + "name=\"".length();
            int idxNameEndIdentifier = xmlSpriteSheets.indexOf("\"", idxNameIdentifier);
            String spriteName = xmlSpriteSheets.substring(idxNameIdentifier, idxNameEndIdentifier);

            int idxXIdentifier = xmlSpriteSheets.indexOf("x=\"", idxNameEndIdentifier) + "x=\"".length();
            int idxXEndIdentifier = xmlSpriteSheets.indexOf("\"", idxXIdentifier);
            int spriteX = Integer.parseInt(xmlSpriteSheets.substring(idxXIdentifier, idxXEndIdentifier));

            int idxYIdentifier = xmlSpriteSheets.indexOf("y=\"", idxXEndIdentifier) + "y=\"".length();
            int idxYEndIdentifier = xmlSpriteSheets.indexOf("\"", idxYIdentifier);
            int spriteY = Integer.parseInt(xmlSpriteSheets.substring(idxYIdentifier, idxYEndIdentifier));

            int idxWidthIdentifier = xmlSpriteSheets.indexOf("w=\"", idxYEndIdentifier) + "w=\"".length();
            int idxWidthEndIdentifier = xmlSpriteSheets.indexOf("\"", idxWidthIdentifier);
            int spriteWidth = Integer.parseInt(xmlSpriteSheets.substring(idxWidthIdentifier, idxWidthEndIdentifier));

            int idxHeightIdentifier = xmlSpriteSheets.indexOf("h=\"", idxWidthEndIdentifier) + "h=\"".length();
            int idxHeightEndIdentifier = xmlSpriteSheets.indexOf("\"", idxHeightIdentifier);
            int spriteHeight = Integer.parseInt(xmlSpriteSheets.substring(idxHeightIdentifier, idxHeightEndIdentifier));

            // The next search starts after this tag's h value, so it finds the following tag.
            idxStartIdentifier = idxHeightEndIdentifier;


            spriteBitmapInstance = createSubBitmap(fullSpriteSheetBitmap, spriteX, spriteY, spriteWidth, spriteHeight);

            Log.logGame("Putting in resourcePackage: " + spriteName);
            // An existing entry with the same name is replaced.
            packageCache.put(spriteName, spriteBitmapInstance);

            spriteCreated++;
        }
    }

    /**
     * Loads a texture atlas, doing so on the GL thread when called from another thread and waiting
     * in 5 ms sleeps as the constructors do.
     */
    public static TextureAtlas loadTextureAtlas(final String atlasPath) {
        Log.log("Loading..." + atlasPath, Log.INFO);
        // Cleared first so that a value from an earlier call is never returned.
        loadedAtlas = null;

        if (Thread.currentThread().getId() != GameHost.instance.mainThreadId) {
            atlasLoaded = false;
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    loadedAtlas = new TextureAtlas(Gdx.files.internal(atlasPath));
                    atlasLoaded = true;
                }
            });
            while (!atlasLoaded) {
                DialogService.sleep(5);
            }
        } else {
            loadedAtlas = new TextureAtlas(Gdx.files.internal(atlasPath));
        }
        return loadedAtlas;
    }

    /**
     * Sets linear filtering on this bitmap's texture, which also affects every bitmap sharing that
     * texture.
     */
    public void setLinearFilter() {

        if (Thread.currentThread().getId() != GameHost.instance.mainThreadId) {
            textureFilterDone = false;
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    Bitmap.this.texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                    textureFilterDone = true;
                }
            });
            while (!textureFilterDone) {
                DialogService.sleep(5);
            }

        } else {
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }


    }


    /**
     * Truncates the sprite's unscaled width, so scaling applied by drawFull does not change the
     * result.
     */
    public int getWidth() {
        return (int) sprite.getWidth();
    }

    public int getHeight() {
        return (int) sprite.getHeight();
    }


    /**
     * Converts 0 to 255 channels to 0 to 1 floats and only sets the clear colour; it does not
     * clear the buffer itself.
     */
    public static void clearScreen(ColorRGBA col) {
        Gdx.gl.glClearColor(col.r / 255f, col.g / 255f, col.b / 255f, col.a / 255f);
    }

    public static void draw(PolygonSpriteBatch spriteBatch, Bitmap bmp, int x, int y) {
        // The -1 region values select the whole-sprite path, with a white tint, origin (0,0), no
        // rotation and scale 1.
        drawFull(spriteBatch, bmp, x, y, -1, -1, -1, -1, 0xff, 0xff, 0xff, 0xff, 0, 0, 0, 1, 1);
    }

    public static void draw(PolygonSpriteBatch spriteBatch, Bitmap animationFrame, float x, float y) {
        draw(spriteBatch, animationFrame, (int) x, (int) y);
    }

    public static void drawTinted(PolygonSpriteBatch spriteBatch, Bitmap bmp, int x, int y, int r, int g, int b, int a) {
        Bitmap.drawFull(spriteBatch, bmp, x, y, -1, -1, -1, -1, r, g, b, a, 0, 0, 0f, 1f, 1f);
    }

    public static void drawAtPointTinted(PolygonSpriteBatch spriteBatch, TextureRegionSet brs, float x, float y, int r, int g, int b, int a, int flip) {
        // A nonzero flip mirrors the region left to right about its centre.
        drawFull(spriteBatch, brs.bitmap, (int) (brs.x + x), (int) (brs.y + y), -1, -1, -1, -1, r, g, b, a, brs.bitmap.getWidth() / 2f, 0, 0, flip == 0 ? 1 : -1, 1);
    }

    public static void drawTintedScaled(PolygonSpriteBatch spriteBatch, Bitmap bmp, float x, float y, float anchorx, float anchory, float angle, float scaleX, float scaleY) {

        Bitmap.drawScaled(spriteBatch, bmp, (int) x, (int) y, anchorx, anchory, angle, scaleX, scaleY);
    }

    public static void drawScaled(PolygonSpriteBatch spriteBatch, Bitmap bmp, int x, int y, float anchorx, float anchory, float angle, float scaleX, float scaleY) {
        drawFull(spriteBatch, bmp, x, y, -1, -1, -1, -1, 0xff, 0xff, 0xff, 0xff, anchorx, anchory, angle, scaleX, scaleY);
    }

    /**
     * Draws bmp at (x,y) with a tint, origin, rotation and scale. When l, t, w and h are all -1,
     * the bitmap's own sprite is drawn; otherwise sharedSprite draws a w by h area offset by (l,t)
     * from the bitmap's region.
     */
    public static void drawFull(PolygonSpriteBatch spriteBatch, Bitmap bmp, int x, int y, int l, int t, int w, int h, int r, int g, int b, int a, float anchorx, float anchory, float angle, float scaleX, float scaleY) {
        // The sprite rotation is the negated angle; drawLine pre-negates its angle to match.
        float spriteRotation = -angle;
        // Channels from 0 to 255 become floats from 0 to 1; for example, r = 128 gives about
        // 0.502.
        tintColor.r = r / 255f;
        tintColor.g = g / 255f;
        tintColor.b = b / 255f;
        tintColor.a = a / 255f;
        if (l == -1 && t == -1 && w == -1 && h == -1) {
            bmp.sprite.setColor(tintColor);
            bmp.sprite.setPosition(x, y);
            // Each setter is called only when the value differs, since libGDX Sprite setters mark
            // the vertices for recomputation.
            if (bmp.sprite.getOriginX() != anchorx || bmp.sprite.getOriginY() != anchory) {
                bmp.sprite.setOrigin(anchorx, anchory);
            }
            if (bmp.sprite.getRotation() != spriteRotation) {
                bmp.sprite.setRotation(spriteRotation);
            }
            if (bmp.sprite.getScaleX() != scaleX || bmp.sprite.getScaleY() != scaleY) {
                bmp.sprite.setScale(scaleX, scaleY);
            }
            bmp.sprite.draw(spriteBatch);
        } else {
            // draw only the (l, t, w, h) part of the bitmap through the shared sprite
            boolean flipH = bmp.sprite.isFlipX();
            boolean flipV = bmp.sprite.isFlipY();
            // bmp.sprite gets setFlip(false, false) while its region is read, and the values saved
            // in flipH and flipV are passed back afterwards.
            bmp.sprite.setFlip(false, false);
            // Gives the shared sprite this texture before the pixel-coordinate setRegion, which
            // converts its coordinates using the current texture's size.
            sharedSprite.setRegion(bmp.texture);
            sharedSprite.setRegion(bmp.sprite.getRegionX() + l, bmp.sprite.getRegionY() + t, w, h);
            // The drawn size is the absolute region size, so a negative w or h still gives a
            // positive size.
            sharedSprite.setSize(Math.abs(w), Math.abs(h));
            // Matches the vertical flip that every Bitmap sprite gets at creation.
            sharedSprite.flip(false, true);
            bmp.sprite.setFlip(flipH, flipV);
            sharedSprite.setColor(tintColor);
            sharedSprite.setPosition(x, y);
            if (sharedSprite.getOriginX() != anchorx || sharedSprite.getOriginY() != anchory) {
                sharedSprite.setOrigin(anchorx, anchory);
            }
            if (sharedSprite.getRotation() != spriteRotation) {
                sharedSprite.setRotation(spriteRotation);
            }
            if (sharedSprite.getScaleX() != scaleX || sharedSprite.getScaleY() != scaleY) {
                sharedSprite.setScale(scaleX, scaleY);
            }
            sharedSprite.draw(spriteBatch);
        }
    }

    /**
     * draws a rectangle of <b>w</b>X<b>h</b> colored (R,G,B,A)
     *
     * @param x
     * @param y
     * @param w
     * @param h
     * @param r
     * @param g
     * @param b
     * @param a
     */
    public static void drawRect(PolygonSpriteBatch spriteBatch, int x, int y, int w, int h, int r, int g, int b, int a) {
        // Stretches pixelBitmap by w and h through the scale arguments, with origin (0,0) so that
        // it grows from (x,y).
        drawFull(spriteBatch, pixelBitmap, x, y, -1, -1, -1, -1, r, g, b, a, 0, 0, 0, w, h);
    }

    /**
     * draws a rectangle of <b>w</b>X<b>h</b> colored RGB
     *
     * @param x
     * @param y
     * @param w
     * @param h
     * @param r
     * @param g
     * @param b
     */
    public static void drawColored(PolygonSpriteBatch spriteBatch, int x, int y, int w, int h, int r, int g, int b) {
        // Same as drawRect, with alpha fixed at 255.
        drawFull(spriteBatch, pixelBitmap, x, y, -1, -1, -1, -1, r, g, b, 0xff, 0, 0, 0, w, h);
    }

    public static void drawText(PolygonSpriteBatch spriteBatch, String txt, int x, int y, int r, int g, int b, int a) {
        font.draw(txt, spriteBatch, x, y, r, g, b, a);
    }

    public static void drawText(PolygonSpriteBatch spriteBatch, String txt, float x, float y) {
        // This overload always draws in opaque red.
        drawText(spriteBatch, txt, (int) x, (int) y, 255, 0, 0, 255);
    }

    public static int measureText(String txt) {
        return font.measureWidth(txt);
    }

    public static int getFontHeight() {
        return font.getHeight();
    }

    /**
     * Frees the texture, which is also the texture of any cache-hit copies and sub-bitmaps built
     * from this bitmap.
     */
    public void dispose() {

        texture.dispose();
    }

    /**
     * draws a line from <b>(x1,y1)</b> to <b>(x2,y2)</b> of thickness <b>thick</b> colored RGBA
     *
     * @param x1
     * @param y1
     * @param x2
     * @param y2
     * @param thick
     * @param r
     * @param g
     * @param b
     * @param a
     */
    public static void drawLine(PolygonSpriteBatch spriteBatch, float x1, float y1, float x2, float y2, int thick, int r, int g, int b, int a) {
        // Example: from (0,0) to (3,4), the length 5 becomes scaleX and the angle is about -53.13
        // degrees, which drawFull negates to a sprite rotation of about 53.13. Origin (0,0) pivots
        // the line about its start point, and thick becomes its height.
        float angle = -(float) (Math.atan2(y2 - y1, x2 - x1) * 180f / Math.PI);
        float scaleX = (float) Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
        float scaleY = thick;
        drawFull(spriteBatch, pixelBitmap, (int) x1, (int) y1, -1, -1, -1, -1, r, g, b, a, 0, 0, angle, scaleX, scaleY);
    }

    /**
     * Builds a bitmap over part of another without loading anything. x and y are relative to the
     * source's own region, so sub-bitmaps of sub-bitmaps nest; the result shares the texture and
     * is neither cached nor registered.
     */
    public static Bitmap createSubBitmap(Bitmap bitmap, int x, int y, int width, int height) {
        boolean flipH = bitmap.sprite.isFlipX();
        boolean flipV = bitmap.sprite.isFlipY();
        // Flips are cleared so that getRegionX and getRegionY give the unflipped corner; the saved
        // flags are restored afterwards.
        bitmap.sprite.setFlip(false, false);
        Bitmap subBitmap = new Bitmap();
        subBitmap.path = bitmap.path;
        subBitmap.texture = bitmap.texture;
        subBitmap.sprite = new Sprite(subBitmap.texture, bitmap.sprite.getRegionX() + x, bitmap.sprite.getRegionY() + y, width, height);
        // Flipped vertically like every loaded bitmap, so it draws the same way.
        subBitmap.sprite.flip(false, true);
        bitmap.sprite.setFlip(flipH, flipV);
        return subBitmap;
    }

    public static void drawAtPoint(PolygonSpriteBatch spriteBatch, TextureRegionSet brs, float x, float y) {
        // Draws brs.bitmap offset by the set's own (x,y).
        draw(spriteBatch, brs.bitmap, (int) (brs.x + x), (int) (brs.y + y));
    }

    /**
     * Edges are excluded: for a bitmap 10 wide at x1 = 0, x must satisfy 0 < x < 10. A null bitmap
     * is logged and gives false.
     */
    public static boolean isPointInside(float x, float y, Bitmap bitmap, float x1, float y1) {
        boolean returnValue = false;
        if (bitmap == null) {
            Log.logGame("Bitmap.isPointInsideBitmap() -> null bitmap encounterd");
        } else if ((x > x1) && (y > y1) && (x < x1 + bitmap.getWidth()) && (y < y1 + bitmap.getHeight())) {
            returnValue = true;
        }
        return returnValue;

    }

    /**
     * return <b>true</b> if <u>(<b>x,y</b>)</u> is in the <b>bitmap</b> placed at <u>(<b>x1,y1</b>)</u><br>
     * taking into account a margin of <b>boundaryAccuracy</b>
     *
     * @param x
     * @param y
     * @param bitmap
     * @param x1
     * @param y1
     * @param boundaryAccuracy - <b><font size=2>0</font></b> means will be inside only if inside the bitmap.<br>
     *                         <b><font size=2>+ve</font></b> values widen the area,
     *                         <b><font size=2>-ve</font></b> values narrow it.
     * @return
     */
    public static boolean isPointNear(float x, float y, Bitmap bitmap, float x1, float y1, int boundaryAccuracy) {
        // Unlike isPointInside, this has no null check. Example: for width 10 at x1 = 0,
        // boundaryAccuracy 2 accepts -2 < x < 12, and -2 accepts 2 < x < 8.
        return (x > x1 - boundaryAccuracy) &&
                (y > y1 - boundaryAccuracy) &&
                (x < x1 + bitmap.getWidth() + boundaryAccuracy) &&
                (y < y1 + bitmap.getHeight() + boundaryAccuracy);
    }

    /**
     * Disposes every registered bitmap except entries equal to DeviceInfo.NONE, then empties the
     * registry. Cache hits and sub-bitmaps are not in it, but their shared textures are freed with
     * their source.
     */
    public static void disposeAll() {
        for (int i = 0; i < bitmapRegistry.size(); i++) {
            Bitmap bmp = (Bitmap) bitmapRegistry.get(i);

            if (bitmapRegistry.get(i) != DeviceInfo.NONE) {
                bmp.dispose();
            }
        }
        if (!bitmapRegistry.equals(DeviceInfo.NONE)) {
            bitmapRegistry.clear();
        }
    }
}
