/*
 * Standard video player with an extra mute toggle button. volumeOpen holds the user's choice, and
 * onPrepared, setScreenNormal and the click handler apply it to the player. Fullscreen always
 * plays at full volume without touching the flag, so leaving fullscreen applies mute again if it
 * was chosen.
 */
package com.jaldabex.xuetianxia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.jzvd.JzvdStd;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.view.customview.IconFontTV;

/**
 * Describe:视频带音量的播放的控件
 */

public class JzvdStdVolume extends JzvdStd {

    /**
     * The user's mute choice, where true means sound on; it is kept across fullscreen switches.
     */
    boolean volumeOpen = true;
    private IconFontTV if_volume;
    private Context mContext;

    public JzvdStdVolume(Context context) {
        super(context);
        this.mContext = context;
    }

    public JzvdStdVolume(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        if_volume = findViewById(R.id.if_volume);
        // The player itself handles clicks on the button, and onClick picks them out by id. The
        // view must exist in the layout that getLayoutId returns.
        if_volume.setOnClickListener(this);
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        // 1: fullscreen, always with sound
        if (screen == 1) {
            mediaInterface.setVolume(1, 1);
            if_volume.setText(mContext.getResources().getString(R.string.if_volume_open));
        } else {
            // Sets left and right channels to 1 or 0 together.
            mediaInterface.setVolume(volumeOpen ? 1 : 0, volumeOpen ? 1 : 0);
            if_volume.setText(volumeOpen ? mContext.getResources().getString(R.string.if_volume_open) : mContext.getResources().getString(R.string.if_volume_close));
        }
    }

    @Override
    public void setScreenNormal() {
        super.setScreenNormal();
        // This only mutes; when sound is on, the volume set in fullscreen is left as it is.
        if (mediaInterface != null && !volumeOpen) {
            mediaInterface.setVolume(0, 0);
        }
        if_volume.setText(volumeOpen ? mContext.getResources().getString(R.string.if_volume_open) : mContext.getResources().getString(R.string.if_volume_close));
    }

    @Override
    public void setScreenFullscreen() {
        super.setScreenFullscreen();
        if (mediaInterface != null) {
            mediaInterface.setVolume(1, 1);

        }
        if_volume.setText(mContext.getResources().getString(R.string.if_volume_open));
    }

    @Override
    public void onClick(View v) {
        // super handles the stock controls first, and the volume button is handled after.
        super.onClick(v);

        int i = v.getId();
        if (i == R.id.if_volume) {
            // Flipping the flag changes the icon right away, and the volume once a player exists.
            volumeOpen = !volumeOpen;
            if (mediaInterface != null) {
                mediaInterface.setVolume(volumeOpen ? 1 : 0, volumeOpen ? 1 : 0);
            }
            if_volume.setText(volumeOpen ? mContext.getResources().getString(R.string.if_volume_open) : mContext.getResources().getString(R.string.if_volume_close));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_std_with_volume_button;
    }
}
