/*
 * Draws a live-course control overlay on top of a video: a title bar with teacher info and a
 * follow button, a danmaku switch, a message box, rose and gift buttons, and share, screenshot,
 * pause and refresh controls. It plugs into the player library as its IMediaController. The host
 * builds it with a CourseBean, then calls setMediaPlayer, setMediaPlayerControl and setAnchorView,
 * which inflates the layout into this view, binds the widgets, fills them from the bean and wires
 * the listeners. Taps are turned into calls on the host's MediaPlayerControl or open bottom-sheet
 * fragments through the activity's FragmentManager. Showing and hiding only act in full screen and
 * are tracked by mShowing; a Handler posts FADE_OUT to hide the overlay again after a timeout.
 */
package com.jaldabex.xuetianxia.widget.player;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bigkoo.alertview.DeviceUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.kyleduo.switchbutton.SwitchButton;
import com.pili.pldroid.player.IMediaController;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.CourseSectionStickAdapter;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.beans.ChapterBean;
import com.jaldabex.xuetianxia.beans.CourseBean;
import com.jaldabex.xuetianxia.beans.GiftBean;
import com.jaldabex.xuetianxia.ui.live.view.GiftFragment;
import com.jaldabex.xuetianxia.ui.live.view.LiveCutFragment;
import com.jaldabex.xuetianxia.ui.live.view.LiveGiftFragment;
import com.jaldabex.xuetianxia.ui.live.view.LiveShareFragment;
import com.jaldabex.xuetianxia.ui.live.view.RewardFragment;
import com.jaldabex.xuetianxia.ui.user.view.ChargeActivity;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.ContainsEmojiEditText;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;

import java.util.ArrayList;
import java.util.Locale;

import me.drakeet.uiview.UIButton;

/**
 * Both the popup-window path and the inflated-in-place path end with mRoot pointing at this view,
 * so findViewById on this finds the layout's widgets.
 */
public class LiveController extends FrameLayout implements IMediaController {
    
    private static final String TAG = "LiveController";

    private MediaPlayer mMediaPlayer = null;
    private AudioManager mAM;
    /**
     * Gets every user action; the listeners call it without a null check, so it must be set before
     * any control is tapped.
     */
    private LiveController.MediaPlayerControl mediaPlayerControl;
    private CourseSectionStickAdapter mCourseSectionAdapter;
    private RelativeLayout rlContral;
    private LinearLayout titlePart, llGift, controlLayout;
    private TextView title, tvName;
    private ImageView ivGravatar;
    private ImageButton back;
    private IconFontTextView scaleButton;
    private IconFontTextView mPauseButton;
    private String titleString = "";
    private boolean mInstantSeeking = true;
    /**
     * Set to true only by the AttributeSet constructor; it decides whether setAnchorView inflates
     * the layout again and whether show/hide toggle this view's visibility or the popup window.
     */
    private boolean mFromXml = false;
    /**
     * Starts true, so in full screen the first hide() really hides and show() only runs its setup
     * branch after a hide.
     */
    private boolean mShowing = true;
    private int mVideoViewLayoutWidth = 0;
    private int mVideoViewLayoutHeight = 0;
    /**
     * Gate for show() and hide(): both return at once while this is false, so outside full screen
     * the overlay keeps whatever visibility it has.
     */
    private boolean mIsFullScreen = false;
    private int mAnimStyle;
    private View mAnchor;
    private PopupWindow mWindow;
    private PopupWindow videoPopWindow;
    /**
     * Application context from initController, used for the inflater, the audio service and the
     * popup; mgContext is the constructor's own context, used for Glide, dp conversion, fragments
     * and starting activities.
     */
    private Context mContext;
    /**
     * Playback target for pause/resume, seek and position reads; set by setMediaPlayer and needed
     * before any pause, key or refresh handling.
     */
    private IMediaController.MediaPlayerControl mPlayer;
    private SeekBar mProgress;
    private Runnable mLastSeekBarRunnable;
    private Context mgContext;
    private IconFontTextView ifShare, ifSet, ifCut, ifRefresh;
    private SwitchButton sbDanmaku;
    private ContainsEmojiEditText etMessage;
    private TextView tv_send;
    private CourseBean liveBean;
    private TTfTextView tv_follow_teacher;
    private UIButton mIvRose, btnGift;
    /**
     * Created on first use and reused, so its share callback is registered only once.
     */
    private LiveShareFragment mShareDialog;

