/*
 * Describes where tile image data comes from, tagging each source with a type so that every getter
 * returns its value only when the type matches.
 */
package com.velritix.basiccore.GameEngine;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class TileSource
{
	public static final int TYPE_FILEPATH = 0;
	public static final int TYPE_BITMAP = 1;
	public static final int TYPE_RESID = 2;
	public static final int TYPE_RAW = 3;
	
	private String path;
	private Bitmap bitmap;
	private int resId;
	private ByteBuffer data;
	private int type;
	
	
	public int getType()
	{
		return this.type;
	}
	
	public String getPath()
	{
		// Getters for a mismatched type return null, or -1 for getResId. Only path and bitmap
		// constructors exist, so getData and getResId always return their fallbacks.
		if (type == TYPE_FILEPATH)
		     return path;
		else
			return null;
	}
	
	public Bitmap getBitmap()
	{
		if (type == TYPE_BITMAP)
			return bitmap;
		else
			return null;
	}
	
	public void recycleBitmap()
	{
		// Only a bitmap-type source is recycled, but the reference is dropped for any type, so
		// getBitmap returns null afterwards.
		if (type == TYPE_BITMAP && bitmap != null)
			bitmap.recycle();
		
		bitmap = null;
	}
	
	public ByteBuffer getData()
	{
		if (type == TYPE_RAW)
		     return data;
		else
			return null;
	}
	
	public int getResId()
	{
		if (type == TYPE_RESID)
		     return resId;
		else
			return -1;
	}
	
	public TileSource(String source)
	{
		this.type = TYPE_FILEPATH;   
		this.path = source;
	}
	
	public TileSource(Bitmap source)
	{
		this.type = TYPE_BITMAP;   
		this.bitmap = source;
	}
	
}
