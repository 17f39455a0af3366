package com.jaldabex.xuetianxia.jinshan;

import com.ksyun.media.streamer.util.gles.GLRender;

/**
 * Source of an animated sticker drawn into the stream's GL pipeline. The camera screen makes one
 * for its streamer's renderer and stops it when it closes; it starts no sticker, so stop() only
 * lets go of the renderer.
 */
public class AnimatedImageCapture {
    private GLRender mGLRender;

    public AnimatedImageCapture(GLRender glRender) {
        mGLRender = glRender;
    }

    public void stop() {
        mGLRender = null;
    }
}
