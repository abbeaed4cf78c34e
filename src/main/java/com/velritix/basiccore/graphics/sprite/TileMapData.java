/*
 * Holds a parsed tile map: map and tile sizes, tilesets, tile layers and object groups. Renderers
 * read its public fields directly. Mapping a gid to a tileset searches from the last tileset
 * backwards and takes the first one whose firstGid is no greater than the gid. The results are
 * right only when tilesets are stored in ascending firstGid order.
 */
package com.velritix.basiccore.graphics.sprite;

import com.velritix.basiccore.sprite.TextModifier;

import java.util.ArrayList;
import java.util.HashMap;

public class TileMapData
{
	public ArrayList<Tileset> tilesets = new ArrayList<Tileset>();
	public ArrayList<ObjectGroup> objectGroups = new ArrayList<ObjectGroup>();
	static class ObjectGroup
	{
		String name;
		String type;
		int x, y, height, drawOrder;
		String color;
	}
	public ArrayList<MapLayer> layers = new ArrayList<MapLayer>();
	// ------------------------------ Map ------------------------------

	public String orientation;
	public int columns, height;
	public int tileWidth, tileHeight;

	static class Tileset
	{
		public String name;
		public int firstGid;
		public int tileWidth, tileHeight;
		public String imagePath;
		public int imageWidth, imageHeight;
		public TextModifier texture = null;
		public HashMap<String, HashMap<String, String>> tileProperties;
	}

	static class MapLayer
	{
		public String name;
		public int tiles[][];   // [y][x]
		public int width, height;
		public double opacity;
		HashMap<String, String> properties;
	}

	public int getTileGid(int x, int y, int layerIndex)
	{
		// Layer tiles are indexed [y][x]. The mask clears the top three bits of the stored value.
		return layers.get(layerIndex).tiles[y][x] & 0x1fffffff;
	}

	public int getLocalTileId(int gid)
	{
		// With firstGids 1 and 65, gid 70 matches the second tileset, so the local id is 5.
		for (int ti = tilesets.size() - 1; ti >= 0; ti--)
		{
			Tileset tileset = tilesets.get(ti);
			if (tileset.firstGid <= gid)
			{
				return gid - tileset.firstGid;
			}
		}
		// -1 when there are no tilesets or the gid is below every firstGid.
		return -1;
	}

	public int findTilesetIndex(int gid)
	{
		// Associate to a tileset
		for (int ti = tilesets.size() -1; ti >= 0; --ti)
		{
			Tileset tileset = tilesets.get(ti);
			if (tileset.firstGid <= gid)
			{
				// Uses the same backward search as getLocalTileId, so both always agree on the
				// tileset.
				return ti;
			}
		}
		return -1;
	}

}
