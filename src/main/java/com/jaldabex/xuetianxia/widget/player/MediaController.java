/*
 * A FrameLayout that draws video playback controls over a player and drives it through the player
 * library's IMediaController.MediaPlayerControl: a play/pause button, a 0–1000 seek bar with
 * played and total time labels, a quality picker, a fullscreen toggle and a popup list of course
 * sections. It is built either from XML, where it is shown and hidden by visibility, or in code,
 * where setAnchorView inflates the layout into itself. In both cases initControllerView then binds
 * the views and initEvent wires the listeners, so views must be bound before show, hide or the
 * update methods run. A main-thread Handler drives the timed hide (FADE_OUT) and a once-per-second
 * progress refresh (SHOW_PROGRESS) while the controls are showing and playing. The host supplies
 * callbacks through IAudioAndLight (chapter list, popup width, quality, section clicks) and
 * through the nested MediaPlayerControl (fullscreen changes).
 */
package com.jaldabex.xuetianxia.widget.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pili.pldroid.player.IMediaController;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.CourseSectionStickAdapter;
import com.jaldabex.xuetianxia.beans.ChapterBean;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.DensityUtil;
import com.jaldabex.xuetianxia.util.FeedbackUtil;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.widget.StickRecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Implements IParentPosAndChildPos so that the section adapter built in initVideoPop can report a
 * tapped section back through setClickPos.
 */
