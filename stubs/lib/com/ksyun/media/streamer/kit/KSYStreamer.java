// Stand-in for the KSY live streamer's KSYStreamer. There is no camera capture, encoder or RTMP publisher here: the
// settings are kept, the preview stays empty, and starting a stream or a file recording reports the failure a
// device reports when publishing fails (a stream's once its connection attempt times out), on the main thread
// through the app's listeners.
package com.ksyun.media.streamer.kit;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.ksyun.media.streamer.capture.CameraCapture;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterMgt;
import com.ksyun.media.streamer.logstats.StatsLogReport;
import com.ksyun.media.streamer.util.gles.GLRender;

public class KSYStreamer {

    public interface OnInfoListener {
        void onInfo(int what, int msg1, int msg2);
    }

    public interface OnErrorListener {
        void onError(int what, int msg1, int msg2);
    }

    /** The SDK's codes for what is reported here. */
    static final int INFO_FILE_RECORD_STOPPED = 2;
    static final int ERROR_PUBLISH_FAILED = -1010;
    static final int ERROR_FILE_RECORD_FAILED = -4000;
    static final long PUBLISH_TIMEOUT_MS = 5000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final GLRender glRender = new GLRender();
    private final ImgTexFilterMgt imgTexFilterMgt = new ImgTexFilterMgt();
    private final CameraCapture cameraCapture = new CameraCapture();
    private OnInfoListener onInfoListener;
    private OnErrorListener onErrorListener;
    private int encodeMethod;
    private boolean enableAutoRestart;
    private boolean fileRecording;

    public KSYStreamer(Context context) {
    }

    public static String getVersion() {
        return "stand-in";
    }

    public void setEncodeMethod(int encodeMethod) {
        this.encodeMethod = encodeMethod;
    }

    public int getVideoEncodeMethod() {
        return encodeMethod;
    }

    public void setEnableAutoRestart(boolean enable, int intervalMs) {
        enableAutoRestart = enable;
    }

    public boolean getEnableAutoRestart() {
        return enableAutoRestart;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnLogEventListener(StatsLogReport.OnLogEventListener listener) {
    }

    public ImgTexFilterMgt getImgTexFilterMgt() {
        return imgTexFilterMgt;
    }

    public GLRender getGLRender() {
        return glRender;
    }

    public CameraCapture getCameraCapture() {
        return cameraCapture;
    }

    /**
     * Publishing needs the RTMP publisher and encoders, which this stand-in lacks: the failure comes
     * when a publisher gives up connecting, PUBLISH_TIMEOUT_MS after the start.
     */
    public void startStream() {
        mainHandler.postDelayed(() -> {
            if (onErrorListener != null) {
                onErrorListener.onError(ERROR_PUBLISH_FAILED, 0, 0);
            }
        }, PUBLISH_TIMEOUT_MS);
    }

    public void stopStream() {
    }

    public void startRecord(String path) {
        fileRecording = true;
        postError(ERROR_FILE_RECORD_FAILED);
    }

    public void stopRecord() {
        if (fileRecording) {
            fileRecording = false;
            mainHandler.post(() -> {
                if (onInfoListener != null) {
                    onInfoListener.onInfo(INFO_FILE_RECORD_STOPPED, 0, 0);
                }
            });
        }
    }

    private void postError(final int what) {
        mainHandler.post(() -> {
            if (onErrorListener != null) {
                onErrorListener.onError(what, 0, 0);
            }
        });
    }

    // Nothing is sent, so the statistics stay at zero.

    public int getCurrentUploadKBitrate() {
        return 0;
    }

    public String getRtmpHostIP() {
        return "";
    }

    public int getDroppedFrameCount() {
        return 0;
    }

    public long getConnectTime() {
        return 0;
    }

    public long getDnsParseTime() {
        return 0;
    }

    public long getUploadedKBytes() {
        return 0;
    }

    public long getEncodedFrames() {
        return 0;
    }

    // Capture and encoder settings: with no capture or encoder here they have nothing to act on.

    public void setUrl(String url) {
    }

    public void setEnableEarMirror(boolean enable) {
    }

    public void setPreviewFps(float fps) {
    }

    public void setTargetFps(float fps) {
    }

    public void setVideoKBitrate(int initBitrate, int maxBitrate, int minBitrate) {
    }

    public void setAudioKBitrate(int bitrate) {
    }

    public void setCameraCaptureResolution(int resolution) {
    }

    public void setPreviewResolution(int resolution) {
    }

    public void setTargetResolution(int resolution) {
    }

    public void setVideoCodecId(int codecId) {
    }

    public void setVideoEncodeScene(int scene) {
    }

    public void setVideoEncodeProfile(int profile) {
    }

    public void setAudioChannels(int channels) {
    }

    public void setRotateDegrees(int degrees) {
    }

    public void setDisplayPreview(GLSurfaceView view) {
    }

    public void setEnableRepeatLastFrame(boolean enable) {
    }

    public void setCameraFacing(int facing) {
    }

    public void setFrontCameraMirror(boolean mirror) {
    }

    public void setMuteAudio(boolean mute) {
    }

    public void setEnableAudioPreview(boolean enable) {
    }

    public void setUseDummyAudioCapture(boolean enable) {
    }

    public void startCameraPreview() {
    }

    public void stopCameraPreview() {
    }

    public void startImageCapture(String path) {
    }

    public void stopImageCapture() {
    }

    public void switchCamera() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void release() {
        mainHandler.removeCallbacksAndMessages(null);
    }
}
