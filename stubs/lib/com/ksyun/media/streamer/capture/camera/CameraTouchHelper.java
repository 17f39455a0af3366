// Stand-in for the KSY live streamer's CameraTouchHelper: turns touches on the preview into camera focus and zoom;
// with no open camera here, touches are left to the view.
package com.ksyun.media.streamer.capture.camera;

import android.view.MotionEvent;
import android.view.View;

import com.ksyun.media.streamer.capture.CameraCapture;

public class CameraTouchHelper implements View.OnTouchListener {

    public void setCameraCapture(CameraCapture cameraCapture) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
