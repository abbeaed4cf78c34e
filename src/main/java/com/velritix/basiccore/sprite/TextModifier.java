package com.velritix.basiccore.sprite;

import com.velritix.basiccore.Utility.Logger;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * A tileset: an image from a file or a bitmap, cut into a grid of equal tiles, and its place
 * in a texture atlas once it is mapped to one. Fonts are tilesets of their glyphs.
 */
public class TextModifier {
	private static final HashMap<String, TextModifier> byName = new HashMap<String, TextModifier>();
	private String name = null;
	private String path = null;
	private Bitmap bitmap = null;
	private int width;
	private int height;
	private int columns = 1;
	private int rows = 1;
	private Tileset atlas = null;
	private int left;
	private int top;

	public TextModifier() {
	}
	public TextModifier(String path) {
		this.path = path;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try {
			BitmapFactory.decodeFile(path, options);
		} catch (Exception e) {
			Logger.log("Tileset", "Tileset image not found, " + path);
		}
		this.width = options.outWidth;
		this.height = options.outHeight;
	}
	public TextModifier(Bitmap bitmap) {
		setBitmap(bitmap);
	}

	public final void setBitmap(Bitmap bitmap) {
		this.path = null;
		this.bitmap = bitmap;
		this.width = bitmap.getWidth();
		this.height = bitmap.getHeight();
		this.columns = 1;
		this.rows = 1;
	}
	/** The image, decoded again from its file when it came from one */
	public Bitmap getBitmap() {
		if (this.bitmap != null) return this.bitmap;
		if (this.path == null) return null;
		try {
			return BitmapFactory.decodeFile(this.path);
		} catch (Exception e) {
			Logger.log("Tileset", "Tileset image not found, " + this.path);
		}
		return null;
	}
	/** Frees the bitmap it was made from */
	public void release() {
		if (this.bitmap != null) this.bitmap.recycle();
		this.bitmap = null;
	}

	// Name, for finding the tileset of a sprite that is read back
	public String getName() { return this.name == null ? "" : this.name; }
	public void setName(String name) {
		if (this.name != null) byName.remove(this.name);
		this.name = name;
		byName.put(name, this);
	}
	public static TextModifier find(String name) { return byName.get(name); }

	// Image size in pixels and the tile grid
	public int getWidth() { return this.width; }
	public int getHeight() { return this.height; }
	public final void setGrid(int columns, int rows) {
		this.columns = columns;
		this.rows = rows;
	}
	/** Sets the tile size; the grid takes as many whole tiles as fit */
	public void setSize(int tileWidth, int tileHeight) {
		setGrid(Math.max(1, this.width / tileWidth), Math.max(1, this.height / tileHeight));
	}
	public int getColumns() { return this.columns; }
	public int getRows() { return this.rows; }
	public int getTileCount() { return this.columns * this.rows; }
	public float getTileWidth() { return (float) this.width / this.columns; }
	public float getTileHeight() { return (float) this.height / this.rows; }

	// Place in the atlas, in pixels
	public Tileset getTexture() { return this.atlas; }
	public Tileset getTileset() { return getTexture(); }
	void setAtlas(Tileset atlas, int left, int top) {
		this.atlas = atlas;
		this.left = left;
		this.top = top;
	}
	public int getLeft() { return this.left; }
	public int getTop() { return this.top; }
	public int getRegionLeft() { return getLeft(); }
	public int getRegionTop() { return getTop(); }
	public int getRegionWidth() { return getWidth(); }
	public int getRegionHeight() { return getHeight(); }
	/** Images are uploaded top row first, so the texture rows are never upside down */
	public boolean isFlipped() { return false; }

	/** Binds the atlas texture; true when it was bound already */
	public boolean bind(GL10 gl) {
		if (this.atlas == null) return false;
		return this.atlas.bind(gl);
	}
}