public class MediaController extends FrameLayout implements IMediaController,
        CourseSectionStickAdapter.IParentPosAndChildPos {
    private static final String TAG = "PLMediaController";
    /**
     * Static and not final, so it is shared by every instance. setAnchorView(null) sets it to 0,
     * and show skips scheduling FADE_OUT for 0, so every later default show in the process stays
     * up until hide is called.
     */
    private static int sDefaultTimeout = 8000;
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    private static final int SHOW_LOADING = 3;
    private static final int HIDE_LOADING = 4;
    private static final int SHOW_ERROR = 5;
    private static final int HIDE_ERROR = 6;
    private static final int SHOW_COMPLETE = 7;
    private static final int HIDE_COMPLETE = 8;
    /**
     * Debounce delay for instant seeking: only the last drag position in a burst of changes within
     * this many milliseconds is sent to the player.
     */
    private static final int SEEK_TO_POST_DELAY_MILLIS = 200;
    private static final int PROGRESS_GET = 9;
    private CourseSectionStickAdapter mCourseSectionAdapter;
    private IconFontTextView turnButton;
    private LinearLayout ll_time;
    private TextView tvDuration;
    private TextView hasPlayed;
    /**
     * Playback target for play, pause, seek and position queries. It is distinct from
     * mediaPlayerControl, which only receives fullscreen changes.
     */
    private IMediaController.MediaPlayerControl mPlayer;
    private MediaPlayer mMediaPlayer = null;
    private Context mContext;
    private PopupWindow mWindow;
    private int mAnimStyle;
    private View mRoot;
    private SeekBar mProgress;
    /**
     * Duration in ms as last read by setProgress. The seek listener uses it to turn the 0–1000 bar
     * value back into a time.
     */
    private long mDuration;
    /**
     * Starts true, so the first hide really hides, while the first show skips the window setup and
     * only refreshes the views.
     */
    private boolean mShowing = true;
    private boolean mDragging;
    private boolean mInstantSeeking;
    /**
     * True for the XML constructor. It switches show and hide between setVisibility and the
     * floating PopupWindow.
     */
    private boolean mFromXml;
    private boolean mDisableProgress;
    private View mAnchor;
    private TextView title;
    /**
     * initController forces this to true. Only the constructors that take an is_live argument
     * override it afterwards.
     */
    private boolean is_live;
    private int mVideoViewLayoutWidth = 0;
    private int mVideoViewLayoutHeight = 0;
    private boolean mIsFullScreen = false;
    private OnShownListener mShownListener;
    private OnHiddenListener mHiddenListener;
    private IconFontTextView scaleButton;
    private ImageButton back;
    private RelativeLayout rlContral;
    private RelativeLayout controlLayout;
    /**
     * Last playback position in ms read from the player by setProgress.
     */
    private long position;
    private int trade_status;
    /**
     * Pending debounced seek. It is kept so that the next drag change can cancel it before posting
     * a new one.
     */
    private Runnable mLastSeekBarRunnable;
    private MediaController.MediaPlayerControl mediaPlayerControl;
    private LinearLayout llProgress;
    private IconFontTextView mPauseButton;
    private TextView tvQuality;
    private PopupWindow videoPopWindow;
    private IconFontTextView ivVideoList;
    private IAudioAndLight iAudioAndLight;
    /**
     * Selected chapter index and section index. They are passed to the section adapter when the
     * popup is first built.
     */
    private int fatherPos = 0;
    private int childPos = 0;
    private LinearLayout llTypeVideo;
    private TextView tvQualityH;
    private TextView tvQualityM;
    private TextView tvQualityL;
    private int view_type2 = 0;
    /**
     * Maps the three quality labels to the codes passed to playVideoQuality: h→0, m→1, l→2. Each
     * click also sets the label text, closes the picker and reapplies the layout for the current
     * fullscreen state through updateScaleButton.
     */
    OnClickListener qualityClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_quality_h:
                    iAudioAndLight.playVideoQuality(0);
                    tvQuality.setText("高清");
                    break;
                case R.id.tv_quality_l:
                    iAudioAndLight.playVideoQuality(2);
                    tvQuality.setText("流畅");
                    break;
                case R.id.tv_quality_m:
                    iAudioAndLight.playVideoQuality(1);
                    tvQuality.setText("标清");
                    break;
            }
            llTypeVideo.setVisibility(GONE);
            updateScaleButton();
        }
    };

    /**
     * The mFromXml field is still false here, and initController always returns true, so every
     * controller built in code gets a floating PopupWindow.
     */
    public MediaController(Context context) {
        super(context);
        if (!mFromXml && initController(context))
            initFloatingWindow();
    }

    /**
     * These values are only stored here, because the views are not inflated yet. titleString, the
     * fullscreen flag and the progress flag take effect when setAnchorView later calls
     * initControllerView.
     */
    public MediaController(Context context, boolean is_live,
                           boolean disableProgressbar, String title, Boolean isfullscreen, int trade_status) {
        this(context);
        this.mgContext = context;
        this.is_live = is_live;
        this.mDisableProgress = disableProgressbar;
        this.titleString = title;
        this.mIsFullScreen = isfullscreen;
        this.trade_status = trade_status;
    }

    public MediaController(Context context, boolean is_live,
                           boolean disableProgressbar) {
        this(context);
        this.is_live = is_live;
        this.mDisableProgress = disableProgressbar;
    }

    public MediaController(Context context, boolean is_live) {
        this(context);
        this.is_live = is_live;
    }

    /**
     * The XML path: the root is this view, and the views are bound in onFinishInflate once the
     * children exist. No PopupWindow is created, so show and hide rely on visibility.
     */
    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRoot = this;
        mFromXml = true;
        initController(context);
    }

    /**
     * Turns on instant seeking and keeps the application context, so inflaters and system services
     * do not hold an Activity. It also fetches the AudioManager that mutes music while the user
     * drags the seek bar.
     */
    private boolean initController(Context context) {
        this.is_live = true;
        mInstantSeeking = true;
        mContext = context.getApplicationContext();
        mAM = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        return true;
    }

    @Override
    public void onFinishInflate() {
        // mRoot is set only by the XML constructor, so only that path binds its views here.
        if (mRoot != null)
            initControllerView(mRoot);
        super.onFinishInflate();
    }

    /**
     * The window is not focusable, so key events stay with the activity. With outside touch
     * enabled, taps outside it reach the window.
     */
    private void initFloatingWindow() {
        mWindow = new PopupWindow(mContext);
        mWindow.setFocusable(false);
        mWindow.setBackgroundDrawable(null);
        mWindow.setOutsideTouchable(true);
        mAnimStyle = android.R.style.Animation;
    }

    /**
     * inflate with a non-null root attaches the layout to this view and returns the root, so the
     * controller view is this FrameLayout itself.
     */
    protected View makeControllerView() {
        return ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.player_controller, this);
    }

    private LinearLayout titlePart;

    /**
     * Looks up all child views and applies the initial live/fullscreen/progress configuration,
     * then hands off to initEvent. The order matters: setLl_time runs after the is_live branch, so
     * when progress is enabled the quality label ends up visible even for live streams.
     */
    private void initControllerView(View v) {
        titlePart = (LinearLayout) findViewById(R.id.title_part);
        rlContral = (RelativeLayout) findViewById(R.id.rl_contral);
        back = (ImageButton) findViewById(R.id.back_btn);
        title = (TextView) findViewById(R.id.title);
        title.setText(titleString);
        ivVideoList = (IconFontTextView) findViewById(R.id.iv_video_list);
        centerPlayBtn = (ImageView) findViewById(R.id.center_play_btn);
        controlLayout = (RelativeLayout) findViewById(R.id.control_layout);

        scaleButton = (IconFontTextView) findViewById(R.id.scale_button);
        tvQuality = (TextView) findViewById(R.id.tv_quality);
        if (is_live) {
            titlePart.setVisibility(View.VISIBLE);
            tvQuality.setVisibility(View.GONE);
        } else {
            titlePart.setVisibility(View.GONE);
            tvQuality.setVisibility(View.VISIBLE);
        }

        ll_time = (LinearLayout) v.findViewById(R.id.ll_time);
        setLl_time(!mDisableProgress);

        //进度条最后的部分
        llProgress = (LinearLayout) findViewById(R.id.ll_progress);
        // Same margins as updateScaleButton. Fullscreen leaves 30dp on the left and 60dp on the
        // right of the progress row; windowed leaves 50dp and 30dp.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (mIsFullScreen) {
            layoutParams.setMargins(DensityUtil.dp2px(mContext, 30), 0, DensityUtil.dp2px(mContext, 60), 0);
            llProgress.setLayoutParams(layoutParams);
            llProgress.setPadding(0, 0, 50, 0);
        } else {
            layoutParams.setMargins(DensityUtil.dp2px(mContext, 50), 0, DensityUtil.dp2px(mContext, 30), 0);
            llProgress.setLayoutParams(layoutParams);
            llProgress.setPadding(0, 0, 5, 0);
        }


        hasPlayed = (TextView) findViewById(R.id.has_played);
        tvDuration = (TextView) findViewById(R.id.duration);
        llTypeVideo = (LinearLayout) findViewById(R.id.ll_type_video);
        tvQualityH = (TextView) findViewById(R.id.tv_quality_h);
        tvQualityM = (TextView) findViewById(R.id.tv_quality_m);
        tvQualityL = (TextView) findViewById(R.id.tv_quality_l);
        mPauseButton = (IconFontTextView) findViewById(R.id.turn_button);
        mProgress = (SeekBar) findViewById(R.id.seekbar);
        if (mProgress != null) {
            if (mProgress instanceof SeekBar) {
                mProgress.setOnSeekBarChangeListener(mSeekListener);
                mProgress.setThumbOffset(1);
            }
            // A maximum of 1000 makes the bar per-mille. For example, 30 s played of 120 s gives
            // 250.
            mProgress.setMax(1000);
            // A disabled progress bar cannot be dragged. setLl_time above has already hidden the
            // time labels in that case.
            mProgress.setEnabled(!mDisableProgress);
        }
        initEvent(v);

    }

    /**
     * 初始化点击事件
     *
     * @param v
     */
    private void initEvent(View v) {
        // Tapping anywhere on the root toggles the controls through mClickListener.
        v.setOnClickListener(mClickListener);
        if (mPauseButton != null) {
            mPauseButton.requestFocus();
            mPauseButton.setOnClickListener(mPauseListener);
        }

        //切清晰度
        tvQuality.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Live streams have no quality choice. Otherwise each tap toggles the picker row
                // open or closed.
                if (is_live)
                    return;
                llTypeVideo.setVisibility(llTypeVideo.getVisibility() == VISIBLE ? GONE
                        : VISIBLE);
            }
        });

        // Sets the initial fullscreen or windowed layout. In windowed mode the quality label is
        // hidden only when progress is enabled, so a disabled-progress controller keeps whatever
        // visibility setLl_time gave it.
        if (mIsFullScreen) {
            if (scaleButton != null) {
                title.setGravity(Gravity.CENTER_VERTICAL);
                llProgress.setPadding(0, 0, 50, 0);
                scaleButton.setVisibility(GONE);
                if (!is_live) {
                    ivVideoList.setVisibility(View.VISIBLE);
                }
                if (!is_live) {
                    tvQuality.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (scaleButton != null) {
                title.setGravity(Gravity.CENTER);
                llProgress.setPadding(0, 0, 5, 0);
                scaleButton.setVisibility(VISIBLE);
                if (!is_live) {
                    ivVideoList.setVisibility(GONE);
                }
                if (!mDisableProgress) {
                    tvQuality.setVisibility(GONE);
                }
            }

        }
        scaleButton.setOnClickListener(mScaleListener);
        if (back != null)
            back.setOnClickListener(mBackListener);
        // The section popup is built lazily on the first tap, using the fatherPos and childPos
        // current at that moment. Later selections reach it through setClickPosFromTab.
        ivVideoList.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoPopWindow == null) {
                    initVideoPop();
                }
                // Drops the popup 8 px below the list button. show(sPopupTimeout) keeps the
                // controls up for 60 s while the user browses.
                videoPopWindow.showAsDropDown(v, 0, 8);
                show(sPopupTimeout);
            }
        });
        tvQualityH.setOnClickListener(qualityClick);
        tvQualityM.setOnClickListener(qualityClick);
        tvQualityL.setOnClickListener(qualityClick);
    }


    private static int sPopupTimeout = 60000;

    /**
     * 点击目录弹出的pop初始化
     */
    private void initVideoPop() {
        // Requires iAudioAndLight to be set, because it supplies the chapter list, its size and
        // the popup width. The adapter receives the flattened sections and sticky chapter headers,
        // and this controller is registered to receive section taps.
        View mView = LayoutInflater.from(mContext).inflate(R.layout.pop_window_video_list, null, false);
        RecyclerView rvSectionList = (RecyclerView) mView.findViewById(R.id.rv_section_list);

        AppLog.e("wowo", "fatherPos:" + fatherPos + "---" + "childPos:" + childPos);
        mCourseSectionAdapter = new CourseSectionStickAdapter(mContext, fatherPos, childPos, trade_status, false, iAudioAndLight.getChapterList().size());
        mCourseSectionAdapter.addAll(generateHeaderId());
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL, false);
        rvSectionList.setLayoutManager(layoutManager);
        rvSectionList.setAdapter(mCourseSectionAdapter);
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mCourseSectionAdapter);
        rvSectionList.addItemDecoration(headersDecor);
        mCourseSectionAdapter.setiParentPosAndChildPos(this);

        // The popup uses the host-provided width (cast from float to int) and full height. It is
        // focusable so it takes touches and the back key, and it closes on outside touches.
        videoPopWindow = new PopupWindow(mView, (int) iAudioAndLight.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
        videoPopWindow.setBackgroundDrawable(new BitmapDrawable());
        videoPopWindow.setFocusable(true);
        videoPopWindow.setOutsideTouchable(true);


    }

    /**
     * Flattens chapters into one list of their children. Each child bean is modified in place with
     * its parent name, parent index and own index, so the adapter can group them under headers.
     * For example, chapters A (2 children) and B (1 child) give [A0 (p0,m0), A1 (p0,m1), B0
     * (p1,m0)]. A chapter with no children adds nothing.
     */
    public ArrayList<ChapterBean.ResultBean.SectionsBean.ChildrenBean> generateHeaderId() {
        int pos = 0;

        AppLog.i("iAudioAndLight.getChapterList().size() = " + iAudioAndLight.getChapterList().size());
        ArrayList<ChapterBean.ResultBean.SectionsBean.ChildrenBean> hasHeaderIdList = new ArrayList<>();
        for (int i = 0, len = iAudioAndLight.getChapterList().size(); i < len; i++) {
            for (int k = 0; k < iAudioAndLight.getChapterList().get(i).getChildren().size(); k++) {
                iAudioAndLight.getChapterList().get(i).getChildren().get(k).setParentName(iAudioAndLight.getChapterList().get(i).getName());
                iAudioAndLight.getChapterList().get(i).getChildren().get(k).setpPosition(i);
                iAudioAndLight.getChapterList().get(i).getChildren().get(k).setMyPosition(k);
                pos++;
                hasHeaderIdList.add(iAudioAndLight.getChapterList().get(i).getChildren().get(k));
            }
        }

        return hasHeaderIdList;
    }


    /**
     * @param seekWhenDragging : 是否需要在拖动中跳转视频
     */
    public void setInstantSeeking(boolean seekWhenDragging) {
        mInstantSeeking = seekWhenDragging;
    }

    private AudioManager mAM;

    /**
     * Disables the pause button when the player reports that it cannot pause. An
     * IncompatibleClassChangeError raised by that call is swallowed, which leaves the button as it
     * was.
     */
    private void disableUnsupportedButtons() {
        try {
            if (mPauseButton != null && !mPlayer.canPause()) {
                mPauseButton.setEnabled(false);
            }
        } catch (IncompatibleClassChangeError ex) {
        }
    }

    /**
     * The style is applied to the floating window the next time show opens it.
     */
    public void setAnimationStyle(int animationStyle) {
        mAnimStyle = animationStyle;
    }


    /**
     * Called by the section adapter when a section is tapped. It records the selection, forwards
     * it to the host and closes the popup. The popup exists at this point because the adapter is
     * only created inside initVideoPop.
     */
    @Override
    public void setClickPos(int parent_pos, int child_pos) {
        fatherPos = parent_pos;
        childPos = child_pos;
        iAudioAndLight.getClickPos(parent_pos, child_pos);
        videoPopWindow.dismiss();
        AppLog.e("wowo", "点击改变样式");
    }

    /**
     * Register a callback to be invoked when the media controller is shown
     *
     * @param l The callback to be invoked
     */
    public void setOnShownListener(OnShownListener l) {
        mShownListener = l;
    }

    /**
     * Register a callback to be invoked when the media controller is hidden
     *
     * @param l The callback to be invoked
     */
    public void setOnHiddenListener(OnHiddenListener l) {
        mHiddenListener = l;
    }

    private String titleString = "";

    /**
     * Returns 0 without touching the bar while dragging, so the user's thumb position is not
     * overwritten. When duration is not positive, the primary progress is left alone, but the
     * labels and mDuration are still updated.
     */
    private long setProgress() {
        if (mPlayer == null || mDragging)
            return 0;
        position = mPlayer.getCurrentPosition();
        long duration = mPlayer.getDuration();
        if (mProgress != null) {
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000 * position / duration;
                mProgress.setProgress((int) pos);
            }
            int percent = mPlayer.getBufferPercentage();
            // Buffering above 90% is shown as full. The percentage is then scaled by 10 to the
            // 0–1000 range: 95 becomes 1000, and 40 becomes 400.
            if (percent > 90)
                percent = 100;
            mProgress.setSecondaryProgress(percent * 10);
        }
        mDuration = duration;
        AppLog.e("momo", "mDuration:" + mDuration);
        if (hasPlayed != null)
            hasPlayed.setText(generateTime(position));
        if (tvDuration != null)
            tvDuration.setText(generateTime(mDuration));
        return position;
    }

    /**
     * Converts milliseconds to "mm:ss", or to "hh:mm:ss" once an hour is reached, dropping
     * fractional seconds. For example, 65,000 gives "01:05" and 3,725,000 gives "01:02:05".
     * Locale.US keeps the digits ASCII.
     */
    public static String generateTime(long position) {
        int totalSeconds = (int) (position / 1000);

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes,
                    seconds).toString();
        } else {
            return String.format(Locale.US, "%02d:%02d", minutes, seconds)
                    .toString();
        }
    }
    public void setViewType(int view_type) {
        this.view_type2 = view_type;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        show(sDefaultTimeout);
        handled = false;
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Only the first ACTION_DOWN of the headset hook, media play/pause or space key toggles
        // playback, so key repeats and key-up events do not toggle it twice.
        if (event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN
                && (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_SPACE)) {
            doPauseResume();
            show(sDefaultTimeout);
            if (mPauseButton != null) {
                mPauseButton.requestFocus();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
                updatePausePlay();
                AppLog.e("hoho", "dispatchKeyEvent 490");
            }
            return true;
        }

        //如果返回键或者menu键
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {

            hide();
            return true;
        }
        // Any other key restarts the auto-hide timer before normal dispatch.
        show(sDefaultTimeout);
        return super.dispatchKeyEvent(event);
    }

    /**
     * The no-argument Handler is bound to the looper of the thread that builds the view, so all
     * callbacks run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FADE_OUT:
                    hide();
                    break;
                // Reschedules itself aligned to the next whole second of playback. At position
                // 12,300 the delay is 700 ms, so the next update lands near 13,000. The loop stops
                // once the controls hide, a drag starts or playback pauses.
                case SHOW_PROGRESS:
                    long pos = setProgress();
                    if (!mDragging && mShowing && (mPlayer != null)
                            && mPlayer.isPlaying()) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
                // Polls the position about once a second until 50 s of playback have passed, and
                // retries every second while no player is set.
                case PROGRESS_GET:
                    if (mPlayer != null) {
                        long pro = mPlayer.getCurrentPosition();
                        if (pro < (long) (50 * 1000)) {
                            msg = obtainMessage(PROGRESS_GET);
                            sendMessageDelayed(msg, 1000 - (pro % 1000));
                        }
                    } else {
                        msg = obtainMessage(PROGRESS_GET);
                        sendMessageDelayed(msg, 1000);
                    }

                    break;
                case SHOW_LOADING:
                    show();
                    break;
                case HIDE_LOADING:
                    hide();
                    break;
                case SHOW_ERROR:
                    show();
                    break;
                case HIDE_ERROR:
                case HIDE_COMPLETE:
                    hide();
                    break;
            }
        }
    };

    /**
     * 暂停开始时改变图标颜色
     */
    private void updatePausePlay() {
        // Shows the stop glyph while playing and the play glyph otherwise, in the same color. It
        // does nothing until the views are bound.
        if (mRoot == null || mPauseButton == null)
            return;

        if (mPlayer.isPlaying()) {
            mPauseButton.setTextColor(Color.parseColor("#3F8CFD"));
            mPauseButton.setText(R.string.player_stop);
            AppLog.e("hoho", "播放");

        } else {
            mPauseButton.setText(R.string.play_fill);
            mPauseButton.setTextColor(Color.parseColor("#3F8CFD"));
            AppLog.e("hoho", "暂停");
        }
    }

    public void doPauseResume() {
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            // Resuming a live stream restarts it from position 0 before calling start.
            if (is_live)
                mPlayer.seekTo(0);
            mPlayer.start();
        }
        updatePausePlay();
        AppLog.e("hoho", "doPauseResume 541");
    }

    boolean handled = false;
    private OnTouchListener mTouchListener = new OnTouchListener() {
        public boolean onTouch(View v, final MotionEvent event) {
            return false;
        }

    };

    /**
     * 控件的点击事件
     */
    private OnClickListener mClickListener = new OnClickListener() {
        public void onClick(View v) {
            AppLog.e("papapa", "onTouchEvent");
            //当bar已经处于显示状态时控制条消失
            if (mShowing) {
                hide();
                handled = true;
            }
            //当播放完毕的时候
            else if (Math.round(mProgress.getProgress() / 10f) == 100 || Math.round(mProgress.getProgress() / 10f) == 99) {
                v.setVisibility(GONE);
            } else {//显示
                v.setVisibility(VISIBLE);
                show(0); // show until hide is called
                handled = false;
            }

        }
    };

    /**
     * Only changes the flag. Views that are already configured follow it the next time show or
     * updateScaleButton runs.
     */
    public void setStatus(boolean b) {
        this.is_live = b;

    }

    /**
     * Stored for initControllerView when the views are not yet bound, and applied directly when
     * they are.
     */
    public void setTitle(String title) {
        this.titleString = title;
        if (this.title != null) {
            this.title.setText(title);
        }
    }

    public void setLoginBg(String url) {
    }

    /**
     * Toggles fullscreen, reapplies the progress row, back button and title layout, then tells the
     * host. mediaPlayerControl must be set before this button is tapped.
     */
    private OnClickListener mScaleListener = new OnClickListener() {
        public void onClick(View v) {
            mIsFullScreen = !mIsFullScreen;
            updateScaleButton();
            updateBackButton();
            updateTitleBar();
            mediaPlayerControl.setFullscreen(mIsFullScreen);
        }
    };

    /**
     * Acts only in fullscreen, where it returns to windowed mode through the same steps as the
     * scale button. In windowed mode updateBackButton hides this button anyway.
     */
    private OnClickListener mBackListener = new OnClickListener() {
        public void onClick(View v) {
            if (mIsFullScreen) {
                mIsFullScreen = false;
                updateScaleButton();
                updateBackButton();
                updateTitleBar();
                mediaPlayerControl.setFullscreen(mIsFullScreen);
            }
        }
    };

    /**
     * 视频的暂停和结束监听
     */
    private OnClickListener mPauseListener = new OnClickListener() {
        public void onClick(View v) {
            doPauseResume();
            show(sDefaultTimeout);
        }
    };

    /**
     * 播放进度改变时
     */
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        // Keeps the controls up for one hour (3,600,000 ms) during the drag and stops the progress
        // refresh so it cannot fight the thumb. With instant seeking on, music is muted while
        // scrubbing.
        public void onStartTrackingTouch(SeekBar bar) {
            mDragging = true;
            show(3600000);
            mHandler.removeMessages(SHOW_PROGRESS);
            if (mInstantSeeking) {
                mAM.setStreamMute(AudioManager.STREAM_MUSIC, true);
            }
        }

        public void onProgressChanged(SeekBar bar, int progress,
                                      boolean fromuser) {
            // Changes made by setProgress are not from the user and must not trigger seeks.
            if (!fromuser)
                return;

            // Example: mDuration 200,000 ms and progress 300 give a seek target of 60,000 ms.
            final long newposition = (mDuration * progress) / 1000;
            if (mInstantSeeking) {
                // Cancelling the previous runnable before posting a new one means a fast drag
                // produces one seek, 200 ms after the last movement.
                mHandler.removeCallbacks(mLastSeekBarRunnable);
                mLastSeekBarRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mPlayer.seekTo(newposition);
                    }
                };

                mHandler.postDelayed(mLastSeekBarRunnable, SEEK_TO_POST_DELAY_MILLIS);
            }
        }

        public void onStopTrackingTouch(SeekBar bar) {

            // Without instant seeking, a single seek happens on release, using the final bar
            // value.
            if (!mInstantSeeking)
                mPlayer.seekTo((mDuration * bar.getProgress()) / 1000);
            show(sDefaultTimeout);
            mHandler.removeMessages(SHOW_PROGRESS);
            // Unmutes unconditionally, including when the drag began with instant seeking off. The
            // progress refresh restarts after 1 s so the seek can settle before the bar is redrawn
            // from the player.
            mAM.setStreamMute(AudioManager.STREAM_MUSIC, false);
            mDragging = false;
            mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
        }
    };

    /**
     * 点击快退时触发
     */
    private OnClickListener mRewListener = new OnClickListener() {
        public void onClick(View v) {
            // Skips back 5 s from the current position, which is cast to int, then redraws the bar
            // immediately instead of waiting for the next refresh.
            int pos = (int) mPlayer.getCurrentPosition();
            pos -= 5000; // milliseconds
            mPlayer.seekTo(pos);
            setProgress();
            show(sDefaultTimeout);
        }
    };

    /**
     * 点击快进时触发
     */
    private OnClickListener mFfwdListener = new OnClickListener() {
        public void onClick(View v) {
            // Skips forward 15 s, otherwise the same as the rewind handler.
            int pos = (int) mPlayer.getCurrentPosition();
            pos += 15000; // milliseconds
            mPlayer.seekTo(pos);
            setProgress();

            show(sDefaultTimeout);
        }
    };

    /**
     * Must be set before show, key handling, the pause button or seeking reach the player.
     */
    public void setMediaPlayer(IMediaController.MediaPlayerControl player) {
        mPlayer = player;
    }

    /**
     * <p/>
     * Set the view that acts as the anchor for the control view. This can for
     * example be a VideoView, or your Activity's main view.
     *
     * @param view The view to which to anchor the controller when it is visible.
     */
    public void setAnchorView(View view) {
        // A null anchor sets the shared static timeout to 0 (see sDefaultTimeout). On the code
        // path, each call clears the children and inflates a fresh layout, so views and listeners
        // are rebuilt and rebound every time.
        mAnchor = view;
        if (view == null) {
            sDefaultTimeout = 0;
        }
        if (!mFromXml) {
            removeAllViews();
            mRoot = makeControllerView();
        }
        initControllerView(mRoot);
    }

    public void show() {

    }

    /**
     * Show the controller on screen. It will go away automatically after
     * 'timeout' milliseconds of inactivity.
     *
     * @param timeout The timeout in milliseconds. Use 0 to show the controller until
     *                hide() is called.
     */
    public void show(int timeout) {

        // Window setup runs only on the hidden-to-shown transition. It restores the system UI when
        // the anchor is attached, focuses the pause button and re-checks pause support.
        if (!mShowing) {
            if (mAnchor != null && mAnchor.getWindowToken() != null
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mAnchor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }

            if (mPauseButton != null)
                mPauseButton.requestFocus();
            disableUnsupportedButtons();

            if (mFromXml) {
                setVisibility(View.VISIBLE);
            } else {
                int[] location = new int[2];

                if (mAnchor != null) {
                    mAnchor.getLocationOnScreen(location);
                    Rect anchorRect = new Rect(location[0], location[1],
                            location[0] + mAnchor.getWidth(), location[1]
                            + mAnchor.getHeight());
                    mWindow.setAnimationStyle(mAnimStyle);
                } else {
                    Rect anchorRect = new Rect(location[0], location[1],
                            location[0] + mRoot.getWidth(),
                            location[1] + mRoot.getHeight());
                    mWindow.setAnimationStyle(mAnimStyle);
                    // Without an anchor, the floating window is placed at the bottom, using the
                    // root's size for the rectangle.
                    mWindow.showAtLocation(mRoot, Gravity.BOTTOM,
                            anchorRect.left, 0);
                }
            }
            mShowing = true;
            if (mShownListener != null)
                mShownListener.onShown();
        }
        // The views refresh on every call, even when the controls are already showing.
        // updateTitleBar hides the title in windowed mode, and the check below brings it back for
        // live streams.
        updatePausePlay();
        AppLog.e("hoho", "doPauseResume 757");
        updateBackButton();
        updateTitleBar();
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        if (is_live || mIsFullScreen) {
            if (titlePart.getVisibility() != View.VISIBLE) {
                titlePart.setVisibility(View.VISIBLE);
            }

        }

        if (controlLayout.getVisibility() != View.VISIBLE)
            controlLayout.setVisibility(View.VISIBLE);
        // Starts the progress refresh loop immediately. handleMessage keeps it going only while
        // playing.
        mHandler.sendEmptyMessage(SHOW_PROGRESS);

        // A non-zero timeout replaces any pending FADE_OUT, so repeated calls extend the visible
        // time.
        if (timeout != 0) {
            mHandler.removeMessages(FADE_OUT);
            mHandler.sendMessageDelayed(
                    mHandler.obtainMessage(FADE_OUT), timeout);
        }
    }

    @Override
    public boolean isShowing() {
        return mShowing;
    }

    public void hide() {
        // Does nothing when already hidden. dismiss can throw IllegalArgumentException when the
        // window has already been removed; that exception is logged and hiding continues. The
        // title, controls, quality picker and section popup are all closed with it.
        if (mShowing) {
            try {
                mHandler.removeMessages(SHOW_PROGRESS);
                if (mFromXml) {
                    setVisibility(View.GONE);
                } else {
                    mWindow.dismiss();
                }
            } catch (IllegalArgumentException ex) {
                Log.d(TAG, "MediaController already removed");
            }
            mShowing = false;
            if (mHiddenListener != null)
                mHiddenListener.onHidden();
            titlePart.setVisibility(GONE);
            controlLayout.setVisibility(GONE);
            llTypeVideo.setVisibility(GONE);
            if (videoPopWindow != null) {
                videoPopWindow.dismiss();
            }
        }
    }

    public interface OnShownListener {
        public void onShown();
    }

    public interface OnHiddenListener {
        public void onHidden();
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (mPauseButton != null) {
            mPauseButton.setEnabled(enabled);
        }
        // The progress bar stays disabled when the controller was built with progress disabled,
        // whatever is passed here.
        if (mProgress != null && !mDisableProgress) {
            mProgress.setEnabled(enabled);
        }
        disableUnsupportedButtons();
        super.setEnabled(enabled);
    }

    /**
     * The same layout changes as the scale button, but it does not call the host. It suits the
     * case where the host itself switched modes.
     */
    public void setFullscreenEnabled(boolean enable) {

        mIsFullScreen = enable;
        updateScaleButton();
        updateBackButton();
        updateTitleBar();

    }

    /**
     * 更新back按钮显示
     */
    private void updateBackButton() {
        back.setVisibility(mIsFullScreen ? View.VISIBLE : View.GONE);
    }

    private void updateTitleBar() {

        titlePart.setVisibility(mIsFullScreen ? View.VISIBLE : View.GONE);
        title.setGravity(mIsFullScreen ? Gravity.CENTER_VERTICAL : Gravity.CENTER);

    }

    /**
     * Fullscreen shows the quality label and the section list button for non-live playback and
     * hides the scale button. Windowed mode hides the picker and the list button and shows the
     * scale button. A NullPointerException, for example one raised before the views are bound, is
     * reported through FeedbackUtil instead of crashing.
     */
    public void updateScaleButton() {
        try {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (mIsFullScreen) {
                layoutParams.setMargins(DensityUtil.dp2px(mContext, 30), 0, DensityUtil.dp2px(mContext, 60), 0);
                llProgress.setLayoutParams(layoutParams);
                llProgress.setPadding(0, 0, 50, 0);
                if (!is_live) {
                    tvQuality.setVisibility(View.VISIBLE);
                }

                AppLog.e("wowo", "VISIBLE");
                if (!is_live) {
                    ivVideoList.setVisibility(View.VISIBLE);
                }
                scaleButton.setVisibility(GONE);

            } else {
                layoutParams.setMargins(DensityUtil.dp2px(mContext, 50), 0, DensityUtil.dp2px(mContext, 30), 0);
                llProgress.setLayoutParams(layoutParams);
                llProgress.setPadding(0, 0, 5, 0);
                llTypeVideo.setVisibility(GONE);
                if (!mDisableProgress) {
                    tvQuality.setVisibility(GONE);
                }
                AppLog.e("wowo", "GONE");
                if (!is_live) {
                    ivVideoList.setVisibility(GONE);
                }
                scaleButton.setVisibility(android.view.View.VISIBLE);
            }


        } catch (NullPointerException exception) {
            AppLog.e("发送错误信息给服务器");
            FeedbackUtil.feedbackServer(exception);
        }
    }

    /**
     * Syncs a selection made elsewhere. If the popup has not been built yet, the stored positions
     * are used when initVideoPop runs.
     */
    public void setClickPosFromTab(int parent_pos, int child_pos) {
        fatherPos = parent_pos;
        childPos = child_pos;
        if (mCourseSectionAdapter != null)
            mCourseSectionAdapter.setParentPosAndChildPos(parent_pos, child_pos);

    }

    public void setLl_time(boolean b) {
        // The quality label follows the time row, so enabling progress also shows it.
        ll_time.setVisibility(b ? VISIBLE : GONE);
        tvQuality.setVisibility(b ? VISIBLE : GONE);
    }

    public void showLoading() {

        // Posts SHOW_LOADING to mHandler, which calls show() on its own looper thread.
        mHandler.sendEmptyMessage(SHOW_LOADING);

    }

    private ImageView centerPlayBtn;
    private Context mgContext;

    /**
     * Host callbacks. This class calls getWidth for the popup width, getChapterList for the
     * sections, getClickPos for taps and playVideoQuality for the picker.
     */
    public interface IAudioAndLight {

        void onvolumeUp(float volume);

        void onvolumeDown(float volume);

        void onlightUp(float light);

        void onlightDown(float light);

        int getThreshold();

        float getWidth();

        float getHeight();

        ArrayList<ChapterBean.ResultBean.SectionsBean> getChapterList();

        void getClickPos(int parent_pos, int child_pos);

        void playVideoQuality(int type);

        void showBuyView();
    }

    public void setAudioAndLight(IAudioAndLight iAudioAndLight) {
        this.iAudioAndLight = iAudioAndLight;
    }

    public void setMediaPlayerControl(MediaController.MediaPlayerControl mediaPlayerControl) {
        this.mediaPlayerControl = mediaPlayerControl;
    }

    /**
     * Receives fullscreen changes from the scale and back buttons through setFullscreen.
     */
    public interface MediaPlayerControl {
        void setFullscreen(boolean isfullscreen);

        void gotoNextCourse(boolean goNext);

    }


}
