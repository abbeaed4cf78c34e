package com.velritix.basiccore.graphics.sprite;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Tilemap data container
 */
public final class TileMapData {

	/**
	 * Tile map orientation
	 */
	public String orientation;
	
	/**
	 * Tile map width
	 */
	public int columns;
	
	/**
	 * Tile map height
	 */
	public int height;
	
	/**
	 * Tile width
	 */
	public int tileWidth;
	
	/**
	 * Tile height
	 */
	public int tileHeight;
	
	/**
	 * Tileset list
	 */
	public ArrayList<MapTileset> tilesets;
	
	/**
	 * Object group list
	 */
	public ArrayList<ObjectGroup> objectGroups;
	
	/**
	 * Map layer list
	 */
	public ArrayList<MapLayer> layers;
	
	/**
	 * Constructor
	 */
	public TileMapData() {
		// The lists start empty, never null, so drawing can iterate them at once. Drawing reads
		// each layer's tiles as [row][column] and picks tilesets by firstGid, so tilesets must be
		// added in ascending firstGid order.
		this.tilesets = new ArrayList<MapTileset>();
		this.objectGroups = new ArrayList<ObjectGroup>();
		this.layers = new ArrayList<MapLayer>();
	}
	
	/**
	 * Tile map layer
	 */
	final static class MapLayer {

		/**
		 * Layer name
		 */
		public String name;
		
		/**
		 * Map layer width
		 */
		public int width;
		
		/**
		 * Map layer height
		 */
		public int height;
		
		/**
		 * Opacity
		 */
		public double opacity;
		
		/**
		 * Custom properties
		 */
		HashMap<String, String> properties;
		
		/**
		 * Tile ids by row and column
		 */
		public int[][] tiles;

	}
	
	/**
	 * Tilemap object group
	 */
	final static class ObjectGroup {
		
		/**
		 * Object group name
		 */
		String name;
		
		/**
		 * Object group type
		 */
		String type;
		
		/**
		 * Drawing color
		 */
		String color;
		
		/**
		 * Draw order
		 */
		int drawOrder;
		
		/**
		 * Object group position and size
		 */
		int x;
		int y;
		int height;
	}
	
	/**
	 * Tilemap tileset information
	 */
	final static class MapTileset {
		
		/**
		 * First tile identifier
		 */
		public int firstGid;
		
		/**
		 * Tileset name
		 */
		public String name;
		
		/**
		 * Tileset tile width
		 */
		public int tileWidth;
		
		/**
		 * Tileset tile height
		 */
		public int tileHeight;
		
		/**
		 * Atlas image width
		 */
		public int imageWidth;
		
		/**
		 * Atlas image height
		 */
		public int imageHeight;
		
		/**
		 * Atlas image path
		 */
		public String imagePath;
		
		/**
		 * Atlas image texture
		 */
		public com.velritix.basiccore.graphics.Tileset texture = null;
		
		/**
		 * Per-tile properties
		 */
		public HashMap<String, HashMap<String, String>> tileProperties;

	}
}
