// Stand-in for the PLDroid player's PLOnPreparedListener: the video is ready, after preparedTime milliseconds.
package com.pili.pldroid.player;

public interface PLOnPreparedListener {
    void onPrepared(int preparedTime);
}