    private LiveCutFragment mCutDialog;
    private LiveGiftFragment mGiftDialog;
    private View viewTurn;
    private FragmentManager fm;

    private void updateBackButton() {
    }

    private void updatePauseButton() {
        // The turn view, refresh and pause controls appear together only when live status is 2 and
        // trade_status is at least 2; for example status 2 with trade_status 1 hides all three.
        if (liveBean.getLive_section().getLive_status() == 2 && trade_status >= 2) {
            viewTurn.setVisibility(VISIBLE);
            ifRefresh.setVisibility(VISIBLE);
            mPauseButton.setVisibility(VISIBLE);
        } else {
            viewTurn.setVisibility(GONE);
            ifRefresh.setVisibility(GONE);
            mPauseButton.setVisibility(GONE);
        }
    }

    /**
     * A single params object reused across calls, so rules pile up: leaving full screen removes
     * only CENTER_VERTICAL, and an ALIGN_PARENT_RIGHT added earlier stays.
     */
    private RelativeLayout.LayoutParams giftParams;

    private void updateGiftButton() {
        if (giftParams == null){
            giftParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        if (mIsFullScreen) {
            giftParams.addRule(RelativeLayout.CENTER_VERTICAL);
            giftParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // In full screen the gift column is centred vertically on the right with a 15dp right
            // margin; otherwise it sits 50dp from the top with the same right margin.
            giftParams.setMargins(0, 0, DeviceUtils.dip2px(mgContext, 15), 0);
            llGift.setLayoutParams(giftParams);
        } else {
            giftParams.removeRule(RelativeLayout.CENTER_VERTICAL);
            giftParams.setMargins(0, DeviceUtils.dip2px(mgContext, 50), DeviceUtils.dip2px(mgContext, 15), 0);
            llGift.setLayoutParams(giftParams);
        }

    }

    private void updateTitleBar() {
        titlePart.setVisibility(mIsFullScreen ? VISIBLE : GONE);
        controlLayout.setVisibility(mIsFullScreen ? VISIBLE : GONE);
    }

    /**
     * mFromXml is still false here, because only the AttributeSet constructor sets it, and
     * initController always returns true, so this path always builds the popup window.
     */
    public LiveController(Context context) {
        super(context);
        if (!mFromXml && initController(context))
        initFloatingWindow();
    }

    /**
     * Runs the base constructor first and then sets the course fields; the context must be a
     * FragmentActivity, because the support FragmentManager is taken from it for the dialogs.
     */
    public LiveController(Context context, CourseBean liveBean, Boolean isFullscreen) {
        this(context);
        this.mgContext = context;
        this.titleString = liveBean.getName();
        this.liveBean = liveBean;
        this.mIsFullScreen = isFullscreen;
        fm = ((FragmentActivity)mgContext).getSupportFragmentManager();
    }

    @Override
    public void setAnchorView(View view) {
        mAnchor = view;

        if (view == null) {
            this.sDefaultTimeout = 0;
        }

        if (!mFromXml) {
            removeAllViews();
            mRoot = makeControllerView();
        }
        initControllerView(mRoot);
    }

    /**
     * Inflating with this as root attaches the layout and returns this, so mRoot becomes the
     * controller itself.
     */
    protected View makeControllerView() {
        return ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.live_controller, this);
    }

    public void setOnShownListener(OnShownListener l) {
        mShownListener = l;
    }

    public void setOnHiddenListener(OnHiddenListener l) {
        mHiddenListener = l;
    }

    public interface OnShownListener {
        public void onShown();
    }

    public interface OnHiddenListener {
        public void onHidden();
    }

    /**
     * mRoot is set to this so that onFinishInflate binds the widgets from the XML children.
     */
    public LiveController(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRoot = this;
        mFromXml = true;
        initController(context);
    }

    private boolean initController(Context context) {
        // Stores the application context so the inflater and audio service do not hold the
        // activity; the result is always true.
        mContext = context.getApplicationContext();
        mAM = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        return true;
    }

