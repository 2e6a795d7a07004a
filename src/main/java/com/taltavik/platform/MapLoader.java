package com.taltavik.platform;

/**
 * Reads a level map: one text line a row of tiles, values separated by spaces, where "v*n"
 * stands for n tiles of value v. Missing rows and columns are empty (0).
 */
public class MapLoader {

    public static short[][] load(String path, int tilesWide, int tilesHigh) {
        short[][] tiles = new short[tilesHigh][tilesWide];
        String[] rows = FileUtils.readText(path).split("\r?\n");
        for (int row = 0; row < rows.length && row < tilesHigh; row++) {
            int column = 0;
            for (String token : rows[row].trim().split("\\s+")) {
                if (token.isEmpty())
                    continue;
                int star = token.indexOf('*');
                short value = Short.parseShort(star < 0 ? token : token.substring(0, star));
                int count = star < 0 ? 1 : Integer.parseInt(token.substring(star + 1));
                for (int i = 0; i < count && column < tilesWide; i++)
                    tiles[row][column++] = value;
            }
        }
        return tiles;
    }
}
