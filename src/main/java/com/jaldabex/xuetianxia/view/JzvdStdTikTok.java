package com.jaldabex.xuetianxia.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * Describe:短视频列表的全屏播放控件
 * The whole video surface is the control: a tap pauses or resumes, the start button shows only
 * while the video is not playing, and the title bar, seek bar and progress line stay hidden.
 */
public class JzvdStdTikTok extends JzvdStd {

    public JzvdStdTikTok(Context context) {
        super(context);
    }

    public JzvdStdTikTok(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClickUiToggle() {
        // A tap on the surface acts as the start button while a video is playing or paused.
        if (state == STATE_PLAYING || state == STATE_PAUSE) {
            clickStart();
        } else {
            super.onClickUiToggle();
        }
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro,
                                        int posterImg, int bottomPro, int retryLayout) {
        // The start button would show the pause icon while playing; here a tap on the surface
        // pauses, so the button only shows in the other states.
        super.setAllControlsVisiblity(INVISIBLE, INVISIBLE, state == STATE_PLAYING ? INVISIBLE : startBtn,
                loadingPro, posterImg, GONE, retryLayout);
    }
}