    @Override
    public void onFinishInflate() {
        // Binds the views only when mRoot exists, which in this class is the XML constructor path.
        if (mRoot != null)
            initControllerView(mRoot);
        super.onFinishInflate();
    }

    private void initFloatingWindow() {
        // Non-focusable popup with no background that also takes outside touches; show() and
        // hide() use it only when mFromXml is false.
        mWindow = new PopupWindow(mContext);
        mWindow.setFocusable(false);
        mWindow.setBackgroundDrawable(null);
        mWindow.setOutsideTouchable(true);
        mAnimStyle = android.R.style.Animation;
    }

    private View mRoot;


    /**
     * Looks views up on this rather than on v; both paths make v equal to this. initData then
     * reads liveBean and initEvent attaches the listeners to v.
     */
    private void initControllerView(View v) {

        rlContral = (RelativeLayout) findViewById(R.id.rl_contral);
        titlePart = (LinearLayout) findViewById(R.id.title_part);
        llGift = (LinearLayout) findViewById(R.id.ll_gift);
        back = (ImageButton) findViewById(R.id.back_btn);
        title = (TextView) findViewById(R.id.title);
        tvName = (TextView) findViewById(R.id.tv_name);
        ivGravatar = (ImageView) findViewById(R.id.iv_gravatar);
        tv_follow_teacher = (TTfTextView) findViewById(R.id.tv_follow_teacher);
        controlLayout = (LinearLayout) findViewById(R.id.control_layout);
        scaleButton = (IconFontTextView) findViewById(R.id.scale_button);
        mPauseButton = (IconFontTextView) findViewById(R.id.turn_button);
        ifShare = (IconFontTextView) findViewById(R.id.if_share);
        ifSet = (IconFontTextView) findViewById(R.id.if_set);
        ifCut = (IconFontTextView) findViewById(R.id.if_cut);
        sbDanmaku = (SwitchButton) findViewById(R.id.sb_danmaku);
        etMessage = (ContainsEmojiEditText) findViewById(R.id.et_message);
        tv_send = (TextView) findViewById(R.id.tv_send);
        mIvRose = (UIButton) findViewById(R.id.iv_rose);
        btnGift = (UIButton) findViewById(R.id.btn_gift);
        ifRefresh = (IconFontTextView) findViewById(R.id.if_refresh);
        viewTurn = findViewById(R.id.view_turn);
        initData();
        initEvent(v);

    }

    private void initData() {

        // Fills the title and teacher name and avatar from liveBean; the danmaku switch starts
        // from the Session key isShowDanmaku, which defaults to true.
        title.setText(titleString);
        tvName.setText(liveBean.getTeacher().getName());
        GlideImgManager.loadImageCircle(mgContext, liveBean.getTeacher().getGravatar(), ivGravatar);
        sbDanmaku.setChecked(Session.getBoolean("isShowDanmaku", true));
    }

