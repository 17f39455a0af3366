// Stand-in for the PLDroid player's PLOnInfoListener: player information events.
package com.pili.pldroid.player;

public interface PLOnInfoListener {
    void onInfo(int what, int extra);
}
