// Stand-in for the KSY live streamer's ImgFilterBase: a beauty filter's settings, kept in memory (no frames are filtered here).
package com.ksyun.media.streamer.filter.imgtex;

public abstract class ImgFilterBase {

    public interface OnErrorListener {
        void onError(ImgTexFilterBase filter, int errno);
    }

    private float grindRatio;
    private float whitenRatio;
    private float ruddyRatio;

    public void setGrindRatio(float ratio) {
        grindRatio = ratio;
    }

    public void setWhitenRatio(float ratio) {
        whitenRatio = ratio;
    }

    public void setRuddyRatio(float ratio) {
        ruddyRatio = ratio;
    }

    public float getGrindRatio() {
        return grindRatio;
    }

    public float getWhitenRatio() {
        return whitenRatio;
    }

    public float getRuddyRatio() {
        return ruddyRatio;
    }
}
