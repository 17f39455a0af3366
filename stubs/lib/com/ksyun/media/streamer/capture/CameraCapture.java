// Stand-in for the KSY live streamer's CameraCapture. No camera is opened here, so there are no camera parameters.
package com.ksyun.media.streamer.capture;

import android.hardware.Camera;

public class CameraCapture {

    /** Null while no camera is open, which is always the case in this stand-in. */
    public Camera.Parameters getCameraParameters() {
        return null;
    }

    /** With no open camera there is nothing to apply them to. */
    public void setCameraParameters(Camera.Parameters parameters) {
    }
}
