package com.velritix.basiccore;

import android.widget.Toast;

class TakePhotoTask implements Runnable {
    final AutomaticCamera camera;

    TakePhotoTask(AutomaticCamera automaticCamera) {
        camera = automaticCamera;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Only the JPEG callback is passed, so no shutter or raw images are delivered.
        camera.hardwareCamera.takePicture(null, null, null, camera.jpegCallback);
        // Duration 1 is Toast.LENGTH_LONG.
        Toast.makeText(camera.context, camera.resources.getString(R.string.taking_photo), 1).show();
    }
}
