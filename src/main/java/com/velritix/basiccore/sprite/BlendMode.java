package com.velritix.basiccore.sprite;

/**
 * An alpha blending mode setting to use for rendering. In simple terms, how
 * to draw with transparent images and shapes.
 */
public class BlendMode{
	private int srcFactor;
	private int dstFactor;
	
	public int getSrcFactor() {
		return srcFactor;
	}
	
	public int getDstFactor() {
		return dstFactor;
	}
	
}
