// Stand-in for the KSY live streamer's GLRender: the streamer's GL pipeline handle, passed around only (nothing renders here).
package com.ksyun.media.streamer.util.gles;

public class GLRender {
}
