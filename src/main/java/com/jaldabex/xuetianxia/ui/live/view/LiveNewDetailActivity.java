/*
 * Shows a live course page: a video player with a danmaku overlay, course and teacher details, a
 * classmate strip, tabs for speaker, chat and ratings, and actions for enrollment, payment,
 * favorites, follows, gifts and rewards. Loading is a callback chain: initData requests the live
 * info, liveInfoSuccess requests the user's enrollment and the teacher, LiveWithSuccess calls
 * showJoinButton, which fetches play URLs, and sectionLivePlaySuccess plays the stream or an empty
 * placeholder. The shared fields live_status, trade_status, mIsAuthor and liveBean decide which
 * overlays, buttons and tabs appear. Socket messages arrive through EventBus and update classmates
 * and stream state.
 */
package com.jaldabex.xuetianxia.ui.live.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bigkoo.alertview.AlertView;
import com.alrirel.xuetianxia_1v1.bean.LiveSteamStatusBean;
import com.alrirel.xuetianxia_1v1.bean.SocketJoinBean;
import com.google.gson.reflect.TypeToken;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.jaldabex.xuetianxia.ChatUI.chat.ChatFragment;
import com.jaldabex.xuetianxia.MainApplication;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.adapter.LiveMyClassMateAdapter;
import com.jaldabex.xuetianxia.adapter.ViewPagerFragmentAdapter;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BaseFragmentRetrofitActivity;
import com.jaldabex.xuetianxia.beans.ChapterBean;
import com.jaldabex.xuetianxia.beans.ClassmateBean;
import com.jaldabex.xuetianxia.beans.CourseBean;
import com.jaldabex.xuetianxia.beans.GiftBean;
import com.jaldabex.xuetianxia.beans.MessageEvent;
import com.jaldabex.xuetianxia.beans.MyCourseBean;
import com.jaldabex.xuetianxia.beans.PaymentBean1;
import com.jaldabex.xuetianxia.beans.TeacherBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.restructure.view.CustomTabLayout;
import com.jaldabex.xuetianxia.ui.course.model.SectionPlayModel;
import com.jaldabex.xuetianxia.ui.course.view.CourseDetailCommentTab;
import com.jaldabex.xuetianxia.ui.course.view.NoteQuestionListActivity;
import com.jaldabex.xuetianxia.ui.live.contract.LiveDetailContract;
import com.jaldabex.xuetianxia.ui.live.model.WebSocket;
import com.jaldabex.xuetianxia.ui.live.model.WebSocketSendListener;
import com.jaldabex.xuetianxia.ui.live.presenter.LiveDetailKotlinPresenter;
import com.jaldabex.xuetianxia.ui.login.control.LoginActivity;
import com.jaldabex.xuetianxia.ui.login.control.Response404Activity;
import com.jaldabex.xuetianxia.ui.pay.control.BuyCourseActivity;
import com.jaldabex.xuetianxia.ui.teacher.control.TeacherHomeActivity;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.ArithUtils;
import com.jaldabex.xuetianxia.util.ChatConstant;
import com.jaldabex.xuetianxia.util.CommonUtils;
import com.jaldabex.xuetianxia.util.DensityUtil;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.util.InstallUtils;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.LiveStreamingUtil;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.ShareUtils;
import com.jaldabex.xuetianxia.util.SoftKeyBoardListener;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.util.VisitorUtils;
import com.jaldabex.xuetianxia.view.customview.BiliDanmukuParser;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.TTCountDownView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.jaldabex.xuetianxia.widget.LiveCutMenu;
import com.jaldabex.xuetianxia.widget.LiveInputMenu;
import com.jaldabex.xuetianxia.widget.LiveShareMenu;
import com.jaldabex.xuetianxia.widget.SingleOkDialog;
import com.jaldabex.xuetianxia.widget.player.LiveController;
import com.jaldabex.xuetianxia.widget.player.MediaController;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.IDataSource;
import master.flame.danmaku.ui.widget.DanmakuView;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the callback target for both player controllers, the section play model and the
 * presenter, so controllers and menus reach back into it for fullscreen, chat, gift, reward, share
 * and follow actions. Only one controller is in use at a time, held in mMediaController.
 */
