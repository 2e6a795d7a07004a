package com.taltavik.bikeboy;

import com.taltavik.gameplay.Vector3;

/**
 * A map cell found by TileMap.getTileAt (its tile id and screen position), and the tile classes
 * of the tileset. Ids 1-19 are the drawn tiles; ids from 420 are object markers, which the rider
 * passes through (461, the spring pad, is also ground).
 * <pre>
 *  1 ground top     2 ground fill    3 platform      4 ledge
 *  5 spikes         6 deadly water   7 wall          8 low hazard
 *  9 decoration    11 ramp up 45°   12 ramp down 45° 13 ramp up 30°
 * 14 ramp down 30° 15 slope fill    16 ramp end (up 45°, top row)
 * </pre>
 * Ramps "up" rise to the right; "negative" ramps fall to the right.
 */
public class GroundTile {

    public short type;
    public Vector3 position = new Vector3();

    /** The ground tiles a map can count. */
    public static short[] groundTypes = {1, 2, 3, 4};
    /** Slope ids, ascending; heightMaps[i] holds the surface height of each pixel column of slopeTileIds[i]. */
    public static int[] slopeTileIds = {11, 12, 13, 14, 16};
    public static int[][] heightMaps = new int[slopeTileIds.length][64];

    static {
        for (int x = 0; x < 64; x++) {
            heightMaps[0][x] = x;
            heightMaps[1][x] = 63 - x;
            heightMaps[2][x] = x / 2;
            heightMaps[3][x] = 32 - x / 2;
            heightMaps[4][x] = x;
        }
    }

    static boolean is(GroundTile tile, int... ids) {
        if (tile == null)
            return false;
        for (int id : ids)
            if (tile.type == id)
                return true;
        return false;
    }

    public static boolean hasBackLayer(short tile) {
        return false;
    }

    public static int getBackLayer(short tile, short tileBelow) {
        return tile;
    }

    public static boolean isEmpty(GroundTile tile) {
        return tile == null || tile.type == 0;
    }

    public static boolean isSpike(GroundTile tile) {
        return is(tile, 5);
    }

    public static boolean isDeadly(GroundTile tile) {
        return is(tile, 6);
    }

    public static boolean isWall(GroundTile tile) {
        return is(tile, 7);
    }

    public static boolean isLowHazard(GroundTile tile) {
        return is(tile, 8);
    }

    public static boolean isSlope(GroundTile tile) {
        return is(tile, 11, 12, 13, 14, 16);
    }

    public static boolean isSlopeFill(GroundTile tile) {
        return is(tile, 15);
    }

    public static boolean isGround(GroundTile tile) {
        return is(tile, 1, 2);
    }

    public static boolean isPlatform(GroundTile tile) {
        return is(tile, 3);
    }

    public static boolean isLedge(GroundTile tile) {
        return is(tile, 4);
    }

    /** Decoration and object markers: the rider moves through them. */
    public static boolean isPassable(GroundTile tile) {
        return tile != null && (tile.type == 9 || tile.type >= 420 && tile.type != 461);
    }

    public static boolean isDecoration(GroundTile tile) {
        return is(tile, 9);
    }

    public static boolean isRampNegative45(GroundTile tile) {
        return is(tile, 12);
    }

    public static boolean isRampPositive45(GroundTile tile) {
        return is(tile, 11, 16);
    }

    public static boolean isRampEnd(GroundTile tile) {
        return is(tile, 16);
    }

    public static boolean isRampNegative30(GroundTile tile) {
        return is(tile, 14);
    }

    public static boolean isRampPositive30(GroundTile tile) {
        return is(tile, 13);
    }

    public static boolean isSlope30(GroundTile tile) {
        return is(tile, 13);
    }

    public static boolean isSlope45(GroundTile tile) {
        return is(tile, 11, 16);
    }

    public static boolean isSlopeNegative30(GroundTile tile) {
        return is(tile, 14);
    }

    public static boolean isSlopeNegative45(GroundTile tile) {
        return is(tile, 12);
    }
}
