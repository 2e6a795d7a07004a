/*
 * Keeps the game's art in static fields, filled by separate loaders for the menu, the store's
 * level stars and the riding view. load and unload pair up around the menu TV skeleton: load reads
 * the atlas and then builds the skeleton data from it, and unload disposes the atlas and clears
 * both. The level stars load only on their first request and are reused after that. loadGameplay
 * builds fresh tile bitmaps, single-frame sets and skeletons through the frames and skeleton
 * helpers, replacing whatever the previous call left in the fields.
 */
package com.taltavik.bikeboy;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonData;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.SkeletonActor;
import com.taltavik.platform.TextureRegionSet;

/** The art the menu, the store cards and the riding view read, loaded by each of them. */
public class Assets {

    /**
     * Prefix shared by frames, skeleton and the path constants below, so every object asset
     * resolves under one folder.
     */
    static final String OBJECTS = "Images/GameObjects/";

    // menu TV skeleton ("tvFruit", "loading")
    public static TextureAtlas atlas;
    public static SkeletonData skeletonData;
    // store card stars ("stars")
    public static TextureAtlas levelStarsAtlas;
    public static SkeletonData levelStarsSkeletonData;

    /** Index = tile id - 1. */
    public static Bitmap[] tileBitmaps;
    /**
     * Each array holds one frame read from Images/GameObjects/Hurdle/ plus the number in the
     * field's name.
     */
    public static TextureRegionSet[] hurdle435Frames, hurdle436Frames, hurdle437Frames, hurdle438Frames, hurdle439Frames,
            hurdle440Frames, hurdle441Frames, hurdle443Frames, hurdle444Frames, hurdle445Frames, hurdle446Frames,
            hurdle449Frames, hurdle450Frames, hurdle451Frames, hurdle452Frames, hurdle453Frames, hurdle455Frames,
            hurdle457Frames, hurdle459Frames, hurdle460Frames, hurdle479Frames, hurdle480Frames, hurdle484Frames;
    /**
     * Skeleton-animated hurdles and the car, built at scale 0.1 by skeleton().
     */
    public static SkeletonActor hurdle481Skeleton, hurdle483Skeleton, hurdle456Skeleton, carImage;
    public static Bitmap incomingHurdleIcon, shadowImage;
    /** Skeleton json and atlas paths of the two kinds of bird and of the bobbing obstacle. */
    public static String CHASER_SKELETON_A = OBJECTS + "Birds/A/skeleton.json", CHASER_ATLAS_A = OBJECTS + "Birds/A/skeleton.atlas";
    public static String CHASER_SKELETON_B = OBJECTS + "Birds/B/skeleton.json", CHASER_ATLAS_B = OBJECTS + "Birds/B/skeleton.atlas";
    public static String animationA = OBJECTS + "Bobbing/skeleton.json", animationB = OBJECTS + "Bobbing/skeleton.atlas";
    /**
     * Single-frame sets from frames(); each loadGameplay call replaces them with new objects.
     */
    public static TextureRegionSet[] chaserFrames, anchoredFrames, obstacleFrames, springIdleFrames, springPressedFrames,
            starSpinFrames, starCollectFrames, PULSE_FRAME_A, PULSE_FRAME_B, TROPHY_FRAME_A, TROPHY_FRAME_B,
            checkpointImage, pulsingObstacleImage, startTriggerImage;

    public static void load() {
        atlas = Bitmap.loadTextureAtlas("Images/GUI/MenuView/tvFruit/skeleton.atlas");
        // The skeleton data reads its regions from the atlas, so the atlas must be loaded first.
        skeletonData = SkeletonActor.readData(atlas, "Images/GUI/MenuView/tvFruit/skeleton.json", 1f);
    }

    public static void unload() {
        // The null check lets unload run before any load, or twice in a row.
        if (atlas != null)
            atlas.dispose();
        atlas = null;
        // Cleared with the atlas because its regions came from the disposed atlas.
        skeletonData = null;
    }