public class LiveNewDetailActivity extends BaseFragmentRetrofitActivity<LiveDetailKotlinPresenter> implements LiveController.MediaPlayerControl, MediaController.MediaPlayerControl,
        SectionPlayModel.FetchLiveSectionPlayInterface, LiveDetailContract.LiveDetailView {

    /**
     * What codes for mHandler; only MESSAGE_FAVORITE_TEACHER has a case there, and it is posted
     * five minutes after the teacher is found not to be followed.
     */
    private static final int MESSAGE_SHOW_GIFT = 2;
    private static final int MESSAGE_FAVORITE_TEACHER = 3;

    /**
     * Read from the launching intent's "id" extra in initData and sent with nearly every request
     * on this page.
     */
    private int course_id;
    private LinearLayout ll_info_container;
    private ScrollView sv_header;
    private DanmakuView danmakuView;
    private FrameLayout videoLayout;
    private PLVideoTextureView videoView;
    private LottieAnimationView animationView;
    private IconFontTextView ifLive;
    private ImageView ivCourseDetailUnLogin;
    private RelativeLayout rlJoin;
    private IconFontTextView if_clock;
    private TTfTextView tvJoin;
    private TTfTextView tvCourseName;
    private CustomTabLayout tabs;
    private ViewPager viewPager;
    private ViewPagerFragmentAdapter mFragmentAdapter;
    private TTfTextView tv_Price;
    private RelativeLayout rlInfo;
    private RelativeLayout rlTeacherInfo;
    private TTfTextView tvName;
    private TTfTextView tvNum;
    private TTfTextView tvFollowTeacher;
    private ImageView ivGravatar;
    private RecyclerView rvFollowed;
    private RelativeLayout rl_live_status_container;
    private IconFontTextView ifFinish;
    private TTfTextView tv_rel_Price;
    private LinearLayout llFollowCourse;
    private IconFontTextView ifFollowCourse;
    private TTfTextView tvFollowCourse;
    private LinearLayout rlLiveStatus;
    private TTfTextView tvLiveTime;
    private TTCountDownView ttCountdown;
    private RelativeLayout rlVp;
    private FrameLayout ifScale;//小视频直播点击视频时的放大与缩小
    private LiveInputMenu liveInputMenu;
    private TranslateAnimation inAnim;//礼物飞入动画
    private TranslateAnimation outAnim;//礼物飞出动画
    private NumAnim giftNumAnim;
    private LinearLayout llgiftcontent;
    private LinearLayout loadingView;

    private GiftBean selGiftBean;//选择的礼物
    private String sendPrice;//选择的打赏金额
    private boolean isFullscreen;
    private WebSocket webSocket;

    private boolean showDanmaku;
    private DanmakuContext danmakuContext;

    /**
     * Replaced by the last entry of the section's URL list in doSectionPlayResult. The socket
     * handlers reload whatever value it holds, and setOptions tests it with isLiveStreaming, which
     * is false for the starting text because it ends neither in .m3u8 nor .flv.
     */
    private String videoUrl = "http://";
    /**
     * Holds either a MediaController (replay, live_status 5) or a LiveController (every other
     * status), so every use goes through instanceof. Once it is non-null, setOptions skips its
     * work, so player options come from the first playVideo call only.
     */
    private Object mMediaController;

    private CourseBean liveBean;
    private TeacherBean mTeacherInfoBean;
    private SectionPlayModel mSectionPlayModel;
    private int room_id;
    /**
     * Leading digit of the section's status, -1 until the live info arrives. The switch in
     * liveInfoSuccess reads 0 and 1 as not started with a countdown, 2 as live, 3 and 4 as
     * transcoding, 5 as replay and anything else as ended.
     */
    private int live_status = -1;
    private int section_id;
    private float avg_score;

    private List<Fragment> fragments;
    private String[] titles;

    // view
    private MainSpeakerFragment mainFragment;
    private ChatFragment chatFragment;
    private CourseDetailCommentTab commentFragment;
    /**
     * Stays true until an enrollment is cancelled in delTradeSuccess; it gates the comment-tab
     * refresh in LiveWithSuccess and whether liveCreateWithSuccess reruns showJoinButton.
     */
    private boolean mIsFirst = true;

    private LiveMyClassMateAdapter mClassMateAdapter;
    /**
     * Backing list of the classmate strip; showClassMate swaps in the server page and
     * changeClaamateListUI keeps it to at most four entries.
     */
    private ArrayList<ClassmateBean.ResultBean> cList = new ArrayList<>();
    private LinearLayoutManager classMateLayoutManager;
    /**
     * 登陆验证关注
     */
    private Boolean isCheckLogin = false;
    private int followCount; // 直播关注人数
    private boolean mIsfollowTea = false;
    private int teacherId;
    private int followCourse; // 是否收藏，并加载收藏人数
    private int trade_status; //是否报名，并加载报名人数
    /**
     * Order id from the user's enrollment; cancelApplyLive sends it back when a free enrollment is
     * withdrawn.
     */
    private int trade_id;
    /**
     * Request codes for onActivityResult: the purchase screen answers under BUY_COURSE and the
     * login screen under LOGIN_CHECK.
     */
    private int BUY_COURSE = 0;
    private int LOGIN_CHECK = 1;
    private boolean mIs_free;
    private Timer timer;

    private final int SECTION_NOTE = 5;
    private final int SECTION_QES = 6;
    /**
     * First page of classmates with four per page, matching the four-entry cap applied in
     * changeClaamateListUI.
     */
    private int cmPage = 1, cmPer_page = 4;
    private boolean mIsAuthor;
    private SingleOkDialog mSingleOkDialog;
    private WindowManager.LayoutParams lp;
    private ArrayList<String> url_list;
    /**
     * Set true by onStop and by the buy-view callbacks when the player pauses, and false by
     * onRestart when it restarts a non-replay video.
     */
    private boolean mIsActivityPaused = true;
    private RelativeLayout rl_living_bar;
    private IconFontTextView if_scale_living;
    private TextView tv_wataching_num;
    private TextView tv_living_name;

    /**
     * Player size saved on the first switch to fullscreen; 0 and 0 mean nothing saved yet, and
     * leaving fullscreen writes these values back.
     */
    private int mVideoViewLayoutWidth = 0;
    private int mVideoViewLayoutHeight = 0;

    /**
     * Empty parser used to prepare the danmaku view: it starts with no items and every entry
     * arrives later through addDanmaku.
     */
    private BaseDanmakuParser parser = new BaseDanmakuParser() {
        @Override
        protected IDanmakus parse() {
            return new Danmakus();
        }
    };




    @Override
    protected LiveDetailKotlinPresenter loadPresenter() {
        return new LiveDetailKotlinPresenter();
    }

    /**
     * Keeps the screen on while the window is shown and, from KitKat on, draws the status and
     * navigation bars translucent over the content.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {

        super.onCreate(savedInstanceState, persistentState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroy; in between, the Event method receives
        // socket messages on the main thread.
        EventBus.getDefault().register(this);
        ll_info_container = (LinearLayout) findViewById(R.id.ll_info_container);
        sv_header = (ScrollView) findViewById(R.id.scrollView);
        danmakuView = (DanmakuView) findViewById(R.id.danmaku_view);
        videoLayout = (FrameLayout) findViewById(R.id.video_layout);
        videoView = (PLVideoTextureView) findViewById(R.id.videoView);
        loadingView = (LinearLayout) findViewById(R.id.LoadingView);
        animationView = (LottieAnimationView) findViewById(R.id.animation_view);
        ifLive = (IconFontTextView) findViewById(R.id.if_live);
        ivCourseDetailUnLogin = (ImageView) findViewById(R.id.iv_course_detail_un_login);
        rlJoin = (RelativeLayout) findViewById(R.id.rl_join);
        if_clock = (IconFontTextView) findViewById(R.id.if_clock);
        tvJoin = (TTfTextView) findViewById(R.id.tv_join);
        tvCourseName = (TTfTextView) findViewById(R.id.tv_course_name);
        tabs = (CustomTabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        rlInfo = (RelativeLayout) findViewById(R.id.rl_info);
        rlTeacherInfo = (RelativeLayout) findViewById(R.id.rl_teacher_info);
        tvName = (TTfTextView) findViewById(R.id.tv_name);
        tvNum = (TTfTextView) findViewById(R.id.tv_num);
        tvFollowTeacher = (TTfTextView) findViewById(R.id.tv_follow_teacher);
        ivGravatar = (ImageView) findViewById(R.id.iv_gravatar);
        rvFollowed = (RecyclerView) findViewById(R.id.rv_followed);
        rl_live_status_container = (RelativeLayout) findViewById(R.id.rl_live_status_container);
        ifFinish = (IconFontTextView) findViewById(R.id.if_finish);
        tv_rel_Price = (TTfTextView) findViewById(R.id.tv_rel_Price);
        tv_Price = (TTfTextView) findViewById(R.id.tv_Price);
        llFollowCourse = (LinearLayout) findViewById(R.id.ll_follow_course);
        ifFollowCourse = (IconFontTextView) findViewById(R.id.if_follow_course);
        tvFollowCourse = (TTfTextView) findViewById(R.id.tv_follow_course);
        rlLiveStatus = (LinearLayout) findViewById(R.id.rl_live_status);
        tvLiveTime = (TTfTextView) findViewById(R.id.tv_live_time);
        ttCountdown = (TTCountDownView) findViewById(R.id.tt_countdown);
        rlVp = (RelativeLayout) findViewById(R.id.rl_vp);
        ifScale = (FrameLayout) findViewById(R.id.if_scale);
        liveInputMenu = (LiveInputMenu) findViewById(R.id.liveInputMenu);
        liveInputMenu.init(null);
        llgiftcontent = (LinearLayout) findViewById(R.id.llgiftcontent);
        // The gift fly-in and fly-out animations are loaded once and kept, together with
        // giftNumAnim, for reuse.
        inAnim = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.gift_in);
        outAnim = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.gift_out);
        giftNumAnim = new NumAnim();
        rl_living_bar = (RelativeLayout) findViewById(R.id.rl_living_bar);
        if_scale_living = (IconFontTextView) findViewById(R.id.if_scale_living);
        tv_wataching_num = (TextView) findViewById(R.id.tv_wataching_num);
        tv_living_name = (TextView) findViewById(R.id.tv_living_name);

        // Posted so it runs after the first layout pass, when getWidth returns the real width
        // instead of 0. For a 1080 pixel wide area the height is 1080 * 405 / 720 = 607.5,
        // truncated to 607.
        videoLayout.post(new Runnable() {
            @Override
            public void run() {
                // 视频区域宽度，高度按 720:405 计算
                int screenWidth = videoLayout.getWidth();
                int vHeight = (int) (screenWidth * 405f / 720);
                ViewGroup.LayoutParams lp = videoLayout.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = vHeight;
                videoLayout.setLayoutParams(lp);
                videoView.requestFocus();
            }
        });

        initAdapter();
        // Taken from the application object rather than created here; liveInfoSuccess, onPause and
        // onRestart join the chat room through it, so it must be set before any of them run.
        webSocket = MainApplication.getInstance().getSocket();
    }

    /**
     * Builds one fragment per title: index 0 is the speaker page with the course and teacher
     * beans, index 1 the chat page with room and course data, and any later index the rating tab.
     * It needs titles and liveBean set first, which teacherInfoSuccess and liveInfoSuccess
     * provide; the chat branch reads liveBean directly, so it must not be null.
     */
    private void initViewPager() {
        fragments = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            if (i == 1) {
                chatFragment = new ChatFragment();
                Bundle bundle = new Bundle();
                // Room id and status travel as strings; live_status here is already the single
                // leading digit.
                bundle.putString("room_id", room_id + "");
                bundle.putString("live_status", live_status + "");
                bundle.putInt("course_id", course_id);
                bundle.putString("course_name", liveBean.getName());
                bundle.putString("course_description", liveBean.getDescription());
                bundle.putString("course_thumb", liveBean.getThumb());
                AppLog.i("course_id = " + course_id);
                AppLog.i("liveBean.getName() = " + liveBean.getName());
                AppLog.i("liveBean.getDescription() = " + liveBean.getDescription());
                AppLog.i("liveBean.getThumb() = " + liveBean.getThumb());
                chatFragment.setArguments(bundle);
                fragments.add(i, chatFragment);
            } else if (i == 0) {
                mainFragment = MainSpeakerFragment.newInstance(i, true);
                Bundle bundle = new Bundle();
                bundle.putParcelable("liveBean", liveBean);
                bundle.putParcelable("teacherBean", mTeacherInfoBean);
                mainFragment.setArguments(bundle);
                fragments.add(i, mainFragment);
            } else {
                commentFragment = CourseDetailCommentTab.newInstance(i, false);
                Bundle bundle = new Bundle();
                bundle.putInt("course_id", course_id);
                // When liveBean is null the rating tab gets 0 scores, an empty name and no comment
                // count; my_score is the user's own rating stored by LiveWithSuccess.
                bundle.putFloat("avg_score", liveBean != null ? liveBean.getAvg_score() : 0);
                bundle.putInt("trade_status", trade_status);
                bundle.putFloat("my_score", avg_score);
                bundle.putBoolean("is_author", mIsAuthor);
                bundle.putString("course_name", (liveBean != null ? liveBean.getName() : ""));
                bundle.putFloat("course_relprice", (liveBean != null ? liveBean.getRel_price() : 0));
                bundle.putInt("course_comment_num", (liveBean != null ? liveBean.getComment_count() : 0));
                commentFragment.setArguments(bundle);
                fragments.add(i, commentFragment);
            }
        }
        // Keeping as many offscreen pages as there are titles holds every tab alive, so the chat
        // page keeps its state while other tabs are shown.
        viewPager.setOffscreenPageLimit(titles.length);
        mFragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), titles, fragments);
        tabs.setTabsFromPagerAdapter(mFragmentAdapter);
        viewPager.setAdapter(mFragmentAdapter);
        tabs.setupWithViewPager(viewPager);
        // The input menu follows the tab: with two tabs it is always hidden; with three, tab 0
        // hides it, tab 1 shows it in type 2 and tab 2 shows it in type 1.
        tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                if (titles.length == 2 && tab.getPosition() == 0) {
                    liveInputMenu.setVisibility(View.GONE);
                } else if (titles.length == 2 && tab.getPosition() == 1) {
                    liveInputMenu.setVisibility(View.GONE);
                } else if (titles.length == 3 && tab.getPosition() == 0) {
                    liveInputMenu.setVisibility(View.GONE);
                } else if (titles.length == 3 && tab.getPosition() == 1) {
                    liveInputMenu.setVisibility(View.VISIBLE);
                    liveInputMenu.changeType(2);
                    liveInputMenu.changeType(2);
                } else if (titles.length == 3 && tab.getPosition() == 2) {
                    liveInputMenu.setVisibility(View.VISIBLE);
                    liveInputMenu.changeType(1);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Keeps the tab selection in step when the user swipes the pager instead of tapping a tab.
        TabLayout.TabLayoutOnPageChangeListener tabLayoutOnPageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabs);
        viewPager.addOnPageChangeListener(tabLayoutOnPageChangeListener);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_kotlin2;
    }

    @Override
    protected void initData() {
        // The player shows this view while it buffers.
        View loadingView = findViewById(R.id.LoadingView);
        videoView.setBufferingIndicator(loadingView);
        course_id = getIntent().getIntExtra("id", 1735);


        // 请求直播间信息
        fetchLiveInfo();

        // 请求同学列表
        mPresenter.getClassmateData(course_id, cmPage, cmPer_page);


        danmakuView.enableDanmakuDrawingCache(true);
        // Once prepared the view starts but stays hidden; setFullscreen and isShowDanmaku show it,
        // so danmaku appear only in fullscreen or on request.
        danmakuView.setCallback(new DrawHandler.Callback() {
            @Override
            public void prepared() {
                showDanmaku = false;
                danmakuView.start();
                danmakuView.hide();

            }

            @Override
            public void updateTimer(DanmakuTimer timer) {
            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {
            }

            @Override
            public void drawingFinished() {
            }
        });
        danmakuContext = DanmakuContext.create();
        danmakuView.prepare(parser, danmakuContext);
    }

    /**
     * 添加弹幕
     *
     * @param content
     * @param withBorder
     */
    private void addDanmaku(String content, boolean withBorder) {
        // Adds one right-to-left scrolling entry stamped with the view's current time, so it
        // enters at once instead of at a later point of the timeline. It returns quietly when the
        // factory gives no item or the view was released in onDestroy.
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null || danmakuView == null) {
            return;
        }else{
            danmaku.text = content;
            danmaku.padding = 5;
            // Text size is 20sp in pixels; with a scaled density of 3 that is 60 pixels.
            danmaku.textSize = sp2px( 20);
            danmaku.textColor = Color.WHITE;
            danmaku.setTime(danmakuView.getCurrentTime());
            if (withBorder) {
                danmaku.borderColor = Color.WHITE;
            }
            danmakuView.addDanmaku(danmaku);
        }
    }

    /**
     * Converts scaled pixels to pixels rounding to nearest: at a scaled density of 2.75, 20sp
     * gives 55.0 + 0.5, which truncates to 55.
     */
    public int sp2px(float spValue) {
        final float fontScale = getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Builds a parser from a stream in the TAG_BILI format; a null stream gives an empty parser. A
     * data error while loading is only printed, and the parser is still built from whatever data
     * source the loader holds.
     */
    private BaseDanmakuParser createParser(InputStream stream) {

        if (stream == null) {
            return new BaseDanmakuParser() {

                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };
        }

        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);

        try {
            loader.load(stream);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        BaseDanmakuParser parser = new BiliDanmukuParser();
        IDataSource<?> dataSource = loader.getDataSource();
        parser.load(dataSource);
        return parser;

    }


    /**
     * The classmate strip is horizontal and stacks from the end; the adapter gets the user token
     * along with the list.
     */
    private void initAdapter() {
        mClassMateAdapter = new LiveMyClassMateAdapter(cList, getPreferencesToken());
        classMateLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        classMateLayoutManager.setStackFromEnd(true);
        rvFollowed.setLayoutManager(classMateLayoutManager);
        rvFollowed.setAdapter(mClassMateAdapter);
    }




    /**
     * Resumes danmaku paused in onPause. The follow state is asked again on every return once
     * teacherId is non-zero (it is 0 until liveInfoSuccess), so a follow made on the teacher page
     * shows up here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (danmakuView != null && danmakuView.isPrepared() && danmakuView.isPaused()) {
            danmakuView.resume();
        }
        AppLog.i("----重新进入页面获取是否关注教师------teacherId = " + teacherId);
        if (0 != teacherId){
            mPresenter.fetchIsFollowTea(getPreferencesToken(), teacherId);
        }
    }


    /**
     * 事件管理
     */
    @Override
    protected void initEvent() {
        // When the keyboard closes, it is hidden from the focused view and the input menu returns
        // to its normal style.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {

            }

            @Override
            public void keyBoardHide(int height) {
                hideKeyboard();
                liveInputMenu.changeNormolStyle();
            }
        });

        // Both the living-bar button and the small-player button flip isFullscreen and apply it;
        // setFullscreen stores the same value again at its end.
        if_scale_living.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                isFullscreen = !isFullscreen;
                setFullscreen(isFullscreen);
            }
        });
        ifScale.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                isFullscreen = !isFullscreen;
                setFullscreen(isFullscreen);
            }
        });
        ifFinish.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                finish();
            }
        });
        // Guests are sent through the login check and stop here. The request depends on
        // mIsfollowTea and uses mTeacherInfoBean, which is only set once teacherInfoSuccess has
        // run.
        tvFollowTeacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!VisitorUtils.isLoginBack(LiveNewDetailActivity.this)) return;
                if (mIsfollowTea) {
                    mPresenter.deleteFollow(getPreferencesToken(), mTeacherInfoBean.getUser_id());
                } else {
                    mPresenter.postFollow(getPreferencesToken(), mTeacherInfoBean.getUser_id());
                }
            }
        });
        // Opens the teacher's home page with the bean stored by teacherInfoSuccess.
        rlTeacherInfo.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                Intent intent = new Intent(LiveNewDetailActivity.this, TeacherHomeActivity.class);
                intent.putExtra("teacherBean", mTeacherInfoBean);
                startActivity(intent);
            }

        });
        // 软键盘
        inputManager = (InputMethodManager)
                getSystemService(INPUT_METHOD_SERVICE);

    }

    /**
     * Assigned at the end of initEvent; hideKeyboard relies on it being set before the keyboard
     * listener fires.
     */
    protected InputMethodManager inputManager;

    /**
     * 收起软键盘
     */
    protected void hideKeyboard() {
        // Skips when the window's soft input state is marked hidden, and needs a focused view
        // because its window token is what the call closes.
        if ((getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)) {
            if (getCurrentFocus() != null)
                inputManager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * 获取播放url
     */
    private void fetchSectionPlay(int section_id) {
        // A fresh model is made for every request and kept in mSectionPlayModel, because
        // sectionLivePlaySuccess reads its code, status and URL list after the callback fires.
        mSectionPlayModel = new SectionPlayModel();
        mSectionPlayModel.getDataLive(getPreferencesToken(), section_id, this);
    }

    /**
     * Code 1 plays the last URL in the list, code 600 asks the user to enroll, and any other code
     * does nothing. With three URLs the third is played. An empty list sets an empty path and
     * starts it, leaving the player with nothing to play.
     */
    private void doSectionPlayResult(SectionPlayModel mSectionPlayModel) {
        switch (mSectionPlayModel.code) {
            case 1:
                url_list = mSectionPlayModel.video_url_list;
                for (int i = 0; i < url_list.size(); i++) {
                    AppLog.i("--这些连接时干啥的----" + url_list.get(i));
                }
                if (url_list.isEmpty()) {
                    videoView.setVideoPath("");
                    videoView.start();
                    return;
                }
                videoUrl = url_list.get(url_list.size() - 1);
                AppLog.i("开始播放 videoUrl = " + videoUrl);
                playVideo(videoUrl, 0);
                break;
            case 600:
                T.s("请报名后观看直播！");
                break;
        }
    }

    /**
     * 请求直播间信息
     */
    @Override
    public void fetchLiveInfo() {
        mPresenter.fetchLiveInfo(course_id);
    }

    /**
     * Runs after the live info, after login and after payment, so the local role and enrollment
     * state are refreshed from the server each time.
     */
    private void fetchWithUser(int course_id) {
        mPresenter.fetchLiveWithUser(course_id, getPreferencesToken());
    }

    /**
     * Needs liveBean, so it only runs from liveInfoSuccess. Teacher details and the user's follow
     * state are requested together.
     */
    private void fetchTeacherInfo() {
        mPresenter.fetchTeacherInfo(liveBean.getOrganization_id(), liveBean.getUser_id());
        mPresenter.fetchIsFollowTea(getPreferencesToken(), liveBean.getUser_id());
    }

    /**
     * 立即报名
     *
     * @param course_id
     */
    private void createLiveWithUser(int course_id) {
        // Requests enrollment for this course; callers use it when trade_status is -1, and for a
        // free course when it is 1.
        mPresenter.getOperator(course_id, getPreferencesToken());
    }

    /**
     * Every call refetches the play URLs and redraws the cover, even when only the join button
     * changed. Statuses -1 to 3 attach the join and favorite listeners, and 2 and 3 also show the
     * enrollment count; any other status attaches nothing here.
     */
    private void showJoinButton() {
        fetchSectionPlay(section_id);
        showVideosImage();
        switch (trade_status){
            case -1:
            case 0:
            case 1:
                tvJoin.setOnClickListener(joinListener);
                llFollowCourse.setOnClickListener(followListener);
                break;
            case 2:
            case 3:
                tvJoin.setText(liveBean.getStudy_count() + "人已报名");
                tvJoin.setOnClickListener(joinListener);
                llFollowCourse.setOnClickListener(followListener);
                break;
        }

    }

    /**
     * 是否免费
     */
    private void showIsFree() {
        // A course is free when its real price is 0. The list price is shown struck through beside
        // it unless it is 0, so list 199 with real 99 shows both.
        tv_rel_Price.setText(mIs_free ? "免 费" :  "￥ " + liveBean.getRel_price());
        tv_rel_Price.setTextColor(getResources().getColor(mIs_free ? R.color.green : R.color.my_course_org));
        if (liveBean.getPrice() == 0) {
            tv_Price.setVisibility(View.GONE);
        } else {
            tv_Price.setVisibility(View.VISIBLE);
            tv_Price.setText("￥ " + liveBean.getPrice());
            tv_Price.getPaint().setFlags(tv_Price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        }
    }


    /**
     * 设置教师信息
     */
    private void showTeacherInfo() {
        // Uses the teacher nested in liveBean, not mTeacherInfoBean, so it works before the
        // teacher request answers.
        tvName.setText(liveBean.getTeacher().getName());
        tvNum.setText(liveBean.getTeacher().getProfile().getFollower_count() + "粉丝");
        GlideImgManager.loadImageCircle(this, liveBean.getTeacher().getGravatar(), ivGravatar);
    }

    /**
     * 显示首页图片 当没有报名或直播未在播放的时候
     */
    private void showVideosImage() {
        // The cover stays when the user is neither enrolled nor the author, or when the section is
        // neither live (2) nor replay (5). An enrolled user at status 0 sees the cover; at status
        // 2 it is hidden.
        AppLog.i("trade_status = " + trade_status + "  live_status = " + live_status + "  mIsAuthor = " + mIsAuthor);
        if (trade_status < 2 && !mIsAuthor) {
            ifLive.setVisibility(View.VISIBLE);
            showShade();
        } else if (live_status != 2 && live_status != 5) {
            ifLive.setVisibility(View.VISIBLE);
            showShade();
        }else {
            ifLive.setVisibility(View.GONE);
        }

    }


    /**
     * 设置背景图
     */
    private void showShade() {
        // Installs the cover's click handler. For every status except 2, a user who is neither
        // enrolled nor the author gets the join dialog and others a status notice; status 2 always
        // opens the join dialog. Statuses outside 0 to 5 do nothing.
        ifLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!VisitorUtils.isLoginBack(LiveNewDetailActivity.this)) return;
                switch (live_status){
                    case 0:
                        if (trade_status < 2 && !mIsAuthor) {
                            popJoinDialog(mIs_free);
                        } else {
                            T.s("直播正在准备中！");
                        }
                        break;
                    case 1:
                        if (trade_status < 2 && !mIsAuthor) {
                            popJoinDialog(mIs_free);
                        } else {
                            T.s("直播正在准备中！");
                        }
                        break;
                    case 2:
                        popJoinDialog(mIs_free);
                        break;
                    case 3:
                        if (trade_status < 2 && !mIsAuthor) {
                            popJoinDialog(mIs_free);
                        } else {
                            T.s("正在转码中，请稍后！");
                        }
                        break;
                    case 4:
                        if (trade_status < 2 && !mIsAuthor) {
                            popJoinDialog(mIs_free);
                        } else {
                            T.s("正在转码中，请稍后！");
                        }
                        break;
                    case 5:
                        if (trade_status < 2 && !mIsAuthor) {
                            popJoinDialog(mIs_free);
                        } else {
                            T.s("直播已结束，回放视频正在准备中！");
                        }
                        break;
                }
            }
        });
    }

    /**
     * Join button: -1 and 0 open the join dialog; 1 enrolls a free course directly or asks for
     * payment; 2 cancels a free enrollment or shows the paid notice; 3 only tells non-authors that
     * paid enrollments cannot be cancelled; 4 and 5 do nothing; any other value sends guests to
     * login or asks for a status refresh.
     */
    View.OnClickListener joinListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!VisitorUtils.isLoginBack(LiveNewDetailActivity.this))
                return;
            switch (trade_status) {
                case -1:
                case 0:// 已经登录，但未购买
                    popJoinDialog(mIs_free);
                    break;
                case 1:
                    if (mIs_free) {
                        createLiveWithUser(course_id);
                    } else {
                        popJoinDialog(mIs_free);
                    }
                    break;
                case 2:// 学生已报名
                    if (mIs_free) {
                        AppLog.i("---------------------------点击报名");
                        mPresenter.cancelApplyLive(getPreferencesToken(), trade_id);
                    } else {
                        popCommentDialog();
                    }
                    break;
                case 3:// 不能取消
                    if (!mIsAuthor) {
                        T.s("付费无法取消报名");
                        break;
                    }
                    break;
                case 4:
                case 5:
                    break;
                default:
                    if (!isLogin()) {
                        //未登录
                        Intent intent = new Intent();
                        intent.setClass(LiveNewDetailActivity.this, LoginActivity.class);
                        intent.putExtra("check_login", true);
                        startActivityForResult(intent, LOGIN_CHECK);
                        break;
                    } else {
                        // 用户已登录，状态数据为空
                        T.s("重新拉取状态");
                        break;
                    }
            }
        }
    };

    /**
     * Toggles the course favorite for logged-in users: a non-zero followCourse removes it and 0
     * adds it.
     */
    View.OnClickListener followListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (VisitorUtils.isLoginBack(LiveNewDetailActivity.this)) {
                if (followCourse != 0) {
                    mPresenter.getDeleteFollow(course_id);
                } else {
                    mPresenter.getPostFollow(course_id);
                }
            }
        }
    };

    /**
     * 设置解码方式 和超时时间
     */
    private void setOptions() {
        // Options are set only while no controller exists, that is on the first playVideo call. A
        // live URL gets mediacodec 2 and live-streaming 1, any other URL 0 and 0; both use a
        // 10,000 ms timeout.
        if (mMediaController == null) {
            AVOptions options = new AVOptions();
            if (isLiveStreaming(videoUrl)) {
                options.setInteger("mediacodec", 2);
                options.setInteger("timeout", 10 * 1000);
                options.setInteger("live-streaming", 1);
            } else {
                options.setInteger("mediacodec", 0);
                options.setInteger("timeout", 10 * 1000);
                options.setInteger("live-streaming", 0);
            }
            videoView.setAVOptions(options);
        }
    }

    /**
     * 播放视频
     *
     * @param videoUrl
     * @param seekPos
     */
    private void playVideo(String videoUrl, long seekPos) {
        // Chooses the controller by status: replay (5) gets a MediaController and hides the scale
        // button, every other status a LiveController with the button shown. It then attaches the
        // controller, sets the path, draws the cover for the login and enrollment case, and starts
        // only on Wi-Fi.
        setOptions();
        AppLog.i("------>>>live_status = " + live_status);
        if (live_status == 5) {
            ifScale.setVisibility(View.GONE);
            AppLog.i("-----------new MediaController");
            mMediaController = new MediaController(this, false,
                    isLiveStreaming(videoUrl), liveBean.getName(), isFullscreen, liveBean.getStatus());
        } else {
            AppLog.i("-----------new LiveController");
            mMediaController = new LiveController(this, liveBean, isFullscreen);
            ifScale.setVisibility(View.VISIBLE);
        }

        if (mMediaController instanceof MediaController) {
            ((MediaController) mMediaController).setVisibility(View.VISIBLE);
            ((MediaController) mMediaController).setMediaPlayerControl(this);
            videoView.setMediaController(((MediaController) mMediaController));
            // Removing before adding keeps addView from failing if this view already sits in this
            // layout.
            videoLayout.removeView(((MediaController) mMediaController));
            videoLayout.addView(((MediaController) mMediaController));
            ((MediaController) mMediaController).setAudioAndLight(iAudioAndLight);
            ((MediaController) mMediaController).setStatus(true);
            ((MediaController) mMediaController).setTitle(liveBean.getName());
        } else if (mMediaController instanceof LiveController) {
            ((LiveController) mMediaController).setVisibility(View.VISIBLE);
            ((LiveController) mMediaController).setMediaPlayerControl(this);
            videoView.setMediaController(((LiveController) mMediaController));
            videoLayout.removeView(((LiveController) mMediaController));
            videoLayout.addView(((LiveController) mMediaController));
            ((LiveController) mMediaController).setAudioAndLight(iAudioAndLight2);
            ((LiveController) mMediaController).setTitle(liveBean.getName());
        }

        videoView.setVideoPath(videoUrl);
        // Logged in and live or replay: an enrolled user gets no cover, others the thumbnail over
        // the player; any other status puts the thumbnail in the controller. A guest sees the
        // thumbnail over the player for live or replay, and in the controller otherwise.
        if (isLogin()) {
            if (live_status == 2 || live_status == 5) {
                if (trade_status >= 2) {
                    AppLog.e("haha", "登陆成功,已购买");
                    ifLive.setVisibility(View.GONE);
                    ivCourseDetailUnLogin.setVisibility(View.GONE);
                } else {
                    AppLog.e("haha", "登陆成功,未购买");
                    ifLive.setVisibility(View.VISIBLE);
                    ivCourseDetailUnLogin.setVisibility(View.VISIBLE);
                    GlideImgManager.loadImage(this, liveBean.getThumb(), ivCourseDetailUnLogin);
                }
            } else {
                AppLog.e("haha", "登陆成功,未直播  直播状态:" + live_status);
                if (mMediaController instanceof LiveController) {
                    ((LiveController) mMediaController).setLoginBg(liveBean.getThumb());
                } else if (mMediaController instanceof MediaController) {
                    ((MediaController) mMediaController).setLoginBg(liveBean.getThumb());
                }
            }
        } else {
            if (live_status == 2 || live_status == 5) {
                AppLog.e("haha", "未登陆成功,直播");
                ivCourseDetailUnLogin.setVisibility(View.VISIBLE);
                GlideImgManager.loadImage(this, liveBean.getThumb(), ivCourseDetailUnLogin);
            } else {
                AppLog.e("haha", "未登陆成功,未直播");
                if (mMediaController instanceof LiveController) {
                    ((LiveController) mMediaController).setLoginBg(liveBean.getThumb());
                } else if (mMediaController instanceof MediaController) {
                    ((MediaController) mMediaController).setLoginBg(liveBean.getThumb());
                }
            }
        }

        // On mobile data the path is set but playback waits until the user presses start in the
        // controller; with no network isWifiConnect is false too, so the same notice appears.
        if (isWifiConnect(mActivity)) {
            videoView.seekTo(seekPos);
            videoView.start();
        } else {
            T.s("当前为移动网络,建议您切换到wifi环境,点击开始按钮继续播放");
        }
    }

    /**
     * 购买直播课程
     *
     * @param paymentBean
     */
    private void buyCourse(PaymentBean1 paymentBean) {
        // The purchase screen receives the course as a one-item list marked live, plus the payment
        // bean and, when a discount exists, its expiry; it answers under BUY_COURSE in
        // onActivityResult.
        Intent buyIntent = new Intent(mActivity, BuyCourseActivity.class);
        MyCourseBean myCourseBean = new MyCourseBean();
        myCourseBean.setRel_price(liveBean.getRel_price());
        myCourseBean.setCourse_name(liveBean.getName());
        myCourseBean.setThumb(liveBean.getThumb());
        myCourseBean.setCourse_id(liveBean.getId());
        myCourseBean.set_live(1);
        ArrayList<MyCourseBean> cList = new ArrayList<>();
        cList.add(myCourseBean);
        buyIntent.putParcelableArrayListExtra("clist", cList);
        AppLog.i("A-----" + cList.get(0).is_live());
        buyIntent.putExtra("paymentBean1", paymentBean);
        if (liveBean.getDiscount() != null) {
            buyIntent.putExtra("expire_at", liveBean.getDiscount().getExpire_at());
        }
        startActivityForResult(buyIntent, BUY_COURSE);
    }

    /**
     * 判断是不是直播链接
     *
     * @param url
     * @return
     */
    private boolean isLiveStreaming(String url) {
        AppLog.i("url =" + url);
        return url.startsWith("rtmp://") ||
                (url.startsWith("http://") && url.endsWith(".m3u8")) ||
                (url.startsWith("http://") && url.endsWith(".flv"));
    }


    /**
     * 报名支付弹框
     *
     * @param is_free 是否免费
     */
    private void popJoinDialog(boolean is_free) {
        // Guests go to login with check_login set and come back under LOGIN_CHECK. A logged-in
        // user with no trade (-1) is enrolled directly; otherwise a payment confirmation opens,
        // and only its second button goes on to enterBuy.
        if (isLogin()) {
            if (trade_status == -1) {
                createLiveWithUser(course_id);
            } else {
                String payName = liveBean.getName();
                // Names of 30 or more characters are cut to their first 29 plus an ellipsis, so a
                // 35-character name shows 29 characters and "...".
                if (payName.toString().length() >= 30) {
                    payName = liveBean.getName().substring(0, 29) + "...";
                }
                new AlertView("报名课程《" + payName + "》需要支付￥" + liveBean.getRel_price(), null, null, new String[]{"取消", "立即支付"}, null, this, AlertView.Style.Alert, 5,
                        new com.bigkoo.alertview.OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                switch (position) {
                                    case 1:
                                        enterBuy();
                                        break;
                                }
                            }
                        }).show();
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(LiveNewDetailActivity.this, LoginActivity.class);
            intent.putExtra("check_login", true);
            startActivityForResult(intent, LOGIN_CHECK);
            return;
        }
    }

    /**
     * 判断是不是WIFI环境
     *
     * @param context
     * @return
     */
    private boolean isWifiConnect(Context context) {
        // Decides by the network's type name: WIFI is true, MOBILE or any other type is false, and
        // no connected network is false as well.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = manager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            String type = networkInfo.getTypeName();
            if (type.equalsIgnoreCase("WIFI")) {
                return true;
            } else if (type.equalsIgnoreCase("MOBILE")) {
                return false;
            }
        } else {
            Log.e("+++", "无网络");
            return false;
        }
        return false;
    }


    @Override
    protected void onPause() {
        super.onPause();

        webSocket.joinChatRoom("" + room_id, ChatConstant.CHAT_TYPE_LIVECHAT);
        // Paused here so onResume can resume it; isPrepared keeps this from acting before
        // preparation has finished.
        if (danmakuView != null && danmakuView.isPrepared()) {
            danmakuView.pause();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AppLog.i("webSocket ==  NULL ? "  + (webSocket == null) +"  room_id  = " + room_id);
        webSocket.joinChatRoom("" + room_id, ChatConstant.CHAT_TYPE_LIVECHAT);
        // live_status already holds the leading digit (-1 until the live info arrives). Only replay
        // skips the automatic restart, and for replay it rewinds to 0 when not already playing.
        if (live_status != 5) {
            videoView.start();
            mIsActivityPaused = false;
        } else {
            if (videoView != null && !videoView.isPlaying()) {
                videoView.seekTo(0);
            }
        }
        // The countdown stopped in onStop restarts only for statuses 0 and 1, the ones that show
        // it; the null checks cover a restart before the live info arrived.
        if (null != ttCountdown && null != liveBean && null != liveBean.getLive_section().getLive_at()) {
            if (live_status == 1 || live_status == 0) {
                ttCountdown.start(liveBean.getLive_section().getLive_at());
            }
        }
    }

    /**
     * Clears the static join flag, stops playback, drops any pending follow prompt, unregisters
     * from EventBus and releases the danmaku view. danmakuView is nulled so addDanmaku returns
     * early if it is called afterwards.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        WebSocket.isJoinRoomSuccess = false;
        videoView.stopPlayback();
        if (mHandler != null) {
            mHandler.removeMessages(MESSAGE_FAVORITE_TEACHER);
            mHandler = null;
        }
        EventBus.getDefault().unregister(this);

        System.gc();

        // 释放弹幕
        showDanmaku = false;
        if (danmakuView != null) {
            danmakuView.release();
            danmakuView = null;
        }
    }


    /**
     * Back first leaves fullscreen, then closes the input menu's extended panel, and only then
     * leaves the page.
     */
    @Override
    public void onBackPressed() {
        if (this.isFullscreen) {
            setFullscreen(false);
        } else if (liveInputMenu.isExtendView()) {
            liveInputMenu.hideExtendMenuContainer();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Entering saves the player size once, turns landscape without system bars, hides the page
     * around the player and sizes player and controller to the screen. Leaving restores the saved
     * size, turns portrait, brings the page back with a 200dp player and hides danmaku. Both paths
     * end by telling the controller and storing isFullscreen.
     */
    @Override
    public void setFullscreen(boolean fullscreen) {
        if (fullscreen) {
            if (mVideoViewLayoutWidth == 0 && mVideoViewLayoutHeight == 0) {
                // 记录原来的宽和高，播放窗口恢复竖屏时需要恢复原来的宽高
                ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
                if (layoutParams != null) {
                    mVideoViewLayoutWidth = layoutParams.width;
                    mVideoViewLayoutHeight = layoutParams.height;
                }
            }
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            sv_header.setVisibility(View.GONE);
            liveInputMenu.setVisibility(View.GONE);
            rlVp.setVisibility(View.GONE);
            ifScale.setVisibility(View.GONE);
            // Danmaku appear in fullscreen unless the isShowDanmaku preference is false; it
            // defaults to true.
            if(Session.getBoolean("isShowDanmaku", true)){
                danmakuView.show();
            }
            rlJoin.setVisibility(View.GONE);
            videoLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (mMediaController != null) {
                if (mMediaController instanceof com.jaldabex.xuetianxia.widget.player.MediaController) {
                    AppLog.i("------------mMediaController instanceof MediaController");
                    ((com.jaldabex.xuetianxia.widget.player.MediaController) mMediaController).setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                } else if (mMediaController instanceof com.jaldabex.xuetianxia.widget.player.LiveController) {
                    AppLog.i("------------mMediaController instanceof LiveController");
                    ((LiveController) mMediaController).setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                }
            }
            AppLog.i("---竖到横---mIsfollowTea = " + mIsfollowTea);
            // The fullscreen follow button in the LiveController mirrors mIsfollowTea.
            if (mMediaController instanceof LiveController) {
                if (mIsfollowTea) {
                    ((LiveController) mMediaController).hideFolloow();
                } else {
                    ((LiveController) mMediaController).showFolloow();
                }
            }
        } else {
            // 恢复原来的宽高
            ViewGroup.LayoutParams lp = videoView.getLayoutParams();
            lp.width = mVideoViewLayoutWidth;
            lp.height = mVideoViewLayoutHeight;
            videoView.setLayoutParams(lp);

            sv_header.setVisibility(View.VISIBLE);
            liveInputMenu.setVisibility(View.GONE);
            rlVp.setVisibility(View.VISIBLE);
            // Kept hidden for replay, matching playVideo, which hides it for status 5.
            if (live_status != 5) {
                ifScale.setVisibility(View.VISIBLE);
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            videoLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 200)));
            //隐藏弹幕
            danmakuView.hide();
            // The join bar is hidden only for an enrolled user in replay: status 5 with trade 2
            // hides it, status 5 with trade 1 shows it.
            if (live_status != 5 || trade_status < 2) {
                rlJoin.setVisibility(View.VISIBLE);
            }

            if (mMediaController != null) {
                if (mMediaController instanceof com.jaldabex.xuetianxia.widget.player.MediaController) {
                    ((com.jaldabex.xuetianxia.widget.player.MediaController) mMediaController).setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 200)));
                } else if (mMediaController instanceof com.jaldabex.xuetianxia.widget.player.LiveController) {
                    ((LiveController) mMediaController).setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 200)));
                }
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, R.id.scrollView);
            AppLog.i("---横到竖---mIsfollowTea = " + mIsfollowTea);
            if (mIsfollowTea) {
                tvFollowTeacher.setVisibility(View.GONE);
            } else {
                tvFollowTeacher.setVisibility(View.VISIBLE);
            }
        }
        if (mMediaController instanceof com.jaldabex.xuetianxia.widget.player.MediaController) {
            ((MediaController) mMediaController).setFullscreenEnabled(fullscreen);
        } else if (mMediaController instanceof com.jaldabex.xuetianxia.widget.player.LiveController) {
            ((LiveController) mMediaController).setFullscreenEnabled(fullscreen, trade_status);

        }
        isFullscreen = fullscreen;
    }


    @Override
    public void gotoNextCourse(boolean isAgain) {

    }

    /**
     * A gift tapped on the player goes straight out as a gift sponsorship with the marker price
     * "0".
     */
    @Override
    public void showRose(GiftBean giftBean) {
        if (!VisitorUtils.isLoginBack(this)) return;
        selGiftBean = giftBean;
        postGiftOrReward(1, 2, "0");
    }

    /**
     * 进入报名页面
     */
    private void enterBuy() {
        // Asks for a payment order; livePayWithSuccess opens the purchase screen with it and
        // livePayFail redraws the join button.
        mPresenter.gotoPay(getPreferencesToken(), course_id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result, as when the user backs out of the other screen, changes nothing.
        if (data != null) {
            if (requestCode == BUY_COURSE) {
                boolean pay_result = data.getBooleanExtra("pay_result", false);
                // A successful payment is applied locally at once (count up, join bar hidden in
                // replay, trade_status 2) and confirmed by a fresh fetchWithUser.
                if (pay_result == true) {
                    joinSuccess();
                    if (live_status == 5) { // 回放时隐藏报名按钮
                        rlJoin.setVisibility(View.GONE);
                    }
                    fetchWithUser(course_id);
                    trade_status = 2;
                    T.black("已报名");
                }
            } else if (requestCode == LOGIN_CHECK) { // 登录返回
                boolean isLoginSuc = data.getBooleanExtra("login_result", false);
                if (isLoginSuc == true) {
                    loginback();
                }
            }
        }
    }

    /**
     * 登陆成功
     */
    private void loginback() {
        // isCheckLogin must be set before the refetch, because LiveWithSuccess and LiveWithFail
        // read it to continue the enrollment that the login interrupted.
        isCheckLogin = true;
        fetchWithUser(course_id);
    }

    /**
     * 登陆成功后 根据状态 进行报名或支付
     */
    private void loginback2() {
        // Resumes what the user wanted before logging in: no trade (-1) enrolls, unpaid (0 or 1)
        // starts payment, anything else needs no action.
        switch (trade_status) {
            case -1:
                createLiveWithUser(course_id);
                break;
            case 0:
            case 1:
                mPresenter.gotoPay(getPreferencesToken(), course_id);
                break;
            default:
                break;
        }
    }

    /**
     * 进入NOTEActivity
     */
    private void enterNoteAndQesActivity(int flags) {
        // flags tells the list what to show: SECTION_NOTE (5) from picClick, SECTION_QES (6) from
        // the cut-menu button.
        Intent intent = new Intent(this, NoteQuestionListActivity.class);
        intent.putExtra("flags", flags);
        intent.putExtra("course_id", course_id);
        intent.putExtra("section_id", section_id);
        startActivity(intent);
    }

    // 直播间信息请求成功
    public void liveInfoSuccess(CourseBean courseBean) {
        // Stores the course, derives live_status, joins the chat room and sets the status area.
        // The setup sits in a try with an empty catch, so a missing live section or chat room
        // skips the rest of it, yet price, teacher info and the follow-up requests below still
        // run.
        try {
            liveBean = courseBean;
            teacherId = courseBean.getUser_id();
            AppLog.i("--------teacherId = " + teacherId);
            section_id = liveBean.getLive_section().getId();
            AppLog.i("直播状态 = " + liveBean.getLive_section().getLive_status());
            // Only the first character of the status is kept: 21 becomes 2, 5 stays 5, 10 becomes
            // 1. A negative status would give "-", parseInt would throw and the catch skips the
            // remaining setup.
            live_status = Integer.parseInt((Integer.toString(liveBean.getLive_section().getLive_status()).substring(0, 1)));
            if (live_status == 5 && trade_status >= 2 ){
                rlJoin.setVisibility(View.VISIBLE);
            }
            mIs_free = liveBean.getRel_price() == 0 ? true : false;
            room_id = liveBean.getLive_section().getChat_room().getId();
            tvCourseName.setText(liveBean.getName());
            followCount = liveBean.getFollow_count();
            AppLog.i("roomid:" + room_id);
            AppLog.i("webSocket ==  NULL ? "  + (webSocket == null) +"  room_id  = " + room_id);
            // Joined as soon as room_id is known; onPause and onRestart join again with the same
            // id.
            webSocket.joinChatRoom("" + room_id, ChatConstant.CHAT_TYPE_LIVECHAT);
            // 此处直播逻辑处理
            switch (live_status){
                case 0:
                case 1:
                    // An empty start time shows a placeholder, otherwise its first 16 characters;
                    // the label is then hidden in favour of the countdown view.
                    tvLiveTime.setText(CommonUtils.isEmpty(liveBean.getLive_section().getLive_at()) ? "直播时间未定"
                            : liveBean.getLive_section().getLive_at().substring(0, 16));
                    ttCountdown.start(liveBean.getLive_section().getLive_at());
                    ttCountdown.setVisibility(View.VISIBLE);
                    tvLiveTime.setVisibility(View.GONE);
                    if_clock.setVisibility(View.VISIBLE);
                    rl_living_bar.setVisibility(View.GONE);
                    break;
                case 2:
                    tvLiveTime.setText("直播中");
                    ttCountdown.setVisibility(View.GONE);
                    tvLiveTime.setVisibility(View.VISIBLE);
                    rl_live_status_container.setVisibility(View.GONE);
                    tvNum.setVisibility(View.GONE);
                    if_clock.setVisibility(View.GONE);
                    ll_info_container.setVisibility(View.GONE);
                    rl_living_bar.setVisibility(View.VISIBLE);
                    tv_living_name.setText(liveBean.getName());
                    // The watching text starts from the enrollment count and rises in
                    // changeClaamateListUI as classmates join during the live.
                    tv_wataching_num.setText(liveBean.getStudy_count() + "人在看");
                    break;
                case 3:
                case 4:
                    tvLiveTime.setText("转码中");
                    ttCountdown.setVisibility(View.GONE);
                    tvLiveTime.setVisibility(View.VISIBLE);
                    rl_living_bar.setVisibility(View.GONE);
                    break;
                case 5: //回放中
                    tvLiveTime.setText("回放中");
                    ttCountdown.setVisibility(View.GONE);
                    tvLiveTime.setVisibility(View.VISIBLE);
                    rl_living_bar.setVisibility(View.VISIBLE);
                    if_scale_living.setVisibility(View.INVISIBLE);
                    ll_info_container.setVisibility(View.GONE);
                    tv_living_name.setText(liveBean.getName());
                    tv_wataching_num.setText(liveBean.getStudy_count() + "人在看");
                    break;
                default:  //直播已结束
                    tvLiveTime.setText("直播已结束");
                    ttCountdown.setVisibility(View.GONE);
                    tvLiveTime.setVisibility(View.VISIBLE);
                    rl_living_bar.setVisibility(View.GONE);
                    break;
            }
        } catch (Exception e) {

        }
        showIsFree();
        showTeacherInfo();

        // 判断当前用户的报名状态
        fetchWithUser(course_id);
        // 请求老师信息
        fetchTeacherInfo();
    }



    /**
     * Three tabs (speaker, chat, ratings) from status 3 on, two before that; the input menu starts
     * in type 1 for replay and 2 otherwise. The pager is built here because titles and liveBean
     * are both set by now.
     */
    public void teacherInfoSuccess(TeacherBean mTeacherBean) {
        mTeacherInfoBean = mTeacherBean;
        if (live_status > 2) {
            titles = new String[]{"主讲", "互动", "评价"};
            liveInputMenu.changeType(live_status == 5 ? 1 : 2);
        } else {
            titles = new String[]{"主讲", "互动"};
        }
        initViewPager();
    }

    /**
     * When the teacher is not followed, a follow prompt is scheduled 300,000 ms (five minutes)
     * later; it is removed when a follow succeeds or the page is destroyed.
     */
    @Override
    public void fetchFollowSuccess(boolean is_follow) {
        AppLog.i("is_follow ========" + is_follow);
        mIsfollowTea = is_follow;
        if (is_follow) {
            tvFollowTeacher.setVisibility(View.GONE);
        } else {
            tvFollowTeacher.setVisibility(View.VISIBLE);
            mHandler.sendEmptyMessageDelayed(MESSAGE_FAVORITE_TEACHER, 300000); // 5分钟后弹出
        }
    }

    @Override
    public void fetchFollowFail() {
        AppLog.e("获取失败");
    }

    /**
     * In fullscreen only the controller's follow button is hidden; in portrait the follower count
     * rises by one and the follow button is hidden. Both paths cancel the pending follow prompt.
     */
    @Override
    public void postFollowSuccess() {
        mIsfollowTea = true;
        T.s("关注成功");
        if(isFullscreen){
            if(mMediaController instanceof LiveController){
                ((LiveController) mMediaController).hideFolloow();
            }
            mHandler.removeMessages(MESSAGE_FAVORITE_TEACHER);
        }else {
            liveBean.getTeacher().getProfile().setFollower_count(liveBean.getTeacher().getProfile().getFollower_count()+1);
            tvNum.setText(liveBean.getTeacher().getProfile().getFollower_count() + "粉丝");
            tvFollowTeacher.setVisibility(View.GONE);
            mHandler.removeMessages(MESSAGE_FAVORITE_TEACHER);
        }
    }

    @Override
    public void postFollowFail() {

    }

    /**
     * Lowers the shown follower count by one; the portrait follow button comes back through
     * setFullscreen or the next fetchFollowSuccess.
     */
    @Override
    public void deleteFollowSuccess() {
        mIsfollowTea = false;
        T.s("取消关注成功");
        liveBean.getTeacher().getProfile().setFollower_count(liveBean.getTeacher().getProfile().getFollower_count()-1);
        tvNum.setText(liveBean.getTeacher().getProfile().getFollower_count() + "粉丝");
    }

    @Override
    public void deleteFollowFail() {

    }

    /**
     * Replaces the page with the not-found screen; finish keeps back navigation from returning
     * here.
     */
    public void fetchInfoFail() {
        Intent intent = new Intent(this, Response404Activity.class);
        startActivity(intent);
        finish();
    }


    /**
     * 登录获取状态
     *
     * @param people_type
     * @param trade_status
     * @param trade_id
     * @param section_id
     */
    @Override
    public void LiveWithSuccess(int people_type, int trade_status, int trade_id, int follow_status, int section_id, int chapter_id, float avg_score) {
        // Stores role, rating, order and favorite state and redraws the favorite button. Authors
        // are stored as trade status 3. After a login redirect it resumes the pending enrollment
        // and refreshes follow and comment state. showJoinButton is skipped only after login with
        // no trade, since loginback2 has already started the enrollment.
        mIsAuthor = people_type == 1 ? true : false;
        this.avg_score = avg_score;
        this.trade_id = trade_id;
        this.trade_status = trade_status;
        followCourse = follow_status;
        if (follow_status == 1) {
            tvFollowCourse.setText(followCount + "人");
            tvFollowCourse.setTextColor(getResources().getColor(R.color.green));
            ifFollowCourse.setText(R.string.favorite_ok);
        } else {
            tvFollowCourse.setText("收 藏");
            tvFollowCourse.setTextColor(getResources().getColor(R.color.white));
            ifFollowCourse.setText(R.string.favorite_cancle);
        }
        // From here on trade_status names the parameter, not the field, so the author's 3 set
        // below reaches the field only; the checks, updates and log that follow still see the
        // server value.
        if (mIsAuthor) {
            this.trade_status = 3;
        } else if (isCheckLogin) {
            loginback2();
        }
        // 更改评论窗口的状态
        if (live_status > 2 && trade_status >= 2) {
            if (mIsFirst) {
                if (commentFragment != null) {
                    commentFragment.update(trade_status, avg_score);
                }
            }
        }
        if (isCheckLogin) {
            mPresenter.fetchIsFollowTea(getPreferencesToken(), liveBean.getUser_id());
            // 通知评论页面重新请求数据
            if (commentFragment != null) {
                commentFragment.update(trade_status, avg_score);
            }
        }
        AppLog.e("haha", "建立关系成功 trade_status:" + trade_status);
        if (!isCheckLogin || trade_status != -1) {
            showJoinButton();
        }
    }


    /**
     * Even without the user's state the join button is drawn and the play URLs fetched, so the
     * page stays usable.
     */
    @Override
    public void LiveWithFail(String failMsg) {
        if (isCheckLogin) {
            loginback2();
        }

        showJoinButton();
    }


    /**
     * 立即报名
     *
     * @param trade_status 报名状态
     * @param trade_id     订单
     */
    @Override
    public void liveCreateWithSuccess(int trade_status, int trade_id) {
        // Enrolled (2 or more): count up, hide the join bar in replay, refresh the comment tab
        // when live or later, and confirm. Anything lower opens the same payment confirmation as
        // popJoinDialog, whose second button goes to enterBuy.
        this.trade_id = trade_id;
        this.trade_status = trade_status;
        if (trade_status >= 2) {// 已报名
            joinSuccess();
            if (live_status == 5) { // 回放时隐藏报名按钮
                rlJoin.setVisibility(View.GONE);
            }
            if (live_status >= 2) {
                if (commentFragment != null) {
                    commentFragment.update(trade_status, avg_score);
                }
            }
            // Only the first enrollment on this page reruns showJoinButton, which refetches the
            // URLs and redraws the cover; after a cancel and re-enroll only the label changes.
            if (mIsFirst) {
                AppLog.e("haha", "第一次报名成功");
                showJoinButton();
                T.black("已报名");
                tvJoin.setText(liveBean.getStudy_count() + "人已报名");
            } else {
                T.black("已报名");
                tvJoin.setText(liveBean.getStudy_count() + "人已报名");
            }
        } else {
            String payName = liveBean.getName();
            if (payName.toString().length() >= 30) {
                payName = liveBean.getName().substring(0, 29) + "...";
            }
            new AlertView("报名课程《" + payName + "》需要支付￥" + liveBean.getRel_price(), null, null, new String[]{"取消", "立即支付"}, null, this, AlertView.Style.Alert, 5,
                    new com.bigkoo.alertview.OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            switch (position) {
                                case 1:
                                    enterBuy();
                                    break;
                            }
                        }
                    }).show();
        }
    }

    /**
     * Raises the local enrollment count by one and shows it on the join button.
     */
    private void joinSuccess() {
        liveBean.setStudy_count(liveBean.getStudy_count() + 1);
        tvJoin.setText(liveBean.getStudy_count() + "人在看");
    }


    @Override
    public void liveCreateWithFail(String failMsg) {

    }

    @Override
    public void livePayWithSuccess(PaymentBean1 paymentBean) {
        buyCourse(paymentBean);
    }

    @Override
    public void livePayFail(String failMsg) {
        showJoinButton();
    }

    /**
     * Back to no trade (-1); mIsFirst turns false so a later enrollment skips the showJoinButton
     * refresh, and replay shows the join bar again.
     */
    @Override
    public void delTradeSuccess() {
        T.black("取消报名成功");
        trade_status = -1;
        tvJoin.setText("立即报名");
        mIsFirst = false;
        if (live_status == 5) {
            rlJoin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A code of 1 refreshes live_status with the same first-digit rule as liveInfoSuccess. The
     * input menu listeners are registered again, then only an enrolled user or the author gets the
     * real URL while the section is live or in replay; everyone else gets an empty placeholder
     * player.
     */
    @Override
    public void sectionLivePlaySuccess() {
        if (mSectionPlayModel.code == 1) {
            live_status = Integer.parseInt(((Integer.toString(mSectionPlayModel.live_status)).substring(0, 1)));
        }
        liveInputMenu.setLiveInputMenuListener(new MyLiveInputMenulistener(), live_status);
        liveInputMenu.registerPic(new MyLiveCutMenuListener());
        liveInputMenu.registerGift(new MyLiveGiftMenuListener());
        liveInputMenu.registReward(new MyLiveRewardListener());
        liveInputMenu.registShare(new MyLiveShareListener());
        if (live_status == 5 && trade_status >= 2) { // 回放时隐藏报名按钮
            rlJoin.setVisibility(View.GONE);
        }

        if(liveBean.getLive_section() != null && liveBean.getLive_section().getChat_room() !=null){
            room_id = liveBean.getLive_section().getChat_room().getId();
        }

        // Trade 1 and not author at status 2 gives the placeholder; trade 2 at status 0 gives the
        // placeholder; trade 2 at status 5 plays the URL.
        if (trade_status < 2 && !mIsAuthor) {
            // 未购买，显示虚拟播放器
            playVideo("", 0L);
        } else {
            if (live_status == 2 || live_status == 5) {
                // 若直播已开始, 则显示播放器
                AppLog.i("-----------------播放直播地址");
                doSectionPlayResult(mSectionPlayModel);
            } else {
                // 直播未开始，显示虚拟播放器
                playVideo("", 0L);
            }
        }
    }

    @Override
    public void sectionLivePlayFail(String failMsg) {
    }

    /**
     * Local counters only: the shown favorite count rises or falls by one without refetching.
     */
    public void followCourseSuc() {
        followCourse = 1;
        followCount++;
        tvFollowCourse.setText(followCount + "人");
        tvFollowCourse.setTextColor(getResources().getColor(R.color.green));
        ifFollowCourse.setText(R.string.favorite_ok);
        T.s("收藏课程成功");
    }

    public void delFollowCouresSuc() {
        followCourse = 0;
        followCount--;
        tvFollowCourse.setText("收 藏");
        tvFollowCourse.setTextColor(getResources().getColor(R.color.white));
        ifFollowCourse.setText(R.string.favorite_cancle);
        T.s("取消收藏成功");
    }


    /**
     * 已报名的付费课程提示框
     */
    private void popCommentDialog() {
        // The dialog and its 218 by 102 dp size are built once and reused; the size is applied
        // after show on every call.
        if (mSingleOkDialog == null) {
            mSingleOkDialog = new SingleOkDialog(this, this);
            mSingleOkDialog.setiOkClickCallback(new SingleOkDialog.IOkClickCallback() {
                @Override
                public void okClick() {
                    mSingleOkDialog.dismiss();
                }
            });
            lp = new WindowManager.LayoutParams();
            lp.copyFrom(mSingleOkDialog.getWindow().getAttributes());
            lp.width = DensityUtil.dp2px(this, 218);
            lp.height = DensityUtil.dp2px(this, 102);
        }
        mSingleOkDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mSingleOkDialog.show();
        mSingleOkDialog.getWindow().setAttributes(lp);

    }

    /**
     * Pauses the video and stops the countdown while hidden; onRestart restarts both.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (videoView != null) {
            videoView.pause();
            mIsActivityPaused = true;
        }
        if (ttCountdown != null) {
            ttCountdown.stop();
        }
    }

    /**
     * Replaces the strip with the server page, then offers the current user as a classmate;
     * changeClaamateListUI skips that entry when the user already appears.
     */
    public void showClassMate(ClassmateBean classmateBean) {
        cList = classmateBean.getResult();
        mClassMateAdapter.setNewData(cList);

        ClassmateBean.ResultBean meResultBean = new ClassmateBean.ResultBean();
        meResultBean.setId(Session.getInt("id"));
        meResultBean.setName(Session.getString("name"));
        meResultBean.setGravatar(Session.getString("gravatar"));
        changeClaamateListUI(meResultBean);
    }

    /**
     * Pops a view from 1.3 times to normal size over 200 ms with overshoot. A running animation is
     * ended before the new one starts, with its listeners removed first so they do not fire.
     */
    public class NumAnim {

        private Animator lastAnimator = null;

        public void start(View view) {
            if (lastAnimator != null) {
                lastAnimator.removeAllListeners();
                lastAnimator.end();
                lastAnimator.cancel();
            }
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, "scaleX", 1.3f, 1f);
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "scaleY", 1.3f, 1f);
            AnimatorSet animSet = new AnimatorSet();
            lastAnimator = animSet;
            animSet.setDuration(200);
            animSet.setInterpolator(new OvershootInterpolator());
            animSet.playTogether(anim1, anim2);
            animSet.start();
        }
    }


    // 每条消息到来都会调用
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent messageEvent) {
        // join_room messages for this room add the newcomer to the classmate strip, those for
        // other rooms are only logged. live_stream_status messages for this room react to the
        // started, disconnected, connected and finished states.
        if ("join_room".equals(messageEvent.name)) {
            AppLog.i("--------直播间接收到同学进入消息--------messageEvent name = " + messageEvent.name + "-----messageEvent message= " + messageEvent.message);
            // Malformed text throws JSONException in the JSONObject check before conversion, and
            // the message is dropped.
            try {
                // 校验消息是否为合法JSON
                new JSONObject(messageEvent.message);
                SocketJoinBean socketJoinBean = (SocketJoinBean) JSONUtil.jsonStrToObject(messageEvent.message, new TypeToken<SocketJoinBean>() {}.getType());
                // room_id is compared as text here because the join message carries its target as
                // a string; the stream message below compares it as an int.
                if (String.valueOf(room_id).equals(socketJoinBean.getTo())) {
                    int newStudentId = socketJoinBean.getPayload().getExt().getId();
                    String newStudentName = socketJoinBean.getPayload().getExt().getName();
                    String newStudentGravatar = socketJoinBean.getPayload().getExt().getGravatar();

                    // 准备更新主题UI
                    ClassmateBean.ResultBean classMateResult = new ClassmateBean.ResultBean();
                    classMateResult.setId(newStudentId);
                    classMateResult.setName(newStudentName);
                    classMateResult.setGravatar(newStudentGravatar);
                    changeClaamateListUI(classMateResult);
                }else{
                    AppLog.i("新加入的学生加入的是 --"+ socketJoinBean.getFrom() +" -- 聊天室");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("live_stream_status".equals(messageEvent.name)) {
            AppLog.i("直播间接收到视频流的变化---------");
            LiveSteamStatusBean liveSteamStatusBean = (LiveSteamStatusBean) JSONUtil.jsonStrToObject(messageEvent.message, new TypeToken<LiveSteamStatusBean>() {
            }.getType());
            if (liveSteamStatusBean.getTo() == room_id) {
                switch (liveSteamStatusBean.getPayload().getExt().getStatus()) {
                    // Only an enrolled user or the author reacts. A new play request is sent,
                    // status and UI switch to live at once and the player restarts with the URL
                    // held now; the fresh URL comes later through sectionLivePlaySuccess.
                    case "started":
                        if (!LiveStreamingUtil.isNetworkAvailable(this)) {
                            T.s("请检查网络连接");
                            return;
                        }
                        if (trade_status < 2 && !mIsAuthor) {
                            AppLog.i("---还未报名请先报名");
                            return;
                        }
                        mSectionPlayModel = new SectionPlayModel();
                        mSectionPlayModel.getDataLive(getPreferencesToken(), section_id, this);
                        AppLog.i("---推流开始----推流地址-videoUrl = " + videoUrl);
                        live_status = 2;
                        liveBean.getLive_section().setLive_status(2);
                        ivCourseDetailUnLogin.setVisibility(View.GONE);
                        ifLive.setVisibility(View.GONE);
                        tvLiveTime.setText("直播中");
                        ttCountdown.setVisibility(View.GONE);
                        tvLiveTime.setVisibility(View.VISIBLE);
                        rl_live_status_container.setVisibility(View.GONE);
                        tvNum.setVisibility(View.GONE);
                        if_clock.setVisibility(View.GONE);
                        ll_info_container.setVisibility(View.GONE);
                        rl_living_bar.setVisibility(View.VISIBLE);
                        tv_living_name.setText(liveBean.getName());
                        tv_wataching_num.setText(liveBean.getStudy_count() + "人在看");
                        videoView.setVideoPath(videoUrl);
                        videoView.start();
                        break;
                    // disconnected only stops playback; connected reloads the held URL after a
                    // network check.
                    case "disconnected":
                        T.s("视频流断开");
                        videoView.stopPlayback();
                        break;
                    case "connected":
                        T.s("视频流连接成功");
                        AppLog.i("视频流连接成功");
                        if (!LiveStreamingUtil.isNetworkAvailable(this)) {
                            T.s("请检查网络连接");
                            return;
                        }
                        AppLog.i("-------进行重连---videoUrl---" + videoUrl);
                        videoView.setVideoPath(videoUrl);
                        videoView.start();
                        break;
                    case "finished":
                        AppLog.i("推流结束");
                        // Both buttons stop playback; the first also leaves the page.
                        new AlertView("直播已经结束啦", "视频正在转码中，稍后可回看，\n请随时关注我们哦~", null, new String[]{"离开", "再看看"}, null, this, AlertView.Style.Alert, 2,
                                new com.bigkoo.alertview.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(Object o, int position) {
                                        switch (position) {
                                            case 0:
                                                videoView.stopPlayback();
                                                finish();
                                                break;
                                            case 1:
                                                videoView.stopPlayback();
                                                break;
                                        }
                                    }
                                }).show();
                        break;
                }
            }
        }
    }

    /**
     * 刷新同学
     * * @param resultBean
     */
    private void changeClaamateListUI(ClassmateBean.ResultBean resultBean) {
        // Adds a classmate unless the id is already listed; during a live the watching count rises
        // too. The strip keeps at most four: [a, b, c, d] plus e drops d and gives [e, a, b, c],
        // while a shorter list is appended to.
        AppLog.i("添加学生前有 " + cList.size() + " 个同学");
        for (int i = 0; i < cList.size(); i++) {
            if (cList.get(i).getId() == resultBean.getId()) {
                AppLog.i("新加入直播间的用户已经在同学列表里了----resultBean.getId = " + resultBean.getId() + " resultBean.getName() = " + resultBean.getName());
                return;
            }
        }
        // 更新直播间观看人数
        if (live_status == 2) {
            int watchNum = liveBean.getStudy_count()+1;
            liveBean.setStudy_count(watchNum);
            tv_wataching_num.setText(liveBean.getStudy_count() + "人在看");
            AppLog.i("+++++++++++++++=" + liveBean.getStudy_count());
        }
        if (cList.size() >= 4) {
            mClassMateAdapter.remove(3);
            mClassMateAdapter.add(0, resultBean);
        } else {
            mClassMateAdapter.add(cList.size(), resultBean);
        }
    }

    /**
     * Runs on the main looper so the follow prompt can touch views; only MESSAGE_FAVORITE_TEACHER
     * does any work.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MESSAGE_FAVORITE_TEACHER:
                    mPresenter.popFavoriteTea(mTeacherInfoBean);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 获取webscoket
     *
     * @return
     */
    public WebSocket getWebsocket() {
        // Exposes the shared socket to code that holds this activity.
        return webSocket;
    }


    /**
     * Bridges the input menu to the activity's own handlers, which also serve the player
     * controllers.
     */
    class MyLiveInputMenulistener implements LiveInputMenu.LiveInputMenuListener {

        @Override
        public void onSendMessage(String content) {
            sendMessage(content);
        }

        @Override
        public void onPicClick() {
            picClick();
        }

        @Override
        public void sendGift() {
            sendGiftI();
        }

        @Override
        public void sendReward() {
            sendRewardI();
        }

        @Override
        public void sendCustomReward(String cPrice) {
            sendCustomRewardI(cPrice);
        }

        @Override
        public void startRank() {
            gotoRank();
        }

        /**
         * For transcoding or replay this button opens the question list, or the join dialog for
         * users not enrolled; for other statuses it toggles the screenshot menu.
         */
        @Override
        public void onCutFragmentClick() {
            if (live_status == 3 || live_status == 4 || live_status == 5) {
                if (!VisitorUtils.isLoginBack(LiveNewDetailActivity.this)) return;
                if (trade_status < 2) {
                    popJoinDialog(mIs_free);
                } else {
                    enterNoteAndQesActivity(SECTION_QES);
                }
            } else {
                liveInputMenu.toggleCut();
            }
        }
    }

    class MyLiveCutMenuListener implements LiveCutMenu.LiveCutMenuListener {

        @Override
        public void onCutClicked() {
            clickCut();
        }

        @Override
        public void onCloseClicked() {
            liveInputMenu.hideExtendMenuContainer();
        }
    }

    /**
     * These listeners only forward: a chosen gift or reward amount is stored for the send buttons,
     * and a share type goes to clickShare.
     */
    class MyLiveGiftMenuListener implements GiftFragment.LiveGiftMenuListener {

        @Override
        public void clickGiftItem(GiftBean giftBean) {
            clickGift(giftBean);
        }
    }

    class MyLiveRewardListener implements RewardFragment.LiveRewardMenuListener {

        @Override
        public void clickRewardItem(String price) {
            clickReward(price);
        }
    }

    class MyLiveShareListener implements LiveShareMenu.LiveShareMenuListener {

        @Override
        public void clickShareItem(int type) {
            clickShare(type);
        }

        @Override
        public void clickCancle() {
            liveInputMenu.hideExtendMenuContainer();
        }
    }

    /**
     * Guests stop at the login check. The text is added as local danmaku, then sent to the room
     * only for statuses 1, 2 and 12, with a notice otherwise. The send acknowledgement is posted
     * on EventBus as fullScreenSend.
     */
    @Override
    public void sendMessage(String content) {
        if (!VisitorUtils.isLoginBack(this)) return;
        addDanmaku( content, false);
        AppLog.i("live_status = " + live_status);
        if(!(live_status == 2 || live_status == 12 || live_status == 1)){
            T.s("现在不能发送弹幕了哦!");
        }else{
            webSocket.sendMessageToGroup(Session.getString("name"), Session.getString("gravatar"),
                    Session.getInt("id"), room_id + "", content, ChatConstant.CHAT_TYPE_LIVECHAT, "txt", new WebSocketSendListener() {
                        @Override
                        public void sendTxtMsgCallBack(String s) {
                            AppLog.i("-----全屏发送群聊消息反馈---" + s);
                            EventBus.getDefault().post(new MessageEvent("fullScreenSend", s));
                        }

                        @Override
                        public void sendImgMsgCallBack(String s) {

                        }

                        @Override
                        public void sendEmojiMsgCallBack(String s) {

                        }

                        @Override
                        public void sendRedPacketMsgCallBack(String s) {

                        }
                    });
        }
    }

    /**
     * Only transcoding or replay (3, 4, 5) react: users not enrolled get the join dialog, others
     * the note list.
     */
    @Override
    public void picClick() {
        if (!VisitorUtils.isLoginBack(this)) return;
        if (live_status == 3 || live_status == 4 || live_status == 5) {
            if (trade_status < 2) {
                popJoinDialog(mIs_free);
            } else {
                enterNoteAndQesActivity(SECTION_NOTE);
            }
        }
    }

    /**
     * A gift must be chosen and the stored balance must cover its amount; a balance of 5.0 with a
     * 6.0 gift stops here.
     */
    @Override
    public void sendGiftI() {
        if (!VisitorUtils.isLoginBack(this)) return;
        if (selGiftBean == null) {
            T.s("请选择礼物");
            return;
        }
        if (Session.getFloat("account_remain") < selGiftBean.getAmount()) {
            T.s("余额不足,请充值后继续");
            return;
        }
        postGiftOrReward(1, 2, "0");
    }

    /**
     * Uses the amount stored by clickReward; an empty amount or one above the balance stops here.
     * The success notice appears before the request is sent.
     */
    @Override
    public void sendRewardI() {
        if (!VisitorUtils.isLoginBack(this)) return;
        if (TextUtils.isEmpty(sendPrice)) {
            T.s("请选择打赏金额");
            return;
        }
        if (Session.getFloat("account_remain") < Float.parseFloat(sendPrice)) {
            T.s("余额不足,请充值后继续");
            return;
        }
        T.s("成功打赏" + sendPrice);
        postGiftOrReward(1, 1, sendPrice);
    }

    /**
     * Same balance check as sendRewardI, for an amount typed by the user, which must parse as a
     * float.
     */
    @Override
    public void sendCustomRewardI(String sendPrice) {
        if (!VisitorUtils.isLoginBack(this)) return;
        if (Session.getFloat("account_remain") < Float.parseFloat(sendPrice)) {
            T.s("余额不足,请充值后继续");
            return;
        }
        T.s("成功打赏" + sendPrice);
        postGiftOrReward(1, 1, sendPrice);
    }

    /**
     * Needs mTeacherInfoBean for the teacher name, so it relies on teacherInfoSuccess having run.
     */
    @Override
    public void gotoRank() {
        if (!VisitorUtils.isLoginBack(this)) return;
        //打赏排行榜
        Intent intent = new Intent(this, TeacherRewardRankActivity.class);
        intent.putExtra("course_id", course_id);
        intent.putExtra("tea_name", mTeacherInfoBean.getUser().getName());
        startActivity(intent);
    }

    /**
     * Shows danmaku on request, without the preference check used in setFullscreen.
     */
    @Override
    public void isShowDanmaku() {
        danmakuView.show();
    }

    /**
     * Same follow toggle as the teacher button, for use from the controllers.
     */
    @Override
    public void postFollow() {
        if (!VisitorUtils.isLoginBack(this)) return;
        if (mIsfollowTea) {
            mPresenter.deleteFollow(getPreferencesToken(), mTeacherInfoBean.getUser_id());
        } else {
            mPresenter.postFollow(getPreferencesToken(), mTeacherInfoBean.getUser_id());
        }
    }

    @Override
    public void clickGift(GiftBean giftBean) {
        selGiftBean = giftBean;
    }

    @Override
    public void clickReward(String price) {
        sendPrice = price;
    }

    /**
     * Stops when the app for that type is not installed. Types 0 to 4 share the course's id, name,
     * description and thumbnail to the matching SHARE_MEDIA target; other types do nothing.
     */
    @Override
    public void clickShare(int type) {
        if (!InstallUtils.isInstall(type)) return;
        switch (type) {
            case 0: // qq
               ShareUtils.shareLive(this, SHARE_MEDIA.QQ, course_id, liveBean.getName(), liveBean.getDescription(),liveBean.getThumb());
                break;
            case 1: // wechat
                ShareUtils.shareLive(this, SHARE_MEDIA.WEIXIN, course_id, liveBean.getName(), liveBean.getDescription(),liveBean.getThumb());
                break;
            case 2: // wechatcircle
                ShareUtils.shareLive(this, SHARE_MEDIA.WEIXIN_CIRCLE, course_id, liveBean.getName(), liveBean.getDescription(),liveBean.getThumb());
                break;
            case 3:// qzone
                ShareUtils.shareLive(this, SHARE_MEDIA.QZONE, course_id, liveBean.getName(), liveBean.getDescription(),liveBean.getThumb());
                break;
            case 4:// sina
                ShareUtils.shareLive(this, SHARE_MEDIA.SINA, course_id, liveBean.getName(), liveBean.getDescription(),liveBean.getThumb());
                break;
        }
    }

    /**
     * Grabs the frame currently in the texture view and saves it; the success notice is shown
     * before saving.
     */
    @Override
    public void clickCut() {
        T.s("截取屏幕成功");
        Bitmap bitmap = videoView.getTextureView().getBitmap();

        saveImageToGallery(this, bitmap);
    }

    //保存当前文件
    public void saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "学天下");
        // Writes the bitmap as a full-quality JPEG named by the current millisecond into a folder
        // on external storage, registers it with the media store and asks the scanner to index the
        // file. Failures are only printed and the later steps still run.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 其次把文件插入到系统图库
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }


    /**
     * 隐藏软件盘
     *
     * @param context
     * @param v
     * @return
     */
    public Boolean hideInputMethod(Context context, View v) {
        // Returns the manager's answer, true when a shown keyboard was closed; without a manager
        // it returns false.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return false;
    }

    /**
     * 是否有输入框有焦点
     *
     * @param v
     * @param event
     * @return
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // True only for a focused EditText when the touch falls outside its rectangle: an input at
        // left 100 with width 200 contains x from 100 to 300, so x 350 returns true.
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }


    /**
     * 点击区域外收起软盘
     *
     * @param ev
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On touch down outside the input menu the extended panel closes. If the touch also misses
        // the focused input and the keyboard really closes, the event is consumed so the tap does
        // nothing else; otherwise it is dispatched as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            int x = (int) ev.getRawX();
            int y = (int) ev.getRawY();
            if (!isTouchPointInView(liveInputMenu, x, y)) {
                liveInputMenu.hideExtendMenuContainer();
                if (isShouldHideInput(v, ev)) {
                    if (hideInputMethod(this, v)) {
                        liveInputMenu.changeNormolStyle();
                        return true;
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断点击的区域是否在指定View内
     *
     * @param view
     * @param x
     * @param y
     * @return
     */
    private boolean isTouchPointInView(View view, int x, int y) {
        // Uses screen coordinates with inclusive edges and the measured size; a null view never
        // contains the point.
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        return y >= top && y <= bottom && x >= left && x <= right;
    }

    /**
     * Posts a gift or reward to the course's sponsor endpoint. The price "0" selects the gift
     * path, taking amount and id from selGiftBean; any other price is sent as the reward amount.
     * Callers pass marketing type 2 for gifts and 1 for rewards.
     */
    private void postGiftOrReward(int target_type, int marketing_type, String price) {
        HashMap<String, String> params = new HashMap<>();
        params.put("target_type", Integer.toString(target_type));
        params.put("target_id", Integer.toString(course_id));
        params.put("marketing_type", Integer.toString(marketing_type));
        params.put("count", "1");
        if ("0".equals(price)) {
            params.put("amount", Float.toString(selGiftBean.getAmount()));
            params.put("gift_id", Integer.toString(selGiftBean.getId()));
            // The balance is reduced locally before the request, e.g. 10.0 minus a 1.5 gift leaves
            // 8.5. A failure or a refusal restores it.
            Session.setFloat("account_remain", ArithUtils.sub(Session.getFloat("account_remain"), selGiftBean.getAmount()));
        } else {
            params.put("amount", price);
            Session.setFloat("account_remain", ArithUtils.sub(Session.getFloat("account_remain"), Float.parseFloat(price)));
        }
        // The same amount subtracted above, captured now because selGiftBean is cleared before the
        // response arrives.
        final float spent = "0".equals(price) ? selGiftBean.getAmount() : Float.parseFloat(price);
        // Both menus are told a sponsorship went out before the server answers.
        liveInputMenu.changeStudy();
        if (mMediaController instanceof LiveController) {
            ((LiveController) mMediaController).changeStudy();
        }
        OkHttpUtils.post()
                .url(Config.URL_SERVER_RED + "/marketing/api/v1/marketing/sponsor")
                .params(params)
                .addHeader("Authorization", "bearer " + getPreferencesToken())
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(final Call call, final Exception e) {
                        Session.setFloat("account_remain", ArithUtils.add(Session.getFloat("account_remain"), spent));
                        T.s("发送失败，请稍后重试");
                    }

                    @Override
                    public void onSuccess(final String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Any code other than 1 refunds the amount and shows the server's
                            // message; an unparsable response is only printed and keeps the
                            // deduction.
                            if (1 != jsonObject.optInt("code")) {
                                Session.setFloat("account_remain", ArithUtils.add(Session.getFloat("account_remain"), spent));
                                T.s(jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });


        // Cleared so the next gift needs a fresh choice; sendGiftI refuses a null selection.
        selGiftBean = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * Callbacks given to the LiveController; only showBuyView acts, pausing the video, and the
     * rest are no-ops returning 0 or null.
     */
    LiveController.IAudioAndLight iAudioAndLight2 = new LiveController.IAudioAndLight() {
        @Override
        public void onvolumeUp(float width) {

        }

        @Override
        public void onvolumeDown(float width) {

        }

        @Override
        public void onlightUp(float height) {

        }

        @Override
        public void onlightDown(float height) {

        }

        @Override
        public int getThreshold() {
            return 0;
        }

        @Override
        public float getWidth() {
            return 0;
        }

        @Override
        public float getHeight() {
            return 0;
        }

        @Override
        public void showBuyView() {
            videoView.pause();
            mIsActivityPaused = true;
        }

        @Override
        public ArrayList<ChapterBean.ResultBean.SectionsBean> getChapterList() {
            return null;
        }

        @Override
        public void playVideoQuality(int quality) {
        }

        @Override
        public void getClickPos(int chapter_id, int section_id) {

        }
    };

    /**
     * The MediaController counterpart, with the same pause on showBuyView and no-ops elsewhere.
     */
    MediaController.IAudioAndLight iAudioAndLight = new MediaController.IAudioAndLight() {
        @Override
        public void onvolumeUp(float width) {

        }

        @Override
        public void onvolumeDown(float width) {

        }

        @Override
        public void onlightUp(float height) {

        }

        @Override
        public void onlightDown(float height) {

        }

        @Override
        public int getThreshold() {
            return 0;
        }

        @Override
        public float getWidth() {
            return 0;
        }

        @Override
        public float getHeight() {
            return 0;
        }

        @Override
        public void showBuyView() {
            videoView.pause();
            mIsActivityPaused = true;
        }

        @Override
        public ArrayList<ChapterBean.ResultBean.SectionsBean> getChapterList() {
            return null;
        }

        @Override
        public void playVideoQuality(int quality) {
        }

        @Override
        public void getClickPos(int chapter_id, int section_id) {

        }
    };


}
