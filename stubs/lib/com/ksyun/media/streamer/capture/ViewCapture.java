// Stand-in for the KSY live streamer's ViewCapture: captures a view into the stream (there is no stream here).
package com.ksyun.media.streamer.capture;

public class ViewCapture {

    public void stop() {
    }
}
