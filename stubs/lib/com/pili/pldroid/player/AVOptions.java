// Stand-in for the PLDroid player's AVOptions: named integer player options (the MediaPlayer behind the
// PLVideoTextureView stand-in takes none of them).
package com.pili.pldroid.player;

public class AVOptions {

    public void setInteger(String key, int value) {
    }
}
