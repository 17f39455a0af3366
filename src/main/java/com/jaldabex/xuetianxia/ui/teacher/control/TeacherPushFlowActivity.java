/*
 * Teacher's waiting screen before a live course goes on air. It reads the push address and course
 * id from the launching intent, loads the course from the server, then shows the cover, the name
 * and a countdown to the start time, and adds a chat fragment for the course's chat room into the
 * danmaku area. The share buttons send the loaded course to the social platforms. The play button
 * hands the push address, fixed encoder settings, the course and the room id to CameraActivity and
 * closes this screen. The countdown stops in onStop and restarts in onRestart. An EventBus
 * subscription, registered in initView and removed in onDestroy, starts the ripple around the play
 * button.
 */
package com.jaldabex.xuetianxia.ui.teacher.control;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.ksyun.media.streamer.util.device.DeviceInfo;
import com.ksyun.media.streamer.util.device.DeviceInfoTools;
import com.skyfishjy.library.RippleBackground;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.beans.CourseBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.jinshan.CameraActivity;
import com.jaldabex.xuetianxia.ui.live.view.LiveChatFragment;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.util.InstallUtils;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.ShareUtils;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.TTCountDownView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import me.drakeet.uiview.UIButton;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherPushFlowActivity extends BaseActivity {

    private IconFontTextView ifBack;
    private IconFontTextView ifBarrage;
    private IconFontTextView ifShare;
    private TTfTextView tvCourseName;
    private LinearLayout rlLiveStatus;
    private IconFontTextView ifClock;
    private TTfTextView tvLiveTime;
    private TTCountDownView ttCountdown;
    private UIButton ivPlay;

    private IconFontTextView ifWechat;
    private IconFontTextView ifWechatFriend;
    private IconFontTextView ifQq;
    private IconFontTextView ifQzone;

    /**
     * roomId
     */
    private String room_id;
    /**
     * Set from the course response; live_at is the start time handed to the countdown.
     */
    private String name;
    private String thumb;
    private String live_at;

    /**
     * Device info read at the previous onResume, null before the first one; onResume compares
     * against it to spot a change between resumes.
     */
    private DeviceInfo mDeviceInfo;

    /**
     * 弹幕
     */
    private FrameLayout flDanmaku;
    private LiveChatFragment liveChatFragment;
    private ImageView ivLiveBg;

    private String mPushUrl;//推流
    /**
     * Is -1 when the intent has no courseId, and that value still goes into the request path as it
     * is.
     */
    private int courseId;
    /**
     * Stays null until the course request succeeds with code 1; the share buttons and onRestart
     * check for that before using it.
     */
    private CourseBean courseBean;
    private RippleBackground playRipple;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_push_flow);
        // Full screen with the display kept on while the teacher waits to start the broadcast.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        // Paired with unregister in onDestroy; fillData uses playRipple, which is looked up below
        // in the same main-thread pass before any main-thread event can be delivered.
        EventBus.getDefault().register(this);

        ifBack = (IconFontTextView) findViewById(R.id.if_back);
        ifBarrage = (IconFontTextView) findViewById(R.id.if_barrage);
        ifShare = (IconFontTextView) findViewById(R.id.if_share);
        tvCourseName = (TTfTextView) findViewById(R.id.tv_course_name);
        rlLiveStatus = (LinearLayout) findViewById(R.id.rl_live_status);
        ifClock = (IconFontTextView) findViewById(R.id.if_clock);
        tvLiveTime = (TTfTextView) findViewById(R.id.tv_live_time);
        ttCountdown = (TTCountDownView) findViewById(R.id.tt_countdown);
        ivPlay = (UIButton) findViewById(R.id.iv_play);
        ivLiveBg = (ImageView) findViewById(R.id.iv_live_bg);
        ifWechatFriend = (IconFontTextView) findViewById(R.id.if_wechat_friend);
        ifQq = (IconFontTextView) findViewById(R.id.if_qq);
        ifQzone = (IconFontTextView) findViewById(R.id.if_qzone);
        ifWechat = (IconFontTextView) findViewById(R.id.if_wechat);
        flDanmaku = (FrameLayout) findViewById(R.id.fl_danmaku);
        playRipple = (RippleBackground) findViewById(R.id.play_ripple);
    }

    private void initData() {
        Intent intent = getIntent();
        mPushUrl = intent.getStringExtra("pushUrl");
        courseId = intent.getIntExtra("courseId", -1);
        // The course request is asynchronous, so courseBean, room_id and the chat fragment only
        // exist once onSuccess has run.
        fetchLiveInfo(courseId);
    }

    private void initEvent() {

        ifBack.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                finish();
            }
        });

        ivPlay.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                enterCameraActivity();
            }
        });

        ifBarrage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // INVISIBLE rather than GONE keeps the chat area's layout space, so toggling it
                // does not shift the other views.
                flDanmaku.setVisibility(flDanmaku.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
            }
        });

        showShareEvent();
    }

    /**
     * 分享
     */
    private void showShareEvent() {
        ifWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the four share buttons does nothing until the course has loaded, or when
                // InstallUtils.isInstall rejects that button's number; all four share the same id,
                // name, description and thumbnail, and differ only in platform.
                if (!InstallUtils.isInstall(1) || courseBean == null) {
                    return;
                }
                ShareUtils.shareLive(TeacherPushFlowActivity.this, SHARE_MEDIA.WEIXIN, courseBean.getId(), courseBean.getName(), courseBean.getDescription(), courseBean.getThumb());
            }
        });
        ifWechatFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!InstallUtils.isInstall(2) || courseBean == null) {
                    return;
                }
                ShareUtils.shareLive(TeacherPushFlowActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, courseBean.getId(), courseBean.getName(), courseBean.getDescription(), courseBean.getThumb());
            }
        });
        ifQq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!InstallUtils.isInstall(0) || courseBean == null) {
                    return;
                }
                ShareUtils.shareLive(TeacherPushFlowActivity.this, SHARE_MEDIA.QQ, courseBean.getId(), courseBean.getName(), courseBean.getDescription(), courseBean.getThumb());
            }
        });

        ifQzone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!InstallUtils.isInstall(3) || courseBean == null) {
                    return;
                }
                ShareUtils.shareLive(TeacherPushFlowActivity.this, SHARE_MEDIA.QZONE, courseBean.getId(), courseBean.getName(), courseBean.getDescription(), courseBean.getThumb());
            }
        });
    }

    /**
     * 获取课程信息
     *
     * @param course_id
     */
    public void fetchLiveInfo(int course_id) {
        String url = Config.URL_SERVER_GET_COURSE_INFO;
        HashMap<String, String> params = new HashMap<String, String>();
        // The course is asked for with the student role and its id appended to the path, so id 42
        // requests URL_SERVER_GET_COURSE_INFO + "/42".
        params.put("role", "student");
        OkHttpUtils.get().url(url + "/" + course_id)
                .params(params)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        try {
                            JSONObject jsonObject = new JSONObject(e.getMessage());
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                    }

                    @Override
                    public void onSuccess(String response) {
                        AppLog.i("获取直播课程信息 = " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            // Only code 1 fills the screen; any other code or a JSON error leaves
                            // the views empty and courseBean null.
                            if (code == 1) {
                                String result = jsonObject.optString("result");

                                courseBean = (CourseBean) JSONUtil.jsonStrToObject(result, new TypeToken<CourseBean>() {
                                }.getType());
                                // Reads the chat room id through the live section and turns it
                                // into a String, the form the chat fragment and CameraActivity
                                // take.
                                room_id = "" + courseBean.getLive_section().getChat_room().getId();
                                name = courseBean.getName();
                                live_at = courseBean.getLive_section().getLive_at();
                                thumb = courseBean.getThumb();
                                GlideImgManager.loadImage(TeacherPushFlowActivity.this, thumb, ivLiveBg);

                                // The countdown first starts here, once the start time is known;
                                // onRestart starts it again after the screen returns.
                                ttCountdown.start(live_at);

                                tvCourseName.setText(name);

                                // The null check stops a second response from adding another chat
                                // fragment; addCourseChatTab assigns liveChatFragment, so
                                // resetData acts on the fragment just added with the room id set
                                // above.
                                if (liveChatFragment == null) {
                                    getSupportFragmentManager().beginTransaction()
                                            .add(R.id.fl_danmaku, addCourseChatTab())
                                            .commit();
                                    liveChatFragment.resetData(TeacherPushFlowActivity.this, room_id);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void enterCameraActivity() {
        // Fixed push settings passed as they stand to CameraActivity: 30 frames per second, video
        // bitrate 1500, audio bitrate 48, landscape orientation, no stereo, no auto start, and
        // debug info shown.
        int type = 0;
        int encodeMethod = 2;
        int encodeProfile = 3;
        int encodeScene = 1;
        int orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        int encodeType = 1;
        int previewResolution = 3;
        int mFrameRate = 30;
        int videoBitrate = 1500;
        int audioBitrate = 48;
        int videoResolution = 0;
        int capResolution = 4;
        boolean stereoStream = false;
        boolean startAuto = false;
        boolean showDebugInfo = true;

        Context context = getApplicationContext();
        CameraActivity.startActivity(context,
                type,
                mPushUrl,
                mFrameRate,
                videoBitrate,
                audioBitrate,
                capResolution,
                previewResolution,
                videoResolution,
                orientation,
                encodeType,
                encodeMethod,
                encodeScene,
                encodeProfile,
                stereoStream,
                startAuto,
                showDebugInfo,
                courseBean,
                room_id);

        // Finishing here means that leaving the camera screen does not return to this one.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume lastDeviceInfo is null, so no toast appears; later resumes show one
        // only when the device info differs. A long toast suggests hardware H.264 encoding when
        // encode_h264 is 1; otherwise a short toast says the device may not be on the
        // hardware-encoding whitelist.
        DeviceInfo lastDeviceInfo = mDeviceInfo;
        mDeviceInfo = DeviceInfoTools.getInstance().getDeviceInfo();
        if (mDeviceInfo != null && lastDeviceInfo != null) {
            if (!mDeviceInfo.compareDeviceInfo(lastDeviceInfo)) {
                if (mDeviceInfo.encode_h264 == 1) {
                    Toast.makeText(this, "该设备支持h264硬编，建议您使用硬编", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "该设备可能不在硬编白名单中\n或者不支持硬编\n或者服务器还未返回\n如果支持硬编，欢迎一起更新白名单", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    @Override
    protected void onStop() {
        super.onStop();

        // Stops the countdown while the screen is hidden; onRestart starts it again.
        if (ttCountdown != null) {
            ttCountdown.stop();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Restarts only once the course has loaded with a start time, and only for live statuses
        // 1, 0, 11 or 12; any other status leaves the countdown stopped.
        if (ttCountdown != null && courseBean != null && courseBean.getLive_section().getLive_at() != null) {
            int live_status = courseBean.getLive_section().getLive_status();
            if (live_status == 1 || live_status == 0 || live_status == 11 || live_status == 12) {
                ttCountdown.start(courseBean.getLive_section().getLive_at());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fillData(TTEvent event) {
        // Only the start_ripple message is handled and every other TTEvent is ignored;
        // ThreadMode.MAIN delivers it on the main thread, which the view animation needs.
        if ("start_ripple".equals(event.getMessage())) {
            playRipple.startRippleAnimation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 课程聊天界面
     *
     * @return
     */
    private LiveChatFragment addCourseChatTab() {
        // Stores the new fragment in liveChatFragment as well as returning it; chat type 3 and
        // room_id go in as arguments, so room_id must be set before this is called.
        liveChatFragment = new LiveChatFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("chatType", 3);
        bundle.putString("userId", room_id);
        liveChatFragment.setArguments(bundle);
        return liveChatFragment;
    }
}
