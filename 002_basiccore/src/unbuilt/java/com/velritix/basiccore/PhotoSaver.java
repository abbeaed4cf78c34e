/*
 * Saves a captured camera picture to the owning AutomaticCamera's photo path, then shuts the
 * camera down. The picture bytes are decoded to a bitmap and re-encoded in the format the path's
 * extension picks, and a toast reports success or the error.
 */
package com.velritix.basiccore;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

class PhotoSaver implements Camera.PictureCallback {

	final AutomaticCamera camera;

	PhotoSaver(AutomaticCamera camera) {
		this.camera = camera;
	}

	@Override
	public void onPictureTaken(byte[] data, Camera cam) {
		File file = new File(camera.photoPath);
	    try {
	    	Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
	        FileOutputStream out = new FileOutputStream(file);
	        // The extension check ignores case, so ".JPG" and ".Jpeg" both select JPEG.
	        if ( camera.photoPath.toLowerCase(Locale.US).endsWith(".jpg") || camera.photoPath.toLowerCase(Locale.US).endsWith(".jpeg") )	
	        	bm.compress(Bitmap.CompressFormat.JPEG, camera.quality, out);
	        else if ( camera.photoPath.toLowerCase(Locale.US).endsWith(".png") )	
	        	bm.compress(Bitmap.CompressFormat.PNG , camera.quality, out);
			Toast toast = Toast.makeText(camera.context, camera.resources.getString(R.string.photo_saved), Toast.LENGTH_LONG);
			toast.show();
	    } catch (Exception e) {
			Toast toast = Toast.makeText(camera.context, camera.resources.getString(R.string.error_saving_photo) + " - " + e.getMessage(), Toast.LENGTH_LONG);
			toast.show();
	    }
	    // Runs after the success and failure paths alike, so the camera is released and the
	    // owner's onCaptureFinished and finish are called even when saving fails.
	    cam.stopPreview();
	    cam.release();
		camera.onCaptureFinished();
		camera.finish();
	}
}
