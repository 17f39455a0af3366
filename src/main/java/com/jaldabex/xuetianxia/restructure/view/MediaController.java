/*
 * Shows a player control overlay in a PopupWindow that covers its anchor view, and implements the
 * PLDroid IMediaController contract. The four-argument constructor records the flags, creates the
 * popup and gets the AudioManager. setAnchorView then inflates the fullscreen or portrait layout
 * into this FrameLayout and binds the widgets. show() opens the popup, starts the SHOW_PROGRESS
 * loop on mHandler and schedules FADE_OUT, which calls hide(). The seek bar works on a 0–1000
 * scale mapped onto totalDuration, which setProgress caches. setMediaPlayer and setAnchorView must
 * run before show(), and the context must be an Activity.
 */
package com.jaldabex.xuetianxia.restructure.view;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pili.pldroid.player.IMediaController;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.DensityUtil;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;

import java.util.Locale;

/**
 * 播放器控制view
 */
public class MediaController extends FrameLayout implements IMediaController {

  private static final String TAG = "MediaController";
  private Context mContext;
  private PopupWindow mWindow;
  private View mAnchor;
  private LinearLayout ll_top_root, ll_bottom_progress_container, ll_bottom_time;
  private RelativeLayout rl_control, rl_bottom_root;
  private IconFontTextView if_top_back_btn, if_top_list, if_bootom_scale_button, if_bottom_status_button;
  private TextView tv_top_title, tv_bottom_played_duration, tv_bottom_total_duration, tv_bottom_quality;
  private SeekBar sb_bottom;
  /**
   * Duration in ms last read by setProgress. Seek math multiplies by it, so it stays 0 until the
   * first progress update, and seeks made before then go to position 0.
   */
  private long totalDuration;


  private int mAnimStyle;
  private View mRoot;
  /**
   * What codes for mHandler: FADE_OUT hides the controller; SHOW_PROGRESS refreshes the seek bar
   * and time labels.
   */
  private static final int FADE_OUT = 1;
  private static final int SHOW_PROGRESS = 2;
  // fullscreen status
  private boolean isFullScreen = false;
  private boolean isLogined = false;
  private boolean isLive = false;
  /**
   * Static and non-final, so one value is shared by every instance; it is the auto-hide delay in
   * ms.
   */
  private static int sDefaultTimeout = 3000;
  /**
   * Gates show() and hide(). show() does nothing while this is true, so calling it again does not
   * reset a pending FADE_OUT.
   */
  private boolean isShown = false;
  private MediaPlayerControl mPlayer;
  private boolean isDragging;
  private String titleName;
  private AudioManager mAM;
  private static final int SEEK_TO_POST_DELAY_MILLIS = 200;
  /**
   * Holds the pending delayed seek, so each new drag step can cancel the previous one before it
   * runs.
   */
  private Runnable mLastSeekBarRunnable;
  private String courseChildName;
  private OnShownListener mShownListener;
  private OnHiddenListener mHiddenListener;
  private OnFullbackBackListener onFullbackBackListener;
  private OnScreenDirectionListener onScreenDirectionListener;


  /**
   * Calls updatePausePlay right away, so the play/pause label matches the player once the views
   * exist.
   */
  public void setMediaPlayer(MediaPlayerControl player) {
    mPlayer = player;
    updatePausePlay();
  }

  @Override
  public void show() {
    show(sDefaultTimeout);
  }

