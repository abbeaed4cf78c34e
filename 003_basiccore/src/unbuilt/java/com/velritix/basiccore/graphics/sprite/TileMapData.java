/*
 * Holds a parsed tile map: grid size, tile size, orientation, and lists of tilesets, object groups
 * and layers. getTileGid reads one layer cell and clears the two highest bits of its value.
 * findTilesetIndex and getLocalTileId both search the tilesets from last to first for the first
 * one whose firstGid is at most the id. The lookup therefore picks the owning set only when
 * tilesets are in ascending firstGid order.
 */
package com.velritix.basiccore.graphics.sprite;

import com.velritix.basiccore.sprite.TilesetAtlas;

import java.util.ArrayList;
import java.util.HashMap;

/** Parsed tile map data. */
public class TileMapData {
    public int columns;
    public int height;
    public int tileHeight;
    public int tileWidth;
    public String orientation;
    public ArrayList<Tileset> tilesets = new ArrayList<>();
    public ArrayList<ObjectGroup> objectGroups = new ArrayList<>();
    public ArrayList<MapLayer> layers = new ArrayList<>();

    public int getTileGid(int x, int y, int layer) {
        // Indexed as tiles[y][x] in the given layer, keeping the low 30 bits; an out-of-range
        // layer, x or y throws.
        return this.layers.get(layer).tiles[y][x] & 1073741823;
    }

    public int getLocalTileId(int tileId) {
        // With firstGids 1 and 65, id 70 gives 70 - 65 = 5; an id below every firstGid gives -1.
        for (int size = this.tilesets.size() - 1; size >= 0; size--) {
            int firstGid = this.tilesets.get(size).firstGid;
            if (firstGid <= tileId) {
                return tileId - firstGid;
            }
        }
        return -1;
    }

    /** Represents an object group layer. */
    static class ObjectGroup {
        String color;
        int drawOrder;
        int height;
        String name;
        String type;
        int x;
        int y;

        ObjectGroup() {
        }
    }

    /** Represents a single map layer. */
    static class MapLayer {
        public int height;
        public String name;
        public double opacity;
        HashMap<String, String> properties;
        public int[][] tiles;
        public int width;

        MapLayer() {
        }
    }

    /**
     * Returns -1 when no tileset starts at or below the id, and TileMapBackground then skips the
     * tile.
     */
    public int findTilesetIndex(int tileId) {
        int size = this.tilesets.size() - 1;
        while (true) {
            if (size < 0) {
                size = -1;
                break;
            } else if (this.tilesets.get(size).firstGid <= tileId) {
                break;
            } else {
                size--;
            }
        }
        return size;
    }

    /** Represents a tileset used in the map. */
    static class Tileset {
        public int firstGid;
        public int imageHeight;
        public String imagePath;
        public int imageWidth;
        public String name;
        public HashMap<String, HashMap<String, String>> tileProperties;
        public int tileHeight;
        public int tileWidth;
        /** Texture of this tileset. */
        public TilesetAtlas texture = null;

        Tileset() {
        }
    }
}
