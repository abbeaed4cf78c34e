package com.velritix.basiccore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Locale;

public class AutomaticCamera extends Activity  implements android.view.SurfaceHolder.Callback {

	private SurfaceView					surfaceView;
	private SurfaceHolder 				surfaceHolder;
	private android.hardware.Camera 	camera;
	private boolean						previewStarted	=	false;
	private String						outputFile		=	null;
	private String						flashMode		=	null;
	private int							photoDelay		=	2000;
	private int							quality			=	100;
	private Context						context;
	private Resources 					resources		=	null;

    Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
      public void onPictureTaken(byte[] data, Camera camera) {
		File 	pictureFile;
		
		pictureFile	=	new File(outputFile);	 
        try {
          Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
          FileOutputStream fileOutputStream = new FileOutputStream(pictureFile);
		  if (outputFile.toLowerCase(Locale.US).endsWith(".jpg") || outputFile.toLowerCase(Locale.US).endsWith(".jpeg"))
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream);
		  else if (outputFile.toLowerCase(Locale.US).endsWith(".png"))
			bitmap.compress(Bitmap.CompressFormat.PNG, quality, fileOutputStream);

          Toast.makeText(context, resources.getString(R.string.photo_saved), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
          Toast.makeText(context, resources.getString(R.string.error_saving_photo) + " - " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

        // Release the camera and finish
        camera.stopPreview();
        camera.release();
        setResult(Activity.RESULT_OK, getIntent());
        finish();
      }
	};

	private Handler handler = new Handler();

	private Runnable takePhotoTask = new Runnable() {
		public void run() {
		  camera.takePicture(null, null, null, pictureCallback);
		  Toast.makeText(context, resources.getString(R.string.taking_photo), Toast.LENGTH_LONG).show();
		}
	};

	private void cancelResult()
	{
	  setResult(Activity.RESULT_CANCELED, getIntent());
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	  Intent	it;
	  String	cmdStr;

	  super.onCreate(savedInstanceState);

	  // Hide the notification bar
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      setContentView(R.layout.autocamera);
      context		=	(Context)this;
      resources = getResources();

      // Check the camera parameters
      it			=	getIntent();
      outputFile	=	it.getStringExtra("com.velritix.basic.AutoCamera.Filename");	    
      if (outputFile != null) {
		flashMode	=	it.getStringExtra("com.velritix.basic.AutoCamera.FlashMode");
		if (flashMode == null) flashMode = "AUTO";
		else flashMode	=	flashMode.toUpperCase(Locale.US);
		cmdStr	=	it.getStringExtra("com.velritix.basic.AutoCamera.Quality");
		if (cmdStr != null) {
	      quality	=	Integer.parseInt(cmdStr);
	      cmdStr	=	it.getStringExtra("com.velritix.basic.AutoCamera.PhotoDelay");
	      if (cmdStr != null) {
	        photoDelay	=	Integer.parseInt(cmdStr);
	        previewStarted	=	false;
	        camera			=	null;
	        surfaceView	=	(SurfaceView)findViewById(R.id.surface_camera);
	        surfaceHolder	=	surfaceView.getHolder();
	        surfaceHolder.addCallback(this);
	        if (Build.VERSION.SDK_INT < 11)
	          surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	        return;
          }
		}
      }

      // The required parameters were not supplied
      cancelResult();
      finish();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	  Camera.Parameters	params;
	  List<Camera.Size>	previewSizes;
	  Camera.Size 		previewSize;

	  if ((!previewStarted)) {
	    if (camera != null) {
		  try {
		    params			=	camera.getParameters();
		    previewSizes	=	params.getSupportedPreviewSizes();
		    previewSize		=	previewSizes.get(0);
		    params.setPreviewSize(previewSize.width, previewSize.height);
		    camera.setParameters(params);
		    camera.setPreviewDisplay(holder);
		    camera.startPreview();
		  } catch (Exception e) {
		    Log.e("AutomaticCamera", "surfaceChanged - " + e.toString());
		    Toast.makeText(context, resources.getString(R.string.error_camera_preview) + " - " + e.getMessage(), Toast.LENGTH_LONG).show();
		    camera.release();
		    camera		=	null;

		    // Cancel the result and finish
		    cancelResult();
		    finish();
		    return;
		  }
		  
		  // Remove any pending works and schedule a new photo take
		  handler.removeCallbacks(takePhotoTask);
		  handler.postDelayed(takePhotoTask, photoDelay);
		  previewStarted	=	true;
      }
    }
  }

  @SuppressWarnings("deprecation")
  public void surfaceCreated(SurfaceHolder holder)
  {
    Camera.Parameters	cp;

    // Open the camera
    try {
      camera = Camera.open();
    } catch (Exception e) {
      Toast.makeText(context, resources.getString(R.string.could_not_open_camera) + " - " + e.getMessage(), Toast.LENGTH_LONG).show();
      camera = null;

      // Cancel the result and finish
      cancelResult();
      finish();
      return;
    }
    
    // Set the camera preferences
    try {
	  cp		=	camera.getParameters();
	  if (flashMode.equals("ON")) cp.setFlashMode("on");
	  else if (flashMode.equals("OFF")) cp.setFlashMode("off");
	  else if (flashMode.equals("AUTO")) cp.setFlashMode("auto");
	  cp.set("focus-mode", "infinity");
	  cp.set("jpeg-quality", "100");
	  
	  camera.setParameters(cp);
	  camera.setPreviewDisplay(holder);
	  return;
    } catch (Exception e) {
      Log.e("AutomaticCamera", "surfaceCreated - " + e.toString());
      Toast.makeText(context, resources.getString(R.string.bad_camera_parameters) + " - " + e.getMessage(), Toast.LENGTH_LONG).show();
      camera.release();
    }

    camera = null;
    // Cancel the result and finish
    cancelResult();
    finish();
  }

  public void surfaceDestroyed(SurfaceHolder holder) {
  }  
}
