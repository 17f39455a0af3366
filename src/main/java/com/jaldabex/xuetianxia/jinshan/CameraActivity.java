/*
 * Runs a teacher's live camera broadcast. A KSYStreamer is configured from Intent extras, shows
 * the camera preview in a GLSurfaceView and pushes the stream to the given URL, while a chat
 * fragment, a viewer count and control buttons sit on top of the preview. onCreate works in a
 * fixed order: views, then streamer and course data, then click handlers, then startStream, so
 * each step relies on fields the earlier ones filled. Streamer info and error callbacks drive the
 * chronometer, the debug timer, encoder fallback and delayed restarts, and they share the flags
 * mRecording, mIsFileRecording, mIsClose and isError. EventBus join-room messages raise the viewer
 * count, and ending the broadcast goes through a confirmation and a server call before the end
 * screen opens.
 */
package com.jaldabex.xuetianxia.jinshan;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.CloseAlert;
import com.bigkoo.alertview.DeviceUtils;
import com.bigkoo.alertview.OnItemClickListener;
import com.alrirel.xuetianxia_1v1.bean.SocketJoinBean;
import com.google.gson.reflect.TypeToken;
import com.ksyun.media.streamer.capture.ViewCapture;
import com.ksyun.media.streamer.capture.camera.CameraTouchHelper;
import com.ksyun.media.streamer.filter.imgtex.ImgBeautyProFilter;
import com.ksyun.media.streamer.filter.imgtex.ImgFilterBase;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterBase;
import com.ksyun.media.streamer.kit.KSYStreamer;
import com.ksyun.media.streamer.logstats.StatsLogReport;
import com.kyleduo.switchbutton.SwitchButton;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.jaldabex.xuetianxia.MainApplication;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.beans.CourseBean;
import com.jaldabex.xuetianxia.beans.MessageEvent;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.ui.live.view.LiveChatFragment;
import com.jaldabex.xuetianxia.ui.live.view.TeacherLiveEndActivity;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.ShareUtils;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相机推流直播
 */
