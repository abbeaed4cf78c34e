/*
 * Tileset record: firstGid is the lowest global tile id it covers, and tileset is the bitmap that
 * TiledBackground2 draws these tiles from.
 */
package com.velritix.basiccore.GameEngine.Backgrounds;

import com.velritix.basiccore.GameEngine.BitmapSource;

import java.util.HashMap;

class TileLayer
{

	public String name;
	public int firstGid;
	public int tileWidth;
	public int tileHeight;
	public HashMap properties;
	public BitmapSource tileset = null;
	public String imageSource;
	public int imageWidth, imageHeight;

}