    public static void loadLevelStars() {
        // Loaded on the first call only; later calls keep the same atlas and data.
        if (levelStarsAtlas == null) {
            levelStarsAtlas = Bitmap.loadTextureAtlas("Images/GUI/storeScreen/levelStars/skeleton.atlas");
            levelStarsSkeletonData = SkeletonActor.readData(levelStarsAtlas, "Images/GUI/storeScreen/levelStars/skeleton.json", 1f);
        }
    }

    /** One frame from Images/GameObjects/name.png. */
    static TextureRegionSet[] frames(String name) {
        return new TextureRegionSet[]{new TextureRegionSet(OBJECTS + name)};
    }

    static SkeletonActor skeleton(String folder) {
        // For example, skeleton("Hurdle/481") opens Images/GameObjects/Hurdle/481/skeleton.atlas
        // and skeleton.json, scaled to 0.1.
        return new SkeletonActor(OBJECTS + folder + "/skeleton.atlas", OBJECTS + folder + "/skeleton.json", 0.1f, null);
    }

    /** The riding view's art; bitmaps are released with every view change, so each level loads it again. */
    public static void loadGameplay() {
        // Sixteen bitmaps where index i holds tile_(i + 1), so tile id 1 sits at index 0 and id 16
        // at index 15.
        tileBitmaps = new Bitmap[16];
        for (int i = 0; i < tileBitmaps.length; i++)
            tileBitmaps[i] = new Bitmap("Images/Tiles/tile_" + (i + 1));
        hurdle435Frames = frames("Hurdle/435");
        hurdle436Frames = frames("Hurdle/436");
        hurdle437Frames = frames("Hurdle/437");
        hurdle438Frames = frames("Hurdle/438");
        hurdle439Frames = frames("Hurdle/439");
        hurdle440Frames = frames("Hurdle/440");
        hurdle441Frames = frames("Hurdle/441");
        hurdle443Frames = frames("Hurdle/443");
        hurdle444Frames = frames("Hurdle/444");
        hurdle445Frames = frames("Hurdle/445");
        hurdle446Frames = frames("Hurdle/446");
        hurdle449Frames = frames("Hurdle/449");
        hurdle450Frames = frames("Hurdle/450");
        hurdle451Frames = frames("Hurdle/451");
        hurdle452Frames = frames("Hurdle/452");
        hurdle453Frames = frames("Hurdle/453");
        hurdle455Frames = frames("Hurdle/455");
        hurdle457Frames = frames("Hurdle/457");
        hurdle459Frames = frames("Hurdle/459");
        hurdle460Frames = frames("Hurdle/460");
        hurdle479Frames = frames("Hurdle/479");
        hurdle480Frames = frames("Hurdle/480");
        hurdle484Frames = frames("Hurdle/484");
        hurdle481Skeleton = skeleton("Hurdle/481");
        hurdle483Skeleton = skeleton("Hurdle/483");
        hurdle456Skeleton = skeleton("Hurdle/456");
        carImage = skeleton("Hurdle/Car");
        // The incoming warning icon and the car's shadow are plain bitmaps, not frame sets.
        incomingHurdleIcon = new Bitmap(OBJECTS + "Hurdle/incoming");
        shadowImage = new Bitmap(OBJECTS + "Hurdle/Car/shadow");
        chaserFrames = frames("magnet");
        anchoredFrames = frames("sparks");
        obstacleFrames = frames("decor");
        springIdleFrames = frames("springIdle");
        springPressedFrames = frames("springPressed");
        starSpinFrames = frames("star");
        starCollectFrames = frames("starCollect");
        PULSE_FRAME_A = frames("pulseA");
        PULSE_FRAME_B = frames("pulseB");
        TROPHY_FRAME_A = frames("trophyA");
        TROPHY_FRAME_B = frames("trophyB");
        checkpointImage = frames("checkpoint");
        pulsingObstacleImage = frames("pulsingObstacle");
        // The finish art is loaded into the field named startTriggerImage.
        startTriggerImage = frames("finish");
    }
}
