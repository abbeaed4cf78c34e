package com.velritix.basiccore.GameEngine.Backgrounds;

import java.util.ArrayList;

public class TileMap
{

	public ArrayList tilesets; // ArrayList<TileLayer>
	public ArrayList objects;
	public ArrayList layers; // ArrayList<MapLayer>

	public int width;
	public int height;
	public int tileWidth;
	public int tileHeight;
	public String orientation;

	public TileMap()
	{
		tilesets = new ArrayList();
		objects = new ArrayList();
		layers = new ArrayList();
	}

	/**
	 * Row-major access; an out-of-range layer, x or y throws. Only the low 30 bits are kept.
	 */
	public int tileAt(int x, int y, int layer)
	{
		// drop the two highest flag bits
		return ((MapLayer) layers.get(layer)).tiles[y][x] & 0x3fffffff;
	}

	public int localTileId(int gid)
	{
		// The scan runs from the end, so tilesets must be ordered by ascending firstGid. With
		// firstGids 1 and 65, gid 70 gives local id 5. A gid below every firstGid gives -1.
		for (int i = tilesets.size() - 1; i >= 0; i--)
		{
			TileLayer t = (TileLayer) tilesets.get(i);
			if (t.firstGid <= gid)
			{
				// this tileset is matching
				return gid - t.firstGid;
			}
		}
		// the gid is not found
		return -1;
	}

	public int tilesetIndexAt(int gid)
	{
		for (int i = tilesets.size() - 1; i >= 0; i--)
		{
			TileLayer t = (TileLayer) tilesets.get(i);
			if (t.firstGid <= gid) { return i; }
		}
		// the gid is not found
		return -1;
	}

}
