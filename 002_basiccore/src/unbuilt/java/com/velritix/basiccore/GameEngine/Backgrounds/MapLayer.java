/*
 * One map layer; tiles is indexed [row][column], which is how TileMap.tileAt reads it.
 */
package com.velritix.basiccore.GameEngine.Backgrounds;

import java.util.HashMap;

class MapLayer
{

	public String name;
	public int width;
	public int height;
	public int[][] tiles;
	HashMap properties;
	public double opacity;

}