    private void initEvent(View v) {

        sbDanmaku.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!b) {
                    //不显示弹幕
                    Session.setBoolean("isShowDanmaku", false);
                } else {
                    Session.setBoolean("isShowDanmaku", true);
                }
                // The Session value is written before the host is notified, so the host sees the
                // new setting when it reads it.
                mediaPlayerControl.isShowDanmaku();
            }
        });

        // Tapping the root toggles the overlay through mClickListener.
        v.setOnClickListener(mClickListener);

        mIvRose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a fixed gift with id 7 and amount 0, takes the avatar and user id from
                // Session, and passes it to the host's showRose.
                GiftBean giftBean = new GiftBean();
                giftBean.setName("玫瑰花");
                giftBean.setAmount(0);
                giftBean.setId(7);
                giftBean.setIcon(Session.getString("gravatar"));
                giftBean.setFrom_id(Session.getInt("id"));
                mediaPlayerControl.showRose(giftBean);
            }
        });
        if (mPauseButton != null) {
            mPauseButton.requestFocus();
            mPauseButton.setOnClickListener(mPauseListener);
        }
        // The scale button is hidden in full screen and shown otherwise; the next line
        // dereferences it without a null check.
        if (mIsFullScreen) {
            if (scaleButton != null) {
                scaleButton.setVisibility(GONE);
            }
        } else {
            if (scaleButton != null) {
                scaleButton.setVisibility(VISIBLE);
            }
        }
        scaleButton.setOnClickListener(mScaleListener);
        if (back != null) {
            back.setOnClickListener(mBackListener);
        }

        ifShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each panel button hides the overlay before opening its bottom sheet.
                hide();
                showBottomDialog();
            }
        });

        ifCut.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                showCutDialog();
            }
        });

        btnGift.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                showSetDialog();
            }
        });

        ifRefresh.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                T.s("刷新");
                // Restarts playback from position 0 and starts the player.
                mPlayer.seekTo(0);
                mPlayer.start();
            }
        });
        tv_send.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                AppLog.i("liveBean.getLive_section().getLive_status() = " + liveBean.getLive_section().getLive_status());
                // A message is sent only while live status is 2 or 12; blank or whitespace-only
                // text is rejected, the untrimmed text is sent, and the box is cleared afterwards.
                if (!(liveBean.getLive_section().getLive_status() == 2 || liveBean.getLive_section().getLive_status() == 12)) {
                    T.s("直播已结束");
                } else if (TextUtils.isEmpty(etMessage.getText().toString().trim())) {
                    T.s("请输入内容");
                } else {
                    mediaPlayerControl.sendMessage(etMessage.getText().toString());
                    etMessage.setText("");
                }
            }
        });

        tv_follow_teacher.setOnClickListener(new
                                                     NoDoubleClickListener() {
                                                         @Override
                                                         protected void onNoDoubleClick(View view) {
                                                             mediaPlayerControl.postFollow();
                                                         }
                                                     }
        );
    }


    /**
     * The share sheet is built once and reused; the share type chosen in it is passed to the
     * host's clickShare.
     */
    public void showBottomDialog() {
        if (mShareDialog == null) {
            mShareDialog = new LiveShareFragment();
            mShareDialog.registCut(new LiveShareFragment.ShareImp() {
                @Override
                public void share(int type) {
                    mediaPlayerControl.clickShare(type);
                }
            });
        }
        mShareDialog.show(fm, "fragment_bottom_dialog");
    }

    public void showCutDialog() {
        // Screenshots are allowed only for live status 2 or 5. The cut sheet is cached like the
        // share sheet and is shown under the same tag, "fragment_bottom_dialog".
        if (liveBean.getLive_section().getLive_status() == 2
                || liveBean.getLive_section().getLive_status() == 5) {
            if (mCutDialog == null) {
                mCutDialog = new LiveCutFragment();
                mCutDialog.registCut(new LiveCutFragment.CutImp() {
                    @Override
                    public void cut() {
                        mediaPlayerControl.clickCut();

                    }
                });
            }
            mCutDialog.show(fm, "fragment_bottom_dialog");
        } else {
            T.s("截屏只能够在直播中使用哦~");
        }

    }

    public void showSetDialog() {
        // A new gift sheet is built on every call, so mGiftDialog always refers to the latest one,
        // which is the one changeStudy reaches.
        mGiftDialog = new LiveGiftFragment();
        mGiftDialog.registerGift(new GiftFragment.LiveGiftMenuListener() {
            @Override
            public void clickGiftItem(GiftBean groupBean) {
                mediaPlayerControl.clickGift(groupBean);
            }
        });
        mGiftDialog.registReward(new RewardFragment.LiveRewardMenuListener() {
            @Override
            public void clickRewardItem(String str) {
                mediaPlayerControl.clickReward(str);
            }
        });
        mGiftDialog.registOther(new LiveGiftFragment.GiftAndRewardOtherListener() {
            @Override
            public void btnSend(int gorr) {
                // gorr 0 means the gift tab's send button; any other value goes to the reward
                // send.
                if (gorr == 0) {
                    mediaPlayerControl.sendGiftI();
                } else {
                    mediaPlayerControl.sendRewardI();
                }

            }

            @Override
            public void btnSendCustom(String cPrice) {
                mediaPlayerControl.sendCustomRewardI(cPrice);
            }

            @Override
            public void btnRank() {
                mediaPlayerControl.gotoRank();
            }

            @Override
            public void btnCharge() {
                // Opens ChargeActivity with the activity context, which keeps it in the current
                // task.
                mgContext.startActivity(new Intent(mgContext,ChargeActivity.class));
            }
        });
        mGiftDialog.show(fm, "fragment_gift_dialog");
    }


    public void setInstantSeeking(boolean seekWhenDragging) {
        mInstantSeeking = seekWhenDragging;
    }

    private void disableUnsupportedButtons() {
        try {
            // Disables the pause button only when the player says it cannot pause; mPlayer must
            // already be set.
            if (mPauseButton != null && !mPlayer.canPause()) {
                mPauseButton.setEnabled(false);
            }
        } catch (IncompatibleClassChangeError ex) {
            // We were given an old version of the interface, that doesn't have
            // the canPause/canSeekXYZ methods. This is OK, it just means we
            // assume the media can be paused and seeked, and so we don't disable
            // the buttons.
        }
    }

    /**
     * Static, so shared by every instance; sDefaultTimeout is the auto-hide delay in milliseconds
     * that show() passes to FADE_OUT.
     */
    private static int sDefaultTimeout = 8000;
    private static int sPopupTimeout = 60000;

    /**
     * Message codes for mHandler; the HIDE_ codes and FADE_OUT hide, the SHOW_LOADING and
     * SHOW_ERROR codes call show(), and SHOW_PROGRESS does nothing.
     */
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    private static final int SHOW_LOADING = 3;
    private static final int HIDE_LOADING = 4;
    private static final int SHOW_ERROR = 5;
    private static final int HIDE_ERROR = 6;
    private static final int SHOW_COMPLETE = 7;
    private static final int HIDE_COMPLETE = 8;
    private static final int PROGRESS_GET = 9;
    private static final int SEEK_TO_POST_DELAY_MILLIS = 200;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so view
     * changes in handleMessage run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            long position;
            switch (msg.what) {
                case FADE_OUT:
                    hide();
                    break;
                case SHOW_LOADING:
                    show();
                    break;
                case HIDE_ERROR:
                case HIDE_LOADING:
                case HIDE_COMPLETE:
                    hide();
                    break;
                case SHOW_ERROR:
                    show();
                    break;

                case PROGRESS_GET:
                    if (mPlayer != null) {
                        position = mPlayer.getCurrentPosition();
                        // Reposts itself at the next whole second of playback: at position 12,345
                        // ms the delay is 1000 - 345 = 655 ms. It stops once the position reaches
                        // 50,000 ms, and it retries every second while there is no player.
                        if (position < 50000) {
                            sendMessageDelayed(obtainMessage(PROGRESS_GET), 1000 - (position % 1000));
                        }
                    } else {
                        sendMessageDelayed(obtainMessage(PROGRESS_GET), 1000);
                    }
                    break;

                case SHOW_PROGRESS:
                default:
                    break;
            }
        }
    };

    public void setAnimationStyle(int animationStyle) {
        mAnimStyle = animationStyle;
    }

    private OnShownListener mShownListener;
    private OnHiddenListener mHiddenListener;

    /**
     * Cuts milliseconds to whole seconds and adds hours only when there are any: 3,725,000 gives
     * 01:02:05, while 125,000 gives 02:05. Locale.US keeps the digits ASCII.
     */
    public static String generateTime(long position) {
        int totalSeconds = (int) (position / 1000);

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours,
                minutes, seconds).toString() : String.format(Locale.US,
                "%02d:%02d", minutes, seconds).toString();
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        // Shows the overlay with the default timeout and returns false, so the trackball event
        // still passes on.
        show(sDefaultTimeout);
        handled = false;
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Play/pause keys toggle only on the first ACTION_DOWN, with no repeats, but both down and
        // up show the overlay and the key is consumed. Stop pauses only if playing. Back and menu
        // hide the overlay and are consumed, so they do not reach the activity from here. Any
        // other key shows the overlay and goes on to super.
        if (event.getRepeatCount() == 0 && (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_SPACE)) {
            if (event.getAction() == KeyEvent.ACTION_DOWN)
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
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            hide();
            return true;
        } else {
            show(sDefaultTimeout);
        }
        return super.dispatchKeyEvent(event);
    }

    private boolean mDragging;
    private long position;

    @Override
    public void show() {

    }
    private long mDuration;

    private OnClickListener mScaleListener = new OnClickListener() {
        // Flips full screen, updates the local views first and then tells the host, which resizes
        // the player.
        public void onClick(View v) {
            mIsFullScreen = !mIsFullScreen;
            updateScaleButton();
            updateBackButton();
            updateTitleBar();
            mediaPlayerControl.setFullscreen(mIsFullScreen);
        }
    };
    private OnClickListener mBackListener = new OnClickListener() {
        // Acts only in full screen, where it returns to the normal layout; outside full screen the
        // tap does nothing.
        public void onClick(View v) {
            if (mIsFullScreen) {
                mIsFullScreen = !mIsFullScreen;
                updateScaleButton();
                updateBackButton();
                updateTitleBar();
                mediaPlayerControl.setFullscreen(mIsFullScreen);
            }
        }
    };

    private OnClickListener mPauseListener = new OnClickListener() {
        public void onClick(View v) {
            doPauseResume();
            show(sDefaultTimeout);
        }
    };

    boolean handled = false;
    private OnTouchListener mTouchListener = new OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                default:
                    return false;
            }
            return false;
        }
    };

    private OnClickListener mClickListener = new OnClickListener() {
        // When visible, a tap hides the overlay. When hidden, it makes the tapped view visible,
        // cancels any pending fade-out and calls show(0), so the overlay stays until the next tap.
        public void onClick(View v) {
            if (mShowing) {
                hide();
                handled = true;
            } else {
                v.setVisibility(View.VISIBLE);
                mHandler.removeMessages(FADE_OUT);
                show(0);
                handled = false;
            }
        }
    };


    public void doPauseResume() {
        // Toggles on the player's current state and then refreshes the pause icon to match.
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
        updatePausePlay();
        AppLog.e("hoho", "doPauseResume 541");
    }

    @Override
    public void show(int timeout) {
        if (!mIsFullScreen) {
            return;
        }
        if (!mShowing) {
            if (mAnchor != null && mAnchor.getWindowToken() != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    mAnchor.setSystemUiVisibility(View.STATUS_BAR_VISIBLE);
                }
            }

            if (mPauseButton != null) {
                mPauseButton.requestFocus();
            }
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
                            location[0] + mRoot.getWidth(), location[1]
                            + mRoot.getHeight());

                    mWindow.setAnimationStyle(mAnimStyle);
                    mWindow.showAtLocation(mRoot, Gravity.BOTTOM,
                            anchorRect.left, 0);
                }

            }
            mShowing = true;
            if (mShownListener != null) {
                mShownListener.onShown();
            }
        }
        // Runs on every call, not only on the hidden-to-shown change, so the view is visible even
        // if something else hid it.
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }

        if (mIsFullScreen) {

            if (titlePart.getVisibility() != View.VISIBLE) {
                titlePart.setVisibility(View.VISIBLE);
            }

            // The rose and gift buttons are made visible together with the control layout, and
            // only when that layout was hidden.
            if (controlLayout.getVisibility() != View.VISIBLE) {
                controlLayout.setVisibility(View.VISIBLE);
                mIvRose.setVisibility(View.VISIBLE);
                btnGift.setVisibility(View.VISIBLE);
            }
        }
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        if (timeout != 0) {
            mHandler.removeMessages(FADE_OUT);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT),
                    timeout);
        }
    }

    /**
     * Set only through setFullscreenEnabled; updatePauseButton compares it with 2.
     */
    private int trade_status;

    public boolean isShowing() {
        return mShowing;
    }

    public void hide() {
        // Outside full screen this returns without hiding. Removing the popup can throw
        // IllegalArgumentException once the window is gone; that is caught so the state below is
        // still reset and the hidden listener still fires.
        if (!mIsFullScreen) {
            return;
        }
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
            if (mHiddenListener != null) {
                mHiddenListener.onHidden();
            }
            titlePart.setVisibility(View.GONE);
            controlLayout.setVisibility(View.GONE);
            mIvRose.setVisibility(View.GONE);
            btnGift.setVisibility(View.GONE);
            // Also closes the extra popup if one was created.
            if (null != videoPopWindow) {
                videoPopWindow.dismiss();
            }
        }
    }

    public void setEnabled(boolean enabled) {
        // Enables or disables the pause button, then lets disableUnsupportedButtons turn it back
        // off if the player cannot pause.
        if (mPauseButton != null) {
            mPauseButton.setEnabled(enabled);
        }
        disableUnsupportedButtons();
        super.setEnabled(enabled);
    }


    private void updatePausePlay() {
        // Skips the update until the views are bound; only the icon text changes, the colour is
        // the same in both states.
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

    /**
     * The string is stored even before the title view exists, which shows it once it is bound.
     */
    public void setTitle(String title) {
        this.titleString = title;
        if (null != this.title) {
            this.title.setText(title);
        }
    }

    private IAudioAndLight iAudioAndLight;

    /**
     * Main entry when the host switches layout: it stores the mode and trade status and refreshes
     * the title bar, gift placement and pause controls. Unlike mScaleListener, it does not call
     * mediaPlayerControl.setFullscreen. The views and liveBean must already be bound.
     */
    public void setFullscreenEnabled(boolean enabled, int trade_status) {
        mIsFullScreen = enabled;
        this.trade_status = trade_status;
        updateScaleButton();
        updateBackButton();
        updateTitleBar();
        updateGiftButton();
        updatePauseButton();
    }

    public void changeStudy() {
        // Reaches only the most recently created gift sheet, and does nothing before the first one
        // is opened.
        if (mGiftDialog != null) {
            mGiftDialog.changeStudy();
        }

    }

    public void updateScaleButton() {
    }

    public void setLoginBg(String icon) {
            // Loads Config.URL_IMAGE plus icon as a 180 by 180 bitmap and sets it as the control
            // area's background when it arrives, only on API 16 and up.
            Glide.with(mgContext).load(Config.URL_IMAGE + icon)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>(180, 180) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            Drawable background = new BitmapDrawable(resource);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                rlContral.setBackgroundDrawable(background);
                            }
                        }
                    });
        // Attached at once, before the image loads, so tapping the control area toggles the
        // overlay like tapping the root.
        rlContral.setOnClickListener(mClickListener);
    }

    public void hideFolloow(){

        // Hides the follow button; showFolloow below restores it.
        tv_follow_teacher.setVisibility(GONE);

    }

    public void showFolloow(){

        tv_follow_teacher.setVisibility(VISIBLE);
    }

    public void showLoading() {
        // Goes through mHandler, so it is safe to call from another thread; the message ends in
        // the no-argument show().
        mHandler.sendEmptyMessage(SHOW_LOADING);
    }

    /**
     * Must be called before any play/pause, key handling, refresh or setEnabled, since those read
     * mPlayer directly.
     */
    public void setMediaPlayer(IMediaController.MediaPlayerControl player) {
        mPlayer = player;
    }

    public void setAudioAndLight(IAudioAndLight iAudioAndLight) {
        this.iAudioAndLight = iAudioAndLight;
    }

    public void setMediaPlayerControl(LiveController.MediaPlayerControl mediaPlayerControl) {
        this.mediaPlayerControl = mediaPlayerControl;
    }

    /**
     * Volume, brightness, tap position, purchase, quality and chapter-list callbacks; the instance
     * is kept in iAudioAndLight through setAudioAndLight.
     */
    public interface IAudioAndLight {
        public void onvolumeUp(float v);

        public void onvolumeDown(float v);

        public void onlightUp(float v);

        public void onlightDown(float v);

        public float getWidth();

        public float getHeight();

        public int getThreshold();

        public void getClickPos(int w, int h);

        public void showBuyView();

        public void playVideoQuality(int position);

        public ArrayList<ChapterBean.ResultBean.SectionsBean> getChapterList();

    }


    /**
     * Host callback for the overlay's actions; isShowDanmaku is called after the switch state has
     * been saved to Session, and setFullscreen after the local views are updated.
     */
    public interface MediaPlayerControl {
        void sendMessage(String s);

        void picClick();

        void clickShare(int shareType);

        void setFullscreen(boolean fullscreenEnabled);

        void clickCut();


        void clickGift(GiftBean giftBean);

        void postFollow();

        void gotoNextCourse(boolean next);

        void showRose(GiftBean giftBean);

        void isShowDanmaku();

        void clickReward(String str);//打赏某个老师

        void sendGiftI();//赠送

        void sendRewardI();//打赏

        void sendCustomRewardI(String str);//自定义打赏

        void gotoRank();

    }
}
