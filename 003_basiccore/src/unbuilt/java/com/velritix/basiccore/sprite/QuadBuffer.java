/*
 * Holds one texture source tagged by kind. Each getter returns its field only when the kind
 * matches, otherwise null or -1. The two constructors shown set kind 0 or 1.
 */
package com.velritix.basiccore.sprite;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/********
 * Description: Holds the source of a texture image, the kind is
 * 			0 = file path, 1 = bitmap, 2 = texture id, 3 = byte buffer
 * *******/
public class QuadBuffer {
		
	private int kind;	
	private String path;
	private Bitmap bitmap;
	private ByteBuffer buffer;
	private int textureId;
	
	public int getKind(){ return kind; }		
	public String getPath(){
		if(kind == 0){
			return path; 
		}else{ 
			return null; 
		}
	}	

	public Bitmap getBitmap(){
		if(kind == 1){
			return bitmap; 
		}else{ 
			return null; 
		}
	}
	
	/**
	 * Recycles the bitmap only for kind 1, but clears the field in every case, so getBitmap
	 * returns null afterwards.
	 */
	public void releaseBitmap(){
		if(kind == 1 && bitmap != null){
			bitmap.recycle();
		}
		bitmap = null;
	}

	public ByteBuffer getBuffer(){
		if(kind == 3){
			return buffer;
		}else{
			return null;
		}
	}
	
	public int getTextureId(){
		if(kind == 2){
			return textureId;
		}else{
			return -1;
		}
	}
	
	public QuadBuffer(String path){
		kind = 0;
		this.path = path;
	}
	
	public QuadBuffer(Bitmap bitmap){
		kind = 1;
		this.bitmap = bitmap;
	}
}
