/*
 * Describes one source image, from a Bitmap, file path or Android resource, with its pixel size,
 * tile grid and optional TilesetAtlas placement. The TilesetUvBuffer built for it turns that
 * placement into texture coordinates, and setGrid and setAtlas refresh it. loadBitmap produces
 * pixels according to the source kind.
 */
package com.velritix.basiccore.sprite;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

public class Tileset
{
	public int width;
	public int height;
	public float tileWidth;
	public float tileHeight;
	public int spacingX;
	public int spacingY;
    public int columnCount;
    public int rowCount;
    public TilesetUvBuffer uvBuffer;
	/**
	 * Shared by all instances; findByName returns null for an absent name.
	 */
	public static HashMap<String, Tileset> tilesetsByName = new HashMap<String, Tileset>();
	public String name = null;
	ImageSource source;
	public boolean recycled;
	public TilesetAtlas atlas;
	

	public Tileset(Bitmap bitmap)
	{
		source = new ImageSource(bitmap);
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		uvBuffer = new TilesetUvBuffer(this);
		atlas = null;
		columnCount = 1;
		rowCount = 1;
		recycled = false;
	}

	public Tileset(String name)
	{
		source = new ImageSource(name);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Only bounds are decoded, giving width and height without loading pixels.
		opts.inJustDecodeBounds = true;
		try {
			BitmapFactory.decodeFile(name, opts);
		} catch (Exception e) {
			EngineLog.warn("Tileset asset not found, " + name);
		}
		width = opts.outWidth;
		height = opts.outHeight;
		uvBuffer = new TilesetUvBuffer(this);
		atlas = null;
		columnCount = 1;
		rowCount = 1;
		recycled = false;
	}
	
	public Tileset() {
	}
	
    public static Tileset findByName(String name)
    {
      return tilesetsByName.get(name);
    }

	public final void setGrid(int columns, int rows)
	{
		columnCount = columns;
		rowCount = rows;
		// Integer division before conversion: width 100 over 3 columns gives 33, and zero columns
		// or rows throws ArithmeticException.
		tileWidth = (width / columns);
		tileHeight = (height / rows);
		uvBuffer.updateCoords();
	}

	/**
	 * Keeps the current atlas and rebuilds the UV buffer against it.
	 */
	public final void setBitmap(Bitmap bitmap)
	{
		source = new ImageSource(bitmap);
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		uvBuffer = new TilesetUvBuffer(this);
		columnCount = 1;
		rowCount = 1;
		recycled = false;
	}

	public final void setAtlas(TilesetAtlas paramTilesetAtlas)
	{
		atlas = paramTilesetAtlas;
		uvBuffer.updateCoords();
	}

	public final boolean bindToAtlas(GL10 gl)
	{
		return atlas.bind(gl);
	}

	public final Bitmap loadBitmap()
	{
		if (source == null) {
			return null;
		}
		ImageSource imageSource = source; 
		// Kind 0 decodes the file at the path, kind 1 returns the held Bitmap (null after
		// release), kind 2 decodes the resource id held in imageSource.length; other kinds log and
		// return null.
		switch (imageSource.kind) {
		case 0:
			try {
				return BitmapFactory.decodeFile(source.getPath());
			} catch(Exception e) {
				EngineLog.warn("Tileset asset not found, " + source.getPath());
			}
			break;
		case 1:
			if (source.kind != 1) {
				return null;
			} else {
				return source.bitmap;
			}
		case 2:
			Resources resources = GameEngine.getInstance().runner.getResources();
			return BitmapFactory.decodeResource(resources,
					imageSource.kind == 2 ? imageSource.length : -1);
		default:
			EngineLog.warn("Unknown TilesetType, fatal error!");
		}
		return null;
	}

	/**
	 * Only Bitmap-backed sources are recycled and dropped.
	 */
	public final void release()
	{
		if (source.kind == 1) {
			if (source.kind == 1) {
				Bitmap bitmap = source.bitmap;
				if (bitmap != null) {
					bitmap.recycle();
				}
			}
			source.bitmap = null;
		}
	}
}
