package com.velritix.basiccore.sprite;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

//A simple container class for managing several different types of layer source.
public final class ImageSource {
	int kind;
	int length;
	Bitmap bitmap;
	private String path;
	ByteBuffer envMode;
	
	public ImageSource(Bitmap aBitmap) {
		kind = 1;
		bitmap = aBitmap;
	}

	public ImageSource(String aPath) {
		kind = 0;
		path = aPath;
	}

	public final String getPath() {
		// Bitmap sources give null here.
		return kind == 0?path:null;
	}
}
