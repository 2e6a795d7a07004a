/*
 * Holds a tile grid loaded by MapLoader and a pixel scroll position. Each draw pass both renders
 * visible tiles and turns certain tile codes into objects added to GameWorld.objects. tilesWide,
 * tilesHigh and occupied are static, so all instances share them, and occupied records spawned
 * cells so each spawns once until clearOccupied. The expected order is construct, loadMap, then
 * moveCamera and draw each frame; getTileAt answers collision queries in screen coordinates, and
 * release drops references. In gameMode 602, moveCamera jumps the camera back once scrollX reaches
 * 190784, clearing occupied and setting GameWorld.spawnRequested.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.bikeboy.Assets;
import com.taltavik.bikeboy.Chaser;
import com.taltavik.bikeboy.BobbingObstacle;
import com.taltavik.bikeboy.CarHurdle;
import com.taltavik.bikeboy.ChasingEnemy;
import com.taltavik.bikeboy.CheckpointTrigger;
import com.taltavik.bikeboy.GroundTile;
import com.taltavik.bikeboy.Hurdle;
import com.taltavik.bikeboy.PulsingObstacle;
import com.taltavik.bikeboy.PulsingPickup;
import com.taltavik.bikeboy.ScrollingObstacle;
import com.taltavik.bikeboy.SpringPad;
import com.taltavik.bikeboy.StarCollectible;
import com.taltavik.bikeboy.StartTrigger;
import com.taltavik.bikeboy.TrophyPickup;
import com.taltavik.bikeboy.ViewGamePlay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DialogService;
import com.taltavik.platform.Log;
import com.taltavik.platform.MapLoader;

public class TileMap {
    /**
     * Indexed [row][column]. A cell is true once its spawning tile has produced an object, and
     * later draws skip it. Constructing another TileMap replaces this grid for every instance.
     */
    public static boolean[][] occupied;
    public static int tilesHigh;
    public static int tilesWide;
    /**
     * Tile codes indexed [row][column]. 0 draws nothing, and a nonzero code n draws
     * Assets.tileBitmaps[n − 1].
     */
    public short[][] tiles;
    /**
     * Pixel offset of the view's top-left corner within the map.
     */
    public int scrollX;
    public int scrollY;
    /**
     * Map size in pixels at 64 per tile, set by loadMap.
     */
    public int pixelWidth;
    public int pixelHeight;
    ViewGamePlay game;
    /**
     * One object reused by getTileAt. Each call overwrites it, so callers must copy its values
     * before calling again.
     */
    GroundTile tileResult;

    public TileMap(ViewGamePlay game, int tilesWide, int tilesHigh) {
        this.game = game;
        TileMap.tilesWide = tilesWide;
        TileMap.tilesHigh = tilesHigh;
        // Sized from the constructor's dimensions, which loadMap also passes to MapLoader, so the
        // two grids share one shape.
        occupied = new boolean[TileMap.tilesHigh][TileMap.tilesWide];
        tileResult = new GroundTile();
    }

    public boolean loadMap(String mapName) {
        // Uses the static dimensions set by the constructor, so it must be called after
        // construction.
        this.tiles = MapLoader.load(mapName, tilesWide, tilesHigh);
        this.scrollX = 0;
        this.scrollY = 0;
        pixelWidth = TileMap.tilesWide * 64;
        pixelHeight = TileMap.tilesHigh * 64;
        return true;
    }

    public void moveCamera(float x, float y) {
        // The int cast truncates, so a move of 0.7 pixels leaves scrollX unchanged. scrollX is
        // then clamped to [0, pixelWidth − screenWidth].
        scrollX += (int) x;
        if (scrollX < 0) scrollX = 0;
        else if (scrollX > pixelWidth - GameManager.screenWidth)
            scrollX = pixelWidth - GameManager.screenWidth;
        else if (scrollX > pixelWidth - GameManager.screenWidth)
            scrollX = (int) (pixelWidth - GameManager.screenWidth);

        scrollY += (int) y;
        // scrollY is clamped only at the bottom edge here.
        if (scrollY > pixelHeight - GameManager.screenHeight) scrollY = pixelHeight - GameManager.screenHeight;

        // restart runs on the same call that crosses the limit, so the frame draws at the new
        // position.
        if (ViewGamePlay.gameMode == 602 && scrollX >= 190784) {
            restart();
        }
    }

    public void draw(PolygonSpriteBatch batch, int widthOffSet, int heightOffSet) {
        // Scales each offset by 1.5 in integer math, so 801 becomes 1201.
        widthOffSet = widthOffSet + (widthOffSet / 2);
        heightOffSet = heightOffSet + (heightOffSet / 2);

        // Visible span in map pixels: the widened offset divided by the camera scale.
        int sw = (int) (widthOffSet / ViewGamePlay.cameraScale);
        int sh = (int) (heightOffSet / ViewGamePlay.cameraScale);

        // With widthOffSet 800 (1200 after scaling) and cameraScale 2: sw is 600, camByCameraSize
        // is 300, and tileOffsetX is 600 − 300 − 50 = 250.
        int camByCameraSize = (int) (widthOffSet / (ViewGamePlay.cameraScale * 2));
        int tileOffsetX = (widthOffSet / 2);
        tileOffsetX -= camByCameraSize;
        tileOffsetX -= 50;
        camByCameraSize = (int) (heightOffSet / (ViewGamePlay.cameraScale * 2));
        int tileOffsetY = (heightOffSet / 2);
        tileOffsetY -= camByCameraSize;
        tileOffsetY -= 20;

        drawTiles(batch, tileOffsetX, tileOffsetY, sw, sh);
    }

    /**
     * x and y are screen positions stepping by 64. offsetX and offsetY are rounded down to whole tiles, and
     * leftX starts at -(scrollX % 64) so the left tile can be cut off. With scrollX 100 and offsetX
     * 130, leftX is -36 + 128 = 92 and mapX is 1 + 2 = 3. One extra column or row is added when
     * the first one is cut off.
     */
    public void drawTiles(PolygonSpriteBatch batch, int offsetX, int offsetY, int sw, int sh) {
        // Extends the drawn rows by a quarter of the screen height below the span.
        sh += GameManager.screenHeight / 4;
        int leftX = (scrollX % 64) * -1;
        leftX += (offsetX / 64) * 64;
        int rightX = leftX + sw + (leftX == 0 ? 0 : 64);
        int mapX = (scrollX / 64) + (offsetX / 64);
        int topY = (scrollY % 64) * -1;
        topY += (offsetY / 64) * 64;
        int bottomY = topY + sh + (topY == 0 ? 0 : 64);
        int mapY = (scrollY / 64) + (offsetY / 64);

        try {

            // mapY advances once per row, and mapX is reset to the left column at the start of
            // each row.
            for (int y = topY; y < bottomY; y += 64) {
                mapX = (scrollX / 64) + (offsetX / 64);
                for (int x = leftX; x < rightX; x += 64) {
                    // Cells outside the map draw nothing, but mapX still advances so the column
                    // stays in step with x.
                    if (mapX < 0) {
                        mapX++;
                    } else if (mapX >= tilesWide) {
                        mapX++;
                    } else if (mapY >= tilesHigh) {
                        mapX++;
                    } else if (mapY < 0) {
                        mapX++;
                    } else {
                        if (mapY >= tilesHigh) {
                            return;
                        }
                        // An already spawned cell draws nothing, since its object now lives in
                        // GameWorld.objects.
                        if (occupied[mapY][mapX]) {
                            mapX++;
                            continue;
                        }
                        // Each recognised code adds one object at the cell's screen position and
                        // marks the cell, and no bitmap is drawn for it. For 433 the cell is
                        // marked even when the player is dead, so it adds nothing until
                        // clearOccupied runs.
                        if (tiles[mapY][mapX] == 433) {
                            if (!game.player.dead)
                                GameWorld.objects.add(new ScrollingObstacle(x, y, game));
                            occupied[mapY][mapX] = true;
                        } else if (tiles[mapY][mapX] == 434) {
                            GameWorld.objects.add(new CheckpointTrigger(x, y, game, false));
                            occupied[mapY][mapX] = true;
                        } else if (tiles[mapY][mapX] == 420) {
                            GameWorld.objects.add(new StartTrigger(x, y, game));
                            occupied[mapY][mapX] = true;
                        } else if (tiles[mapY][mapX] == 485) {
                            GameWorld.objects.add(new ChasingEnemy(x, y, game));
                            occupied[mapY][mapX] = true;
                        } else if (tiles[mapY][mapX] == 447) {
                            GameWorld.objects.add(new PulsingObstacle(x, y, game));
                            occupied[mapY][mapX] = true;
                        } else if (tiles[mapY][mapX] == 478) {
                            GameWorld.objects.add(new CarHurdle(x, y, game));
                            occupied[mapY][mapX] = true;
                        } else if (tiles[mapY][mapX] == 448) {
                            GameWorld.objects.add(new StarCollectible(x, y, game));
                            occupied[mapY][mapX] = true;
                        } else if (tiles[mapY][mapX] == 462) {
                            GameWorld.objects.add(new TrophyPickup(x, y, game));
                            occupied[mapY][mapX] = true;
                        }else if (tiles[mapY][mapX] == 486) {
                            GameWorld.objects.add(new Chaser(x, y, game));
                            occupied[mapY][mapX] = true;
                        } else if (tiles[mapY][mapX] == 442) {
                            GameWorld.objects.add(new PulsingPickup(x, y, game));
                            occupied[mapY][mapX] = true;
                        } else if (tiles[mapY][mapX] == 461) {
                            GameWorld.objects.add(new SpringPad(x, y, game));
                            occupied[mapY][mapX] = true;
                        } else if (Hurdle.isValidHurdle(tiles[mapY][mapX])) {
                            GameWorld.objects.add(new Hurdle(x, y, tiles[mapY][mapX], game));
                            occupied[mapY][mapX] = true;
                        } else if (tiles[mapY][mapX] == 482 || tiles[mapY][mapX] == 454) {
                            GameWorld.objects.add(new BobbingObstacle(x, y, game, tiles[mapY][mapX]));
                            occupied[mapY][mapX] = true;
                        } else if (GroundTile.hasBackLayer(tiles[mapY][mapX])) {
                            //draw back layer
                            Bitmap.draw(batch, Assets.tileBitmaps[GroundTile.getBackLayer(tiles[mapY][mapX], mapY + 1 < tilesHigh ? tiles[mapY + 1][mapX] : 0) - 1], x, y);
                            //draw front layer
                            Bitmap.draw(batch, Assets.tileBitmaps[tiles[mapY][mapX] - 1], x, y);
                        } else if (tiles[mapY][mapX] != 0) {
                            // Plain tiles draw bitmap n − 1, which is why code 0 needs no branch.
                            Bitmap.draw(batch, Assets.tileBitmaps[tiles[mapY][mapX] - 1], x, y);
                        }  //if the tile type is 0 then do nothing
                        // The occupied branch advances mapX itself before continue, so each cell
                        // advances mapX exactly once.
                        mapX++;
                    }
                }
                mapY++;
            }
        } catch (Exception ex) {
            // Any exception ends the pass for this frame, leaving the rest of the tiles undrawn.
            Log.logGame("mapX: " + mapX);
            Log.logGame("mapY: " + mapY);
            Log.logGame("tile[mapY][mapX]: " + tiles[mapY][mapX]);
            ex.printStackTrace();
        }
    }


    /**
     * Scans the visible cells plus margin in row-major order and returns the first match in screen
     * coordinates, or null. The span gets one extra tile, plus another when the first one is cut
     * off.
     */
    public Vector3 findTileOnScreen(int tileType) {

        int leftX = scrollX / 64;
        int rightX = (scrollX % 64) * -1;
        rightX += GameManager.screenWidth + 64 + (rightX == 0 ? 0 : 64);

        int mapX;
        int topY = scrollY / 64;
        int bottomY = (scrollY % 64) * -1;
        bottomY += GameManager.screenHeight + 64 + (bottomY == 0 ? 0 : 64);

        int mapY = topY;

        for (int y = (scrollY % 64) * -1; y < bottomY; y += 64) {
            mapX = (scrollX / 64);
            for (int x = (scrollX % 64) * -1; x < rightX; x += 64) {
                if (tiles[mapY][mapX] == tileType) {
                    return new Vector3(x, y);
                }
                mapX++;
                // At the right edge it rereads the last column instead of indexing past the array;
                // rows are held the same way at the bottom.
                if (mapX >= tilesWide) {
                    mapX = tilesWide - 1;
                }
            }

            mapY++;
            if (mapY >= tilesHigh) {
                mapY = tilesHigh - 1;
            }
        }
        return null;
    }

    /**
     * First match in row-major order, in map pixel coordinates rather than screen ones, or null.
     */
    public Vector3 findTile(int tileType) {
        for (int y = 0; y < tilesHigh; y++) {
            for (int x = 0; x < tilesWide; x++) {
                if (tiles[y][x] == tileType) {
                    return new Vector3(x * 64, y * 64);
                }
            }
        }
        return null;
    }

    public int countTiles(int i) {
        int count = 0;
        for (int y = 0; y < tilesHigh; y++) {
            for (int x = 0; x < tilesWide; x++) {
                // Counts every cell whose code equals i.
                count = count + ((tiles[y][x] == i) ? 1 : 0);
            }
        }
        return count;
    }

    /**
     * Returns the distinct codes found in GroundTile.groundTypes, in row-major first-seen order.
     * count always equals types.length.
     */
    public int[] getTileTypes() {
        int[] types = new int[0];
        int count = 0;
        for (int y = 0; y < tilesHigh; y++) {
            for (int x = 0; x < tilesWide; x++) {
                if (MathUtils.containsShort(GroundTile.groundTypes, tiles[y][x])) {
                    boolean found = false;
                    for (int i = 0; i < types.length; i++) {
                        if (types[i] == tiles[y][x]) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        types = MathUtils.growIntArray(types, 1);
                        types[count] = tiles[y][x];
                        count++;
                    }
                }
            }
        }
        return types;
    }

    /**
     * px and py are screen coordinates. Adding the scroll gives map pixels, and dividing by 64
     * gives the cell. With scrollX 100 and px 50, map x is 150, so column 2, and position.x is 128
     * − 100 = 28. Returns null for points outside the map or on an empty cell.
     */
    public GroundTile getTileAt(int px, int py) {
        try {
            // Rejects points above the map top or below its bottom before shifting.
            if (scrollY + py < 0 || py >= pixelHeight - scrollY) {
                return null;
            }
            if (px >= pixelWidth - scrollX) {
                return null;
            }
            px += scrollX;
            py += scrollY;
            // Negative after shifting means left of or above the map.
            if (px < 0 || py < 0) {
                return null;
            }
            if (tiles[py / 64][px / 64] != 0) {
                tileResult.type = tiles[py / 64][px / 64];
                tileResult.position.x = ((px / 64) * 64) - scrollX;
                tileResult.position.y = ((py / 64) * 64) - scrollY;
                return tileResult;
            }
        } catch (Exception e) {

            // On an exception, logs the shifted coordinates and falls through to return null.
            Log.logGame("IndexOutOfRangeException: ");
            Log.logGame("x: " + px);
            Log.logGame("x: " + py);
            e.printStackTrace();
        }
        return null;

    }

    public void clearOccupied() {
        // Afterwards every spawning tile can spawn again the next time it is drawn.
        for (int j = 0; j < TileMap.tilesHigh; j++) {
            for (int k = 0; k < TileMap.tilesWide; k++) {
                occupied[j][k] = false;
            }
        }
    }

    public void release() {
        // occupied is static, so this nulls it for every TileMap; any later draw or query then
        // throws NullPointerException.
        occupied = null;
        tiles = null;
        tileResult = null;
        game = null;
    }

    // Jumps the camera back to one of two earlier map positions
    private void restart() {
        // Clearing occupied first lets spawn tiles near the new position produce objects again. A
        // randomInt result other than 0 or 1 would leave scrollX unchanged.
        clearOccupied();
        GameWorld.spawnRequested = true;
        switch (DialogService.randomInt(2)) {
            case 0:
                scrollX = 48448;
                break;
            case 1:
                scrollX = 95552;
                break;
        }
    }

    public GroundTile getTileAtPoint(float x, float y) {
        // Casting truncates toward zero, so −0.5 becomes 0 and is treated as the first row or
        // column.
        return getTileAt((int) x, (int) y);
    }

}