  /**
   * A timeout of 0 shows the controller with no auto-hide. Any other value posts FADE_OUT after
   * that many ms.
   */
  public void show(int timeout) {
    AppLog.i(TAG, "=============show timeout= " + timeout + " isShown = " + isShown);
    if (!isShown) {
      if (mAnchor != null && mAnchor.getWindowToken() != null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
          mAnchor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
      }
      if (if_bottom_status_button != null) {
        if_bottom_status_button.requestFocus();
      }
      setVisibility(View.VISIBLE);
      isShown = true;
      if (mShownListener != null) {
        mShownListener.onShown();
      }
      // mAnchor must already be set, because calculatePopWindowPos reads its measured size.
      int[] loc = calculatePopWindowPos(mAnchor, mRoot);
      mWindow.setAnimationStyle(mAnimStyle);
      // 此处判断Activity 状态，如果还在初始化，就直接弹出了可能会crash。
      if (!((Activity) mContext).isFinishing()) {
        mWindow.showAtLocation(mAnchor, Gravity.NO_GRAVITY, loc[0], loc[1]);
        updatePausePlay();
        // Starts the refresh loop that handleMessage keeps re-posting while the video plays.
        mHandler.sendEmptyMessage(SHOW_PROGRESS);

        //加上延时消息
        if (timeout != 0) {
          mHandler.removeMessages(FADE_OUT);
          mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), timeout);
        }
      } else {
        AppLog.i("--Activity 还未初始化完成--");
      }
    }
  }

  /**
   * 计算弹出层相对锚点的位置
   *
   * @param anchorView  弹出位于所在的位置
   * @param contentView 弹出内部控件
   * @return （x, y）窗口所在的位置
   */
  private int[] calculatePopWindowPos(final View anchorView, final View contentView) {
    final int windowPos[] = new int[2];
    // 获取锚点View的高宽
    final int anchorViewHitht = anchorView.getMeasuredHeight();
    final int anchorViewWidth = anchorView.getMeasuredWidth();

    // 计算contentView的高宽
    contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    final int contentViewHeight = contentView.getMeasuredHeight();
    final int contentViewWidth = contentView.getMeasuredWidth();
    AppLog.i(" anchorViewHitht =" + anchorViewHitht + " anchorViewWidth = " + anchorViewWidth);
    AppLog.i(" contentViewHeight =" + contentViewHeight + " contentViewWidth = " + contentViewWidth);
    windowPos[0] = anchorViewWidth - contentViewWidth;
    windowPos[1] = anchorViewHitht - contentViewHeight;
    AppLog.i("------ windowPos[0]" + windowPos[0] + "------- windowPos[1]" + windowPos[1]);
    return windowPos;
  }


  /**
   * Cancels only SHOW_PROGRESS; a pending FADE_OUT stays queued and does nothing once isShown is
   * false. If dismiss throws IllegalArgumentException, for example when the window is already
   * detached, the exception is logged and the state is still cleared.
   */
  @Override
  public void hide() {
    AppLog.i(TAG, "=============hide isShown = " + isShown);
    if (isShown) {
      if (mAnchor != null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        }
      }

      try {
        mHandler.removeMessages(SHOW_PROGRESS);
        mWindow.dismiss();
      } catch (IllegalArgumentException ex) {
        Log.i(TAG, "MediaController already removed");
      }
      isShown = false;
      if (mHiddenListener != null) {
        mHiddenListener.onHidden();
      }
    }
  }

  @Override
  public boolean isShowing() {
    return isShown;
  }

  /**
   * The empty body means enabling or disabling never reaches the View superclass or the child
   * widgets.
   */
  @Override
  public void setEnabled(boolean enabled) {
  }

  /**
   * 构造
   *
   * @param context
   * @param isLive
   * @param isLogined
   * @param isFullScreen 初始是否为全屏模式
   */
  public MediaController(Context context, boolean isLive, boolean isLogined, boolean isFullScreen) {
    this(context);
    mContext = context;
    this.titleName = titleName;
    this.isFullScreen = isFullScreen;
    this.isLive = isLive;
    this.isLogined = isLogined;

    initFloatingWindow();
    mAM = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
  }

  /**
   * Sets up only the FrameLayout. mWindow, mAM and mContext stay null unless the four-argument
   * constructor runs.
   */
  public MediaController(final Context context) {
    super(context);
  }


  /**
   * The popup is not focusable, so key events stay with the Activity. Touches outside it are
   * allowed and it has no background.
   */
  private void initFloatingWindow() {
    mWindow = new PopupWindow(mContext);
    mWindow.setFocusable(false);
    mWindow.setBackgroundDrawable(null);
    mWindow.setOutsideTouchable(true);
    mAnimStyle = android.R.style.Animation;
  }


  /**
   * 设置锚点并创建控制器视图
   */
  @Override
  public void setAnchorView(View view) {
    mAnchor = view;
    removeAllViews();
    mRoot = makeControllerView();
    mWindow.setContentView(mRoot);
    mWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    mWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    initPortraitScreenView(mRoot);
  }


  /**
   * The layout is chosen only when this is called, so changing isFullScreen later needs another
   * setAnchorView to take effect.
   */
  protected View makeControllerView() {
    if (isFullScreen) {
      return ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
              .inflate(R.layout.record_course_controller_fullscreen, this, true);
    } else {
      return ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
              .inflate(R.layout.record_course_controller, this, true);
    }
  }


  @Override
  public void onFinishInflate() {
    if (mRoot != null)
      initPortraitScreenView(mRoot);
    super.onFinishInflate();
  }

  /**
   * 初始化竖屏 状态的界面
   *
   * @param v
   */
  private void initPortraitScreenView(View v) {

    rl_control = ((RelativeLayout) v.findViewById(R.id.rl_control));
    rl_bottom_root = ((RelativeLayout) v.findViewById(R.id.rl_bottom_root));
    if_bootom_scale_button = ((IconFontTextView) v.findViewById(R.id.if_bootom_scale_button));
    ll_bottom_progress_container = ((LinearLayout) v.findViewById(R.id.ll_bottom_progress_container));
    sb_bottom = ((SeekBar) v.findViewById(R.id.sb_bottom));
    ll_bottom_time = ((LinearLayout) v.findViewById(R.id.ll_bottom_time));
    tv_bottom_played_duration = ((TextView) v.findViewById(R.id.tv_bottom_played_duration));
    tv_bottom_total_duration = ((TextView) v.findViewById(R.id.tv_bottom_total_duration));
    if_bottom_status_button = (IconFontTextView) v.findViewById(R.id.if_bottom_status_button);
    ll_top_root = (LinearLayout) v.findViewById(R.id.ll_top_root);
    if_top_back_btn = ((IconFontTextView) v.findViewById(R.id.if_top_back_btn));
    tv_top_title = ((TextView) v.findViewById(R.id.tv_top_title));
    if_top_list = ((IconFontTextView) v.findViewById(R.id.if_top_list));
    tv_bottom_quality = (TextView) v.findViewById(R.id.tv_bottom_quality);

    if (sb_bottom != null) {
      if (sb_bottom instanceof SeekBar) {
        sb_bottom.setOnSeekBarChangeListener(mSeekListener);
        sb_bottom.setThumbOffset(1);
      }
      // Progress is in thousandths of the duration. Example: 250 out of 1000 on a 40-minute video
      // means 10 minutes.
      sb_bottom.setMax(1000);
    }

    if (isFullScreen) {
      //设置视图的标题
      ll_top_root.setVisibility(View.VISIBLE);
      tv_top_title.setText(titleName);
    } else {
      ll_top_root.setVisibility(View.GONE);
    }
    // The quality label is hidden in both modes.
    tv_bottom_quality.setVisibility(View.GONE);

    if_top_back_btn.setOnClickListener(new NoDoubleClickListener() {
      @Override
      protected void onNoDoubleClick(View v) {
        // The flag is cleared before the host is told, so the controller already counts as
        // portrait when the callback runs.
        isFullScreen = false;
        onFullbackBackListener.onFullScreenBack();
      }
    });

    if_top_list.setOnClickListener(new NoDoubleClickListener() {
      @Override
      protected void onNoDoubleClick(View v) {
      }
    });

    if_bottom_status_button.setOnClickListener(new NoDoubleClickListener() {
      @Override
      protected void onNoDoubleClick(View v) {
        // mPlayer must be set. The show() call only has an effect if the controller was hidden.
        if (mPlayer.isPlaying()) {
          mPlayer.pause();
        } else {
          mPlayer.start();
        }
        updatePausePlay();
        show(sDefaultTimeout);
      }
    });

    if_bootom_scale_button.setOnClickListener(new NoDoubleClickListener() {
      @Override
      protected void onNoDoubleClick(View v) {
        // Only flips and reports the flag; the layout is not re-inflated here.
        isFullScreen = !isFullScreen;
        onScreenDirectionListener.onScreenDirectionChange(isFullScreen);
      }
    });
  }


  /**
   * Callback Mehod - The SeekBar's Listerner Description:
   */
  private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
    // Dragging mutes the music stream and stops progress refreshes, so setProgress cannot move the
    // thumb under the user's finger.
    public void onStartTrackingTouch(SeekBar bar) {
      isDragging = true;
      // Any pending fade is dropped; the hour-long timeout applies only if the controller was hidden.
      mHandler.removeMessages(FADE_OUT);
      show(3600000);
      // show() posts SHOW_PROGRESS when it reopens the controller, so this removal has to come
      // after it.
      mHandler.removeMessages(SHOW_PROGRESS);

      mAM.setStreamMute(AudioManager.STREAM_MUSIC, true);
    }

    // Progress changes that do not come from the user, such as those made by setProgress, are
    // ignored. Example: with totalDuration 600000 and progress 500, newposition is 300000 and the
    // label reads "05:00".
    public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
      if (!fromuser) {
        return;
      }

      final long newposition = (totalDuration * progress) / 1000;
      String time = generateTime(newposition);

      // Each move cancels the previous pending seek, so seekTo runs only once the thumb has rested
      // for 200 ms.
      if (isDragging) {
        // remove the last seekTo message
        mHandler.removeCallbacks(mLastSeekBarRunnable);
        mLastSeekBarRunnable = new Runnable() {
          @Override
          public void run() {
            mPlayer.seekTo(newposition);
          }
        };
        mHandler.postDelayed(mLastSeekBarRunnable, SEEK_TO_POST_DELAY_MILLIS);
      }

      if (tv_bottom_played_duration != null)
        tv_bottom_played_duration.setText(time);
    }

    // isDragging is normally true here, so the delayed runnable does the seek; the direct seekTo
    // runs only if no tracking start was seen. Audio is then unmuted, hiding is rescheduled for
    // 3000 ms, and refreshes resume after 1 s to let the player reach the new position.
    public void onStopTrackingTouch(SeekBar bar) {
      if (!isDragging) {
        mPlayer.seekTo((totalDuration * bar.getProgress()) / 1000);
      }
      show(sDefaultTimeout);

      mHandler.removeMessages(SHOW_PROGRESS);

      mAM.setStreamMute(AudioManager.STREAM_MUSIC, false);
      mHandler.removeMessages(FADE_OUT);
      mHandler.sendEmptyMessageDelayed(FADE_OUT, sDefaultTimeout);
      isDragging = false;
      mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
    }
  };


  /**
   * Does nothing before setAnchorView. After that, mPlayer must be non-null.
   */
  private void updatePausePlay() {
    if (mRoot == null) {
      return;
    }
    if (mPlayer.isPlaying()) {
      if_bottom_status_button.setText(R.string.player_stop);
    } else {
      if_bottom_status_button.setText(R.string.if_play);
    }
  }

  /**
   * Returns 0 when there is no player or a drag is in progress. Example: position 90000 and
   * duration 600000 give a thumb at 150. The buffer percentage (0–100) is multiplied by 10 to fit
   * the 0–1000 scale. totalDuration is updated even when duration is 0 or less.
   */
  private long setProgress() {
    if (mPlayer == null || isDragging) {
      return 0;
    }
    long position = mPlayer.getCurrentPosition();
    long duration = mPlayer.getDuration();
    if (sb_bottom != null) {
      if (duration > 0) {
        long pos = 1000L * position / duration;
        sb_bottom.setProgress((int) pos);
      }


      int percent = mPlayer.getBufferPercentage();
      sb_bottom.setSecondaryProgress(percent * 10);

      AppLog.i(TAG, "=================================");
      AppLog.i(TAG, "  position = " + position);
      AppLog.i(TAG, "  duration  / totalDuration = " + duration);
      AppLog.i(TAG, "  percent = " + percent);
      AppLog.i(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
    }
    totalDuration = duration;

    if (tv_bottom_played_duration != null) {
      tv_bottom_played_duration.setText(generateTime(position));
    }
    if (tv_bottom_total_duration != null) {
      tv_bottom_total_duration.setText(generateTime(totalDuration));
    }

    return position;
  }


  /**
   * 转换毫秒数到 （小时:）分钟:秒数
   */
  private static String generateTime(long time) {
    int totalSeconds = (int) (time / 1000);
    int seconds = totalSeconds % 60;
    int minutes = (totalSeconds / 60) % 60;
    int hours = totalSeconds / 3600;

    return hours > 00 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds).toString()
            : String.format(Locale.US, "%02d:%02d", minutes, seconds).toString();
  }

  /**
   * The no-argument Handler uses the looper of the thread that builds the view. SHOW_PROGRESS
   * re-posts itself every 50 ms while the controller is shown, the video plays and no drag is
   * active. Once playback pauses the loop ends, and only show() or onStopTrackingTouch restart it.
   */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      long pos;
      switch (msg.what) {
        case FADE_OUT:
          hide();
          break;
        case SHOW_PROGRESS:
          if (!mPlayer.isPlaying()) {
            return;
          }
          pos = setProgress();
          if (pos == -1) {
            return;
          }
          if (!isDragging && isShown) {
            msg = obtainMessage(SHOW_PROGRESS);
            sendMessageDelayed(msg, 50);
            updatePausePlay();
          }
          break;
      }
    }
  };

  public void setOnShownListener(OnShownListener l) {
    mShownListener = l;
  }

  public void setOnHiddenListener(OnHiddenListener l) {
    mHiddenListener = l;
  }

  public void setOnFullbackBackListener(OnFullbackBackListener l) {
    onFullbackBackListener = l;
  }

  public void setScreenDirectionListener(OnScreenDirectionListener l) {
    onScreenDirectionListener = l;
  }

  /**
   * 用于全屏和竖屏的切换
   *
   * @param screen_orientation
   * @param titleName
   */
  public void setControllerStyle(int screen_orientation, String titleName) {
    switch (screen_orientation) {
      case 0:
        rl_control.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ll_top_root.setVisibility(View.VISIBLE);
        tv_top_title.setText(titleName);

        break;

      case 1:
        rl_control.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(mContext, 200)));
        ll_top_root.setVisibility(View.INVISIBLE);
        break;
    }
  }


  /**
   * Only stores the title. It is shown the next time initPortraitScreenView runs in fullscreen
   * mode.
   */
  public void setCurrentTopTitle(String titleName) {
    AppLog.i("------更新标题=" + titleName);
    this.titleName = titleName;
  }


  /**
   * Called from show() each time the controller goes from hidden to shown.
   */
  public interface OnShownListener {
    void onShown();
  }

  /**
   * Called from hide() after the popup is dismissed.
   */
  public interface OnHiddenListener {
    void onHidden();
  }

  /**
   * Called by the top back button after isFullScreen has been cleared.
   */
  public interface OnFullbackBackListener {
    void onFullScreenBack();
  }

  /**
   * Receives the new isFullScreen value after the scale button flips it.
   */
  public interface OnScreenDirectionListener {
    void onScreenDirectionChange(boolean landScape);
  }


}