public class CameraActivity extends AppCompatActivity implements
        ActivityCompat.OnRequestPermissionsResultCallback {
    private static final String TAG = "CameraActivity";

    /**
     * Request code passed to requestPermissions in startCameraPreviewWithPermCheck and matched
     * again in onRequestPermissionsResult; the two places must use the same value.
     */
    private static final int PERMISSION_REQUEST_CAMERA_AUDIOREC = 1;

    /**
     * Keys for the Intent extras; startActivity writes them and initData reads them back, so both
     * sides must use these constants rather than literal strings.
     */
    public static final String URL = "url";
    public static final String FRAME_RATE = "framerate";
    public static final String VIDEO_BITRATE = "video_bitrate";
    public static final String AUDIO_BITRATE = "audio_bitrate";
    public static final String CAP_RESOLUTION = "cap_resolution";
    public static final String PREVIEW_RESOLUTION = "preview_resolution";
    public static final String VIDEO_RESOLUTION = "video_resolution";
    public static final String ORIENTATION = "orientation";
    public static final String ENCODE_TYPE = "encode_type";
    public static final String ENCODE_METHOD = "encode_method";
    public static final String ENCODE_SCENE = "encode_scene";
    public static final String ENCODE_PROFILE = "encode_profile";
    public static final String STEREO_STREAM = "stereo_stream";
    public static final String START_AUTO = "start_auto";
    public static final String SHOW_DEBUGINFO = "show_debuginfo";

    private static final String START_STRING = "开始直播";
    private static final String STOP_STRING = "停止直播";
    private static final String START_RECORDING = "开始录制";
    private static final String STOP_RECORDING = "停止录制";

    /**
     * Chat room id taken from the room_id extra. It is passed to the chat fragment as its userId,
     * and join_room events are kept only when their from field equals it.
     */
    private String room_id;
    /**
     * These two flags are set by handleEncodeError when the hardware or the software encoder
     * fails. Together they decide which encode method to try next, and they are never cleared.
     */
    private boolean mHWEncoderUnsupported;
    private boolean mSWEncoderUnsupported;
    /**
     * True when the display rotation is 90 or 270 degrees, or when landscape orientation was
     * requested through the extras.
     */
    private boolean mIsLandscape;
    /**
     * Set at the start of isPushCutdown. When it is true, onDestroy skips its cleanup block
     * because isPushCutdown has already run the same steps; only the release of the streamer and
     * the EventBus unregister still run.
     */
    private boolean isError;
    /**
     * Main-thread handler for the delayed restarts of the stream and the recording. onDestroy and
     * isPushCutdown remove its pending posts and then set it to null.
     */
    private Handler mMainHandler;
    private GLSurfaceView mCameraPreviewView;
    private KSYStreamer mStreamer;
    private Chronometer mChronometer;
    private ViewCapture mPaintViewCapture;
    private AnimatedImageCapture mAnimatedImageCapture;
    /**
     * Read from the start_auto extra. The preview-start paths set it back to false once they have
     * started the stream, so a later permission result cannot start it a second time.
     */
    private boolean mAutoStart;
    private String mUrl;
    /**
     * Created only when full-sensor orientation is requested. It stays null otherwise, which is
     * why onResume and onPause check it for null.
     */
    private OrientationEventListener mOrientationEventListener;
    /**
     * Last rotation in degrees that was handed to the streamer. The orientation listener compares
     * against it so that only real changes reach setRotateDegrees.
     */
    private int mLastRotation;

    /**
     * Copied from the show_debuginfo extra. beginInfoUploadTimer does nothing while this is false.
     */
    private boolean mPrintDebugInfo = false;
    private Timer mTimer;
    /**
     * True while the network stream should be running. startStream sets it; stopStream and the
     * auto-restart branch of the error listener clear it. File recording is tracked separately by
     * mIsFileRecording.
     */
    private boolean mRecording = false;
    /**
     * Set by startRecord and cleared only when the streamer reports that file recording has
     * stopped (info code 2), not by stopRecord itself.
     */
    private boolean mIsFileRecording = false;
    private boolean mShowAnimatedLogo;
    private boolean mIsFlashOpened = false;
    /**
     * Rebuilt once per second on the Timer thread by updateDebugInfo.
     */
    private String mDebugInfo = "";
    private String mBgmPath = "/sdcard/test.mp3";
    private String mLogoPath = "file:///sdcard/test.png";
    /**
     * Image that onPause hands to startImageCapture while the camera preview is stopped.
     */
    private String mBgImagePath = "assets://bg_logo.png";
    /**
     * File path that startRecord passes to the streamer.
     */
    private String mRecordUrl = "/sdcard/rec_test.mp4";
    /**
     * True means audio is not muted. The voices button flips it and passes its inverse to
     * setMuteAudio.
     */
    private boolean isVoices = true;
    /**
     * Created once, when the activity object is constructed. isPushCutdown uses it as "now", so it
     * holds the activity's creation time, not the time of the check.
     */
    private java.util.Date d = new Date();
    /**
     * Pattern used to parse the live section's live_at string in isPushCutdown; text in any other
     * format throws ParseException there.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private TTfTextView tvBitrate;
    private FrameLayout flDanmaku;
    private View vv2;
    private View vv3;


    /**
     * Packs every stream setting, the course and the room id into Intent extras under the key
     * constants and starts CameraActivity. FLAG_ACTIVITY_NEW_TASK is added so the call also works
     * from a context that is not an Activity. The course is read back with getParcelable, so
     * CourseBean must be Parcelable, and initData relies on it being present.
     */
    public static void startActivity(Context context, int type, String url, int framerate,
                                     int video_bitrate, int audio_bitrate, int cap_resolution,
                                     int preview_resolution, int video_resolution, int orientation,
                                     int encode_type, int encode_method, int encodeScene,
                                     int encodeProfile, boolean stereo_stream, boolean start_auto,
                                     boolean show_debuginfo, CourseBean mCourseBean, String room_id) {
        Intent intent = new Intent(context, CameraActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", type);
        intent.putExtra(URL, url);
        intent.putExtra(FRAME_RATE, framerate);
        intent.putExtra(VIDEO_BITRATE, video_bitrate);
        intent.putExtra(AUDIO_BITRATE, audio_bitrate);
        intent.putExtra(CAP_RESOLUTION, cap_resolution);
        intent.putExtra(PREVIEW_RESOLUTION, preview_resolution);
        intent.putExtra(VIDEO_RESOLUTION, video_resolution);
        intent.putExtra(ORIENTATION, orientation);
        intent.putExtra(ENCODE_TYPE, encode_type);
        intent.putExtra(ENCODE_METHOD, encode_method);
        intent.putExtra(ENCODE_SCENE, encodeScene);
        intent.putExtra(ENCODE_PROFILE, encodeProfile);
        intent.putExtra(STEREO_STREAM, stereo_stream);
        intent.putExtra(START_AUTO, start_auto);
        intent.putExtra(SHOW_DEBUGINFO, show_debuginfo);
        intent.putExtra("courseBean", mCourseBean);
        intent.putExtra("room_id", room_id);

        context.startActivity(intent);
    }

    /**
     * Course being broadcast, taken from the courseBean extra. The teacher info, the viewer count,
     * sharing, the end screen and the live_finish request all read it, so the activity needs that
     * extra.
     */
    private CourseBean mCourseBean;
    private ImageView ivGravatar;
    private TTfTextView tvName;
    private TTfTextView tvNum;
    private RelativeLayout rlTeacherInfo;
    private TTfTextView tvPushTip;
    private IconFontTextView ifClose;
    private IconFontTextView ifDanmaku;
    private IconFontTextView ifShare;
    private IconFontTextView ifForbidSpeak;
    private IconFontTextView ifVoices;
    private IconFontTextView ifBeauty;
    private IconFontTextView ifCamera;
    private IconFontTextView ifFlashOfLight;
    private IconFontTextView ifBlockWords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before any content is set, which is why it comes
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.camera_activity);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the display awake for the whole broadcast, even when the screen is not being
        // touched.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Registered here so that the Event method receives join_room messages; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        // The order matters: initData needs the views from initView, such as the preview view and
        // the teacher labels. initEvent then installs the filter that beautyPop later reads.
        initView();
        initData();
        initEvent();
        // Starts streaming straight away, whatever the start_auto extra says.
        startStream();
    }

    private void initView() {
        ifClose = (IconFontTextView) findViewById(R.id.if_close);
        ifDanmaku = (IconFontTextView) findViewById(R.id.if_danmaku);
        ifShare = (IconFontTextView) findViewById(R.id.if_share);
        ifForbidSpeak = (IconFontTextView) findViewById(R.id.if_forbid_speak);
        ifVoices = (IconFontTextView) findViewById(R.id.if_voices);
        ifBeauty = (IconFontTextView) findViewById(R.id.if_beauty);
        ifCamera = (IconFontTextView) findViewById(R.id.if_camera);
        ifFlashOfLight = (IconFontTextView) findViewById(R.id.if_flash_of_light);
        ifBlockWords = (IconFontTextView) findViewById(R.id.if_block_words);
        flDanmaku = (FrameLayout) findViewById(R.id.fl_danmaku); //弹幕

        tvBitrate = (TTfTextView) findViewById(R.id.tv_bitrate); //码率
        rlTeacherInfo = (RelativeLayout) findViewById(R.id.rl_teacher_info); //老师信息
        ivGravatar = (ImageView) findViewById(R.id.iv_gravatar); //头像
        tvName = (TTfTextView) findViewById(R.id.tv_name); //名字
        tvNum = (TTfTextView) findViewById(R.id.tv_num); //人数
        tvPushTip = (TTfTextView) findViewById(R.id.tv_push_tip); //未推流
        mCameraPreviewView = (GLSurfaceView) findViewById(R.id.camera_preview); //画面显示区
        mChronometer = (Chronometer) findViewById(R.id.chronometer); //时间
        // The share layout is inflated once here. Each sharePop call puts this same view into a
        // new PopupWindow and rebinds its click handlers.
        popShareContentView = LayoutInflater.from(this).inflate(R.layout.popup_live_push_share, null);
    }

    private void initData() {
        // Created on the UI thread in onCreate, so posted restarts run on the main looper.
        mMainHandler = new Handler();

        // The streamer is created before the extras are read, because every setting below is
        // applied straight to it.
        mStreamer = new KSYStreamer(this);
        mStreamer.setEnableEarMirror(false);
        Bundle bundle = getIntent().getExtras();
        // Without extras, no course, URL or stream settings are loaded. showTeacherInfo at the end
        // of this method then has no mCourseBean to use.
        if (bundle != null) {
            mCourseBean = bundle.getParcelable("courseBean");
            mCourseBean = bundle.getParcelable("courseBean");
            room_id = bundle.getString("room_id");
            // initFragment runs after room_id is assigned, because the chat fragment receives
            // room_id both as an argument and through resetData.
            initFragment();
            // 推流地址
            String url = bundle.getString(URL);
            // A null or empty URL leaves the streamer's URL unset, and mUrl stays null.
            if (!TextUtils.isEmpty(url)) {
                mUrl = url;
                mStreamer.setUrl(url);
            }

            // 相机预览帧率和目标帧率
            int framerate = bundle.getInt(CameraActivity.FRAME_RATE, 0);
            // A frame rate of 0 or less, which is also the default when the extra is missing,
            // keeps the streamer's own preview and target rates.
            if (framerate > 0) {
                mStreamer.setPreviewFps(framerate);
                mStreamer.setTargetFps(framerate);
            }

            // 根据传入的码率设置视频码率范围
            int video_bitrate = bundle.getInt(CameraActivity.VIDEO_BITRATE, 0);
            if (video_bitrate > 0) {
                // The range comes from the single requested rate by integer arithmetic. For 801
                // the calls receive 600 (2403 / 4), 801 and 200, so the requested value is the top
                // of the range and a quarter of it the bottom.
                mStreamer.setVideoKBitrate(video_bitrate * 3 / 4, video_bitrate, video_bitrate / 4);
            }

            int audio_bitrate = bundle.getInt(CameraActivity.AUDIO_BITRATE, 0);
            if (audio_bitrate > 0) {
                mStreamer.setAudioKBitrate(audio_bitrate);
            }

            // 相机分辨率
            int cap_resolution = bundle.getInt(CameraActivity.CAP_RESOLUTION, 0);
            // The capture, preview and target resolution values are passed on unchecked; a missing
            // extra gives 0.
            mStreamer.setCameraCaptureResolution(cap_resolution);
            // 相机预览分辨率
            int preview_resolution = bundle.getInt(CameraActivity.PREVIEW_RESOLUTION, 0);
            mStreamer.setPreviewResolution(preview_resolution);

            // 推流分辨率
            int video_resolution = bundle.getInt(CameraActivity.VIDEO_RESOLUTION, 0);
            mStreamer.setTargetResolution(video_resolution);

            // 视频编码类型
            int encodeType = bundle.getInt(CameraActivity.ENCODE_TYPE);
            mStreamer.setVideoCodecId(encodeType);

            // 编码方式
            int encodeMethod = bundle.getInt(CameraActivity.ENCODE_METHOD);
            mStreamer.setEncodeMethod(encodeMethod);

            // 编码场景
            int encodeScene = bundle.getInt(CameraActivity.ENCODE_SCENE);
            mStreamer.setVideoEncodeScene(encodeScene);

            // 编码规格
            int encodeProfile = bundle.getInt(CameraActivity.ENCODE_PROFILE);
            mStreamer.setVideoEncodeProfile(encodeProfile);

            // 声道数
            boolean stereoStream = bundle.getBoolean(CameraActivity.STEREO_STREAM);
            // A stereo flag gives 2 audio channels and anything else gives 1. A missing extra
            // reads as false, so the default is mono.
            mStreamer.setAudioChannels(stereoStream ? 2 : 1);

            // 横屏/竖屏
            int orientation = bundle.getInt(CameraActivity.ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                int rotation = getDisplayRotation();
                // Rotations of 90 or 270 count as landscape and 0 or 180 as portrait, because only
                // the first two leave a remainder when divided by 180.
                mIsLandscape = rotation % 180 != 0;
                mStreamer.setRotateDegrees(rotation);
                mLastRotation = rotation;
                // The listener is only constructed here; onResume enables it and onPause disables
                // it, so rotation tracking stops while the activity is in the background.
                mOrientationEventListener = new OrientationEventListener(this,
                        SensorManager.SENSOR_DELAY_NORMAL) {
                    @Override
                    public void onOrientationChanged(int orientation) {
                        int rotation = getDisplayRotation();
                        // onOrientationChanged fires for small changes in device angle. The angle
                        // argument is ignored and the display rotation is compared instead, so the
                        // streamer is updated only when the screen rotation really changes, for
                        // example from 0 to 90.
                        if (rotation != mLastRotation) {
                            Log.d(TAG, "Rotation changed " + mLastRotation + "->" + rotation);
                            mIsLandscape = rotation % 180 != 0;
                            mStreamer.setRotateDegrees(rotation);
                            mLastRotation = rotation;
                        }
                    }
                };
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                mIsLandscape = true;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                // Forced landscape always uses 90 degrees. Unlike full-sensor mode, nothing
                // changes the rotation later.
                mStreamer.setRotateDegrees(90);
            } else {
                mIsLandscape = false;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mStreamer.setRotateDegrees(0);
            }

            // 是否自动开始推流
            mAutoStart = bundle.getBoolean(CameraActivity.START_AUTO, false);
            // 是否显示调试信息
            mPrintDebugInfo = bundle.getBoolean(CameraActivity.SHOW_DEBUGINFO, false);
        }

        // Registers the streamer's statistics log callback, which only writes each report to
        // logcat; onDestroy and isPushCutdown remove it again.
        mStreamer.setOnLogEventListener(mOnLogEventListener);
        // 设置预览View
        mStreamer.setDisplayPreview(mCameraPreviewView);
        // Passes false to setEnableRepeatLastFrame, so the streamer does not keep re-sending the
        // last captured frame.
        mStreamer.setEnableRepeatLastFrame(false);

        // 开启推流过程自动重连
        mStreamer.setEnableAutoRestart(true, 3000);
        // Starts on the front camera with mirroring on, so the teacher sees a mirror image of
        // themselves.
        mStreamer.setCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
        mStreamer.setFrontCameraMirror(true);
        mStreamer.setMuteAudio(false);
        mStreamer.setEnableAudioPreview(true);
        // The info and error listeners are attached before startStream runs in onCreate, so the
        // first open or error result is not missed.
        mStreamer.setOnInfoListener(mOnInfoListener);
        mStreamer.setOnErrorListener(mOnErrorListener);
        mStreamer.setOnLogEventListener(mOnLogEventListener);

        mStreamer.getVideoEncodeMethod();

        // 滤镜回调
        mStreamer.getImgTexFilterMgt().setOnErrorListener(new ImgFilterBase.OnErrorListener() {
            @Override
            public void onError(ImgTexFilterBase filter, int errno) {
                // When a filter cannot run on the device, a toast is shown and the filter manager
                // is reset by passing 0 to setFilter.
                Toast.makeText(CameraActivity.this, "当前机型不支持该滤镜", Toast.LENGTH_SHORT).show();
                mStreamer.getImgTexFilterMgt().setFilter(mStreamer.getGLRender(), 0);
            }
        });

        // CameraTouchHelper receives the preview view's touch events and works on the streamer's
        // camera capture object.
        CameraTouchHelper cameraTouchHelper = new CameraTouchHelper();
        cameraTouchHelper.setCameraCapture(mStreamer.getCameraCapture());
        mCameraPreviewView.setOnTouchListener(cameraTouchHelper);

        // Shares the streamer's GL render; onDestroy or isPushCutdown stops it.
        mAnimatedImageCapture = new AnimatedImageCapture(mStreamer.getGLRender());

        // Passing true allows a runtime permission request. The preview then starts either here or
        // later in onRequestPermissionsResult.
        startCameraPreviewWithPermCheck(true);

        // Reads mCourseBean, so this needs the courseBean extra to have been present.
        showTeacherInfo();
    }

    /**
     * Binds every overlay button, then selects filter 23 in the filter manager. beautyPop and
     * showBeautyDialog take the first filter of that manager, so this step must run before either
     * of them.
     */
    private void initEvent() {
        ifClose.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                closeLive();
            }
        });

        // Toggles the chat overlay between VISIBLE and INVISIBLE. INVISIBLE keeps its layout
        // space, so other views do not move.
        ifDanmaku.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                //设置弹幕显示隐藏
                flDanmaku.setVisibility(flDanmaku.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
            }
        });

        ifShare.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The chat overlay is hidden while the share popup is open and is not shown again
                // automatically.
                sharePop();
                flDanmaku.setVisibility(View.INVISIBLE);
            }
        });

        ifForbidSpeak.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                //禁言
            }
        });

        ifVoices.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                //声音开关
                isVoices = !isVoices;
                // Shows the new state as a short message, updates the icon text and then mutes or
                // unmutes the stream to match.
                T.s((isVoices ? "开启" : "关闭") + "声音");
                ifVoices.setText(getResources().getString(isVoices ? R.string.voices_open : R.string.voices_close));
                mStreamer.setMuteAudio(!isVoices);
            }
        });

        ifBeauty.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                //美颜
                beautyPop();
                flDanmaku.setVisibility(View.INVISIBLE);
            }
        });

        // Switches between front and back camera; the mirror setting from initData only affects
        // the front camera.
        ifCamera.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                //翻转摄像头
                mStreamer.switchCamera();
            }
        });

        ifFlashOfLight.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                //闪光
            }
        });

        ifBlockWords.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                //屏蔽词汇
            }
        });

        // 启用美颜滤镜
        mStreamer.getImgTexFilterMgt().setFilter(mStreamer.getGLRender(), 23);
    }

    /**
     * Only the View overload is overridden: a null view is ignored, and any other view is made
     * focusable, including in touch mode, so it can take focus.
     */
    @Override
    public void setContentView(View content) {
        if (content != null) {
            super.setContentView(content);
            content.setFocusable(true);
            content.setFocusableInTouchMode(true);
        }
    }

    /**
     * Filled in initView. Every share popup built by sharePop reuses this one view.
     */
    private View popShareContentView;
    /**
     * This field initializer runs before onCreate, when popShareContentView is still null.
     * sharePop replaces the object on every call.
     */
    private PopupWindow mPopShare = new PopupWindow(popShareContentView);

    /**
     * Builds a new full-width popup 100dp tall around the shared content view, binds the five
     * share buttons and shows the popup at the bottom of the root view. Each button first checks
     * that the matching app is installed, then shares the course's id, name, description and
     * thumbnail through ShareUtils.
     */
    public void sharePop() {
        mPopShare = new PopupWindow(this);
        mPopShare.setContentView(popShareContentView);
        mPopShare.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopShare.setHeight(DeviceUtils.dip2px(this, 100));
        // Being focusable and touchable outside lets a tap outside the popup close it.
        mPopShare.setFocusable(true);
        mPopShare.setOutsideTouchable(true);

        IconFontTextView ifQq = (IconFontTextView) popShareContentView.findViewById(R.id.if_qq);
        IconFontTextView ifWechat = (IconFontTextView) popShareContentView.findViewById(R.id.if_wechat);
        IconFontTextView ifWechatCircle = (IconFontTextView) popShareContentView.findViewById(R.id.if_wechat_circle);
        IconFontTextView ifQzone = (IconFontTextView) popShareContentView.findViewById(R.id.if_qzone);
        IconFontTextView ifSina = (IconFontTextView) popShareContentView.findViewById(R.id.if_sina);
        TTfTextView tvShare = (TTfTextView) popShareContentView.findViewById(R.id.tv_share);
        tvShare.setVisibility(View.GONE);

        ifWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number passed to isInstall selects which package to check; when the check
                // fails, a message has already been shown and nothing is shared.
                if (!isInstall(1)) return;
                ShareUtils.shareLive(CameraActivity.this, SHARE_MEDIA.WEIXIN, mCourseBean.getId(), mCourseBean.getName(), mCourseBean.getDescription(), mCourseBean.getThumb());
            }
        });

        ifWechatCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isInstall(2)) return;
                ShareUtils.shareLive(CameraActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, mCourseBean.getId(), mCourseBean.getName(), mCourseBean.getDescription(), mCourseBean.getThumb());
            }
        });

        ifQq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isInstall(0)) return;
                ShareUtils.shareLive(CameraActivity.this, SHARE_MEDIA.QQ, mCourseBean.getId(), mCourseBean.getName(), mCourseBean.getDescription(), mCourseBean.getThumb());

            }
        });

        ifQzone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isInstall(3)) return;
                ShareUtils.shareLive(CameraActivity.this, SHARE_MEDIA.QZONE, mCourseBean.getId(), mCourseBean.getName(), mCourseBean.getDescription(), mCourseBean.getThumb());
            }
        });

        ifSina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isInstall(4)) return;
                ShareUtils.shareLive(CameraActivity.this, SHARE_MEDIA.SINA, mCourseBean.getId(), mCourseBean.getName(), mCourseBean.getDescription(), mCourseBean.getThumb());

            }
        });
        // Anchored to R.id.root and placed at the bottom, centred horizontally, with no offset.
        mPopShare.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Built on the first beautyPop call and reused afterwards, so slider positions and switch
     * state last for the rest of the activity's life.
     */
    private PopupWindow mPopBeauty;

    /**
     * The first call inflates the beauty panel, connects its sliders and switch to the first
     * filter of the streamer's filter manager, and shows it; later calls only show the cached
     * popup again. It assumes the filter list is not empty, which initEvent arranges by selecting
     * a filter first.
     */
    public void beautyPop() {
        if (mPopBeauty == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.popup_live_setting_beauty, null);
            mPopBeauty = new PopupWindow(contentView);

            mPopBeauty.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mPopBeauty.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Gives the popup a transparent background drawable.
            mPopBeauty.setBackgroundDrawable(new ColorDrawable(0x00000000));
            mPopBeauty.setFocusable(true);
            mPopBeauty.setOutsideTouchable(true);

            final SwitchButton sbOpen = (SwitchButton) contentView.findViewById(R.id.sb_open);
            TTfTextView tvSettingFinish = (TTfTextView) contentView.findViewById(R.id.tv_setting_finish);
            final SeekBar sb_whiten = (SeekBar) contentView.findViewById(R.id.sb_whiten);
            final SeekBar sb_redden = (SeekBar) contentView.findViewById(R.id.sb_redden);
            final SeekBar sb_level = (SeekBar) contentView.findViewById(R.id.sb_level);
            final SeekBar sb_baoguang = (SeekBar) contentView.findViewById(R.id.sb_baoguang);
            TTfTextView tvReset = (TTfTextView) contentView.findViewById(R.id.tv_reset);

            List<ImgFilterBase> imgTexFilters = mStreamer.getImgTexFilterMgt().getFilter();
            // Every slider and the switch below act on this one filter object, which was captured
            // when the popup was built.
            final ImgFilterBase filter = imgTexFilters.get(0);
            SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // Ignores changes made by code, not by the user. The setProgress calls during
                    // setup and in reset therefore do not write to the filter twice; reset sets
                    // the filter values itself.
                    if (!b) {
                        return;
                    }
                    // Sliders run from 0 to 100 and map to ratios from 0 to 1, so a progress of 35
                    // gives 0.35.
                    float value = (float) i / 100f;
                    if (seekBar == sb_level) {
                        filter.setGrindRatio(value);
                    } else if (seekBar == sb_whiten) {
                        filter.setWhitenRatio(value);
                    } else if (seekBar == sb_redden) {
                        if (filter instanceof ImgBeautyProFilter) {
                            // For the pro beauty filter the ruddy ratio ranges from -1 to 1.
                            // Progress 0 gives -1, 50 gives 0 and 100 gives 1.
                            value = i / 50.0f - 1;
                        }
                        filter.setRuddyRatio(value);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            };

            sb_level.setOnSeekBarChangeListener(listener);
            sb_whiten.setOnSeekBarChangeListener(listener);
            sb_redden.setOnSeekBarChangeListener(listener);

            // Sets the sliders from the filter's current values. This runs after the listeners are
            // attached, but the user-only guard keeps it from writing back.
            sb_level.setProgress((int) (filter.getGrindRatio() * 100));
            sb_whiten.setProgress((int) (filter.getWhitenRatio() * 100));
            int value = (int) (filter.getRuddyRatio() * 100);
            if (filter instanceof ImgBeautyProFilter) {
                // This reverses the -1 to 1 mapping: a ruddy ratio of -0.5 gives (−0.5 × 50) + 50
                // = 25.
                value = (int) (filter.getRuddyRatio() * 50 + 50);
            }
            sb_redden.setProgress(value);

            tvSettingFinish.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    mPopBeauty.dismiss();
                }
            });

            tvReset.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    // Reset puts every slider at 100 and sets the three ratios to 1. Progress 100
                    // maps to ratio 1 under both ruddy mappings, so sliders and filter agree after
                    // reset.
                    sbOpen.setChecked(true);
                    sb_whiten.setProgress(100);
                    sb_redden.setProgress(100);
                    sb_level.setProgress(100);
                    sb_baoguang.setProgress(100);

                    filter.setGrindRatio(1f);
                    filter.setWhitenRatio(1f);
                    filter.setRuddyRatio(1f);
                }
            });

            // The switch is checked before its listener is attached, so this first setChecked does
            // not run the off or on branch.
            sbOpen.setChecked(true);
            sbOpen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Turning beauty off disables the sliders and zeroes all three ratios but
                    // keeps the slider positions, so switching on again can restore them.
                    if (!isChecked) {
                        sb_whiten.setEnabled(false);
                        sb_redden.setEnabled(false);
                        sb_level.setEnabled(false);
                        sb_baoguang.setEnabled(false);

                        filter.setGrindRatio(0);
                        filter.setWhitenRatio(0);
                        filter.setRuddyRatio(0);
                    } else {
                        sb_whiten.setEnabled(true);
                        sb_redden.setEnabled(true);
                        sb_level.setEnabled(true);
                        sb_baoguang.setEnabled(true);

                        // Switching on applies the stored slider positions again. The ruddy slider
                        // is read with the -1 to 1 mapping, so progress 75 gives 0.5.
                        filter.setGrindRatio(sb_level.getProgress() / 100.0f);
                        filter.setWhitenRatio(sb_whiten.getProgress() / 100.0f);
                        filter.setRuddyRatio(sb_redden.getProgress() / 50.0f - 1);
                    }
                }
            });
            // Both branches show the popup in the same place; the only difference is whether it
            // had to be built first.
            mPopBeauty.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            mPopBeauty.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Chat panel hosted in fl_danmaku; it is created at most once, in initFragment.
     */
    private LiveChatFragment liveChatFragment; //弹幕框

    /**
     * 初始化聊天框放到弹幕框中
     */
    private void initFragment() {
        // The null check makes a repeated call do nothing. addCourseChatTab assigns
        // liveChatFragment as a side effect, so the field is set by the time resetData is called.
        if (liveChatFragment == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_danmaku, addCourseChatTab())
                    .commit();
            liveChatFragment.resetData(this, room_id);
        }
    }

    /**
     * Creates the chat fragment, gives it chatType 3 and room_id as its userId argument, and also
     * stores it in liveChatFragment before returning it.
     */
    private LiveChatFragment addCourseChatTab() {
        liveChatFragment = new LiveChatFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("chatType", 3);
        bundle.putString("userId", room_id);
        liveChatFragment.setArguments(bundle);
        return liveChatFragment;
    }

    /**
     * 填充老师信息
     */
    private void showTeacherInfo() {
        // Shows the teacher's name, the study count followed by "人", and a round avatar. The Event
        // method later raises the same count.
        tvName.setText(mCourseBean.getTeacher().getName());
        tvNum.setText(mCourseBean.getStudy_count() + "人");
        GlideImgManager.loadImageCircle(this, mCourseBean.getTeacher().getGravatar(), ivGravatar);
    }

    /**
     * Builds an ArrayAdapter over filter display names for a spinner. The adapter stays local to
     * this method and is not attached to any view here.
     */
    private void initBeautyUI() {
        String[] values = {
                "DISABLE", "BEAUTY_SOFT", "SKIN_WHITEN", "BEAUTY_ILLUSION", "BEAUTY_DENOISE",
                "BEAUTY_SMOOTH", "BEAUTY_PRO", "BEAUTY_PRO2", "BEAUTY_PRO3", "BEAUTY_PRO4",
                "DEMO_FILTER", "GROUP_FILTER", "ToneCurve",
                "复古", "胶片", "Amatorka", "ELEGANCE", "1977", "Amaro", "Brannan", "EarlyBird", "Hefe",
                "Hudson", "ink", "Lomo", "LordKelvin", "Nash", "Rise", "Sierra", "Sutro", "Toaster",
                "Valencia", "Walden", "XproII",
        };

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, values);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Orientation tracking only resumes when a listener exists, which means full-sensor mode,
        // and when the device can report orientation.
        if (mOrientationEventListener != null && mOrientationEventListener.canDetectOrientation()) {
            mOrientationEventListener.enable();
        }
        // Undoes onPause step by step: the background image capture stops, the camera preview
        // starts again and real microphone capture replaces the dummy audio source.
        mStreamer.stopImageCapture();
        mStreamer.startCameraPreview();
        mStreamer.onResume();
        mStreamer.setUseDummyAudioCapture(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops rotation callbacks while the activity is in the background.
        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
        }
        // In the background the camera is released and the streamer is given image capture of
        // mBgImagePath and dummy audio capture. onResume switches back.
        mStreamer.onPause();
        mStreamer.stopCameraPreview();
        mStreamer.startImageCapture(mBgImagePath);
        mStreamer.setUseDummyAudioCapture(true);
    }

    /**
     * Handles join_room messages on the main thread, since it updates tvNum. A message counts once
     * per student id and only if it came from this room.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent messageEvent) {
        //监听新人进入直播间消息
        if ("join_room".equals(messageEvent.name)) {
            AppLog.i("---------教师直播端接收到新人进入消息--------messageEvent name = "
                    + messageEvent.name + "-----messageEvent message= " + messageEvent.message);
            try {
                // Parsing first into a JSONObject rejects text that is not valid JSON; a
                // JSONException goes to the catch block and the count stays unchanged.
                new JSONObject(messageEvent.message); //解析json看看是否正确
                SocketJoinBean socketJoinBean = JSONUtil.jsonStrToObject(messageEvent.message, new TypeToken<SocketJoinBean>() {
                }.getType());
                // Messages from other chat rooms are only logged.
                if (room_id.equals(socketJoinBean.getFrom())) { //只有个自己班的同学进入直播间消息才展示
                    // Repeated joins by the same student id, for example after a reconnect, do not
                    // raise the count again.
                    if (!classMateList.contains(socketJoinBean.getPayload().getExt().getId())) { //不包含id才添加因为id很准确
                        classMateList.add(socketJoinBean.getPayload().getExt().getId());
                        // Raises the count kept in mCourseBean, so the end screen receives the
                        // updated number too.
                        mCourseBean.setStudy_count(mCourseBean.getStudy_count() + 1); //数量加一
                        AppLog.i("此时mCourseBean.getStudy_count() = " + mCourseBean.getStudy_count());
                        tvNum.setText(mCourseBean.getStudy_count() + "人");
                    }
                } else {
                    AppLog.i("新加入的学生加入的是 --" + socketJoinBean.getFrom() + " -- 聊天室");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts true, so closing asks for confirmation and calls live_finish. The connection-broken
     * and publish-failed errors set it to false, and closeLive then just finishes the activity.
     */
    private boolean mIsClose = true;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skipped after isPushCutdown, which already stopped the captures, cleared the handler,
        // cancelled the timer and removed the log listener.
        if (!isError) {
            stopPaintViewCapture();
            mAnimatedImageCapture.stop();
            if (mMainHandler != null) {
                mMainHandler.removeCallbacksAndMessages(null);
                mMainHandler = null;
            }
            if (mTimer != null) {
                mTimer.cancel();
            }
            mStreamer.setOnLogEventListener(null);
        }
        // The streamer is released in both cases, since isPushCutdown does not release it.
        mStreamer.release();
        // The check keeps unregister from running for an object that is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the same close flow as the close button; returning true stops the
        // default back behaviour, so the activity does not simply finish.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onBackoffClick();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Ids of students already counted as joined; Event uses it to remove repeated joins. It only
     * grows while the activity lives.
     */
    private ArrayList<Integer> classMateList = new ArrayList<>(); //相当于同学列表已经加入直播间


    /**
     * Turns the Surface rotation constant into degrees for setRotateDegrees; any value not listed
     * maps to 0.
     */
    private int getDisplayRotation() {
        int rotation = this.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Asks the streamer to push and marks the stream as running. Success is reported later through
     * info code 0, which starts the chronometer.
     */
    private void startStream() {
        mStreamer.startStream();
        mRecording = true;
    }

    /**
     * A second call while a recording is running is ignored.
     */
    private void startRecord() {
        if (mIsFileRecording) {
            return;
        }
        mStreamer.startRecord(mRecordUrl);
        mIsFileRecording = true;
    }

    /**
     * mIsFileRecording is not cleared here; that happens when the streamer reports info code 2.
     */
    private void stopRecord() {
        mStreamer.stopRecord();
    }

    /**
     * The chronometer keeps running while either the stream or the file recording is active. Only
     * when both are stopped is it reset to zero and stopped.
     */
    private void stopChronometer() {
        if (mRecording || mIsFileRecording) {
            return;
        }
        mChronometer.setBase(SystemClock.elapsedRealtime());
        mChronometer.stop();
    }

    /**
     * Shows the "not streaming" tip and clears mRecording before stopChronometer, so the
     * chronometer can reset when no file recording is running.
     */
    private void stopStream() {

        mStreamer.stopStream();
        tvPushTip.setVisibility(View.VISIBLE);
        mRecording = false;
        stopChronometer();
    }

    /**
     * Starts at most one Timer, and only when debug info is enabled. It first runs 100 ms after
     * scheduling and then every 1000 ms; it is started from info code 0 and cancelled in onDestroy
     * or isPushCutdown.
     */
    private void beginInfoUploadTimer() {
        if (!mPrintDebugInfo || mTimer != null) {
            return;
        }
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                updateDebugInfo();
                // The Timer runs on its own thread, so the bitrate label is updated through
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvBitrate.setText(mStreamer.getCurrentUploadKBitrate() + "kb/s");
                    }
                });
            }
        }, 100, 1000);
    }

    /**
     * Collects the streamer's host IP, dropped and encoded frame counts, connection and DNS times,
     * uploaded kilobytes, current bitrate and SDK version into one string. The null check covers
     * calls with no streamer.
     */
    private void updateDebugInfo() {
        if (mStreamer == null) {
            return;
        }
        mDebugInfo = String.format(
                Locale.getDefault(),
                "RtmpHostIP()=%s DroppedFrameCount()=%d \n ConnectTime()=%d DnsParseTime()=%d \n UploadedKB()=%d EncodedFrames()=%d \n" +
                        "CurrentKBitrate=%d Version()=%s",

                mStreamer.getRtmpHostIP(),
                mStreamer.getDroppedFrameCount(),

                mStreamer.getConnectTime(),
                mStreamer.getDnsParseTime(),

                mStreamer.getUploadedKBytes(),
                mStreamer.getEncodedFrames(),

                mStreamer.getCurrentUploadKBitrate(),
                KSYStreamer.getVersion()
        );
    }

    /**
     * Called when the camera reports that it is initialised (info code 1000). It reads the current
     * parameters, sets 50 Hz anti-banding and writes them back; null parameters are skipped.
     */
    private void setCameraAntiBanding50Hz() {
        Camera.Parameters parameters = mStreamer.getCameraCapture().getCameraParameters();
        if (parameters != null) {
            parameters.setAntibanding(Camera.Parameters.ANTIBANDING_50HZ);
            mStreamer.getCameraCapture().setCameraParameters(parameters);
        }
    }

    /**
     * 编码出错时切换编码方式
     */
    private void handleEncodeError() {
        // Switches between methods 2 and 3, which the log messages call hardware and software, and
        // falls back to 1, which they call software-compatible, once both have failed. For
        // example, a first hardware error switches to 3, a later software error finds the hardware
        // flag set and switches to 1, and any error while on 1 changes nothing.
        int encodeMethod = mStreamer.getVideoEncodeMethod();
        if (encodeMethod == 2) {
            mHWEncoderUnsupported = true;
            if (mSWEncoderUnsupported) {
                mStreamer.setEncodeMethod(1);
                Log.e(TAG, "Got HW encoder error, switch to SOFTWARE_COMPAT mode");
            } else {
                mStreamer.setEncodeMethod(3);
                Log.e(TAG, "Got HW encoder error, switch to SOFTWARE mode");
            }
        } else if (encodeMethod == 3) {
            mSWEncoderUnsupported = true;
            if (mHWEncoderUnsupported) {
                mStreamer.setEncodeMethod(1);
                Log.e(TAG, "Got SW encoder error, switch to SOFTWARE_COMPAT mode");
            } else {
                mStreamer.setEncodeMethod(2);
                Log.e(TAG, "Got SW encoder error, switch to HARDWARE mode");
            }
        }
    }

    /**
     * 直播间关闭或时间已到时提示，并停止相关任务
     */
    private void isPushCutdown() {
        // Setting isError first makes onDestroy skip its own cleanup block from here on, including
        // when parsing fails below.
        isError = true;
        //处理时间
        float duration = mCourseBean.getLive_section().getLive_duration();
        try {
            // The end time is the parsed live_at time plus duration minutes in milliseconds. A
            // start of T ms and a duration of 45 gives T + 2,700,000.
            long time = (long) (sdf.parse(mCourseBean.getLive_section().getLive_at()).getTime() + duration * 60 * 1000);
            // d was created with the activity, so "now" is the creation time, not the current
            // time.
            long now = d.getTime();
            AppLog.e("haha", "time:" + time + "---now:" + now + "---duration:" + duration);
            AlertView mAlertViewExt;
            // If the scheduled end is still ahead of now, the text says the room was closed by the
            // backend; otherwise it says the time is up. Either way the only button ends the
            // broadcast.
            mAlertViewExt = new AlertView(time > now ? "直播间已关闭,请联系后台管理员" : "直播间时间已到,如有需要,请再建一门直播", null, null, new String[]{"关闭直播"},
                    null, this, AlertView.Style.Alert, 5, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    switch (position) {
                        case 0:
                            // The end screen receives the chronometer's displayed text and the
                            // course, the same extras as after a successful liveFinish.
                            Intent intent = new Intent(CameraActivity.this, TeacherLiveEndActivity.class);
                            intent.putExtra("time", mChronometer.getText());
                            intent.putExtra("courseBean", mCourseBean);
                            startActivity(intent);
                            finish();
                            break;
                        default:
                            break;
                    }
                }
            });
            mAlertViewExt.show();
            // Removes the error listener first, so no later error can post a restart through
            // mMainHandler after it is set to null below.
            mStreamer.setOnErrorListener(null);
            stopPaintViewCapture();
            mAnimatedImageCapture.stop();
            if (mMainHandler != null) {
                mMainHandler.removeCallbacksAndMessages(null);
                mMainHandler = null;
            }
            if (mTimer != null) {
                mTimer.cancel();
            }
            mStreamer.setOnLogEventListener(null);
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles streamer status codes, which the log lines name. Opening the stream or file starts
     * the chronometer from zero, a stopped file recording clears its flag, camera initialisation
     * applies anti-banding, and slow sending shows a toast.
     */
    private KSYStreamer.OnInfoListener mOnInfoListener = new KSYStreamer.OnInfoListener() {
        @Override
        public void onInfo(int what, int msg1, int msg2) {
            AppLog.e("ksy_error", "what:" + what + "---msg1:" + msg1 + "---msg2:" + msg2);
            switch (what) {
                case 0:
                    Log.d(TAG, "KSY_STREAMER_OPEN_STREAM_SUCCESS");
                    mChronometer.setBase(SystemClock.elapsedRealtime());
                    mChronometer.start();
                    // The debug timer starts only on a successful stream open, not on file open.
                    beginInfoUploadTimer();
                    break;
                case 1:
                    Log.d(TAG, "KSY_STREAMER_OPEN_FILE_SUCCESS");
                    mChronometer.setBase(SystemClock.elapsedRealtime());
                    mChronometer.start();
                    break;
                case 2:
                    Log.d(TAG, "KSY_STREAMER_FILE_RECORD_STOPPED");
                    // This is the only place where mIsFileRecording becomes false.
                    mIsFileRecording = false;
                    stopChronometer();
                    break;
                case 1000:
                    Log.d(TAG, "KSY_STREAMER_CAMERA_INIT_DONE");
                    setCameraAntiBanding50Hz();
                    break;
                case 3001:
                    Log.d(TAG, "KSY_STREAMER_FRAME_SEND_SLOW " + msg1 + "ms");
                    Toast.makeText(CameraActivity.this, "Network not good!", Toast.LENGTH_SHORT).show();
                    break;
                case 3002:
                    // msg1 is in bits per second, so dividing by 1000 gives kbps; 600000 is logged
                    // as 600.
                    Log.d(TAG, "BW raise to " + msg1 / 1000 + "kbps");
                    break;
                case 3003:
                    Log.d(TAG, "BW drop to " + msg1 / 1000 + "kpbs");
                    break;
                default:
                    Log.d(TAG, "OnInfo: " + what + " msg1: " + msg1 + " msg2: " + msg2);
                    break;
            }
        }
    };

    /**
     * 错误监听
     */
    private KSYStreamer.OnErrorListener mOnErrorListener = new KSYStreamer.OnErrorListener() {
        @Override
        public void onError(int what, int msg1, int msg2) {
            // Works in two passes: the first switch shows a message for each known code, and the
            // second decides what to stop or restart. A code can therefore get a message and also
            // fall into the second switch's default branch.
            AppLog.e("ksy_error", "what:" + what + "---msg1:" + msg1 + "---msg2:" + msg2);
            switch (what) {
                case -2001:
                    Log.d(TAG, "KSY_STREAMER_CAMERA_ERROR_UNKNOWN");
                    T.s("摄像头未知错误,请重试");
                    break;
                case -2002:
                    Log.d(TAG, "KSY_STREAMER_CAMERA_ERROR_START_FAILED");
                    T.s("打开摄像头失败,请重试");
                    break;
                case -2006:
                    Log.d(TAG, "KSY_STREAMER_CAMERA_ERROR_SERVER_DIED");
                    T.s("系统Camera服务进程退出,请重试");
                    break;
                case -2007:
                    Log.d(TAG, "KSY_STREAMER_CAMERA_ERROR_EVICTED");
                    T.s("相机被占用,请重试");
                    break;
                case -2005:
                    Log.d(TAG, "KSY_STREAMER_AUDIO_RECORDER_ERROR_UNKNOWN");
                    T.s("音频录制出错,请重试");
                    break;
                case -2003:
                    Log.d(TAG, "KSY_STREAMER_AUDIO_RECORDER_ERROR_START_FAILED");
                    T.s("录音开启失败,请重试");
                    break;
                case -1003:
                    Log.d(TAG, "KSY_STREAMER_VIDEO_ENCODER_ERROR_UNKNOWN");
                    T.s("视频编码失败,请重试");
                    break;
                case -1004:
                    Log.d(TAG, "KSY_STREAMER_VIDEO_ENCODER_ERROR_UNSUPPORTED");
                    T.s("编码器初始化失败,请重试");
                    break;
                case -1008:
                    Log.d(TAG, "KSY_STREAMER_AUDIO_ENCODER_ERROR_UNSUPPORTED");
                    T.s("音频初始化失败,请重试");
                    break;
                case -1011:
                    Log.d(TAG, "KSY_STREAMER_AUDIO_ENCODER_ERROR_UNKNOWN");
                    T.s("音频编码失败,请重试");
                    break;
                case -1009:
                    Log.d(TAG, "KSY_STREAMER_ERROR_DNS_PARSE_FAILED");
                    T.s("url域名解析失败,请重试");
                    break;
                case -1006:
                    Log.d(TAG, "KSY_STREAMER_ERROR_CONNECT_FAILED");
                    T.s("网络连接失败，无法建立连接");
                    break;
                case -1007:
                    Log.d(TAG, "KSY_STREAMER_ERROR_CONNECT_BREAKED");
                    T.s("网络连接中断,请重新进入直播间");
                    // Connection-broken and publish-failed errors detach this listener, so later
                    // errors are only logged by the streamer. They also set mIsClose to false, so
                    // closing skips the confirmation and the server call.
                    mStreamer.setOnErrorListener(null);
                    mIsClose = false;
                    break;
                case -1010:
                    Log.d(TAG, "KSY_STREAMER_ERROR_PUBLISH_FAILED");
                    T.s("推流失败,请重新进入直播间");
                    mStreamer.setOnErrorListener(null);
                    mIsClose = false;
                    break;
                case -2004:
                    Log.d(TAG, "KSY_STREAMER_ERROR_AV_ASYNC " + msg1 + "ms");
                    T.s("音视频采集pts差值超过5s,请重试");
                    break;
                default:
                    Log.d(TAG, "what=" + what + " msg1=" + msg1 + " msg2=" + msg2);
                    break;
            }
            // Codes -4000 to -4004 stop file recording, camera errors stop the preview, and audio
            // errors are only reported. Encoder errors change the encode method and restart, and
            // everything else depends on auto-restart.
            switch (what) {
                case -4004:
                case -4003:
                case -4002:
                case -4001:
                case -4000:
                    stopRecord();
                    break;
                case -2001:
                case -2002:
                case -2006:
                case -2007:
                    mStreamer.stopCameraPreview();
                    break;
                case -2005:
                case -2003:
                    // 音频设备出错
                    break;
                case -1003:
                case -1004:
                    // The encode method is changed first, so the restarted stream and recording
                    // use the fallback method.
                    handleEncodeError();
                    if (mRecording) {
                        stopStream();
                        // The stream restarts 3 seconds after stopping and the file recording
                        // after 50 ms, so the two delays are independent.
                        mMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startStream();
                            }
                        }, 3000);
                    }
                    if (mIsFileRecording) {
                        stopRecord();
                        mMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startRecord();
                            }
                        }, 50);
                    }
                    break;
                default:
                    // initData enables auto-restart, so by default only the local state is cleared
                    // and the chronometer may reset; the else branch is the manual stop and
                    // restart used when auto-restart is off.
                    if (mStreamer.getEnableAutoRestart()) {
                        // 已开启自动重连，由sdk负责重连
                        mRecording = false;
                        stopChronometer();
                    } else {
                        // 未开启自动重连，停止推流后3秒重新推流
                        stopStream();
                        // mMainHandler is null after onDestroy or isPushCutdown, so this post
                        // relies on the listener being detached before then.
                        mMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startStream();
                            }
                        }, 3000);
                    }
                    break;
            }
        }
    };

    /**
     * 统计日志
     */
    private StatsLogReport.OnLogEventListener mOnLogEventListener = new StatsLogReport.OnLogEventListener() {
        @Override
        public void onLogEvent(StringBuilder singleLogContent) {
            // Only writes each statistics report to logcat.
            Log.i(TAG, "***onLogEvent : " + singleLogContent.toString());
        }
    };


    /**
     * Back-key handler; it takes the same path as the close button.
     */
    private void onBackoffClick() {
        closeLive();
    }

    /**
     * mPaintViewCapture is only ever stopped, and only when it is not null.
     */
    private void stopPaintViewCapture() {
        if (mPaintViewCapture != null) {
            mPaintViewCapture.stop();
        }
    }


    /**
     * The preview starts only when both camera and microphone permission are granted. If not, the
     * permissions are requested on Android M or later when request is true; otherwise a message is
     * shown and nothing starts.
     */
    private void startCameraPreviewWithPermCheck(boolean request) {
        int cameraPerm = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int audioPerm = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO);
        if (cameraPerm != PackageManager.PERMISSION_GRANTED
                || audioPerm != PackageManager.PERMISSION_GRANTED) {
            // The storage permission is requested with the other two, but only camera and
            // microphone decide whether the preview starts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && request) {
                String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(this,
                        permissions,
                        PERMISSION_REQUEST_CAMERA_AUDIOREC);
            } else {
                Log.e(TAG, "No CAMERA or AudioRecord permission, please check");
                Toast.makeText(this, "No CAMERA or AudioRecord permission, please check",
                        Toast.LENGTH_LONG).show();
            }
        } else {
            mStreamer.startCameraPreview();
            // Auto start is used once: the flag is cleared before startStream, so a later grant
            // does not start the stream again.
            if (mAutoStart) {
                mAutoStart = false;
                startStream();
            }
        }
    }


    /**
     * Runs after the user answers the request made in startCameraPreviewWithPermCheck; other
     * request codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CAMERA_AUDIOREC: {
                // The first two results, CAMERA and RECORD_AUDIO, are checked. The storage result
                // is not examined.
                if (grantResults.length > 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // Same start sequence as the granted branch of
                    // startCameraPreviewWithPermCheck, including using mAutoStart only once.
                    mStreamer.startCameraPreview();
                    if (mAutoStart) {
                        mAutoStart = false;
                        startStream();
                    }
                } else {
                    Log.e(TAG, "No CAMERA or AudioRecord permission");
                    Toast.makeText(this, "No CAMERA or AudioRecord permission",
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * Builds a listener that maps slider progress from 0 to 100 onto the camera's exposure
     * compensation range; the three other callbacks do nothing.
     */
    private VerticalSeekBar.OnSeekBarChangeListener getVerticalSeekListener() {
        VerticalSeekBar.OnSeekBarChangeListener seekBarChangeListener = new VerticalSeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(
                    boolean disallowIntercept) {

            }

            @Override
            public void onProgressChanged(VerticalSeekBar seekBar, int progress,
                                          boolean fromUser) {
                // 根据进度设置曝光补偿
                Camera.Parameters param = mStreamer.getCameraCapture().getCameraParameters();
                if (param != null) {
                    int minEV = param.getMinExposureCompensation();
                    int maxEV = param.getMaxExposureCompensation();
                    // With minEV -12 and maxEV 12, middle is 100 / 24 = 4, so progress 50 gives 50
                    // / 4 - 12 = 0 and progress 100 gives 25 - 12 = 13.
                    int middle = 100 / (maxEV - minEV);
                    param.setExposureCompensation(progress / middle - maxEV);
                }
                // Writes the parameters back whether or not they were null.
                mStreamer.getCameraCapture().setCameraParameters(param);
            }
        };

        return seekBarChangeListener;
    }

    /**
     * Closes straight away after a connection-broken or publish error. Otherwise a confirmation is
     * shown, where "继续直播" keeps streaming and "关闭直播" calls liveFinish.
     */
    private void closeLive() {
        if (!mIsClose) {
            this.finish();
            return;
        }
        new CloseAlert("您的粉丝正在赶来的路上，确定关闭直播吗？", new String[]{"继续直播", "关闭直播"}, this, CloseAlert.Style.Alert,
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        switch (position) {
                            case 1:
                                // Position 1 is the second button; the section id comes from the
                                // course's live section.
                                liveFinish(mCourseBean.getLive_section().getId());
                                break;
                            default:
                                break;
                        }
                    }
                }).show();
    }

    /**
     * 完成直播
     */
    private void liveFinish(int section_id) {
        // Tells the server that the section's live session has finished with a GET request
        // authorised by the stored token. The activity moves to the end screen only when the
        // request succeeds.
        OkHttpUtils
                .get()
                .url(Config.URL_SERVER + "/section/" + section_id + "/live_finish")
                .addHeader("Authorization", "bearer " + getPreferencesToken())
                .build()
                .execute(new CustomCallback() {
                    // On failure a message is shown and the activity stays open.
                    @Override
                    public void onFailure(Call call, Exception e) {
                        T.s("关闭直播失败,请重试");
                    }

                    @Override
                    public void onSuccess(String response) {
                        // The chronometer is stopped before its text is read, so the end screen
                        // gets the final elapsed time.
                        mChronometer.stop();
                        Intent intent = new Intent(CameraActivity.this, TeacherLiveEndActivity.class);
                        intent.putExtra("time", mChronometer.getText());
                        intent.putExtra("courseBean", mCourseBean);
                        startActivity(intent);
                        finish();
                    }
                });
    }

    /**
     * Token saved in Session under "token"; liveFinish sends it as a bearer Authorization header.
     */
    private String getPreferencesToken() {
        return Session.getString("token");
    }

    /**
     * Binds the same five share handlers as sharePop to the buttons inside the given view and
     * hides its tv_share label. It creates or shows no popup itself.
     */
    private void showShareDialog(View view) {
        IconFontTextView ifQq = (IconFontTextView) view.findViewById(R.id.if_qq);
        IconFontTextView ifWechat = (IconFontTextView) view.findViewById(R.id.if_wechat);
        IconFontTextView ifWechatCircle = (IconFontTextView) view.findViewById(R.id.if_wechat_circle);
        IconFontTextView ifQzone = (IconFontTextView) view.findViewById(R.id.if_qzone);
        IconFontTextView ifSina = (IconFontTextView) view.findViewById(R.id.if_sina);
        TTfTextView tvShare = (TTfTextView) view.findViewById(R.id.tv_share);
        tvShare.setVisibility(View.GONE);

        ifWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isInstall(1)) return;
                ShareUtils.shareLive(CameraActivity.this, SHARE_MEDIA.WEIXIN, mCourseBean.getId(), mCourseBean.getName(), mCourseBean.getDescription(), mCourseBean.getThumb());
            }
        });

        ifWechatCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isInstall(2)) return;
                ShareUtils.shareLive(CameraActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, mCourseBean.getId(), mCourseBean.getName(), mCourseBean.getDescription(), mCourseBean.getThumb());
            }
        });

        ifQq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isInstall(0)) return;
                ShareUtils.shareLive(CameraActivity.this, SHARE_MEDIA.QQ, mCourseBean.getId(), mCourseBean.getName(), mCourseBean.getDescription(), mCourseBean.getThumb());

            }
        });

        ifQzone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isInstall(3)) return;
                ShareUtils.shareLive(CameraActivity.this, SHARE_MEDIA.QZONE, mCourseBean.getId(), mCourseBean.getName(), mCourseBean.getDescription(), mCourseBean.getThumb());
            }
        });

        ifSina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isInstall(4)) return;
                ShareUtils.shareLive(CameraActivity.this, SHARE_MEDIA.SINA, mCourseBean.getId(), mCourseBean.getName(), mCourseBean.getDescription(), mCourseBean.getThumb());

            }
        });

    }

    /**
     * Maps the share button index to a package check: 0 and 3 check one package, 1 and 2 another,
     * and 4 a third. A failed check shows an install message and returns false; any other index
     * returns true without checking.
     */
    private boolean isInstall(int type) {
        switch (type) {
            case 0:
                if (!isInstalled("com.tencent.mobileqq")) {
                    T.s("请安装手机QQ客户端");
                    return false;
                }
                break;
            case 1:
                if (!isInstalled("com.tencent.mm")) {
                    T.s("请安装微信客户端");
                    return false;
                }
                break;
            case 2:
                if (!isInstalled("com.tencent.mm")) {
                    T.s("请安装微信客户端");
                    return false;
                }
                break;
            case 3:
                if (!isInstalled("com.tencent.mobileqq")) {
                    T.s("请安装手机QQ客户端");
                    return false;
                }
                break;
            case 4:
                if (!isInstalled("com.sina.weibo")) {
                    T.s("请安装新浪微博客户端");
                    return false;
                }
                break;
        }
        return true;

    }

    /**
     * 检查手机上是否安装了指定的软件
     *
     * @param packageName：应用包名
     */
    public static boolean isInstalled(String packageName) {
        // A null or empty package name counts as not installed, so no lookup is made.
        if (packageName == null || "".equals(packageName))
            return false;
        // Uses the application's PackageManager rather than an activity, which lets this method be
        // static.
        PackageManager lPackageManager = MainApplication.getInstance().getPackageManager();
        try {
            // getApplicationInfo throws NameNotFoundException for unknown packages and for apps
            // that were uninstalled but kept their data.
            lPackageManager.getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

    }

    /**
     * 美颜界面
     */
    private void showBeautyDialog(View view) {
        // Wires the beauty panel inside the given view to the first filter of the streamer, with
        // the same slider mappings, reset values and on/off switch as beautyPop, but it shows no
        // popup itself.
        final SwitchButton sbOpen = (SwitchButton) view.findViewById(R.id.sb_open);
        TTfTextView tvSettingFinish = (TTfTextView) view.findViewById(R.id.tv_setting_finish);
        final SeekBar sb_whiten = (SeekBar) view.findViewById(R.id.sb_whiten);
        final SeekBar sb_redden = (SeekBar) view.findViewById(R.id.sb_redden);
        final SeekBar sb_level = (SeekBar) view.findViewById(R.id.sb_level);
        final SeekBar sb_baoguang = (SeekBar) view.findViewById(R.id.sb_baoguang);
        TTfTextView tvReset = (TTfTextView) view.findViewById(R.id.tv_reset);

        List<ImgFilterBase> imgTexFilters = mStreamer.getImgTexFilterMgt().getFilter();
        final ImgFilterBase filter = imgTexFilters.get(0);
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (!b) {
                    return;
                }
                float value = (float) i / 100f;
                if (seekBar == sb_level) {
                    filter.setGrindRatio(value);
                } else if (seekBar == sb_whiten) {
                    filter.setWhitenRatio(value);
                } else if (seekBar == sb_redden) {
                    if (filter instanceof ImgBeautyProFilter) {
                        value = i / 50.0f - 1;
                    }
                    filter.setRuddyRatio(value);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        };

        sb_level.setOnSeekBarChangeListener(listener);
        sb_whiten.setOnSeekBarChangeListener(listener);
        sb_redden.setOnSeekBarChangeListener(listener);

        sb_level.setProgress((int) (filter.getGrindRatio() * 100));
        sb_whiten.setProgress((int) (filter.getWhitenRatio() * 100));
        int value = (int) (filter.getRuddyRatio() * 100);
        if (filter instanceof ImgBeautyProFilter) {
            value = (int) (filter.getRuddyRatio() * 50 + 50);
        }
        sb_redden.setProgress(value);

        tvSettingFinish.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {

            }
        });

        tvReset.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                sbOpen.setChecked(true);
                sb_whiten.setProgress(100);
                sb_redden.setProgress(100);
                sb_level.setProgress(100);
                sb_baoguang.setProgress(100);

                filter.setGrindRatio(1f);
                filter.setWhitenRatio(1f);
                filter.setRuddyRatio(1f);
            }
        });

        // As in beautyPop, the switch is checked before its listener is attached, so setup does
        // not change the filter.
        sbOpen.setChecked(true);
        sbOpen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    sb_whiten.setEnabled(false);
                    sb_redden.setEnabled(false);
                    sb_level.setEnabled(false);
                    sb_baoguang.setEnabled(false);

                    filter.setGrindRatio(0);
                    filter.setWhitenRatio(0);
                    filter.setRuddyRatio(0);
                } else {
                    sb_whiten.setEnabled(true);
                    sb_redden.setEnabled(true);
                    sb_level.setEnabled(true);
                    sb_baoguang.setEnabled(true);

                    filter.setGrindRatio(sb_level.getProgress() / 100.0f);
                    filter.setWhitenRatio(sb_whiten.getProgress() / 100.0f);
                    filter.setRuddyRatio(sb_redden.getProgress() / 50.0f - 1);
                }
            }
        });
    }
}
